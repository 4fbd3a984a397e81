/*
 * Reacts to the end of billing setup: only response code 0 starts BillingFlowThread, and any other
 * code or a later disconnect leaves the flow where it is.
 */
package com.ixveren.myav.billing;

import com.android.billingclient.api.BillingClientStateListener;

class BillingSetupListener implements BillingClientStateListener {
    BillingConnectThread owner;
    BillingSetupListener(BillingConnectThread owner)
    {
        this.owner = owner;
    }

    @Override
    public void onBillingSetupFinished(int billingResponseCode) {
        if (billingResponseCode == 0) {
            new BillingFlowThread(this).start();
        }
    }

    @Override
    public void onBillingServiceDisconnected() {
    }

}
