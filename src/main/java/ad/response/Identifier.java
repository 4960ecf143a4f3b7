/*
 * Immutable wrapper around one string; toString returns that string unchanged, which may be null.
 */
package ad.response;

public final class Identifier {
   public final String value;

   public Identifier(String value) {
      super();
      this.value = value;
   }

   @Override
   public final String toString() {
      return this.value;
   }
}
