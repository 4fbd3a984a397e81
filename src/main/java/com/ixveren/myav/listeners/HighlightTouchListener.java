/*
 * Gives press feedback to tagged views. A press sets alpha to 0.5 and, for tags containing
 * PRODUCTPICKED-, RESET- or REFRESH-, sets a highlight background. A release or cancel restores
 * alpha 1.0 and, for those tags, a white background. Other actions change nothing.
 */
package com.ixveren.myav.listeners;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

class HighlightTouchListener implements View.OnTouchListener {
    final HighlightHolder owner;

    HighlightTouchListener(HighlightHolder highlightHolder) {
        super();
        owner = highlightHolder;
    }

    public boolean onTouch(View view, MotionEvent event) {
        String label = (String) view.getTag();
        if (label==null){
            // Untagged views get no feedback and the event is not consumed.
            return false;
        }
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_CANCEL:
                if ((label.contains("PRODUCTPICKED-"))||( label.contains("RESET-")) || ( label.contains("REFRESH-"))) {
                    if (view != null) {
                        view.setBackgroundColor(Color.WHITE);
                    }
                }
                // Alpha is restored for every tagged view, not only the three highlighted kinds.
                view.setAlpha(1.0F);
                break;
            case MotionEvent.ACTION_DOWN:
                if (label!=null) {
                    view.setAlpha(0.5F);
                    if ((label.contains("PRODUCTPICKED-")) || (label.contains("RESET-")) || (label.contains("REFRESH-"))) {
                        if (view != null) {
                            view.setBackgroundColor(0xff80ffff);
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (label!=null) {
                    view.setAlpha(1.0F);
                    if ((label.contains("PRODUCTPICKED-") ) || (label.contains("RESET-")) || (label.contains("REFRESH-"))) {
                        if (view != null) {
                            view.setBackgroundColor(Color.WHITE);
                        }
                    }
                }
                break;
        }
        // Returning false leaves the event unconsumed, so the view's own touch handling also runs.
        return false;
    }
}
