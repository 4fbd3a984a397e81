/*
 * Copies a toggle's checked state into the shared GlobalState.connected flag. On an htc device,
 * checking the toggle also brings the htc link back up.
 */
package com.ixveren.myav.pairing;

import android.widget.CompoundButton;

import com.ixveren.myav.GlobalState;
import com.ixveren.myav.MyAV;

class KeepAwakeToggleListener implements CompoundButton.OnCheckedChangeListener {
    final AdvancedMenu owner;

    KeepAwakeToggleListener(AdvancedMenu owner) {
        this.owner = owner;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            GlobalState.connected = true;
            // connect() runs only when the brand is htc, an htcDevice exists and it reports not
            // connected. Unchecking only clears the flag and never disconnects.
            if (MyAV.deviceBrand.equals("htc") && MyAV.htcDevice != null && !MyAV.htcDevice.isConnected()) {
                MyAV.htcDevice.connect();
            }
        } else {
            GlobalState.connected = false;
        }
    }
}
