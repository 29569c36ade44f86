// Stand-in for Play Billing (com.android.billingclient:billing 7.1.1; the Play store is not here), see BillingClient.
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

public class Purchase {
    public interface PurchaseState { int PURCHASED = 1; }

    private final String packageName, productId, purchaseToken;

    Purchase(String packageName, String productId, String purchaseToken) {
        this.packageName = packageName;
        this.productId = productId;
        this.purchaseToken = purchaseToken;
    }

    public String getPackageName() { return packageName; }
    public List<String> getProducts() { return Collections.singletonList(productId); }
    public String getPurchaseToken() { return purchaseToken; }
    /**
     * Always PURCHASED here; Play Billing can also report PENDING or UNSPECIFIED_STATE.
     */
    public int getPurchaseState() { return PurchaseState.PURCHASED; }
}
