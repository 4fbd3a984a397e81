/*
 * Holds the state shared by the billing threads and listeners and starts the whole flow:
 * constructing it launches BillingConnectThread, and every later step reaches these fields through
 * its chain of owner references.
 */
package com.ixveren.myav.billing;

import android.app.Activity;
import android.content.Context;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.SkuDetails;

import java.util.ArrayList;
import java.util.List;

public class BillingManager {

    public static String logTag;
    public static boolean testMode;

    /**
     * Each entry is a four-string list of product key, price, title and description, added by the
     * price listeners in step with skuDetailsList.
     */
    ArrayList<List<String>> productLists;

    Activity activity;
    Context context;
    BillingClient billingClient;
    List<SkuDetails> skuDetailsList;


    Boolean hasPurchases = false;
    Boolean proDetailsReady = false;
    Boolean subsReady = false;

    /**
     * 999 means no history response has been recorded yet; the first listener to answer replaces
     * it.
     */
    int responseCode = 999;


    public BillingManager(Activity activity, Context context, boolean testMode) {
        productLists = new ArrayList<>();
        this.context = context;
        this.activity = activity;
        new BillingConnectThread(this,testMode).start();
    }

}
