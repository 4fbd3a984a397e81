/*
 * Stand-in for Google Play Billing Library 1.x (com.android.billingclient.api.Purchase), which no
 * public registry serves. Only a test makes one, through BillingClient.setPurchasedForTest.
 */
package com.android.billingclient.api;

import java.util.List;

public class Purchase {
    final String sku;

    Purchase(String sku) {
        this.sku = sku;
    }

    public static class PurchasesResult {
        private final List<Purchase> purchasesList;

        PurchasesResult(List<Purchase> purchasesList) {
            this.purchasesList = purchasesList;
        }

        // getPurchasesList
        public List<Purchase> a() {
            return purchasesList;
        }
    }
}
