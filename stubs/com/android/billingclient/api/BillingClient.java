/*
 * Stand-in for Google Play Billing Library 1.x (com.android.billingclient.api.BillingClient), which no
 * public registry serves. It answers as a store where nothing was bought: setup succeeds, no purchase
 * is owned, the history and product queries answer OK with empty lists, and a purchase cannot be
 * launched. Member names follow the ones the app calls (a(String) is queryPurchases).
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class BillingClient {

    // The purchase a test has set through setPurchasedForTest; none otherwise.
    private static volatile String ownedSkuType;
    private static volatile String ownedSku;

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /**
     * For tests only: makes one purchase of the given SKU type ("inapp" or "subs") owned; a null
     * sku makes nothing owned again. The app never calls this.
     */
    public static void setPurchasedForTest(String skuType, String sku) {
        ownedSkuType = skuType;
        ownedSku = sku;
    }

    public void startConnection(BillingClientStateListener listener) {
        listener.onBillingSetupFinished(0);
    }

    public Purchase.PurchasesResult a(String skuType) {
        return new Purchase.PurchasesResult(ownedPurchases(skuType));
    }

    public void queryPurchaseHistoryAsync(String skuType, PurchaseHistoryResponseListener listener) {
        listener.onPurchaseHistoryResponse(0, ownedPurchases(skuType));
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
        listener.onSkuDetailsResponse(0, new ArrayList<SkuDetails>());
    }

    // 3 is BILLING_UNAVAILABLE: no purchase flow is offered here.
    public int launchBillingFlow(Activity activity, BillingFlowParams params) {
        return 3;
    }

    private static List<Purchase> ownedPurchases(String skuType) {
        List<Purchase> purchases = new ArrayList<>();
        String sku = ownedSku;
        if (sku != null && skuType.equals(ownedSkuType)) {
            purchases.add(new Purchase(sku));
        }
        return purchases;
    }

    public static class Builder {
        // Purchases never complete here, so the listener is never called.
        public Builder setListener(PurchasesUpdatedListener listener) {
            return this;
        }

        public BillingClient build() {
            return new BillingClient();
        }
    }
}
