package com.ixveren.myav.billing;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * The store button of the trial-expired popup: opens the store page, closes the popup and ends
 * the activity, since the trial is over.
 */
class UrlLaunchExitListener implements View.OnClickListener {
    final TrialDialog dialog;
    final String url;

    UrlLaunchExitListener(TrialDialog _dialog, String _url) {
        dialog = _dialog;
        url = _url;
    }

    @Override
    public void onClick(View v) {
        dialog.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        if (TrialDialog.popup != null) {
            TrialDialog.popup.dismiss();
        }
        dialog.activity.finish();
    }
}
