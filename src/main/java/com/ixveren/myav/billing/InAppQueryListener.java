/*
 * Records the in-app purchase history result on the shared manager: any returned entry sets
 * hasPurchases, and proDetailsReady is raised on code 0.
 */
package com.ixveren.myav.billing;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryResponseListener;

import java.util.List;

class InAppQueryListener implements PurchaseHistoryResponseListener {
    InAppQueryThread owner;
    InAppQueryListener(InAppQueryThread owner)
    {
        this.owner = owner;
    }
    @Override
    public void onPurchaseHistoryResponse(int responseCode, List<Purchase> purchasesList) {
        BillingManager mananger = owner.owner.owner.owner.manager;
        // Only the first of the two history responses sets responseCode, so if one answers 0 and
        // the other a different code, arrival order decides whether BillingFlowThread goes on to
        // show prices.
        if (mananger.responseCode==999) mananger.responseCode = responseCode;
        if (responseCode == 0) {
            if (purchasesList.size()>=1) {
                Purchase result = purchasesList.get(0);
                mananger.hasPurchases = true;
            }
            // Set only on code 0; otherwise BillingFlowThread waits out its timeout.
            mananger.proDetailsReady = true;
            System.out.println("BILLINGNEW====inapp SIze=="+purchasesList.size()+" finished"+mananger.proDetailsReady);
        }
    }
}
