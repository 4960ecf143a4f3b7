/*
 * Holds one ConcurrentHashMap, created empty for each instance and exposed as a public field.
 */
package serialization;

import java.util.concurrent.ConcurrentHashMap;

public final class ConcurrentCache {
   public final ConcurrentHashMap cache;

   public ConcurrentCache() {
      super();
      this.cache = new ConcurrentHashMap();
   }
}
