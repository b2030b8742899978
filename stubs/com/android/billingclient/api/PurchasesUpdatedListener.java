/* Stand-in for the store's billing service (not served here): told the outcome of a purchase. */
package com.android.billingclient.api;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult result);
}
