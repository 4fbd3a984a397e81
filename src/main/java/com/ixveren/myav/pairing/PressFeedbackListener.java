/*
 * Dims a tagged view to half opacity while a finger is down and restores full opacity on release
 * or cancel; views with a null tag are left alone.
 */
package com.ixveren.myav.pairing;

import android.view.MotionEvent;
import android.view.View;

class PressFeedbackListener implements View.OnTouchListener {

    final DeviceSettingsActivity owner;

    PressFeedbackListener(DeviceSettingsActivity owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        String tag = (String) view.getTag();
        if (tag == null) {
            return false;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                view.setAlpha(0.5F);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                view.setAlpha(1.0F);
                break;
            default:
                break;
        }
        // Returning false leaves the event unconsumed, so click handling on the same view still
        // runs.
        return false;
    }
}
