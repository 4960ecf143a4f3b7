/*
 * Contract for components that are handed a CoreData instance through provide.
 */
package ad.response;

import core.CoreData;

public interface InfoProvider {
   void provide(CoreData data);
}
