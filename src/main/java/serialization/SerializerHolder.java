/*
 * Immutable wrapper holding a single KSerializer, set once in the constructor and possibly null.
 */
package serialization;

import kotlinx.serialization.KSerializer;

public final class SerializerHolder {
   public final KSerializer serializer;

   public SerializerHolder(KSerializer serializer) {
      super();
      this.serializer = serializer;
   }
}
