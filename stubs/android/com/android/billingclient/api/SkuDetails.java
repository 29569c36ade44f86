// Stand-in for Play Billing (com.android.billingclient:billing 7.1.1; the Play store is not here), see BillingClient.
package com.android.billingclient.api;

public class SkuDetails {
    private final String sku;

    SkuDetails(String sku) { this.sku = sku; }

    public String getSku() { return sku; }
    public String getPrice() { return ProductDetails.PRICE; }
}
