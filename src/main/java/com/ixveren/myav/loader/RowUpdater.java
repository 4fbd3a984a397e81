/*
 * Posts the building of one row to the activity's UI thread, passing cat as the row tag along with
 * both icons to ListItemBuilder.
 */
package com.ixveren.myav.loader;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;

public class RowUpdater {

    /**
     * Overwritten on every ListItemBuilder run with that row's cleaned title and padded tag.
     */
    String title = "";
    String tag = "";
    public void postRow(Activity activity, Context context, String cat, String title, int rowIndex, String contentDesc, String type, BitmapDrawable bitmap, BitmapDrawable bitmapHigh)
    {
        activity.runOnUiThread(new ListItemBuilder(this, title, cat, context, activity, contentDesc, type, bitmap, bitmapHigh));
    }

}
