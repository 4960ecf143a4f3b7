/*
 * Supplier that returns a new, empty ConcurrentCache on every invoke call.
 */
package serialization;

import kotlin.jvm.functions.Function0;

public final class CacheFactory implements Function0 {
   @Override
   public final Object invoke() {
      return new ConcurrentCache();
   }
}
