/*
 * Hands the manager's billing client a SubsQueryListener for the "subs" history; the thread ends
 * once the call returns, and the answer arrives later through the listener.
 */
package com.ixveren.myav.billing;

class SubsQueryThread extends Thread {     // Queries the subscription purchase history
    BillingFlowThread owner;
    SubsQueryThread(BillingFlowThread owner){
        this.owner = owner;
    }
    @Override
    public void run() {
        BillingManager mananger = owner.owner.owner.manager;
        mananger.billingClient.queryPurchaseHistoryAsync("subs",new SubsQueryListener(this));
    }
}
