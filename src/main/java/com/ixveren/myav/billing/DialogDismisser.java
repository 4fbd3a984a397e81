/*
 * Closes the trial popup and clears its static reference; PurchaseListener posts it through
 * runOnUiThread so it runs on the UI thread.
 */
package com.ixveren.myav.billing;

class DialogDismisser implements Runnable {
    PurchaseListener owner;
    DialogDismisser(PurchaseListener owner)
    {
        this.owner = owner;
    }
    @Override
    public void run() {
        TrialDialog.popup.dismiss();
        TrialDialog.popup = null;
    }
}
