/*
 * Supplier that, on every invoke, asks the cache's b function for the serializer of the stored
 * KClass and wraps the result in a new SerializerHolder.
 */
package serialization;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.reflect.KClass;

import kotlinx.serialization.KSerializer;

public final class SerializerFactory implements Function0 {
   public final a3.a_2 cache;
   public final KClass type;

   public SerializerFactory(a3.a_2 cache, KClass type) {
      super();
      this.cache = cache;
      this.type = type;
   }

   @Override
   public final Object invoke() {
      // cache.b must be a Function1 that returns a KSerializer, or the casts throw
      // ClassCastException; a null result is wrapped as it is.
      return new SerializerHolder((KSerializer)((Function1)this.cache.b).invoke(this.type));
   }
}
