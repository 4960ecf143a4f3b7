/*
 * Pairs the application context of the given context with a new Registry created for each
 * instance.
 */
package ad.response;

import android.content.Context;

import registry.Registry;

public final class ContextHolder {
   public final Context context;
   public final Registry registry;

   public ContextHolder(Context context) {
      super();
      this.registry = new Registry();
      this.context = context.getApplicationContext();
   }
}
