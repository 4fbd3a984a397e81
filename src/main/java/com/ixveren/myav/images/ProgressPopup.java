/*
 * Shows or updates a progress message from any thread by posting work to the UI thread. It keeps
 * the activity and context in fields that the posted runnables read.
 */
package com.ixveren.myav.images;

import android.app.Activity;
import android.content.Context;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixveren.myav.MyAV;
import com.ixveren.myav_pana_trial.R;

public class ProgressPopup {

	TextView TV = null;
	Context con;
	Activity act;

	public void show(Activity activity, Context context,
			String backgroundtext, int done) {
		MyAV.popupState = 0;
		con = context;
		act = activity;

		TV = new TextView(con);

		RelativeLayout mainarea = (RelativeLayout) act
				.findViewById(R.id.main);
		RelativeLayout test = (RelativeLayout) act
				.findViewById(50001);

		System.out.println("PROGRESSPOPUP===" + "mainarea=" + " main="
				+ mainarea);

		
		// ProgressPopupAdder gives the popup the id 50011, so later calls update or remove it
		// instead of adding a second one.
		if (act.findViewById(50011) == null) {
			act.runOnUiThread(new ProgressPopupAdder(this, test, mainarea,
					backgroundtext));
		} else {
			act.runOnUiThread(new ProgressTextUpdater(this, backgroundtext, done));
		}
	}

}
