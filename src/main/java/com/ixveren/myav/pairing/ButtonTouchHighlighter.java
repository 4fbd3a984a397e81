/*
 * Gives tagged buttons press feedback by dimming a view to half opacity on touch down and
 * restoring it on up or cancel.
 */
package com.ixveren.myav.pairing;

import android.view.MotionEvent;
import android.view.View;

class ButtonTouchHighlighter implements View.OnTouchListener {

    final ColourPickerMenu menu;

    ButtonTouchHighlighter(ColourPickerMenu colourPickerMenu) {
        menu=colourPickerMenu;
    }

    public boolean onTouch(View v, MotionEvent motionEvent) {
        if ((String) v.getTag() == null) {
            return false;
        }

        // Dim the button while it is pressed
        switch (motionEvent.getAction()) {
        case 0:
            v.setAlpha(.5F);
            break;

        // Cancel (3) is handled like up (1), so an interrupted touch does not leave the button
        // dimmed.
        case 3:
        case 1:
            v.setAlpha(1.0F);
            break;
        }
        // Returning false leaves the event unconsumed, so the view's click listener still fires.
        return false;
    }
}
