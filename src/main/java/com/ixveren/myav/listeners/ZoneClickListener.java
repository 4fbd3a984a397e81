package com.ixveren.myav.listeners;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.RelativeLayout;

import com.ixveren.myav.MyAV;

/**
 * Click handler of the mode buttons that the menu rebuilds after a zone change. The button is
 * sent like any remote key (tag = command, description = "prod%-%command index"), then marked
 * as the selected one: #8080FF, the other buttons #B3B1B1, as FeedbackThread does when the
 * device reports its mode.
 */
public class ZoneClickListener implements View.OnClickListener {

	@Override
	public void onClick(View v) {
		new RemoteKeyClickListener().onClick(v);
		View root = v.getRootView();
		// Column 4 of each mode holds its button id.
		for (int z = 0; z < 10 && MyAV.soundModes[z][0] != null; z++) {
			if (MyAV.soundModes[z][4] == null) {
				continue;
			}
			int buttonId = Integer.parseInt(MyAV.soundModes[z][4]);
			if (buttonId == v.getId()) {
				MyAV.selectedZone = z;
				MyAV.modeSelected = z;
			}
			RelativeLayout button = (RelativeLayout) root.findViewById(buttonId);
			if (button != null && button.getChildAt(0) != null) {
				Drawable background = button.getChildAt(0).getBackground();
				if (background != null) {
					int colour = Color.parseColor(buttonId == v.getId() ? "#8080FF" : "#B3B1B1");
					background.setColorFilter(colour, PorterDuff.Mode.MULTIPLY);
				}
			}
		}
	}
}
