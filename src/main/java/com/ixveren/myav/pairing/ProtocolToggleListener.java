/*
 * Records the toggle in MyAV.wolCommands at a fixed index. Checked stores "START" followed by
 * device column 31, and unchecked stores column 31 alone, so "AA:BB" becomes "STARTAA:BB" or
 * "AA:BB".
 */
package com.ixveren.myav.pairing;

import android.app.Activity;
import android.content.Context;
import android.widget.CompoundButton;

import com.ixveren.myav.MyAV;
import com.ixveren.myav.data.ProductSaver;

class ProtocolToggleListener implements CompoundButton.OnCheckedChangeListener {
    final AdvancedMenu owner;
    final int index;
    final int row;
    final Activity activity;
    final Context context;

    ProtocolToggleListener(AdvancedMenu owner, int index, int row, Activity activity, Context context) {
        this.owner = owner;
        this.index = index;
        this.row = row;
        this.activity = activity;
        this.context = context;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            MyAV.wolCommands.set(this.index, "START" + MyAV.devices[this.row][31]);
        } else {
            MyAV.wolCommands.set(this.index, MyAV.devices[this.row][31]);
        }
        // The whole product list is saved on every toggle.
        new ProductSaver().saveProducts(this.activity, this.context);
    }
}
