/*
 * Handles purchase results from the billing client: on response 0 or 7 it maps the product chosen
 * in TrialDialog to a trialVersion value, saves it under TRIALVERSION in the UserInfo preferences,
 * clears the alert flag and has the trial popup dismissed on the UI thread.
 */
package com.ixveren.myav.billing;

import android.content.SharedPreferences;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.ixveren.myav.MyAV;
import com.ixveren.myav.dialog.AlertPopup;

import java.util.List;

class PurchaseListener implements PurchasesUpdatedListener {
    BillingConnectThread owner;
    PurchaseListener(BillingConnectThread owner){
        this.owner = owner;
    }
    @Override
    public void onPurchasesUpdated(int response, List<Purchase> purchases) {
        System.out.println("BILLINGNEW====purchase listener=="+response+" purchases"+purchases+" clicked="+TrialDialog.selectedSku);
        // Both 0 and 7 are treated as success; with any other code nothing is stored or dismissed.
        if (response == 0 || (response == 7)) {
            String selectedSku = TrialDialog.selectedSku;
            if (selectedSku!=null && selectedSku!=null){
                // "pro" maps to 0 and every other listed key to 100; an unlisted key leaves
                // MyAV.trialVersion unchanged but still saves it.
                if (selectedSku.equals("pro")) MyAV.trialVersion = 0;
                if (selectedSku.equals("one")) MyAV.trialVersion = 100;
                if (selectedSku.equals("sub")) MyAV.trialVersion = 100;
                if (selectedSku.equals("subny")) MyAV.trialVersion = 100;
                if (selectedSku.equals("suby")) MyAV.trialVersion = 100;
                SharedPreferences prefs = owner.manager.activity.getSharedPreferences("UserInfo",0);
                SharedPreferences.Editor edit = prefs.edit();
                edit.putInt("TRIALVERSION", MyAV.trialVersion);
                // commit writes synchronously, so the value is on disk before the popup is closed.
                edit.commit();
                AlertPopup.isShowing = false;
                // Dismissal is posted to the UI thread through DialogDismisser rather than done in
                // this callback.
                if (TrialDialog.popup!=null) owner.manager.activity.runOnUiThread(new DialogDismisser(this));
            }
        }
    }
}
