/*
 * Writes a switch's checked state as the text "true" or "false" into slot 15 of the
 * GlobalState.channelRows row picked by the index given at construction.
 */
package com.ixveren.myav.pairing;

import android.widget.CompoundButton;

import java.util.List;

class FlagToggleListener implements CompoundButton.OnCheckedChangeListener {

    final DeviceSettingsActivity owner;
    final int index;

    FlagToggleListener(DeviceSettingsActivity owner, int index) {
        this.owner = owner;
        this.index = index;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The row must already hold at least 16 entries, or set throws.
        List<String> source = com.ixveren.myav.GlobalState.channelRows.get(index);

        if (isChecked) {
            source.set(15, "true");
        } else {
            source.set(15, "false");
        }

        com.ixveren.myav.GlobalState.channelRows.set(index, source);
    }
}
