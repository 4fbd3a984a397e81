/*
 * Holds the item count and grid that a GridPopulateThread fills in; loadItems starts that thread
 * so the grid is rebuilt off the calling thread.
 */
package com.ixveren.myav.dlna;

import android.app.Activity;
import android.content.Context;
import android.widget.GridLayout;

import java.util.ArrayList;
import java.util.List;

public class GridController {
    int count = 0;
    GridLayout grid;

    public void loadItems(Activity activity, Context context, int index, ArrayList<List<String>> queryResults) {
        new GridPopulateThread(this, queryResults, activity, context, index).start();
    }
}
