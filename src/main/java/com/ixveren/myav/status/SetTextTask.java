/*
 * Runnable that sets the text of the first child of the layout's third child, expected to be a
 * LinearLayout holding a TextView.
 */
package com.ixveren.myav.status;

import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

class SetTextTask implements Runnable {
    final FeedbackThread owner;
    final String text;
    final RelativeLayout parent;

    SetTextTask(FeedbackThread owner, RelativeLayout parent, String text) {
        this.owner = owner;
        this.parent = parent;
        this.text = text;
    }

    @Override
    public void run() {
        // getChildAt returns null for an index out of range, so a layout with too few children is
        // left unchanged. A child of the wrong type still makes the cast throw.
        LinearLayout grandChild = (LinearLayout) this.parent.getChildAt(2);
        if (grandChild != null) {
            TextView child = (TextView) grandChild.getChildAt(0);
            if (child != null) {
                child.setText(this.text);
            }
        }
    }
}
