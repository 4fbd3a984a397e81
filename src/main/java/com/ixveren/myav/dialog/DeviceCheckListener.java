/*
 * Turns checkbox changes in the device-selection dialog into shared MyAV state. Device checkboxes
 * have ids above 8999, since each is built as its row index plus 9000; checking one adds its id to
 * selectedDeviceIds and unchecking removes it. Any other checkbox sets setAsDefault to 1 or 0.
 */
package com.ixveren.myav.dialog;

import android.widget.CompoundButton;

import com.ixveren.myav.MyAV;

class DeviceCheckListener implements CompoundButton.OnCheckedChangeListener {
	final DeviceList owner;

	DeviceCheckListener(DeviceList owner) {
		this.owner = owner;
	}

	@Override
	public void onCheckedChanged(CompoundButton button, boolean checked) {
		int cheId = button.getId();
		System.out.println("DEVICESELECT==cheID==" + cheId + "isChecked=" + checked);
		if (cheId > 8999) {

			if (checked) {
				MyAV.selectedDeviceIds.add(cheId);
			} else {
				// indexOf finds the position, and remove(int) then drops the entry at that
				// position rather than looking the id up as a value.
				int pos = MyAV.selectedDeviceIds.indexOf(cheId);
				MyAV.selectedDeviceIds.remove(pos);
			}

		} else {
			if (checked) {
				MyAV.setAsDefault = 1;
			} else {
				MyAV.setAsDefault = 0;
			}
		}
	}

}
