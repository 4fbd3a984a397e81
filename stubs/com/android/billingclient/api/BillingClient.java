/*
 * Stand-in for Google Play Billing Library 1.x (com.android.billingclient.api.BillingClient), which no
 * public registry serves. It answers as a store where nothing was bought: setup succeeds, no purchase
 * is owned, the history and product queries answer OK with empty lists, and a purchase cannot be
 * launched. Member names follow the ones the app calls (a(String) is queryPurchases).
 * Only a test's own call (setPurchasedForTest) puts one product on sale; a purchase of it that the app
 * launches goes through and is owned from then on.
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
    // Set once the app has launched a purchase of the test's product.
    private static volatile boolean bought;
    private final PurchasesUpdatedListener listener;

    BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /**
     * For tests only: puts one product of the given SKU type ("inapp" or "subs") on sale. Its details
     * are answered, and a purchase of it that the app launches completes (the app's listener hears OK
     * with the purchase), after which it is owned. A null sku puts nothing on sale again. The app never
     * calls this.
     */
    public static void setPurchasedForTest(String skuType, String sku) {
        ownedSkuType = skuType;
        ownedSku = sku;
        bought = false;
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
        List<SkuDetails> details = new ArrayList<>();
        String sku = ownedSku;
        if (sku != null && params.skuType.equals(ownedSkuType) && params.skusList.contains(sku)) {
            details.add(new SkuDetails(sku, "MyAV " + sku, "\u00a34.99", "Unlocks MyAV",
                    "{\"productId\":\"" + sku + "\",\"type\":\"" + ownedSkuType + "\",\"price\":\"\u00a34.99\"}"));
        }
        listener.onSkuDetailsResponse(0, details);
    }

    // 3 is BILLING_UNAVAILABLE: no purchase flow is offered for what is not on sale.
    public int launchBillingFlow(Activity activity, BillingFlowParams params) {
        String sku = ownedSku;
        if (sku == null || params.skuDetails == null || !sku.equals(params.skuDetails.d())) {
            return 3;
        }
        bought = true;
        if (listener != null) {
            listener.onPurchasesUpdated(0, ownedPurchases(ownedSkuType));
        }
        return 0;
    }

    private static List<Purchase> ownedPurchases(String skuType) {
        List<Purchase> purchases = new ArrayList<>();
        String sku = ownedSku;
        if (bought && sku != null && skuType.equals(ownedSkuType)) {
            purchases.add(new Purchase(sku));
        }
        return purchases;
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
