/*
 * Rebuilds the item grid on a background thread. It sizes the three type icons from the screen
 * metrics and posts the clear and reset tasks to the UI thread. It then has ItemButtonBuilder
 * create one button per typed row, and each builder posts its own add task. Finally it may scroll
 * to a saved offset. The count and grid it writes into the shared GridController are read by the
 * UI-thread tasks.
 */
package com.ixveren.myav.dlna;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.GridLayout;

import com.ixveren.myav.MyAV;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

class GridPopulateThread extends Thread {
    final GridController holder;
    final ArrayList rows;
    final Activity activity;
    final Context context;
    final int index;

    GridPopulateThread(GridController holder, ArrayList rows, Activity activity, Context context, int index) {
        this.holder = holder;
        this.rows = rows;
        this.activity = activity;
        this.context = context;
        this.index = index;
    }

    @Override
    public void run() {
        // Icons are loaded and sized even when rows turn out to be null, because that check comes
        // later.
        Bitmap folderBitmap = MyAV.loadBitmap("folder_icon", MyAV.resourcePath + "images/folder_icon.png");
        BitmapDrawable folderIcon = new BitmapDrawable(folderBitmap);
        Bitmap musicBitmap = MyAV.loadBitmap("music_icon", MyAV.resourcePath + "images/music_icon.png");
        BitmapDrawable musicIcon = new BitmapDrawable(musicBitmap);
        Bitmap videoBitmap = MyAV.loadBitmap("video_icon", MyAV.resourcePath + "images/video_icon.png");
        BitmapDrawable videoIcon = new BitmapDrawable(videoBitmap);
        double screenHeight = (double) MyAV.screenHeight;
        // For example, a screen height of 1920 gives a text size of (int)(1920 × 0.023) = 44.
        MyAV.listTextSize = (int) (screenHeight * 0.023d);
        if (MyAV.screenScale < 1.0d) {
            screenHeight = (double) MyAV.screenHeight;
            MyAV.rowHeight = (int) (screenHeight * 0.015d);
        } else {
            screenHeight = (double) MyAV.screenHeight;
            MyAV.rowHeight = (int) (screenHeight * 0.018d);
        }
        double screenWidth = (double) MyAV.screenWidth;
        // Icons take 9% of the screen width; on a 1080-pixel width that is (int)97.2 = 97.
        int iconWidth = (int) (screenWidth * 0.09d);
        PrintStream printStream = System.out;
        StringBuilder append = new StringBuilder().append("screenwidth=").append(MyAV.screenWidth).append(" iconwidth");
        double screenWidth2 = (double) MyAV.screenWidth;
        printStream.println(append.append((int) (screenWidth2 * 0.07d)).toString());
        screenHeight = (double) MyAV.screenHeight;
        // Icon height is 10% of the screen height, or 5% on scaled-down screens; 1920 gives 192 or
        // 96.
        int iconHeight = (int) (screenHeight * 0.1d);
        if (MyAV.screenScale < 1.0d) {
            screenHeight = (double) MyAV.screenHeight;
            iconHeight = (int) (screenHeight * 0.05d);
        }
        folderIcon.setBounds(0, 0, iconWidth, iconHeight);
        musicIcon.setBounds(0, 0, iconWidth, iconHeight);
        videoIcon.setBounds(0, 0, iconWidth, iconHeight);
        if (this.rows == null) {
            return;
        }
        // Three is subtracted from the row count, so 23 rows give a count of 20, which selects the
        // five-column layout in the reset and add tasks.
        this.holder.count = this.rows.size() - 3;
        // If this view is not found, no buttons are built, but the scroll step below can still
        // run.
        this.holder.grid = (GridLayout) this.activity.findViewById(50100);
        if (this.holder.grid != null) {
            // Both tasks are queued on the UI thread before any builder queues its add task, so
            // the grid is emptied and reshaped before buttons arrive.
            this.activity.runOnUiThread(new ClearGridRunnable(this));
            this.activity.runOnUiThread(new GridResetRunnable(this));
            int itemIndex = 0;
            // Rows whose type at position 4 is null are skipped and do not advance itemIndex, so
            // button ids stay contiguous. Each kept row must have at least 15 entries, because
            // position 14 is read.
            for (Object row : this.rows) {
                List entry = (List) row;
                String itemType = (String) entry.get(4);
                if (itemType != null) {
                    String objectId = (String) entry.get(0);
                    String accessFlag = (String) entry.get(1);
                    String title = (String) entry.get(3);
                    String art = (String) entry.get(14);
                    new ItemButtonBuilder().createButton(this.activity, this.context, itemIndex, objectId, accessFlag, itemType, title, art, this.holder.count, folderIcon, musicIcon, videoIcon);
                    itemIndex++;
                }
            }
        }
        // The scroll runs only for a non-negative index other than 999 and when more than one item
        // is counted.
        if (this.index != 999 && this.index >= 0 && this.holder.count > 1) {
            new ScrollDispatcher().scrollTo(this.activity, this.context, MyAV.folderOffsets[this.index], 0, 50103, true);
        }
    }
}
