/*
 * Billing purchases-response listener whose constructor takes a Jb but keeps no reference to it.
 */
package app.tasks;

import com.android.billingclient.api.PurchasesResponseListener;
import com.inmobi.media.Jb;

public final class PurchasesResponseAdapter implements PurchasesResponseListener {

    public PurchasesResponseAdapter(Jb jb) {
    }
}
