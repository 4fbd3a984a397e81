/*
 * Handles clicks on BackgroundColourPanel buttons by their tag. Each tag is checked with its own
 * if, and null or unknown tags do nothing. CHANGEBACKGROUNDCOLOUR stores GlobalState.pendingUrl as
 * the device's colour in column 49. It also saves that colour in the BACKCOL string of the
 * UserInfo SharedPreferences, against the device id from column 1. AVHOME restarts the activity,
 * and MENUBACK injects a back key press.
 */
package com.ixveren.myav.pairing;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.view.View;

import com.ixveren.myav.GlobalState;
import com.ixveren.myav.MyAV;
import com.ixveren.myav.settings.UserInfoReader;

class TagClickListener2 implements View.OnClickListener {
    final BackgroundColourPanel owner;

    TagClickListener2(BackgroundColourPanel owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        String tag = (String) view.getTag();
        if (null != tag) {
            if (tag.equals("CHANGEBACKGROUNDCOLOUR")) {
                MyAV.devices[owner.deviceIndex][49] = GlobalState.pendingUrl;

                String UUID = MyAV.devices[owner.deviceIndex][1];
                String hex = GlobalState.pendingUrl;
                Context context = owner.context;
                // This separates the colour from the device id inside one entry.
                String b = "%@";
                SharedPreferences mySettings = context.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
                String ColourInfo = mySettings.getString("BACKCOL", "");

                // Stored as "colour%@id" entries joined by "----"
                if (ColourInfo != null && ColourInfo.length() > 3) {
                    // A negative index means the id is not in the string yet, and a new entry is
                    // appended.
                    int idx = UserInfoReader.entryIndex(ColourInfo, UUID);
                    if (ColourInfo != null && idx >= 0) {
                        // This is the position just after the last "----" before idx. When there
                        // is none, lastIndexOf gives -1, start becomes 3, and the check below maps
                        // it to 0. For example, with "----" at 10, start is 14 and the text from
                        // 14 up to idx is replaced by hex.
                        int start = ColourInfo.lastIndexOf("----", idx - 1) + 4;
                        // Only this id's colour is swapped.
                        ColourInfo = ColourInfo.substring(0, start <= 4 ? 0 : start) + hex + ColourInfo.substring(idx);
                    } else {
                        ColourInfo += "----"+hex + b + UUID;
                    }
                } else {
                    ColourInfo = "" + hex + b + UUID;
                }

                SharedPreferences.Editor Editor = mySettings.edit();
                Editor.putString("BACKCOL", ColourInfo);
                // commit writes the preferences synchronously before the click returns.
                Editor.commit();
            }

            // AVHOME resets MyAV.currentLayer, sets MyAV.activityRecreating and recreates the activity.
            if (tag.equals("AVHOME")) {
                MyAV.currentLayer = 0;
                MyAV.activityRecreating = true;
                owner.activity.recreate();
            }

            if (tag.equals("MENUBACK")) {
                // A down event followed by an up event is sent, so the activity handles a complete
                // back key press.
                KeyEvent backButton = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
                owner.activity.dispatchKeyEvent(backButton);
                KeyEvent backButton2 = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
                owner.activity.dispatchKeyEvent(backButton2);
            }
        }
    }
}
