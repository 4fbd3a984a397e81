/*
 * Opens the trial dialog through TrialDialog.build. It reaches the activity and context through
 * the callback's owner and passes an empty row list and two null arguments.
 */
package com.ixveren.myav;

import java.util.ArrayList;
import java.util.List;

import com.ixveren.myav.billing.TrialDialog;

class ListDiscoveryRunnable implements Runnable {
    final MyAV.LicenceCheckCallback activityRef;

    ListDiscoveryRunnable(MyAV.LicenceCheckCallback activityRef) {
        this.activityRef = activityRef;
    }

    @Override
    public void run() {
        ArrayList<List<String>> iprows  = new ArrayList<>();
        TrialDialog trialDialog = new TrialDialog();
        trialDialog.build(activityRef.owner.thisActivity, activityRef.owner.thisContext, iprows, null, null);
    }
}
