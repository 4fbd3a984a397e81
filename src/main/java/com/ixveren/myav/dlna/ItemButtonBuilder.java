/*
 * Builds one button for a browse result and hands it to the UI thread. It waits briefly for the
 * grid view, then sets the button's id, tag, text, size and type icon. The count picks between a
 * wide one-column list row and a small five-column tile. Last, it always posts a
 * DenonRefreshThread, which adds the button when a grid was found.
 */
package com.ixveren.myav.dlna;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.TableRow;

import com.ixveren.myav.GlobalState;
import com.ixveren.myav.MyAV;
import com.ixveren.myav.listeners.ButtonTouchListener;

public class ItemButtonBuilder {
    GridLayout grid;
    Button button;
    String title;

    public void createButton(Activity activity, Context context, int itemIndex, String itemId, String accessType, String objectType, String rawTitle, String artUrl, int itemCount, BitmapDrawable folderIcon, BitmapDrawable musicIcon, BitmapDrawable videoIcon) {
        this.title = rawTitle;
        // List rows are 45% of the screen width; on scaled-down screens they are 90%, the tiles
        // use 17% instead of 9%, and heights are based on 70% of the screen height.
        int rowWidth = (int) (MyAV.screenWidth * 0.45d);
        int baseHeight = MyAV.screenHeight;
        double gridWidthFactor;
        if (MyAV.screenScale < 1.0d) {
            rowWidth = (int) (MyAV.screenWidth * 0.9d);
            gridWidthFactor = 0.17d;
            baseHeight = (int) (baseHeight * 0.7d);
        } else {
            gridWidthFactor = 0.09d;
        }
        this.grid = (GridLayout) activity.findViewById(50100);
        // Give the grid view a short time to appear
        int attempts = 0;
        // The view is polled up to 8 times, 250 ms apart (about 2 seconds), and polling stops
        // early when GlobalState.counter is 1.
        while (this.grid == null && GlobalState.counter != 1 && attempts < 8) {
            this.grid = (GridLayout) activity.findViewById(50100);
            attempts++;
            try {
                Thread.sleep(250);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // If no grid is found, no button is made, and the posted add task also skips because it
        // checks the grid.
        if (this.grid != null) {
            this.button = new Button(context);
            this.button.setBackgroundColor(activity.getResources().getColor(17170445));
            this.button.setOnTouchListener(new ButtonTouchListener());
            // The id is the item's position offset by 430000, so item 3 gets 430003; IconLoader
            // receives this id for the art.
            int buttonId = itemIndex + 430000;
            this.button.setId(buttonId);
            this.button.setContentDescription(accessType);
            // The tag joins the item id and object type with a fixed separator.
            this.button.setTag(itemId + "&lt&pt" + objectType);
            if (this.title != null) {
                this.title = this.title.replace(" - ", " ");
                this.title = this.title.replace("_", " ");
                this.title.length();
                // This setting only lasts for counts above 19; the list branch below sets its own
                // two-line limit.
                if (itemCount > 19) {
                    this.button.setHorizontallyScrolling(false);
                    this.button.setMaxLines(5);
                }
                if (itemCount < 20) {
                    this.button.setHorizontallyScrolling(false);
                    this.button.setMaxLines(2);
                    this.button.setText(this.title);
                    this.button.setGravity(19);
                    this.button.setLayoutParams(new TableRow.LayoutParams(rowWidth, (int) (baseHeight * 0.11d)));
                    // Each later match replaces the earlier drawable, so a type containing both
                    // "audio" and "video" shows the video icon.
                    if (objectType.contains("container")) {
                        this.button.setCompoundDrawables(folderIcon, null, null, null);
                    }
                    if (objectType.contains("audio")) {
                        this.button.setCompoundDrawables(musicIcon, null, null, null);
                    }
                    if (objectType.contains("video")) {
                        this.button.setCompoundDrawables(videoIcon, null, null, null);
                    }
                    // Art is fetched only in list mode, and only for URLs longer than 7
                    // characters.
                    if (artUrl != null && artUrl.length() > 7) {
                        new IconLoader().load(activity, context, artUrl, buttonId);
                    }
                    this.button.setTextColor(-1);
                    this.button.setTextSize(0, (float) MyAV.listTextSize);
                } else {
                    this.button.setTextColor(-1);
                    this.button.setText(this.title);
                    // Tiles on a 1080×1920 screen at normal scale measure (int)97.2 = 97 by
                    // (int)403.2 = 403 pixels.
                    this.button.setLayoutParams(new TableRow.LayoutParams((int) (MyAV.screenWidth * gridWidthFactor), (int) (baseHeight * 0.21d)));
                    this.button.setGravity(49);
                    this.button.setTextSize(0, (float) MyAV.rowHeight);
                    if (objectType.contains("container")) {
                        this.button.setCompoundDrawables(null, folderIcon, null, null);
                    }
                    if (objectType.contains("audio")) {
                        this.button.setCompoundDrawables(null, musicIcon, null, null);
                    }
                    if (objectType.contains("video")) {
                        this.button.setCompoundDrawables(null, videoIcon, null, null);
                    }
                }
            }
        }
        // This is posted even when the title is null, in which case the button is added without
        // text, size or icon.
        activity.runOnUiThread(new DenonRefreshThread(this, itemCount, accessType));
    }
}
