package com.ixveren.myav.commands;

import android.app.Activity;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ixveren.myav.MyAV;

public class InputRearranger {
	/**
	 * Reorders the stored rows to match the child order of layout 50042, found by matching each
	 * child's id to a stored position. With save set, it persists the order and marks the device
	 * REARRANGED.
	 */
	public void rearrange(Activity activity, Context context, Boolean save) {

		LinearLayout inputsLayout = (LinearLayout) activity.findViewById(50042);

		InputStore inputStore = new InputStore();

		int inputLayoutID;

		if (inputsLayout != null) {
			int rcount = inputsLayout.getChildCount();
			int placed = 0;
			for (int i = 0; i < rcount; i++) {
				RelativeLayout rchild = (RelativeLayout) inputsLayout.getChildAt(i);

				if (rchild != null) {
					inputLayoutID = rchild.getId();

					int inputIndex = inputStore.indexOfPosition(inputLayoutID);

					if (inputIndex >= 0) {

						// Each matched child's row goes to the next unfilled slot. Earlier slots are
						// already final, so the later moves do not disturb them.
						inputStore.moveItem(inputIndex, placed);
						placed++;

					}
				}
			}
			if (save) {
				InputStore2 inputStore2 = new InputStore2();

				inputStore2.saveInputs(activity, context, MyAV.devices[MyAV.currentLayout][1]);
				MyAV.devices[MyAV.currentLayout][9] = "REARRANGED";
			}
		}
	}
}
