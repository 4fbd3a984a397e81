/*
 * Waits 350 ms on its own thread and then sets MyAV.alertShow to 0. An interrupted sleep sets it
 * to 0 straight away.
 */
package com.ixveren.myav.listeners;

import com.ixveren.myav.MyAV;

class AlertResetThread extends Thread {
    final AlertDismissListener owner;

    AlertResetThread(AlertDismissListener dismissListener) {
        super();
        owner = dismissListener;
    }

    public void run() {
        try {
            Thread.sleep(350);
            MyAV.alertShow = 0;
        } catch (InterruptedException e4) {
            e4.printStackTrace();
            MyAV.alertShow = 0;
        }
    }
}
