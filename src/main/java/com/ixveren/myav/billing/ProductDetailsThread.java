/*
 * Starts two asynchronous price queries, one for in-app products and one for subscriptions, each
 * answered by its own listener that fills the manager's lists and raises a ready flag.
 */
package com.ixveren.myav.billing;

import com.android.billingclient.api.SkuDetailsParams;
import com.ixveren.myav.MyAV;

import java.util.ArrayList;
import java.util.List;

class ProductDetailsThread extends Thread {     // Queries the details of the in-app products and subscriptions
    BillingFlowThread owner;
    ProductDetailsThread(BillingFlowThread owner){
        this.owner = owner;
    }
    @Override
    public void run(){
            List<String> skuList = new ArrayList<> ();
            skuList.add("pro");
            skuList.add("one");
            SkuDetailsParams.Builder params = SkuDetailsParams.c();
            params.setSkusList(skuList).setType("inapp");
            // Matching is by substring, so any package name containing one of these words turns
            // proFlag false; for example a name containing "lg" gets no pro entry in the dialog.
            Boolean proFlag = true;
            if (MyAV.packageName.contains("sky")) proFlag = false;
            if (MyAV.packageName.contains("samsung")) proFlag = false;
            if (MyAV.packageName.contains("sony")) proFlag = false;
            if (MyAV.packageName.contains("hisense")) proFlag = false;
            if (MyAV.packageName.contains("lg")) proFlag = false;
            if (MyAV.packageName.contains("roku")) proFlag = false;
            if (MyAV.packageName.contains("tivo")) proFlag = false;

            owner.owner.owner.manager.billingClient.querySkuDetailsAsync(params.build(), new ProDetailsListener(this,proFlag));
        List<String> skuList2 = new ArrayList<> ();
        skuList2.add("suby");
        skuList2.add("subny");
        skuList2.add("sub");
        SkuDetailsParams.Builder params2 = SkuDetailsParams.c();
        params2.setSkusList(skuList2).setType("subs");
        // Three subscription keys are requested, but SubnyDetailsListener keeps only "subny".
        owner.owner.owner.manager.billingClient.querySkuDetailsAsync(params2.build(), new SubnyDetailsListener(this));
    }

}
