/*
 * Gives press feedback to tagged views: half opacity on ACTION_DOWN, full opacity again on
 * ACTION_UP or ACTION_CANCEL. Untagged views are left alone.
 */
package com.ixveren.myav.pairing;

import android.view.MotionEvent;
import android.view.View;

class TagTouchListener implements View.OnTouchListener {
    final BackgroundColourPanel owner;

    TagTouchListener(BackgroundColourPanel owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        String tag = (String) view.getTag();
        if (tag == null) return false;

        int action = motionEvent.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                view.setAlpha(0.5f);
                break;

            case MotionEvent.ACTION_UP:
                view.setAlpha(1.0f);
                break;

            case MotionEvent.ACTION_CANCEL:
                view.setAlpha(1.0f);
                break;
        }
        // It always returns false, so the event is not consumed and the view's click listener
        // still receives the tap.
        return false;
    }
}
