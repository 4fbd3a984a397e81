/*
 * Builds the settings screen in the activity's main view. A side pane holds a back tile and tiles
 * for the device (when one is given), display, general, room profiles and about. A scrollable
 * content area with id 50050 sits beside or below it. AdvancedMenu then fills that content area
 * for the chosen section. The orientation and sizes switch on MyAV.screenScale, with a horizontal
 * strip layout below 1.
 */
package com.ixveren.myav.pairing;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableRow;

import com.ixveren.myav.MyAV;
import com.ixveren.myav.data.DialogStore;
import com.ixveren.myav.listeners.ClickState;
import com.ixveren.myav.listeners.TagClickListener;
import com.ixveren.myav.ui.TileBuilder;
import com.ixveren.myav_pana_trial.R;

public class SettingsMenu {

    public void show(
        Activity activity,
        Context context,
        int deviceIndex,
        String action)
    {
        int padding = 0;
        
        // Marks the app busy. This method does not reset the flag.
        MyAV.busyState = 1;
        MyAV.currentLayer++;

        RelativeLayout mainarea_rl = (RelativeLayout) activity.findViewById(R.id.main);
        // Removes the previous screen before the new layout is added.
        mainarea_rl.removeAllViewsInLayout();

        LinearLayout mainarea_ll = new LinearLayout(context);
        // When MyAV.db is 1 or above, the side pane sits left of the content. Otherwise the two are
        // stacked vertically.
        if (MyAV.screenScale >= 1)
        {
        mainarea_ll.setOrientation(LinearLayout.HORIZONTAL);
        }else
        {
            mainarea_ll.setOrientation(LinearLayout.VERTICAL);
        }
        
        mainarea_ll.setBackgroundColor(0xffdedcdc);
        mainarea_ll.setLayoutParams(new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mainarea_rl.addView(mainarea_ll);

        ScrollView leftpane_sv = new ScrollView(context);
        HorizontalScrollView leftpanehor_sv = new HorizontalScrollView(context);

        LinearLayout leftpane_ll = new LinearLayout(context);
        // Below scale 1 the pane is a full-width strip 15% of screen height with tiles side by
        // side. Otherwise it is a column 15% of the screen width and full height.
        if (MyAV.screenScale < 1)
        {
            leftpane_sv.setScrollbarFadingEnabled(false);
            leftpane_ll.setOrientation(LinearLayout.HORIZONTAL);
            leftpane_ll.setLayoutParams(new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, (int) (MyAV.screenHeight * 0.15)));
        }else
        {
            leftpane_ll.setOrientation(LinearLayout.VERTICAL); 
            leftpanehor_sv.setScrollbarFadingEnabled(false);  
            leftpane_ll.setLayoutParams(new TableRow.LayoutParams((int) (MyAV.screenWidth * 0.15), MyAV.screenHeight));
        }
        leftpane_ll.setBackgroundColor(0xff727272);

        LinearLayout row = null;
        View.OnClickListener clickListener = null;
        // The back tile uses the same sizing as BackgroundColourPanel: 8% of height, or 6% below
        // scale 1.
        int buttonw = (int) (MyAV.screenHeight * 0.08);
        if (MyAV.screenScale < 1)
        {
            buttonw = (int) (MyAV.screenHeight * 0.06);
        }
        padding = (int) (MyAV.screenHeight * 0.005);
        double factor = 0.55;

        row = new LinearLayout(context);
        row.setOrientation(LinearLayout.VERTICAL);

        TileBuilder button = new TileBuilder();
        clickListener = new ClickState().clickListener;
        // Stays 0 unless no device is given, in which case it takes the id of the general settings
        // row.
        int startmenu_index = 0;
        // The back tile is tagged AVHOME and carries the device index as its content description.
        button.addTile(context, clickListener, row, buttonw, "back", null, "AVHOME", "" + deviceIndex, 0xff000000, 0xffb4acac, 0xff000000, 255, (int) (buttonw * 0.45), padding, "", factor);

        leftpane_ll.addView(row);

        // Menu tiles are 16% of screen height, or 18% of width below scale 1. For a height of 1000
        // that gives 160 px tiles, 72 px text and 10 px padding.
        int cellw = (int) (MyAV.screenHeight * 0.16);
        if (MyAV.screenScale < 1)
        {
            cellw = (int) (MyAV.screenWidth * 0.18);
        }
        int text_size = (int) (cellw * 0.45);
        padding = (int) (MyAV.screenHeight * 0.01);

        TileBuilder buttonDev;

        // Menu rows get consecutive ids from 50440; the device row takes the first one when shown.
        int menuId;
        // An index of 999 means no device. The device row is also skipped when the device has no
        // type in column 2.
        if (deviceIndex < 999 && MyAV.devices[deviceIndex][2] != null)
        {
            // The icon depends on the device type. BDP, CD and LD get device_bdp, AVR gets
            // device_avr and TV gets device_tv. SAT, CABLE, IPTV and any other type keep the
            // set-top-box icon. For example, "AVR" selects device_avr.
            String icon = "device_set-top-box";

            if (MyAV.devices[deviceIndex][2].equals("BDP") || MyAV.devices[deviceIndex][2].equals("CD") || MyAV.devices[deviceIndex][2].equals("LD"))
            {
                icon = "device_bdp";
            }

            if (MyAV.devices[deviceIndex][2].equals("AVR"))
            {
                icon = "device_avr";
            }

            if (MyAV.devices[deviceIndex][2].equals("TV"))
            {
                icon = "device_tv";
            }

            if (MyAV.devices[deviceIndex][2].equals("SAT") || MyAV.devices[deviceIndex][2].equals("CABLE") || MyAV.devices[deviceIndex][2].equals("IPTV"))
            {
                icon = "device_set-top-box";
            }

            // The tile label is the device type followed by the looked-up settings text.
            String ctx_title = MyAV.devices[deviceIndex][2] + " " + new DialogStore().lookupText("dialog_settings");

            row = new LinearLayout(context);
            row.setOrientation(LinearLayout.VERTICAL);

            buttonDev = new TileBuilder();
            buttonDev.addTile(context, new TagClickListener(), row, cellw, icon, null, "DEVICE", "" + deviceIndex, 0xff000080, 0xffb4acac, 0xff000000, 255, text_size, padding, ctx_title, factor);
            row.setId(50440);
            menuId = 50441;
            row.setGravity(Gravity.CENTER_HORIZONTAL);
            leftpane_ll.addView(row);
        }else
        {
            menuId = 50440;
        }

        String ctx_title = new DialogStore().lookupText("button_display_settings");

        row = new LinearLayout(context);
        row.setOrientation(LinearLayout.VERTICAL);

        buttonDev = new TileBuilder();
        buttonDev.addTile(context, new TagClickListener(), row, cellw, "screen_settings", null, "DISPLAY", "" + deviceIndex, 0xff000080, 0xffb4acac, 0xff000000, 255, text_size, padding, ctx_title, factor);
        row.setId(menuId);
        menuId++;
        row.setGravity(Gravity.CENTER_HORIZONTAL);
        leftpane_ll.addView(row);

        ctx_title = new DialogStore().lookupText("button_general_settings");

        row = new LinearLayout(context);
        row.setOrientation(LinearLayout.VERTICAL);

        buttonDev = new TileBuilder();
        buttonDev.addTile(context, new TagClickListener(), row, cellw, "setup", null, "GENERAL", "" + deviceIndex, 0xff000080, 0xffb4acac, 0xff000000, 255, text_size, padding, ctx_title, factor);
        row.setId(menuId);
        // With no device, the display row is 50440 and the general row 50441, so startmenu_index
        // becomes 50441.
        if (deviceIndex == 999)
        {
            startmenu_index = menuId;
        }
        menuId++;
        row.setGravity(Gravity.CENTER_HORIZONTAL);
        leftpane_ll.addView(row);

        ctx_title = new DialogStore().lookupText("button_room_profiles");

        row = new LinearLayout(context);
        row.setOrientation(LinearLayout.VERTICAL);

        buttonDev = new TileBuilder();
        buttonDev.addTile(context, new TagClickListener(), row, cellw, "icon_room_profiles", null, "PROFILES", "" + deviceIndex, 0xff000080, 0xffb4acac, 0xff000000, 255, text_size, padding, ctx_title, factor);
        // menuId is not incremented after this row.
        row.setId(menuId);
        row.setGravity(Gravity.CENTER_HORIZONTAL);
        leftpane_ll.addView(row);

        ctx_title = new DialogStore().lookupText("button_about_myav");

        row = new LinearLayout(context);
        row.setOrientation(LinearLayout.VERTICAL);

        buttonDev = new TileBuilder();
        buttonDev.addTile(context, new TagClickListener(), row, cellw, "info", null, "ABOUT", "" + deviceIndex, 0xff000080, 0xffb4acac, 0xff000000, 255, text_size, padding, ctx_title, factor);
        // The about row takes menuId + 1, which keeps the ids consecutive: 50440 to 50444 with a
        // device row, or 50440 to 50443 without one.
        row.setId(menuId + 1);
        row.setGravity(Gravity.CENTER_HORIZONTAL);
        leftpane_ll.addView(row);

        leftpane_sv.addView(leftpane_ll);
        mainarea_ll.addView(leftpane_sv);

        LinearLayout menu_screen = new LinearLayout(context);
        menu_screen.setOrientation(LinearLayout.VERTICAL);
        menu_screen.setId(50050);

        ScrollView scrol = new ScrollView(context);
        scrol.setBackgroundColor(0xff9e9b8c);

        // The content area is full width in the stacked layout, or the remaining 85% beside the
        // 15% pane.
        if (MyAV.screenScale < 1)
        {
            menu_screen.setLayoutParams(new TableRow.LayoutParams(MyAV.screenWidth, MyAV.screenHeight));
        }else
        {
            menu_screen.setLayoutParams(new TableRow.LayoutParams((int) (MyAV.screenWidth * 0.85), MyAV.screenHeight));
        }
        menu_screen.setBackgroundColor(0xff9e9b8c);
        scrol.setLayoutParams(new TableRow.LayoutParams(MyAV.screenWidth, MyAV.screenHeight));
        scrol.addView(menu_screen);
        mainarea_ll.addView(scrol); 
        String ctx = action;
        
        // With no explicit action, the device section opens when an index below 999 was given, and
        // the general section otherwise.
        if (action == null)
        {
            if (deviceIndex < 999)
            {
                ctx = "DEVICE";
            }else
            {
                ctx = "GENERAL";
            }
        }

        AdvancedMenu am = new AdvancedMenu();
        // The chosen section and startmenu_index go to AdvancedMenu, which builds the content.
        am.buildMenu(activity, context, deviceIndex, ctx, startmenu_index);
    }
}
