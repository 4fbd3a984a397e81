/*
 * Hands the manager's billing client an InAppQueryListener for the "inapp" history; the thread
 * ends once the call returns and the answer arrives later through the listener.
 */
package com.ixveren.myav.billing;

class InAppQueryThread extends Thread {     // Queries the in-app purchase history
    BillingFlowThread owner;
    InAppQueryThread(BillingFlowThread owner){
        this.owner = owner;
    }
    @Override
    public void run() {
        BillingManager mananger = owner.owner.owner.manager;
        mananger.billingClient.queryPurchaseHistoryAsync("inapp",new InAppQueryListener(this));
    }
}
