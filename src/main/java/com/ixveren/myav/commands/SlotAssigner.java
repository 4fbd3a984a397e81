/*
 * Matches a device row to a stored input by channel number. On a match, it writes the device's
 * product type, row index and display name into that input and relabels its button. It returns the
 * input's index, or -1 when there is no channel, no main device or no match, and DeviceAssigner
 * uses that to decide whether further assignment is needed.
 */
package com.ixveren.myav.commands;

import android.app.Activity;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixveren.myav.MyAV;

public class SlotAssigner {
	
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public int assignToSlot(Activity activity, Context context, int j1) {
		InputStore inputstore = new InputStore();
		// 42=channel 47=displayname 6=displayname
		int index = -1;
        String chStr = MyAV.devices[j1][42];
        // Column 42 holds the channel as decimal text; a non-numeric value makes parseInt throw.
        if(MyAV.mainDevice != 999 && chStr !=null) index = inputstore.indexOfChannel(Integer.parseInt(chStr));
		
		if(index >=0){
			inputstore.setInputType(index, MyAV.devices[j1][2]);//productType
			inputstore.setProductNumber(index, j1);
			String modelName = "";
			if (MyAV.devices[j1][47] != null)
				modelName = MyAV.devices[j1][47].replace("!","");
			else
				modelName = MyAV.devices[j1][1].replace("!","");

			if (MyAV.devices[j1][3] != null
					&& MyAV.devices[j1][3].equals("IR")) {
				modelName = MyAV.devices[j1][6];
			}

			int layoutId = inputstore.getPosition(index);
			
			// The stored model name changes only together with the on-screen title, when the input
			// has a layout id and its view is found.
			if (modelName != null && layoutId > 0) {
				RelativeLayout newParent = (RelativeLayout) activity.findViewById(layoutId);
				if (newParent != null) {
					LinearLayout a0Parent = (LinearLayout) newParent.getChildAt(2);
					if (a0Parent != null) {
						TextView title = (TextView) a0Parent.getChildAt(0);
						if (title != null) {
							inputstore.setModelName(index, modelName);
							activity.runOnUiThread(new TextUpdater(SlotAssigner.this, title,modelName));
						}
					}
				}
			}		
		}
		return index;
	}
}
