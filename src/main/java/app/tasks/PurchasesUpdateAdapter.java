/*
 * An empty class that implements the billing purchases-updated listener interface.
 */
package app.tasks;

import com.android.billingclient.api.PurchasesUpdatedListener;

public final class PurchasesUpdateAdapter implements PurchasesUpdatedListener {

}
