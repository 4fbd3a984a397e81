/*
 * Handles a tap on a purchase button built by TrialDialog. The button's content description gives
 * the SKU, and the listener scans the supplied SkuDetails list for entries whose d() equals it.
 * For each match it records the SKU in TrialDialog.selectedSku and starts the billing flow on the
 * dialog's activity.
 */
package com.ixveren.myav.billing;

import android.view.View;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.SkuDetails;

import java.util.List;

class BuyItemClickListener implements View.OnClickListener {
    final TrialDialog dialog;
    final List purchases;
    final BillingClient billingClient;

    BuyItemClickListener(TrialDialog _dialog, List _purchases, BillingClient _billingClient){
        dialog = _dialog;
        purchases = _purchases;
        billingClient = _billingClient;
    }

    @Override
    public void onClick(View v) {
        String vTag = v.getTag() + "";
        // The tag must parse as an integer or parseInt throws. Index 0 gives 10001, and this value
        // is used only in the log tag.
        int skuIndex = Integer.parseInt(vTag) + 10001;
        String sku = v.getContentDescription() + "";
        System.out.println("BILLINGNEW==click=" + sku);
        BillingManager.logTag = vTag + "-" + skuIndex;

        //Initialize the object for making a purchase
        for (SkuDetails singlePurchase : (List<SkuDetails>) purchases) {
            if (singlePurchase.d().equals(sku)) {
                TrialDialog.selectedSku = sku;
                BillingFlowParams.Builder builder = BillingFlowParams.newBuilder();
                builder.setSkuDetails(singlePurchase);
                BillingFlowParams purchaseParams = builder.build();
                //This is where the purchase popup launches

                System.out.println("BILLINGNEW==launching flow=");
                int nResult = billingClient.launchBillingFlow(dialog.activity, purchaseParams);

                System.out.println("BILLINGNEW==post launching flow=" + nResult);
            }
        }
    }
}
