package com.ixveren.myav.settings;

import android.app.Activity;
import android.content.SharedPreferences;

public class UserInfoReader {
	public String extractValue(Activity activity, String devicePath, String devicePathEndWith) {
    	String result = null;
		if (devicePathEndWith != null && devicePathEndWith.length()>0) {
			SharedPreferences userInfo = activity.getSharedPreferences("UserInfo", 0);
	    	String currentProfile = userInfo.getString(devicePath, null);
	        if (currentProfile != null && currentProfile.contains(devicePathEndWith)) {
	        	// The value ends at this entry's "%@" before the marker and starts after the
	        	// previous "----" separator, or at the string start.
	        	final int endIndex = entryIndex(currentProfile, devicePathEndWith);
	        	final int beginIndex = currentProfile.lastIndexOf("----", endIndex-1)+4;
	        	if (endIndex <= 0) return null;
	        	result = currentProfile.substring(beginIndex <=4?0:beginIndex, endIndex);
	        }
		}
		// The literal text "null" stored in a profile is treated as absent.
		if (result != null && result.equals("null")) result = null;
		return result;
	}

	/**
	 * Where key's entry stands in a list of "value%@key" entries joined by "----": the index of
	 * its "%@", or -1. Only a whole key matches, not one that another key starts with.
	 */
	public static int entryIndex(String entries, String key) {
		String entryKey = "%@" + key;
		return entries.endsWith(entryKey) ? entries.length() - entryKey.length() : entries.indexOf(entryKey + "----");
	}
}
