/*
 * When a popup window is dismissed, starts an AlertResetThread that clears MyAV.alertShow after a
 * short delay.
 */
package com.ixveren.myav.listeners;

import android.widget.PopupWindow;

public class AlertDismissListener implements PopupWindow.OnDismissListener {
    public void onDismiss() {
        System.out.println("DISMISS LISTENER setting alertshow to 0");
        new AlertResetThread(this).start();
    }
}
