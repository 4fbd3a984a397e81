/*
 * Records the subscription purchase history result on the shared manager: any returned entry sets
 * hasPurchases, and subsReady is raised on code 0.
 */
package com.ixveren.myav.billing;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryResponseListener;

import java.util.List;

class SubsQueryListener implements PurchaseHistoryResponseListener {
    SubsQueryThread owner;
    SubsQueryListener(SubsQueryThread owner)
    {
        this.owner = owner;
    }
    @Override
    public void onPurchaseHistoryResponse(int responseCode, List<Purchase> purchasesList) {
        BillingManager mananger = owner.owner.owner.owner.manager;
        // Same first-answer rule as InAppQueryListener: whichever history response arrives first
        // fixes responseCode.
        if (mananger.responseCode==999) mananger.responseCode = responseCode;
        if (responseCode == 0) {
            if (purchasesList.size()>=1) {
                mananger.hasPurchases = true;
            }
            mananger.subsReady = true;
            System.out.println("BILLINGNEW====sub SIze=="+purchasesList.size()+" finished"+mananger.subsReady);
        }
    }
}
