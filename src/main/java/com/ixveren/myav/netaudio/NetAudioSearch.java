/*
 * Holds one search session's dialog, its builder and an account-request XML template. showSearch
 * posts a SearchDialogTask to the UI thread, which builds the dialog and stores it here for the
 * listeners to use.
 */
package com.ixveren.myav.netaudio;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

public class NetAudioSearch {

    /**
     * The listeners replace the ACCOUNTIDDATA marker with the entered text and write the result
     * back into this field.
     */
    String accountTemplate =
            "<?xml version=\"1.0\" encoding=\"utf-8\"?>\r" +
                    "<tx>\r" +
                    "<cmd id=\"1\">SetNetAudio</cmd>\r" +
                    "<accountid>ACCOUNTIDDATA</accountid>\r" +
                    "<accountpassword></accountpassword>\r" +
                    "</tx>\r";

    String searchText = "";

    AlertDialog.Builder dialogBuilder;
    AlertDialog dialog;

    public NetAudioSearch() {
    }

	public void showSearch(Activity activity, Context context, int i, String devType)
    {
        activity.runOnUiThread(new SearchDialogTask(this, context, devType, activity, i));
    }
}
