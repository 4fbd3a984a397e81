/*
 * Stand-in for Google Play Billing Library 1.x (com.android.billingclient.api.PurchasesUpdatedListener),
 * which no public registry serves.
 */
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(int responseCode, List<Purchase> purchases);
}
