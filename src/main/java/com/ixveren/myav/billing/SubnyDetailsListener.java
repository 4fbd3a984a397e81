/*
 * Collects the subscription price entry for the dialog: of the returned details only the one whose
 * d() value is "subny" is added to productLists and skuDetailsList, then subsReady is raised so
 * BillingFlowThread's second poll can finish.
 */
package com.ixveren.myav.billing;

import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.List;

class SubnyDetailsListener implements SkuDetailsResponseListener {
    ProductDetailsThread owner;
    SubnyDetailsListener(ProductDetailsThread owner)
    {
        this.owner = owner;
    }
    @Override
    public void onSkuDetailsResponse(int responseCode, List<SkuDetails> skuDetailsList) {
        if (responseCode == 0 && skuDetailsList!=null) {
            for (SkuDetails skuDetails : skuDetailsList) {
                String pid = skuDetails.d();
                String price = skuDetails.c();
                String title = skuDetails.a();
                String des = skuDetails.e();
                if (!"premium_upgrade".equals(pid)) {
                    if ("subny".equals(pid)) {
                        System.out.println("BILLINGNEW====subny price==" + price + " des="+title);
                        List<String> tmpList = new ArrayList<>();
                        // The four strings follow the same key, price, title, description order as
                        // the pro entry, so index positions mean the same in both.
                        tmpList.add("subny");
                        tmpList.add(""+price);
                        tmpList.add(""+title);
                        tmpList.add(""+des);
                        BillingManager manager = owner.owner.owner.owner.manager;
                        manager.productLists.add(tmpList);
                        manager.skuDetailsList.add(skuDetails);
                    }
                }
            }
            // Raised on code 0 with a non-null list even when no "subny" detail came back.
            owner.owner.owner.owner.manager.subsReady = true;
        }
    }
}
