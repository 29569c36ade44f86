// Stand-in for Play Billing (com.android.billingclient:billing 7.1.1; the Play store is not here), see BillingClient.
package com.android.billingclient.api;

public final class ProductDetails {
    static final String PRICE = "\u20ac0.99";
    private final String productId, title;

    ProductDetails(String productId, String appName) {
        this.productId = productId;
        title = productId.substring(productId.lastIndexOf('.') + 1).replace('_', ' ') + " (" + appName + ")";
    }

    public String getProductId() { return productId; }
    public String getTitle() { return title; }
    public String getDescription() { return ""; }
    // Equal details compare equal, so a re-query that returns the same products changes no observed state.
    @Override public boolean equals(Object o) { return o instanceof ProductDetails && ((ProductDetails) o).title.equals(title) && ((ProductDetails) o).productId.equals(productId); }
    @Override public int hashCode() { return productId.hashCode(); }
    public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() { return new OneTimePurchaseOfferDetails(); }

    public static final class OneTimePurchaseOfferDetails {
        public String getFormattedPrice() { return PRICE; }
    }
}
