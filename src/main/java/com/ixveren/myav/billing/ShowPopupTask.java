/*
 * Runnable run on the UI thread that shows TrialDialog.popup at the top centre of the activity's
 * main view, but only when no public key is set or test mode is on.
 */
package com.ixveren.myav.billing;

import android.view.Gravity;

import com.ixveren.myav_pana_trial.R;

class ShowPopupTask implements Runnable {
    final TrialDialog dialog;

    ShowPopupTask(TrialDialog _dialog){
        dialog = _dialog;
    }

    @Override
    public void run() {
        System.out.println("BILLING====forcePopS" + BillingManager.testMode);
        if(PublicKeyProvider.publicKey == null || BillingManager.testMode == true) {
            TrialDialog.popup.showAtLocation((android.view.View) dialog.activity.findViewById(R.id.main), Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }
}
