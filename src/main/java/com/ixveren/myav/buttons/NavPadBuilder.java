/*
 * Builds a fixed navigation pad whose commands are all the prefix followed by a constant suffix. A
 * top row of three buttons (92–94) and a bottom row of three (95–97) frame a square in which four
 * arrow buttons and a central OK button are placed by absolute offsets. The table is tagged nav
 * and becomes a pager page when a pager is given, or is otherwise appended to lLayout. The pad's
 * square size is returned.
 */
package com.ixveren.myav.buttons;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.ixveren.myav.MyAV;
import com.ixveren.myav.ViewListPagerAdapter;
import com.ixveren.myav.dialog.LayoutBuilder;

public class NavPadBuilder {

    public int buildNavPad(Activity a, Context lActivity, LinearLayout lLayout, int inputNo, String prefix, String skin, ViewListPagerAdapter adaListPager, int btnColorOff, int item) {
        // classic navigation pad, these buttons has constant commands
        // create own table 
        TableLayout tableLayout = new TableLayout(lActivity);
        tableLayout.setTag("nav");
        // Side buttons use 0.10 below scale 1 and 0.11 otherwise; the starting value is always
        // overwritten.
        double bRow = 0.10;
        if (MyAV.screenScale < 1) {
            bRow = 0.10;
        } else {
            bRow = 0.11;
        }
        TableRow tableRow = new TableRow(lActivity);
        tableRow.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        LayoutBuilder llb = new LayoutBuilder();
        // The middle button of each outer row is narrower (0.09) but proportionally taller (×1.5)
        // than its two neighbours (bRow × 1.2).
        llb.buildButton(a, lActivity, 0, inputNo, tableRow, "btn_rectangle" + skin, "TEXT:" + prefix + "92", prefix + "92", bRow, MyAV.screenHeight * bRow * 1.2, 0.5, 0, btnColorOff, item);
        tableRow.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        LayoutBuilder llb93 = new LayoutBuilder();
        llb93.buildButton(a, lActivity, 0, inputNo, tableRow, "btn_rectangle" + skin, "TEXT:" + prefix + "93", prefix + "93", 0.09, MyAV.screenHeight * 0.09 * 1.5, 0.5, 0, btnColorOff, item);
        tableRow.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        LayoutBuilder llb94 = new LayoutBuilder();
        llb94.buildButton(a, lActivity, 0, inputNo, tableRow, "btn_rectangle" + skin, "TEXT:" + prefix + "94", prefix + "94", bRow, MyAV.screenHeight * bRow * 1.2, 0.5, 0, btnColorOff, item);
        tableRow.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        tableLayout.addView(tableRow);
        TableRow tableRow2 = new TableRow(lActivity);
        RelativeLayout relLayout = new RelativeLayout(lActivity);
        // ica is the side of the square pad area and the return value, while button offsets are
        // fractions of padBase; on a 1000 px high screen the pad is 310 px square, the up arrow
        // sits at x 56, the right arrow at x 227 and OK at 94, 94.
        int ica = (int) (MyAV.screenHeight * 0.31);
        // base size for placing the pad buttons
        int padBase = (int) (MyAV.screenHeight * 0.33);

        // Arrow buttons
        LinearLayout lLayoutView4 = new LinearLayout(lActivity);
        LayoutBuilder llb4 = new LayoutBuilder();
        // Arrow buttons pass no text, only the prefixed cursor command; the left and down arrows
        // pass 180 where up and right pass 0, and left and right share the horizontal arrow image.
        llb4.buildButton(a, lActivity, 0, inputNo, lLayoutView4, "btn_arrow" + skin, null, prefix + "CURSORUP", 0.085, MyAV.screenHeight * 0.085 * 2.36, 0.9, 0, btnColorOff, item);
        // The arrows form a cross: up and down share x at 17 percent of padBase, left and right
        // share y at 17 percent, and down and right are pushed out to 69 percent.
        lLayoutView4.setX((int) (padBase * 0.17));
        lLayoutView4.setY(0);
        relLayout.addView(lLayoutView4);

        LinearLayout lLayoutView5 = new LinearLayout(lActivity);
        LayoutBuilder llb5 = new LayoutBuilder();
        llb5.buildButton(a, lActivity, 180, inputNo, lLayoutView5, "btn_arrow_90" + skin, null, prefix + "CURSORLEFT", 0.20, MyAV.screenHeight * 0.20 * 0.42, 0.9, 0, btnColorOff, item);
        lLayoutView5.setX(1);
        lLayoutView5.setY((int) (padBase * 0.17));
        relLayout.addView(lLayoutView5);

        LinearLayout lLayoutView6 = new LinearLayout(lActivity);
        LayoutBuilder llb6 = new LayoutBuilder();
        llb6.buildButton(a, lActivity, 0, inputNo, lLayoutView6, "btn_arrow_90" + skin, null, prefix + "CURSORRIGHT", 0.2, MyAV.screenHeight * 0.2 * 0.42, 0.9, 0, btnColorOff, item);
        lLayoutView6.setX((int) (padBase * 0.69));
        lLayoutView6.setY((int) (padBase * 0.17));
        relLayout.addView(lLayoutView6);

        LinearLayout lLayoutView7 = new LinearLayout(lActivity);
        LayoutBuilder llb7 = new LayoutBuilder();
        llb7.buildButton(a, lActivity, 180, inputNo, lLayoutView7, "btn_arrow" + skin, null, prefix + "CURSORDOWN", 0.085, MyAV.screenHeight * 0.085 * 2.36, 0.9, 0, btnColorOff, item);
        lLayoutView7.setX((int) (padBase * 0.17));
        lLayoutView7.setY((int) (padBase * 0.69));
        relLayout.addView(lLayoutView7);

        // Execute button
        LinearLayout lLayoutView3 = new LinearLayout(lActivity);
        LayoutBuilder llb3 = new LayoutBuilder();
        // The round OK button sends CURSORENTER and sits at about 28.5 percent of padBase on both
        // axes, inside the cross.
        llb3.buildButton(a, lActivity, 0, inputNo, lLayoutView3, "btn_circle" + skin, "TEXT:OK", prefix + "CURSORENTER", 0.125, MyAV.screenHeight * 0.125, 0.9, 0, btnColorOff, item);
        lLayoutView3.setX((int) (padBase * 0.285));
        lLayoutView3.setY((int) (padBase * 0.286));
        relLayout.addView(lLayoutView3);

        relLayout.setLayoutParams(new TableRow.LayoutParams(ica, ica));
        tableRow2.setGravity(Gravity.CENTER);
        TableRow.LayoutParams param = new TableRow.LayoutParams();
        // Spanning three columns lets the pad cell cover the width of the three-button rows above
        // and below, with the pad centred in it.
        param.span = 3;
        LinearLayout blayout7 = new LinearLayout(lActivity);
        blayout7.setLayoutParams(param);
        blayout7.setGravity(Gravity.CENTER);
        blayout7.addView(relLayout);
        tableRow2.addView(blayout7);
        tableLayout.addView(tableRow2);
        TableRow tableRow3 = new TableRow(lActivity);
        tableRow3.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        // Turning off baseline alignment keeps the bottom buttons placed by the row's bottom
        // gravity instead of by their text baselines.
        tableRow3.setBaselineAligned(false);
        LayoutBuilder llb95 = new LayoutBuilder();
        llb95.buildButton(a, lActivity, 0, inputNo, tableRow3, "btn_rectangle" + skin, "TEXT:" + prefix + "95", prefix + "95", bRow, MyAV.screenHeight * bRow * 1.2, 0.5, 0, btnColorOff, item);
        LayoutBuilder llb96 = new LayoutBuilder();
        llb96.buildButton(a, lActivity, 0, inputNo, tableRow3, "btn_rectangle" + skin, "TEXT:" + prefix + "96", prefix + "96", 0.09, MyAV.screenHeight * 0.09 * 1.5, 0.5, 0, btnColorOff, item);
        tableRow3.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

        LayoutBuilder llb97 = new LayoutBuilder();
        llb97.buildButton(a, lActivity, 0, inputNo, tableRow3, "btn_rectangle" + skin, "TEXT:" + prefix + "97", prefix + "97", bRow, MyAV.screenHeight * bRow * 1.2, 0.5, 0, btnColorOff, item);
        tableRow3.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        tableLayout.addView(tableRow3);
        tableLayout.setLayoutParams(new android.widget.TableRow.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
        // With a pager the pad is a separate page under the nav tag set above; otherwise it joins
        // lLayout directly.
        if (adaListPager != null) {
            adaListPager.addPage(tableLayout);
        } else {
            lLayout.addView(tableLayout);
        }
        return ica;
    }

}
