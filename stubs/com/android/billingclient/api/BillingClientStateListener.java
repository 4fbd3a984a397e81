/*
 * Stand-in for Google Play Billing Library 1.x (com.android.billingclient.api.BillingClientStateListener),
 * which no public registry serves.
 */
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(int billingResponseCode);

    void onBillingServiceDisconnected();
}
