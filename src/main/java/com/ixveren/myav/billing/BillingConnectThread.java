/*
 * Runs on its own thread to build the billing client for the manager's activity with a
 * PurchaseListener attached, store it on the manager and start its connection;
 * BillingSetupListener picks up once setup finishes.
 */
package com.ixveren.myav.billing;

import com.android.billingclient.api.BillingClient;

class BillingConnectThread extends Thread {
    BillingManager manager;
    final boolean testMode;

    BillingConnectThread(BillingManager manager, boolean testMode) {
        this.manager = manager;
        this.testMode = testMode;
    }

    @Override
    public void run() {
        // The flag is static, so every BillingManager sees the value from the most recently
        // started thread.
        BillingManager.testMode = testMode;     //SetTestMode
        System.out.println("BILLINGNEW====google");
        BillingClient.Builder builder = BillingClient.newBuilder(manager.activity);
        PurchaseListener list = new PurchaseListener(this);
        builder.setListener(list);
        manager.billingClient = builder.build();
        manager.billingClient.startConnection(new BillingSetupListener(this));
    }
}
