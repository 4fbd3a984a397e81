/*
 * Maps the device codes AVR, AMP and BDP to readable names; any other code comes back unchanged
 * and null stays null.
 */
package com.ixveren.myav.settings;

public class DeviceTypeNames {

	public String getDeviceName(String deviceType) {
		String name = null;
		if (deviceType != null){
                if (deviceType.equals("AVR")) name = "AV Receiver";
                if (deviceType.equals("AMP")) name = "Amplifier";
                if (deviceType.equals("BDP")) name = "Blu-Ray Player";
                if (name == null) {
                    name = deviceType;
                }
		}
		return name;
	}
}
