/*
 * Replaces everything in the owner's list layout with one centred black LOADING label. It changes
 * views, so it has to run on the Android UI thread.
 */
package com.ixveren.myav.pairing;

import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.ixveren.myav.MyAV;

class LoadingRunnable implements Runnable {

    final MakeListLoader owner;

    LoadingRunnable(MakeListLoader owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.holder.listLayout.setGravity(Gravity.CENTER_VERTICAL);
        double dialog_text_size;
        dialog_text_size = (double) MyAV.screenHeight;
        // The text size is 3.5% of screen height, truncated. For example, a height of 1000 gives
        // 35 px.
        dialog_text_size = (int) (dialog_text_size * 0.035);

        // Clearing first leaves the label as the only child.
        owner.holder.listLayout.removeAllViewsInLayout();
        TextView mLoadingText = null;
        mLoadingText = new TextView(owner.context);

        mLoadingText.setText("LOADING");
        mLoadingText.setTextColor(0xff000000);
        mLoadingText.setTypeface(MyAV.mainFont, 0);
        mLoadingText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) dialog_text_size);
        mLoadingText.setGravity(Gravity.CENTER_HORIZONTAL);

        owner.holder.listLayout.addView(mLoadingText);
    }
}
