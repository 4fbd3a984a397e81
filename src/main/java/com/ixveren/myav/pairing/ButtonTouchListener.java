/*
 * Gives press feedback on a ButtonColourActivity's buttons: a tagged view is dimmed to half
 * opacity when pressed and restored when the press ends or is cancelled.
 */
package com.ixveren.myav.pairing;

import android.view.MotionEvent;
import android.view.View;

class ButtonTouchListener implements View.OnTouchListener{
    final ButtonColourActivity owner;

    ButtonTouchListener(ButtonColourActivity owner){this.owner=owner;}

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        String contentDesc = (String) v.getTag();
        // Views without a tag get no feedback, and returning false in every case leaves the event
        // to the view's own click handling.
        if (contentDesc == null) return false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                v.setAlpha(0.5f);
                break;
            case MotionEvent.ACTION_UP:
                v.setAlpha(1.0f);
                break;
            case MotionEvent.ACTION_CANCEL:
                v.setAlpha(1.0f);
                break;
        }
        return false;
    }
}
