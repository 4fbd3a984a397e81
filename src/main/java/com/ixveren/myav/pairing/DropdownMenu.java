/*
 * Holds the configuration for one dropdown and builds its closed form. build stores the item
 * lists, selection and callbacks, then adds a row to the given layout with the title text and a
 * bordered box showing the selected item. Tapping that box runs openClickListener, a
 * DropdownClickListener that reads these fields to draw the open list, so build must run before
 * the box can be tapped.
 */
package com.ixveren.myav.pairing;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixveren.myav.MyAV;

import java.util.ArrayList;

public class DropdownMenu {

    Activity activity;
    Context context;


    /**
     * This is the row built by build; its height sets titleOffset when the list opens.
     */
    LinearLayout container;
    /**
     * When true, the next tap on the dismiss layer only resets this flag instead of closing the
     * menu.
     */
    boolean touchInsideMenu = false;
    /**
     * Index into items of the entry shown in the closed box and highlighted in the open list.
     */
    int selectedIndex;
    ArrayList<String> items;
    ArrayList<String> itemTags;
    ArrayList<String> itemDescriptions;
    ArrayList<String> itemExtras;
    String title;
    TextView titleView;
    int titleOffset;
    View.OnClickListener itemClickListener;
    /**
     * Milliseconds before an open list closes itself; a value of 0 or less starts no timer.
     */
    int waitMillis;

    public void build(Activity activity1, Context context, LinearLayout linearLayout, String title, ArrayList<String> items, ArrayList<String> itemExtras, ArrayList<String> itemTags, ArrayList<String> itemDescriptions, int selectedIndex, android.view.View.OnClickListener itemClickListener, int waitMillis1) {
        activity = activity1;
        this.context = context;
        this.selectedIndex = selectedIndex;
        this.items = items;
        this.itemTags = itemTags;
        this.itemDescriptions = itemDescriptions;
        this.title = title;
        this.itemClickListener = itemClickListener;
        waitMillis = waitMillis1;
        this.itemExtras = itemExtras;
        container = new LinearLayout(this.context);
        int padding = (int) ((0.0050000000000000001D * (double) MyAV.screenHeight));
        container.setPadding(padding, padding, padding, padding);
        container.setOrientation(0);
        LinearLayout topMiddleLayout = new LinearLayout(this.context);
        // This local TextView shadows the field and shows the fixed title; the field is set up
        // below to show the selected item.
        TextView titleView = new TextView(this.context);
        titleView.setText(this.title);
        titleView.setTextSize(0, (int) (0.028D * (double) MyAV.screenHeight));
        titleView.setTypeface(MyAV.mainFont, 0);
        titleView.setTextColor(0xffffffff);
        topMiddleLayout.addView(titleView);
        topMiddleLayout.setGravity(17);
        container.addView(topMiddleLayout);
        LinearLayout dropdownHeight = new LinearLayout(this.context);
        // A small square spacer, 1% of screen height, between the title and the box.
        dropdownHeight.setLayoutParams(new android.widget.LinearLayout.LayoutParams((int) (0.01D * (double) MyAV.screenHeight), (int) (0.01D * (double) MyAV.screenHeight)));
        container.addView(dropdownHeight);
        LinearLayout topLayout = new LinearLayout(this.context);
        GradientDrawable topLayoutGradient = new GradientDrawable();
        topLayoutGradient.setCornerRadius((int) (0.0050000000000000001D * (double) MyAV.screenHeight));
        topLayoutGradient.setStroke((int) (0.0050000000000000001D * (double) MyAV.screenHeight), -1);
        topLayoutGradient.setColor(-16777216);
        topLayout.setBackground(topLayoutGradient);
        topLayout.setLayoutParams(new android.widget.LinearLayout.LayoutParams(-2, -2));
        this.titleView = new TextView(this.context);
        this.titleView.setText(this.title);
        this.titleView.setTextSize(0, (int) (0.028D * (double) MyAV.screenHeight));
        this.titleView.setTypeface(MyAV.mainFont, 0);
        this.titleView.setTextColor(0xffffffff);
        topLayout.addView(this.titleView);
        // The box shows the selected item padded with a space on each side. selectedIndex must be
        // a valid index into items, or get throws.
        this.titleView.setText(" " + (String) this.items.get(this.selectedIndex) + " ");
        this.titleView.setPadding(padding, padding, padding, padding);
        topLayout.setOnClickListener(this.openClickListener);
        topLayout.setGravity(17);
        container.addView(topLayout);
        linearLayout.addView(container);
    }

    /**
     * This is created once per DropdownMenu, so every tap on this menu's box uses the same opener.
     */
    public View.OnClickListener openClickListener = new DropdownClickListener(this);
}
