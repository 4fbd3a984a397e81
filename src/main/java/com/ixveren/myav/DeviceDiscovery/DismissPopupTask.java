/*
 * Runs on the UI thread for the scan thread and dismisses the shared popup window if it exists and
 * is showing.
 */
package com.ixveren.myav.DeviceDiscovery;

import android.widget.PopupWindow;

import com.ixveren.myav.MyAV;

class DismissPopupTask implements Runnable {
    final DeviceScanThread scanner;
    DismissPopupTask(DeviceScanThread scanner) {
        this.scanner = scanner;
    }
    @Override
    public void run() {
        PopupWindow popup = MyAV.popupWindow;
        if (popup != null && popup.isShowing()) {
            MyAV.popupWindow.dismiss();
            System.out.println("DIMISS==16968");
        }
    }
}
