// Stand-in for Play Billing (com.android.billingclient:billing 7.1.1; the Play store is not here), see BillingClient.
package com.android.billingclient.api;

public final class BillingResult {
    private final int responseCode;

    BillingResult(int responseCode) { this.responseCode = responseCode; }

    public int getResponseCode() { return responseCode; }
    public String getDebugMessage() { return ""; }
}
