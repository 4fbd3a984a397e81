/*
 * Collects price entries for in-app products into the shared manager lists. Of the returned
 * details it keeps only the one whose d() value is "pro", and only while proFlag is true, then
 * raises proDetailsReady so BillingFlowThread can stop waiting.
 */
package com.ixveren.myav.billing;

import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.List;

class ProDetailsListener implements SkuDetailsResponseListener {
    ProductDetailsThread owner;
    /**
     * False for the package names matched in ProductDetailsThread; then nothing is added, yet the
     * ready flag is still raised.
     */
    final Boolean proFlag;
    ProDetailsListener(ProductDetailsThread owner,Boolean proFlag)
    {
        this.owner = owner;
        this.proFlag = proFlag;
    }
    @Override
    public void onSkuDetailsResponse(int responseCode, List<SkuDetails> skuDetailsList) {
        if (responseCode == 0 && skuDetailsList!=null) {
            for (SkuDetails skuDetails : skuDetailsList) {
                String pid = skuDetails.d();
                String price = skuDetails.c();
                String title = skuDetails.a();
                String des = skuDetails.e();
                System.out.println("BILLINGNEW====RAWJSON=="+skuDetails.b());
                if (!"premium_upgrade".equals(pid)) {
                    // The "one" detail that ProductDetailsThread also requests is never added
                    // here, so this listener contributes at most the "pro" entry.
                    if (proFlag && "pro".equals(pid)) {
                        System.out.println("BILLINGNEW====pro price==" + price + " des="+title);
                        List<String> tmpList = new ArrayList<>();
                        tmpList.add("pro");
                        // Concatenating with an empty string stores a null value as the text
                        // "null" rather than as null.
                        tmpList.add(""+price);
                        tmpList.add(""+title);
                        tmpList.add(""+des);
                        BillingManager manager = owner.owner.owner.owner.manager;
                        manager.productLists.add(tmpList);
                        manager.skuDetailsList.add(skuDetails);
                    }
                }
            }
            // Raised only on code 0 with a non-null list; any other answer leaves
            // BillingFlowThread waiting its full ten seconds.
            owner.owner.owner.owner.manager.proDetailsReady = true;
        }
    }
}
