/*
 * Updates or removes the progress popup on the UI thread: a null text detaches the popup, and any
 * other text replaces the message with the text plus a percentage.
 */
package com.ixveren.myav.images;

import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

class ProgressTextUpdater implements Runnable {
    final ProgressPopup popup;
    final String postText;
    final int progress;
    LinearLayout test;

    ProgressTextUpdater(ProgressPopup popup, String str, int i) {
        this.popup = popup;
        this.postText = str;
        this.progress = i;
        // The popup is looked up when the runnable is built, on the caller's thread; if it was not
        // found then, run does nothing.
        this.test = (LinearLayout) this.popup.act.findViewById(50011);
    }

    @Override
    public void run() {
        if (this.test != null) {
            RelativeLayout relativeLayout;
            if (this.postText == null) {
                relativeLayout = (RelativeLayout) this.popup.act.findViewById(50001);
                if (relativeLayout != null) {
                    relativeLayout.removeView(this.test);
                    return;
                }
                if (this.test.getParent() instanceof ViewGroup) {
                    ((ViewGroup) this.test.getParent()).removeView(this.test);
                }
                return;
            } else if (this.popup.act.findViewById(60011) != null) {
                TextView textView = (TextView) this.popup.act.findViewById(60011);
                // With text "Checking" and progress 0, the message reads "Checking", a line-break
                // pair, then "0%".
                textView.setText(this.postText + "\n\r" + this.progress + "%");
            }
        }
    }
}
