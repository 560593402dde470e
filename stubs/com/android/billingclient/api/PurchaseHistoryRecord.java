// Stand-in for Google Play Billing's PurchaseHistoryRecord.
package com.android.billingclient.api;

public class PurchaseHistoryRecord {
    private final String purchaseToken;

    PurchaseHistoryRecord(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }
}
