/*
 * Builds one list row on the UI thread and appends it to the GridLayout with id 50100 in the
 * activity. The row is a rounded light-blue box holding an icon chosen by type and the cleaned-up
 * title, sized from MyAV screen metrics. It also writes the title and padded tag back into the
 * owning RowUpdater, so those fields hold the values of the last row built. When the grid is not
 * found, the row is built but never added.
 */
package com.ixveren.myav.loader;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.ixveren.myav.MyAV;
import com.ixveren.myav.listeners.HighlightHolder;

class ListItemBuilder implements Runnable {
    RowUpdater owner;
    String title;
    String tag;
    Context context;
    Activity activity;
    String contentDesc;
    String type;
    BitmapDrawable normalIcon;
    BitmapDrawable highlightIcon;
    ListItemBuilder(RowUpdater owner, String title, String tag, Context context, Activity activity, String contentDesc, String type, BitmapDrawable normalIcon, BitmapDrawable highlightIcon)
    {
        this.owner = owner;
        this.title = title;
        this.tag = tag;
        this.context = context;
        this.activity = activity;
        this.contentDesc = contentDesc;
        this.type = type;
        this.normalIcon = normalIcon;
        this.highlightIcon = highlightIcon;
    }

    @Override
    public void run() {
        owner.title = title;
        owner.tag = tag;
        LinearLayout rl = new LinearLayout(context);
        TextView lineText = new TextView(context);
        GridLayout gl = (GridLayout) activity.findViewById(50100);
        // Rows take 45% of screen width, or 85% when MyAV.screenScale is below 1; on a
        // 1080-pixel-wide screen that is 486 or 918 pixels.
        double itemwidth = 0.45; //Wide
        if (MyAV.screenScale<1){
            itemwidth = 0.85;
        }
        LinearLayout L1 = new LinearLayout(context);
        if (gl != null) {
            L1.setOnClickListener(new ItemSelectListener());
            L1.setOnTouchListener(new HighlightHolder().listener);
            L1.setContentDescription(contentDesc);
            // The tag must be non-null; a single-character tag gets a leading zero, so "7" becomes
            // "07".
            if (owner.tag.length()==1) owner.tag = "0"+owner.tag;
            L1.setTag(owner.tag);
            // Without a title or a type the row keeps its default size, colours and empty text.
            if ((owner.title != null) && type!=null) {
                // "Room - Lamp_1" becomes "Room Lamp_1" after the first replace and "Room Lamp 1"
                // after the second.
                owner.title = owner.title.replace(" - ", " ");
                owner.title = owner.title.replace("_", " ");
                int linesize = 20;
                if (owner.title.length() > linesize*2) {
                }
                lineText.setText(owner.title);
                L1.setOrientation(LinearLayout.HORIZONTAL);
                // Height is 11% of screen height; on a 1920-pixel-tall screen 0.11 times 1920
                // gives 211 pixels after the cast.
                L1.setLayoutParams(new TableRow.LayoutParams((int) ((MyAV.screenWidth * itemwidth)), (int) (MyAV.screenHeight * 0.11)));
                lineText.setTextColor(Color.BLACK);
                L1.setPadding(5, 5, 5, 5);
                GradientDrawable drawable = new GradientDrawable();
                drawable.setColor(0xFF98E6F2);
                // Corner radius is 1.8% of screen height, 34 pixels on a 1920-pixel-tall screen.
                drawable.setCornerRadius((int) (MyAV.screenHeight * 0.018));
                drawable.setStroke(3, Color.BLACK);
                L1.setBackgroundDrawable(drawable);
                lineText.setMaxLines(3);
                // Text size is set in raw pixels equal to MyAV.rowHeight, not in scaled units.
                lineText.setTextSize(TypedValue.COMPLEX_UNIT_PX, MyAV.rowHeight);
            }
            LinearLayout l2 = new LinearLayout(context);
            ImageView roomStar = new ImageView(context);
            // type must be non-null here. F, O and P get the normal icon and M and T the
            // highlighted one; any other letter leaves the icon container unsized and the image
            // without a background.
            if (type.equalsIgnoreCase("F") || type.equalsIgnoreCase("O") || type.equalsIgnoreCase("P")) {
                l2.setLayoutParams(new TableRow.LayoutParams((int) (MyAV.screenHeight * 0.06), (int) (MyAV.screenHeight * 0.05)));
                roomStar.setBackground(normalIcon);
            }
            if (type.equalsIgnoreCase("M") || type.equalsIgnoreCase("T")) {
                l2.setLayoutParams(new TableRow.LayoutParams((int) (MyAV.screenHeight * 0.06), (int) (MyAV.screenHeight * 0.05)));
                roomStar.setBackground(highlightIcon);
            }
            l2.addView(roomStar);
            L1.addView(l2);
            // The icon container goes in before the text, so in the horizontal row the icon sits
            // left of the title.
            L1.addView(lineText);
            rl.addView(L1);
            if (gl != null) {
                // Each call resets the grid to a single vertical column, so rows stack one below
                // another.
                gl.setColumnCount(1);
                gl.setOrientation(LinearLayout.VERTICAL);
                gl.addView(rl);
            }
        }
    }
}
