package ad.response;

public abstract class IndexMapping {
   // Maps enum ordinals to the branch numbers of a switch.
   public static final int[] mapping = new int[3];

   static {
      // Index 0 is never assigned, so it keeps the default value 0.
      try {
         mapping[2] = 1;
      } catch (NoSuchFieldError e) {
         ;
      }

      try {
         mapping[1] = 2;
      } catch (NoSuchFieldError e) {
         ;
      }

   }
}
