// Stand-in for Play Billing (com.android.billingclient:billing 7.1.1; the Play store is not here), see BillingClient.
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);
    void onBillingServiceDisconnected();
}
