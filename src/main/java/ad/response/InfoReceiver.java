/*
 * Contract for components that are handed a CoreData instance through receive.
 */
package ad.response;

import core.CoreData;

public interface InfoReceiver {
   void receive(CoreData data);
}
