/*
 * Carries the activity, context, zone and control flags for one poll and starts a
 * NetAudioPollThread whose target is one past the given position. listPosition is static, so every
 * poll reads and writes the same value.
 */
package com.ixveren.myav.grid;

import android.app.Activity;
import android.content.Context;

public class NetAudioState {

    // list cursor position last reported by the receiver
    public static int	listPosition;

    Activity	activity;
    int 		zone;
    Context 	context;
    String playStatus;
    String titleText;

    /**
     * Both flags start true; the poll thread clears them to skip its later steps.
     */
    Boolean active = true;


    boolean scrollPending = true;

    public NetAudioState() {

    }
    public void startPoll(Activity activity, Context context, int zone, int position, String itemClass, String action) {

        this.zone = zone;
        this.activity = activity;
        this.context = context;

        // For example, position 4 gives a target list position of 5.
        NetAudioPollThread networkAudioThread = new NetAudioPollThread(this, itemClass, action, position, position + 1);

        networkAudioThread.start();

    } // end poll
}
