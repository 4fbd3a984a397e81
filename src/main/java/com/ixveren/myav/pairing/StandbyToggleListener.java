/*
 * Turns a device's network standby setting on or off. It saves NETWORKSTANDBY as "1" or "0" keyed
 * by device column 31 and mirrors the value into column 40. It then sends every button whose role
 * matches NETWORKSTANDBYON or NETWORKSTANDBYOFF.
 */
package com.ixveren.myav.pairing;

import android.app.Activity;
import android.content.Context;
import android.widget.CompoundButton;

import com.ixveren.myav.MyAV;
import com.ixveren.myav.remote.CommandDispatcher3;

class StandbyToggleListener implements CompoundButton.OnCheckedChangeListener {
    final AdvancedMenu owner;
    final Activity activity;
    final Context context;
    final int row;

    StandbyToggleListener(AdvancedMenu owner, Activity activity, Context context, int row) {
        this.owner = owner;
        this.activity = activity;
        this.context = context;
        this.row = row;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        String commandName;
        if (isChecked) {
            MyAV.saveDeviceSetting(this.activity, this.context, "NETWORKSTANDBY", MyAV.devices[this.row][31], "1");
            MyAV.devices[this.row][40] = "1";
            commandName = "NETWORKSTANDBYON";
        } else {
            MyAV.saveDeviceSetting(this.activity, this.context, "NETWORKSTANDBY", MyAV.devices[this.row][31], "0");
            MyAV.devices[this.row][40] = "0";
            commandName = "NETWORKSTANDBYOFF";
        }

        // The scan returns at the first null role or after 400 entries. Every matching button is
        // sent, not just the first.
        for (int i = 0; i < 400; ++i) {
            if (MyAV.buttons[this.row][2][i] == null) {
                return;
            }
            if (MyAV.buttons[this.row][2][i].equals(commandName)) {
                // The command is wrapped in device columns 5 and 6, so prefix "<", command "X" and
                // suffix ">" give "<X>".
                String fullCommand = MyAV.devices[this.row][5] + MyAV.buttons[this.row][0][i] + MyAV.devices[this.row][6];
                CommandDispatcher3.dispatch(this.activity, this.context, fullCommand, this.row, MyAV.buttons[this.row][0][i], i, null, null);
            }
        }
    }
}
