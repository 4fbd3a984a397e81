/*
 * Stand-in for Google Play Billing Library 1.x (com.android.billingclient.api.SkuDetails), which no
 * public registry serves. The stand-in BillingClient makes one only for a product a test put on sale.
 */
package com.android.billingclient.api;

public class SkuDetails {
    private final String sku;
    private final String title;
    private final String price;
    private final String description;
    private final String originalJson;

    SkuDetails(String sku, String title, String price, String description, String originalJson) {
        this.sku = sku;
        this.title = title;
        this.price = price;
        this.description = description;
        this.originalJson = originalJson;
    }

    // getTitle
    public String a() {
        return title;
    }

    // getOriginalJson
    public String b() {
        return originalJson;
    }

    // getPrice
    public String c() {
        return price;
    }

    // getSku
    public String d() {
        return sku;
    }

    // getDescription
    public String e() {
        return description;
    }
}
