/*
 * Updates the playback seek bar and time labels from a message bundle, but only while
 * MyAV.discoveryState is 0.
 */
package com.ixveren.myav;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

class SeekHandler extends Handler {
    final MyAV owner;

    SeekHandler(MyAV owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message mess) {
        if (MyAV.discoveryState == 0) {
            Bundle data = mess.getData();
            String total = data.getString("Duration");
            String current = data.getString("CurrentTime");
            String totTime = data.getString("totTime");
            String curTime = data.getString("curTime");

            this.owner.seekBar.setTag("mSeek");
            // Duration and CurrentTime must be decimal integer strings. Max is set before progress
            // so the new position is not clamped to the old maximum.
            this.owner.seekBar.setMax(Integer.parseInt(total));
            this.owner.seekBar.setProgress(Integer.parseInt(current));
            this.owner.totalTimeView.setText(totTime);
            this.owner.elapsedView.setText(curTime);
        }
    }
}
