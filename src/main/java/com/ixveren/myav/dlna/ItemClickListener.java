/*
 * Handles a tap on an item by finding the hosting activity, decoding a device index from the
 * view's content description, and dispatching a command. The command is built from that device's
 * stored prefix and suffix around the view's tag.
 */
package com.ixveren.myav.dlna;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;

import com.ixveren.myav.MyAV;
import com.ixveren.myav.remote.CommandDispatcher3;

public class ItemClickListener implements View.OnClickListener {
    Activity activity;
    Context context;

    @Override
    public void onClick(View view) {
        this.activity = view.getContext() instanceof Activity ? (Activity) view.getContext() : null;
        this.context = view.getContext();
        // Unwrap the context until the hosting activity is found
        while (this.context instanceof ContextWrapper) {
            if (this.context instanceof Activity) {
                this.activity = (Activity) this.context;
                break;
            }
            this.context = ((ContextWrapper) this.context).getBaseContext();
        }
        String tag = (String) view.getTag();
        if (MyAV.hapticFeedback == 2) {
            MyAV.vibrator.vibrate(50);
        }
        String contentDescription = (String) view.getContentDescription();
        int objectIndex;
        // The description is either a plain index or "index%-%n"; only the index is used, and
        // "2%-%5" selects device 2.
        if (contentDescription.contains("%-%")) {
            String[] parts = contentDescription.split("%-%");
            objectIndex = Integer.parseInt(parts[0]);
            Integer.parseInt(parts[1]);
        } else {
            objectIndex = Integer.parseInt(contentDescription);
        }
        // Columns 5 and 6 of the device row wrap the tag, so a non-numeric description or an
        // out-of-range index throws before dispatch.
        CommandDispatcher3.dispatch(this.activity, this.context, MyAV.devices[objectIndex][5] + tag + MyAV.devices[objectIndex][6], objectIndex, tag, 9999, view, null);
    }
}
