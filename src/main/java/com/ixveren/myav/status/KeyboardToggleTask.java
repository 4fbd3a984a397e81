/*
 * Runnable that shows or hides the soft keyboard for the owner's activity. A show value of "1"
 * toggles the input method on, and any other value hides it from the window of the view with id
 * 50001.
 */
package com.ixveren.myav.status;

import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;

class KeyboardToggleTask implements Runnable {
    final FeedbackThread owner;
    final String show;

    KeyboardToggleTask(FeedbackThread owner, String show) {
        this.owner = owner;
        this.show = show;
    }

    @Override
    public void run() {
        this.owner.owner.activity.getCurrentFocus();
        RelativeLayout mainpage = (RelativeLayout) this.owner.owner.activity.findViewById(50001);
        // "input_method" is the service name that returns the InputMethodManager.
        InputMethodManager keyboard = (InputMethodManager) this.owner.owner.activity.getSystemService("input_method");
        // equals is called on show, so a null value throws here.
        if (this.show.equals("1")) {
            keyboard.toggleSoftInput(2, 1);
        } else if (mainpage != null) {
            keyboard.hideSoftInputFromWindow(mainpage.getWindowToken(), 0);
        }
    }
}
