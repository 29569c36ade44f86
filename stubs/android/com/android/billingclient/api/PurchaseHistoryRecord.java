// Stand-in for Play Billing (com.android.billingclient:billing 7.1.1; the Play store is not here), see BillingClient.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.Collections;

public class PurchaseHistoryRecord {
    private final String sku;

    PurchaseHistoryRecord(String sku) { this.sku = sku; }

    public ArrayList<String> getSkus() { return new ArrayList<>(Collections.singletonList(sku)); }
}
