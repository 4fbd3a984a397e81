/*
 * Each load call starts a new MakeListLoader thread, which fills listLayout and contentLayout for
 * use on the UI thread.
 */
package com.ixveren.myav.pairing;

import android.app.Activity;
import android.content.Context;
import android.widget.LinearLayout;

public class MakeListHost {
    LinearLayout listLayout;
    LinearLayout contentLayout;

    public void load(Activity activity, Context context, String type) {
        new MakeListLoader(this, activity, context, type).start();
    }
}
