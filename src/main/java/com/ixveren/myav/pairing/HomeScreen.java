/*
 * Shows the home panel. The boolean flag clears the static screenKey and screenArg values, the
 * layer count is reset to 0, and the activity and context are stored for later use. The panel
 * itself is built by LoginPanelBuilder on the UI thread, with the content area (id 50001) and the
 * main area, but only when no view with id 50010 is present yet.
 */
package com.ixveren.myav.pairing;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixveren.myav.MyAV;
import com.ixveren.myav_pana_trial.R;

public class HomeScreen {

    public static String screenKey = null;
    public static String screenArg = null;
    Context context;
    Activity activity;
    String title = "";
    int selectedIndex = 999;
    int previousIndex = 999;
    Boolean keepState = false;
    TextView statusView = null;
    public View.OnClickListener clickListener = new LoginButtonListener(this);

    public HomeScreen() {
        super();
    }

    public void show(
            Activity callerController,
            Context contxt,
            String title,
            Boolean autoOpen,
            boolean loadChache) {
        if (loadChache) {
            screenKey = null;
            screenArg = null;
        }

        // Resets MyAV.currentLayer. SettingsMenu and BackgroundColourPanel increment it each time they are
        // shown.
        MyAV.currentLayer = 0;

        context = contxt;
        activity = callerController;
        statusView = new TextView(context);

        RelativeLayout mainArea = (RelativeLayout) activity.findViewById(R.id.main);
        RelativeLayout contentArea = (RelativeLayout) activity.findViewById(50001);
        System.out.println("XFIN===mainarea= main=" + mainArea);

        if (null == activity.findViewById(50010)) {
            // The title handed over is the method parameter, which shadows the field of the same
            // name.
            activity.runOnUiThread(new LoginPanelBuilder(this, contentArea, mainArea, title));
        }
    }
}
