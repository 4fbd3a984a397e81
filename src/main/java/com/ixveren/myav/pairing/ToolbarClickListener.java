/*
 * Handles the colour screen's toolbar buttons by the view's tag. One button saves the picked
 * colour for the current button, one goes home and one sends Back. The colour comes from
 * GlobalState.pendingUrl, which the colour picker sets.
 */
package com.ixveren.myav.pairing;

import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.view.View;

import com.ixveren.myav.GlobalState;
import com.ixveren.myav.MyAV;
import com.ixveren.myav.settings.UserInfoReader;

class ToolbarClickListener implements View.OnClickListener{
    final ButtonColourActivity owner;

    ToolbarClickListener(ButtonColourActivity owner){this.owner=owner;}

    @Override
    public void onClick(View view) {
        String s = (String) view.getTag();
        if (s != null) {
            if (s.equals("CBUTTONCOLOURHANGE")) {
                MyAV.devices[owner.buttonIndex][48] = GlobalState.pendingUrl;
                String btn = MyAV.devices[owner.buttonIndex][1];
                String col = GlobalState.pendingUrl;
                // The BUTCOL preference holds entries of the form colour%@button joined by "----",
                // e.g. "#FF0000%@Power----#00FF00%@Vol".
                SharedPreferences p = owner.context.getSharedPreferences("UserInfo", 0);
                String oldValues = p.getString("BUTCOL", "");
                String newCol;
                // A stored value of three characters or fewer is replaced by a single new entry.
                if (oldValues != null && oldValues.length() > 3) {
                    int end = UserInfoReader.entryIndex(oldValues, btn);
                    if (oldValues != null && end >= 0) {
                        // end is the "%@" before this button's name, the end of its colour.
                        int start = oldValues.lastIndexOf("----", end - 1) + "----".length();
                        // With no earlier "----", lastIndexOf returns -1 and start would be 3, so
                        // it is reset to 0, the first entry's start. For "Vol" in the example, end
                        // is 25, the separator sits at 14 and start becomes 18.
                        if (start <= "----".length()) start = 0;
                        // Only this entry's colour is replaced.
                        newCol = oldValues.substring(0, start) + col + oldValues.substring(end);
                    } else newCol = oldValues + "----" + col + "%@" + btn;
                } else newCol = col + "%@" + btn;
                SharedPreferences.Editor e = p.edit();
                e.putString("BUTCOL", newCol);
                // commit writes the preference synchronously before the listener returns.
                e.commit();
            }
            if (s.equals("AVHOME")) {
                MyAV.currentLayer = 0;
                MyAV.homeRequested = true;
                owner.activity.recreate();
            }
            if (s.equals("MENUBACK")) {
                // Back is sent as a down event followed by an up event, the pair a real key press
                // produces.
                KeyEvent key1 = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
                owner.activity.dispatchKeyEvent(key1);
                KeyEvent key2 = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
                owner.activity.dispatchKeyEvent(key2);
            }
        }
    }
}
