/*
 * Serializer that also exposes its child serializers and its type-parameter serializers as arrays.
 */
package serialization;

import kotlinx.serialization.KSerializer;

public interface GeneratedSerializer extends KSerializer {
   KSerializer[] childSerializers();

   KSerializer[] typeParametersSerializers();
}
