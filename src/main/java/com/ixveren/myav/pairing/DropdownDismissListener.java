/*
 * Handles taps on the transparent layer behind an open dropdown. Unless touchInsideMenu is set, it
 * removes the item panel (id 199999) and the tapped layer itself from the R.id.main layout. When
 * the flag is set, it only clears the flag, so that one tap is ignored.
 */
package com.ixveren.myav.pairing;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ixveren.myav_pana_trial.R;

class DropdownDismissListener implements View.OnClickListener {

    final DropdownClickListener opener;

    DropdownDismissListener(DropdownClickListener dropdownClickListener) {

        opener = dropdownClickListener;
    }

    public void onClick(View v) {
        System.out.println("DROPDOWN==isTouchInsideMenu==151" + opener.dropdown.touchInsideMenu);
if(opener.dropdown.touchInsideMenu) {
    opener.dropdown.touchInsideMenu=false;
}else {
    LinearLayout blocker = (LinearLayout) opener.dropdown.activity.findViewById(199999);
    RelativeLayout relativeLayout = (RelativeLayout) opener.dropdown.activity.findViewById(R.id.main);

    if (blocker == null)
        return;
    if (relativeLayout == null) {
            return;
        }
        relativeLayout.removeView(blocker);
        // v is the full-screen layer this listener was attached to.
        relativeLayout.removeView(v);
        return;
    }
}}
