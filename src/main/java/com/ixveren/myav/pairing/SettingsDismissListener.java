/*
 * When the popup closes, runs a SettingsSync with "lightingsettings" and true for the owner's
 * activity, sets MyAV.activityRecreating, then recreates that activity, in that order.
 */
package com.ixveren.myav.pairing;

import android.widget.PopupWindow;

import com.ixveren.myav.MyAV;
import com.ixveren.myav.lightsettings.SettingsSync;

class SettingsDismissListener implements PopupWindow.OnDismissListener {

    final DeviceSettingsActivity owner;

    SettingsDismissListener(DeviceSettingsActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onDismiss() {
        new SettingsSync(owner.activity, "lightingsettings", true);
        MyAV.activityRecreating = true;
        owner.activity.recreate();
    }
}
