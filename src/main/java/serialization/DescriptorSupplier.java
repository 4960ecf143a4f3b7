/*
 * Lazy supplier tied to an hd.e1 descriptor, with an integer kind choosing one of three results.
 * Kind 0 returns the generated serializer's child serializers. Kind 1 turns its type-parameter
 * serializers into descriptors for hd.c1.c. Any other kind passes the owner and its j value to
 * hd.c1.e.
 */
package serialization;

import java.util.ArrayList;

import kotlin.jvm.functions.Function0;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.descriptors.SerialDescriptor;

public final class DescriptorSupplier implements Function0 {
   public final int kind;
   public final hd.e1 descriptor;

   public DescriptorSupplier(hd.e1 descriptor, int kind) {
      super();
      this.kind = kind;
      this.descriptor = descriptor;
   }

   @Override
   public final Object invoke() {
      switch(this.kind) {
         case 0: {
            GeneratedSerializer serializer = this.descriptor.b;
            KSerializer[] children;
            if (serializer != null) {
               children = serializer.childSerializers();
               if (children != null) {
                  return children;
               }
            }

            // Reached when there is no generated serializer or its childSerializers returns null,
            // so callers never get null from this branch.
            children = hd.c1.b;
            return children;
         }
         case 1: {
            GeneratedSerializer serializer = this.descriptor.b;
            KSerializer[] typeParameters;
            ArrayList descriptors;
            // For example, two type-parameter serializers give a two-element list in the same
            // order; a missing serializer or a null array passes null, not an empty list.
            if (serializer != null && (typeParameters = serializer.typeParametersSerializers()) != null) {
               descriptors = new ArrayList(typeParameters.length);
               for (KSerializer typeParameter : typeParameters) {
                  descriptors.add(typeParameter.getDescriptor());
               }
            } else {
               descriptors = null;
            }

            return hd.c1.c(descriptors);
         }
         default: {
            hd.e1 owner = this.descriptor;
            // The value of owner.j must be a SerialDescriptor array, or the cast throws
            // ClassCastException.
            return hd.c1.e(owner, (SerialDescriptor[])owner.j.getValue());
         }
      }
   }
}
