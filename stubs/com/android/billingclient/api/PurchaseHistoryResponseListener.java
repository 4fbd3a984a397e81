/*
 * Stand-in for Google Play Billing Library 1.x
 * (com.android.billingclient.api.PurchaseHistoryResponseListener), which no public registry serves.
 */
package com.android.billingclient.api;

import java.util.List;

public interface PurchaseHistoryResponseListener {
    void onPurchaseHistoryResponse(int responseCode, List<Purchase> purchasesList);
}
