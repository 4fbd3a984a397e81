/*
 * Decides, after a successful billing setup, whether the user already owns something, and if not,
 * gathers prices and shows the trial dialog. It first counts the entries in the results for
 * "inapp" and then "subs"; if both are empty it starts the two history query threads and polls the
 * manager's ready flags. When no purchase turns up and the recorded response code is 0, it resets
 * the product lists and flags, starts ProductDetailsThread, polls again, and hands the collected
 * lists to TrialDialog.
 */
package com.ixveren.myav.billing;

import com.android.billingclient.api.Purchase;

import java.util.ArrayList;

class BillingFlowThread extends Thread {

    BillingSetupListener owner;
    BillingFlowThread(BillingSetupListener owner)
    {
        this.owner = owner;
    }

    @Override
    public void run(){
        int ListSize = 0;
        // owner.owner is the BillingConnectThread, so owner.owner.manager is the shared
        // BillingManager whose fields every listener updates.
        Purchase.PurchasesResult inAppPurchases = owner.owner.manager.billingClient.a("inapp");
        // ListSize counts the entries in the result's a() list; a null result or null list counts
        // as zero.
        if (inAppPurchases!=null && inAppPurchases.a()!=null) ListSize = inAppPurchases.a().size();
        // #1  If no purchase found Check Playstore for subscriptions
        if (ListSize==0){
            // Subscriptions are consulted only when the in-app result and its list exist but are
            // empty; a null in-app result skips straight to the history queries.
            if (inAppPurchases!=null && inAppPurchases.a()!=null) {
                Purchase.PurchasesResult subPurchases = owner.owner.manager.billingClient.a("subs");
                if (subPurchases!=null && subPurchases.a()!=null) ListSize = subPurchases.a().size();
            }
            if (ListSize>0) {
                owner.owner.manager.hasPurchases = true;
                // Code 0 marks the server check as answered, replacing the initial 999.
                owner.owner.manager.responseCode = 0;
            }
        } else {
            owner.owner.manager.hasPurchases = true;
            owner.owner.manager.responseCode = 0;
        }
        System.out.println("BILLINGNEW====Static List SIze=="+ListSize);
        // #2  If nothing was found, query the purchase history
        if (!owner.owner.manager.hasPurchases) {
            new SubsQueryThread(this).start();
            new InAppQueryThread(this).start();
        }
        // Polls once a second for at most ten rounds (waitCounter counts milliseconds up to
        // 10000), ending early when both history listeners have reported or one found a purchase;
        // a listener that never reports code 0 costs the full ten seconds.
        int waitCounter = 0;
        while (!(owner.owner.manager.proDetailsReady && owner.owner.manager.subsReady) && !owner.owner.manager.hasPurchases && waitCounter < 10000){
            try {
                sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            waitCounter = waitCounter + 1000;
        }
        System.out.println("BILLINGNEW====CurrentPurchase=="+owner.owner.manager.hasPurchases+" playServerResponse=="+owner.owner.manager.responseCode);
        // #3  If there are no purchases start checking prices for pro and subs
        if (!owner.owner.manager.hasPurchases && owner.owner.manager.responseCode == 0) {
            owner.owner.manager.productLists = new ArrayList<>();
            owner.owner.manager.skuDetailsList = new ArrayList<>();
            // The history listeners set these flags true, so they are cleared before the price
            // listeners reuse them as their own done signals.
            owner.owner.manager.proDetailsReady = false;
            owner.owner.manager.subsReady = false;
            new ProductDetailsThread(this).start();
            waitCounter = 0;
            // Same ten-second poll; on timeout the dialog is built from whatever entries arrived
            // so far, possibly none.
            while (!(owner.owner.manager.proDetailsReady && owner.owner.manager.subsReady) && waitCounter < 10000) {
                try {
                    sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                waitCounter = waitCounter + 1000;
            }
            System.out.println("BILLINGNEW====buylistSize pre TrialPop=="+owner.owner.manager.productLists.size());
            // #4  Show the trial dialog with the collected products
            TrialDialog dialog = new TrialDialog();
            dialog.build(owner.owner.manager.activity, owner.owner.manager.context, owner.owner.manager.productLists, owner.owner.manager.billingClient, owner.owner.manager.skuDetailsList);
        }

    }
}
