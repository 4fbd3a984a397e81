/*
 * Acts on a clicked view by its String tag: "GROUP-x" and "PROFILE-x" store x into slot 14 or 13
 * of the GlobalState.channelRows row indexed by the view's content description, "AVHOME" syncs
 * settings and recreates the activity, and "MENUBACK" sends a back-key press. The checks are
 * separate ifs, so one tag can trigger several.
 */
package com.ixveren.myav.pairing;

import android.view.KeyEvent;
import android.view.View;

import com.ixveren.myav.GlobalState;
import com.ixveren.myav.MyAV;
import com.ixveren.myav.lightsettings.SettingsSync;

import java.util.List;

class TagClickListener implements View.OnClickListener {

    final DeviceSettingsActivity owner;

    TagClickListener(DeviceSettingsActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        String tag = (String) view.getTag();
        if (tag == null) {
            return;
        }

        if (tag.contains("GROUP-")) {
            // Only the part between the first and second hyphen is kept, e.g. "GROUP-2" stores
            // "2".
            String[] parts = tag.split("-");
            // The content description must be a plain integer, or parseInt throws
            // NumberFormatException.
            int rowIdx = Integer.parseInt("" + view.getContentDescription());
            List<String> row = GlobalState.channelRows.get(rowIdx);
            row.set(14, parts[1]);
            GlobalState.channelRows.set(rowIdx, row);
        }

        if (tag.contains("PROFILE-")) {
            String[] parts = tag.split("-");
            int rowIdx = Integer.parseInt("" + view.getContentDescription());
            List<String> row = GlobalState.channelRows.get(rowIdx);
            row.set(13, parts[1]);
            GlobalState.channelRows.set(rowIdx, row);
        }

        if (tag.equals("AVHOME")) {
            new SettingsSync(owner.activity, "lightingsettings", true);
            MyAV.activityRecreating = true;
            owner.activity.recreate();
        }

        if (tag.equals("MENUBACK")) {
            // Action 0 is ACTION_DOWN and key code 4 is KEYCODE_BACK; the ACTION_UP that follows
            // completes the press.
            KeyEvent down = new KeyEvent(0, 4);
            owner.activity.dispatchKeyEvent(down);
            KeyEvent up = new KeyEvent(1, 4);
            owner.activity.dispatchKeyEvent(up);
        }
    }
}
