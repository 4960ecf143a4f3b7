/*
 * Supplier that builds one SerialDescriptor for each of count elements. Each element is named with
 * the serial name, a dot, and the matching entry of the enum descriptor's e array.
 */
package serialization;

import kotlin.jvm.functions.Function0;

import kotlinx.serialization.descriptors.SerialDescriptor;

public final class DescriptorArrayFactory implements Function0 {
   public final int count;
   public final String serialName;
   public final hd.a0_2 enumDescriptor;

   public DescriptorArrayFactory(int count, String serialName, hd.a0_2 enumDescriptor) {
      super();
      this.count = count;
      this.serialName = serialName;
      this.enumDescriptor = enumDescriptor;
   }

   @Override
   public final Object invoke() {
      int count = this.count;
      SerialDescriptor[] descriptors = new SerialDescriptor[count];

      for(int i = 0; i < count; ++i) {
         StringBuilder builder = new StringBuilder();
         builder.append(this.serialName);
         builder.append('.');
         // For example, the serial name Color and the entry RED give Color.RED; e must hold at
         // least count entries or this throws ArrayIndexOutOfBoundsException.
         builder.append(this.enumDescriptor.e[i]);
         String elementName = builder.toString();
         // Each element gets an empty type-parameter array; a count of zero returns an empty
         // descriptor array.
         SerialDescriptor[] typeParameters = new SerialDescriptor[0];
         descriptors[i] = hc.l_2.p(elementName, fd.l_2.j, typeParameters);
      }

      return descriptors;
   }
}
