/*
 * Holds the strip's scroll callback and the activity and context it last resolved. Position is
 * static, so it is shared by every instance.
 */
package com.ixveren.myav.channels;

import android.app.Activity;
import android.content.Context;

import com.ixveren.myav.StatusCallback;

public class ScrollState {
	public static int position = 0;
	public StatusCallback listener = null;
	Activity activity;
	Context context;
	
	public ScrollState() {
		this.listener = new ScrollListener(this);
	}
}
