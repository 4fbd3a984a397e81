/*
 * Rebuilds the on-screen remote for one device, reading device rows, button tables, theme colours
 * and screen sizes from static MyAV and GlobalState fields and writing some of them back.
 * resizeLayout first works out contrast text colours and the theme. For panes 0, 3 and 7 it then
 * rebuilds the outer frame: screen area, volume column, and the bottom source and mute row. For
 * other panes it fills the screen area with a power and status bar, the device's pads, a bottom
 * bar and hidden drag targets. Views get fixed numeric ids so later steps and other classes can
 * find them with findViewById.
 */
package com.ixveren.myav.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.ixveren.myav.GlobalState;
import com.ixveren.myav.MyAV;
import com.ixveren.myav.ViewListPagerAdapter;
import com.ixveren.myav.channels.ChannelLoadLauncher;
import com.ixveren.myav.buttons.ButtonPanelBuilder;
import com.ixveren.myav.buttons.ChannelPanelBuilder;
import com.ixveren.myav.buttons.NavPadBuilder;
import com.ixveren.myav.buttons.NumberPadBuilder;
import com.ixveren.myav.buttons.TransportPanelBuilder;
import com.ixveren.myav.buttons.VolumeControlsBuilder;
import com.ixveren.myav.buttons.VolumePanelBuilder;
import com.ixveren.myav.ui.threading.ImageBackgroundSetter;
import com.ixveren.myav.listeners.ClickState;
import com.ixveren.myav.listeners.HighlightHolder;
import com.ixveren.myav.listeners.ItemDragListener;
import com.ixveren.myav.listeners.PageViewController;
import com.ixveren.myav.listeners.PagerClickListener;
import com.ixveren.myav.listeners.RemoteKeyClickListener;
import com.ixveren.myav.pairing.PairingMenu;
import com.ixveren.myav.ui.RoundRectLabelView;
import com.ixveren.myav.ui.TileBuilder;
import com.ixveren.myav.lights.LightPanelBuilder;
import com.ixveren.myav_pana_trial.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds one layout pass, resizeLayout, plus two static fields that other code can read while a
 * pass runs; instances carry no state, so every instance gives the same result for the same static
 * data.
 */
public class ScreenLayout {

    /**
     * True from just after the colour setup until the pass ends, and set back to false on the
     * early return that requests landscape; it is left untouched when GlobalState.counter is below
     * 9 and the loop body never runs.
     */
    public static boolean resizing = false;
    /**
     * Reset to zero at the start of every call; nothing in this class changes it afterwards.
     */
    public static int resizeCount = 0;

    /**
     * Builds the screen for device row pos, and devicePane picks the parts. Panes 0 and 3 build
     * the outer frame, pane 7 only refills the volume column (id 50089) and mute column (id
     * 50088), and every pane except 3 and 7 fills the screen area. pos must index a row of
     * MyAV.devices and MyAV.buttons, since several reads below do not bound-check it. The partial
     * panes find views by id, so those views must already be attached to the activity.
     */
    public void resizeLayout(Activity activity, Context context, int pos, int devicePane) {
        // Device that the volume and mute buttons target. It starts as pos and is replaced by the
        // main or TV device once one of those is set; the value 999 means unset for every device
        // index in this method.
        int tempMC = pos;
        boolean channelsBlocked = false;
        resizeCount = 0;
        // The body runs at most once per call, because done is cleared on entry and never set
        // back. When GlobalState.counter is below 9 the call returns without touching any view.
        int done = 1;
        while (GlobalState.counter >= 9 && done == 1) {
            done = 0;
            // text colour that contrasts with the device background
            String deviceTextHex = "#000000";
            int deviceColor;
            // The device colour is used only when pos is below 21 and column 48 has the
            // seven-character #RRGGBB form; otherwise deviceColor stays 0 and the text colour
            // stays black.
            if (pos < 21 && MyAV.devices[pos][48] != null && MyAV.devices[pos][48].startsWith("#")
                    && MyAV.devices[pos][48].length() == 7) {
                deviceColor = Color.parseColor(MyAV.devices[pos][48]);
                // Dark backgrounds get white text, and a channel sum below 450 counts as dark. For
                // #336699 the sum is 51 + 102 + 153 = 306, so the text turns white; for #C0C0C0 it
                // is 576 and the text stays black.
                if (Color.red(deviceColor) + Color.green(deviceColor) + Color.blue(deviceColor) < 450) {
                    deviceTextHex = "#FFFFFF";
                }
            } else {
                deviceColor = 0;
            }
            int deviceTextColor = Color.parseColor(deviceTextHex);
            System.out.println("APPSTATE==RESIZEEL======");
            resizing = true;
            // The device list, if shown, lives in a view with id 47888 whose content description
            // holds the selected device id. The value 999 marks the list as absent, so it is
            // reopened at the end only when it was open. A non-numeric description makes parseInt
            // throw NumberFormatException.
            LinearLayout deviceListLayout = (LinearLayout) activity.findViewById(47888);
            String prefix = "";
            int currentDeviceID = deviceListLayout != null
                    ? Integer.parseInt("" + deviceListLayout.getContentDescription()) : 999;
            // Height before any temporary shrinking; it is used later to size the Rename label.
            int startHeight = MyAV.screenHeight;
            PopupWindow deviceWindow = MyAV.popupWindow;
            // An open popup is closed before the views under it are rebuilt.
            if (deviceWindow != null && deviceWindow.isShowing()) {
                MyAV.popupWindow.dismiss();
                System.out.println("DIMISS==9881");
            }
            int orientation = context.getResources().getConfiguration().orientation;
            // Configuration.ORIENTATION_LANDSCAPE equals 2, so this tests three things: landscape
            // is wanted, orientationMode 1 does not rule it out, and the device is not yet in
            // landscape. The pass then only requests sensor landscape, clears resizing and returns
            // without building anything.
            if (MyAV.rotateMode == 2 && MyAV.orientationMode != 1
                    && orientation != MyAV.rotateMode) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                resizing = false;
                System.out.println("CHANGING to LANDSCAPE");
                return;
            }

            // newH keeps the full height. The code later scales the shared MyAV.screenHeight down
            // to size a part and writes newH back at two points afterwards.
            int newH = MyAV.screenHeight;
            String accentColorVolume;
            // Accent colour string of this device, appended to drawable names such as btn_circle.
            // It is white when pos is 21 or more or the column is empty.
            if (pos < 21 && MyAV.devices[pos][37] != null) accentColorVolume = MyAV.devices[pos][37];
            else accentColorVolume = "#FFFFFF";
            // The theme follows the main device when one is set, else the TV device, and that same
            // index becomes mainVolumeIndex. With neither set, the theme values from the previous
            // pass stay.
            if (MyAV.mainDevice != 999 || MyAV.tvDevice != 999) {
                if (MyAV.mainDevice != 999) {
                    MyAV.themeBackground = MyAV.devices[MyAV.mainDevice][48]; //background color
                    MyAV.themeAccent = MyAV.devices[MyAV.mainDevice][37]; //accentcolor
                    MyAV.mainVolumeIndex = MyAV.mainDevice;
                } else {
                    MyAV.themeBackground = MyAV.devices[MyAV.tvDevice][48]; //background color
                    MyAV.themeAccent = MyAV.devices[MyAV.tvDevice][37]; //accentcolor
                    MyAV.mainVolumeIndex = MyAV.tvDevice;
                }
            }
            // Null or non-# theme values fall back to white so that parseColor below receives a
            // colour string.
            if (MyAV.themeBackground == null) {
                MyAV.themeBackground = "#FFFFFF";
            }
            if (MyAV.themeBackground != null && !MyAV.themeBackground.startsWith("#")) MyAV.themeBackground = "#FFFFFF";
            int themeColor = Color.parseColor(MyAV.themeBackground);
            // Same 450 rule as for the device colour. With the white fallback the sum is 765, so
            // the theme text is black.
            String themeTextHex = Color.red(themeColor) + Color.green(themeColor) + Color.blue(themeColor) < 450
                    ? "#FFFFFF" : "#000000";
            int themeTextColor = Color.parseColor(themeTextHex);

            MyAV.lastSelection[1] = "";
            // Width is split between the main column and the volume column: 0.9 and 0.1 normally,
            // 0.85 and 0.15 when screenScale is below 1. A 1000 px wide screen therefore gives 900
            // + 100 or 850 + 150.
            double scaleFactor = 0.9;
            if (MyAV.screenScale < 1.0) scaleFactor = 0.85;
            double scaleFactorBottom = MyAV.screenScale < 1.0 ? 0.15 : 0.1;

            if (devicePane == 0 || devicePane == 3 || devicePane == 7) {
                LinearLayout rootRow = new LinearLayout(context);
                LinearLayout bottomRow = new LinearLayout(context);
                if (devicePane == 0 || devicePane == 3) {
                    MyAV.mainWidth = 1800;
                    // The existing main container is cleared in place, so its id and attachment
                    // stay; a new RelativeLayout is used only when the activity has none.
                    RelativeLayout main = (RelativeLayout) activity.findViewById(R.id.main);
                    if (main != null) main.removeAllViewsInLayout();
                    else main = new RelativeLayout(context);
                    rootRow.setOrientation(LinearLayout.HORIZONTAL);
                    rootRow.setLayoutParams(new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                    main.addView(rootRow);

                    LinearLayout mainColumn = new LinearLayout(context);
                    mainColumn.setOrientation(LinearLayout.VERTICAL);
                    // The main column is scaleFactor of the screen width and the full height; the
                    // volume column beside it takes the rest of the width.
                    mainColumn.setLayoutParams(new TableRow.LayoutParams(
                            (int) ((double) MyAV.screenWidth * scaleFactor), MyAV.screenHeight));
                    // The screen area with id 50001 is the anchor that the content part finds
                    // later. It takes 78% of the height and the bottom row 15%, so on a 1000 px
                    // screen they get 780 and 150 px.
                    RelativeLayout screenArea = new RelativeLayout(context);
                    screenArea.setId(50001);
                    screenArea.setLayoutParams(new TableRow.LayoutParams(LayoutParams.MATCH_PARENT,
                            (int) ((double) MyAV.screenHeight * 0.78)));
                    mainColumn.addView(screenArea);

                    bottomRow.setOrientation(LinearLayout.HORIZONTAL);
                    bottomRow.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
                    bottomRow.setLayoutParams(new TableRow.LayoutParams(LayoutParams.MATCH_PARENT,
                            (int) ((double) MyAV.screenHeight * 0.15)));
                    // Bottom row for the source list and mute column. Baseline alignment is turned
                    // off so that children of unequal height follow the bottom gravity instead of
                    // lining up their text baselines.
                    bottomRow.setId(50003);
                    bottomRow.setBaselineAligned(false);
                    bottomRow.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
                    mainColumn.addView(bottomRow);
                    rootRow.addView(mainColumn);
                }

                // The volume column is looked up by id 50089 and emptied if it exists, so pane 7
                // refills the column already on screen; otherwise a new one is made and given that
                // id.
                LinearLayout volumeColumn = (LinearLayout) activity.findViewById(50089);
                if (volumeColumn != null) volumeColumn.removeAllViewsInLayout();
                else {
                    volumeColumn = new LinearLayout(context);
                    volumeColumn.setId(50089);
                }
                // Its width is scaleFactorBottom of the screen width, so together with the main
                // column it fills the row.
                volumeColumn.setLayoutParams(new TableRow.LayoutParams(
                        (int) ((double) MyAV.screenWidth * scaleFactorBottom), LayoutParams.MATCH_PARENT));
                volumeColumn.setOrientation(LinearLayout.VERTICAL);

                // Volume buttons and the volume readout are built only when a main or TV device
                // exists.
                if (MyAV.mainDevice != 999 || MyAV.tvDevice != 999) {
                    int selected = MyAV.mainDevice;
                    if (selected == 999) selected = tempMC;
                    // With only a TV device, commands get the TV prefix and target the TV, giving
                    // TVVOLUP, TVVOLDOWN and later TVMUTE. With a main device they target it with
                    // no prefix. tempMC and prefix carry on to the mute buttons below.
                    if (MyAV.mainDevice == 999 && MyAV.tvDevice != 999) {
                        tempMC = MyAV.tvDevice;
                        prefix = "TV";
                    } else {
                        tempMC = selected;
                        prefix = "";
                    }
                    int vscale;
                    if (MyAV.screenScale < 1.0) vscale = 2;
                    else vscale = 0;
                    // Small screens use the btn_volv drawables and vscale 2, larger ones btn_vol
                    // and vscale 0. Within each pair, the up and down calls differ only in 0
                    // versus 180, the + or - label and the command suffix.
                    if (MyAV.screenScale < 1.0) {
                        LayoutBuilder lb = new LayoutBuilder();
                        lb.buildButton(activity, context, 0, tempMC, volumeColumn, "btn_volv" + MyAV.themeAccent,
                                "TEXT:+:" + themeTextHex, prefix + "VOLUP", 0.44, (double) MyAV.screenWidth * 0.1,
                                0.0, vscale, themeColor, 0);
                        LayoutBuilder lbDown = new LayoutBuilder();
                        lbDown.buildButton(activity, context, 180, tempMC, volumeColumn, "btn_volv" + MyAV.themeAccent,
                                "TEXT:-:" + themeTextHex, prefix + "VOLDOWN", 0.44, (double) MyAV.screenWidth * 0.1,
                                0.0, vscale, themeColor, 0);
                    } else {
                        LayoutBuilder lb = new LayoutBuilder();
                        lb.buildButton(activity, context, 0, tempMC, volumeColumn, "btn_vol" + MyAV.themeAccent,
                                "TEXT:+:" + themeTextHex, prefix + "VOLUP", 0.44, (double) MyAV.screenWidth * 0.1,
                                0.0, vscale, themeColor, 0);
                        LayoutBuilder lbDown = new LayoutBuilder();
                        lbDown.buildButton(activity, context, 180, tempMC, volumeColumn, "btn_vol" + MyAV.themeAccent,
                                "TEXT:-:" + themeTextHex, prefix + "VOLDOWN", 0.44, (double) MyAV.screenWidth * 0.1,
                                0.0, vscale, themeColor, 0);
                    }

                    TextView vText = new TextView(context);
                    vText.setId(50026);
                    vText.setTypeface(MyAV.dotMatrixFont, 0);
                    vText.setTextColor(0xFF1AB4F4);
                    // Readout size in px is 6.5% of height, 3.8% at screenScale up to 1.1, and 3%
                    // at up to 0.7. At height 1000 and scale 1.0 that is 38 px; a three-character
                    // value such as -20 then gives (int)(38 × 0.85) = 32 px.
                    int buttonSize = (int) ((double) MyAV.screenHeight * 0.065);
                    if (MyAV.screenScale <= 1.1) buttonSize = (int) ((double) MyAV.screenHeight * .038);
                    if (MyAV.screenScale <= 0.7) buttonSize = (int) ((double) MyAV.screenHeight * .03);
                    String volT = "--";
                    if (MyAV.volumes[0] != null) volT = MyAV.volumes[0];
                    // shrink longer volume readouts
                    if (volT.length() == 3) buttonSize = (int) ((double) buttonSize * .85);
                    if (volT.length() == 4) buttonSize = (int) ((double) buttonSize * .75);
                    if (volT.length() == 5) buttonSize = (int) ((double) buttonSize * .7);
                    vText.setText(volT);
                    vText.setTextSize(TypedValue.COMPLEX_UNIT_PX, buttonSize);
                    LinearLayout mLay = new LinearLayout(context);
                    vText.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
                    // Clicks on the readout go to a ClickState listener. The view carries the tag
                    // VOLCHANGE- and, as its content description, the device index pos rather than
                    // tempMC.
                    mLay.setContentDescription("" + pos);
                    mLay.setTag("VOLCHANGE-");
                    mLay.setOnClickListener(new ClickState().clickListener);
                    mLay.addView(vText);
                    mLay.setGravity(Gravity.CENTER);
                    volumeColumn.addView(mLay);
                    mLay.setLayoutParams(new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                }

                // Pane 7 rebuilds the mute button inside the existing column 50088. It does so
                // only when the previous mute id in slot 0 is above 1 and that column is found.
                if (devicePane == 7) {
                    LinearLayout mu = (LinearLayout) activity.findViewById(50088);
                    if (MyAV.muteButton[0] > 1 && mu != null) {
                        mu.removeAllViewsInLayout();
                        double scaledb = .5;
                        if (MyAV.screenScale < 1.0) scaledb = .3;
                        LayoutBuilder lb = new LayoutBuilder();
                        // The returned id array replaces MyAV.muteButton, and slot 1 is then set
                        // to 9999.
                        MyAV.muteButton = lb.buildButton(activity, context, 0, tempMC, mu, "btn_circle" + MyAV.themeAccent,
                                "icon_mute", prefix + "MUTE", .13, (double) MyAV.screenWidth * .12, scaledb, 0.0,
                                themeColor, themeTextColor);
                        MyAV.muteButton[1] = 9999;
                    }
                }

                // Source area for panes 0 and 3. xtV is the device whose sources and presets are
                // listed: the main device, or pos when none is set.
                if (devicePane == 3 || devicePane == 0) {
                    rootRow.addView(volumeColumn);
                    int xtV = MyAV.mainDevice;
                    if (xtV == 999) xtV = pos;

                    LinearLayout sourceHolder = new LinearLayout(context);
                    // The left part of the bottom row is MyAV.leftColumnWidth wide and full
                    // height.
                    sourceHolder.setLayoutParams(new TableRow.LayoutParams((int) MyAV.leftColumnWidth, LayoutParams.MATCH_PARENT));

                    // With an AVR main device the left column becomes a scroll view (50021). It is
                    // filled with preset buttons only when the device's column 26 is 1.
                    if (MyAV.mainDevice != 999 && MyAV.devices[MyAV.mainDevice][2] != null
                            && MyAV.devices[MyAV.mainDevice][2].equals("AVR")) {
                        ScrollView srpb = new ScrollView(context);
                        srpb.setId(50021);
                        srpb.setVerticalScrollBarEnabled(false);
                        if (MyAV.devices[MyAV.mainDevice][26] != null && MyAV.devices[MyAV.mainDevice][26].equals("1")) {
                            // tuner preset list
                            LinearLayout presetList = new LinearLayout(context);
                            presetList.setId(50045);
                            presetList.setOrientation(LinearLayout.VERTICAL);
                            ButtonFactory bf = new ButtonFactory();
                            // Preset buttons are 20% × 8% of the screen, or 33% × 5.8% on small
                            // screens: 384 × 86 px on a 1920 × 1080 screen.
                            int presetWidth = (int) ((double) MyAV.screenWidth * 0.2);
                            int presetHeight = (int) ((double) MyAV.screenHeight * 0.08);
                            if (MyAV.screenScale < 1.0) {
                                presetWidth = (int) ((double) MyAV.screenWidth * 0.33);
                                presetHeight = (int) ((double) MyAV.screenHeight * 0.058);
                            }
                            // Up to ten rows of MyAV.soundModes are shown, stopping at the first
                            // row with a null name. Each button gets id 71900 + row, which is
                            // written back to column 4 of that row. The row equal to selectedZone
                            // is drawn in #8080FF and the rest in grey.
                            for (int g = 0; g < 10 && MyAV.soundModes[g][0] != null; g++) {
                                int presetId = 71900 + g;
                                String tx = "TEXT:" + MyAV.soundModes[g][3] + ":#FFFFFF:0.8";
                                String col = g == MyAV.selectedZone && MyAV.mainDevice != 999 ? "#8080FF" : "#B3B1B1";
                                RelativeLayout presetButton = bf.buildButton(activity, context, tx, null, presetId,
                                        presetWidth, presetHeight, col, null);
                                presetButton.setTag(MyAV.soundModes[g][0]);
                                presetButton.setOnClickListener(new RemoteKeyClickListener());
                                presetButton.setContentDescription(xtV + "%-%" + MyAV.soundModes[g][5]); //unique, band
                                presetButton.setClickable(true);
                                presetButton.setOnTouchListener(new HighlightHolder().listener);
                                MyAV.soundModes[g][4] = "" + presetId;
                                presetList.addView(presetButton);
                            }
                            srpb.addView(presetList);
                        }
                        sourceHolder.addView(srpb);
                    } else if (MyAV.screenScale < 1.0 && MyAV.mainDevice == 999) {
                        LinearLayout lp = new LinearLayout(context);
                        lp.setLayoutParams(new TableRow.LayoutParams((int) MyAV.leftColumnWidth,
                                (int) ((double) MyAV.screenHeight * 0.15)));
                        lp.setOrientation(LinearLayout.VERTICAL);
                        lp.setGravity(Gravity.BOTTOM | Gravity.LEFT);
                        ImageView sourceImage = new ImageView(context);
                        sourceImage.setId(50029);
                        lp.addView(sourceImage);
                        sourceHolder.addView(lp);
                    }
                    bottomRow.addView(sourceHolder);

                    // bottom source button
                    if (MyAV.screenScale > 1.0) {
                        // Only screens with screenScale above 1 get the source icon (50025) and
                        // its label (50030); at exactly 1.0 neither is created.
                        LinearLayout sourceIcon = new LinearLayout(context);
                        sourceIcon.setOrientation(LinearLayout.VERTICAL);
                        sourceIcon.setLayoutParams(new TableRow.LayoutParams((int) ((double) MyAV.screenWidth * 0.08),
                                (int) ((double) MyAV.screenHeight * 0.15)));
                        sourceIcon.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
                        ImageView v = new ImageView(context);
                        v.setId(50025);
                        sourceIcon.addView(v);
                        TextView sl = new TextView(context);
                        sl.setId(50030);
                        sl.setTypeface(MyAV.mainFont, 0);
                        sl.setTextColor(0xFF1AB4F4);
                        sl.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) ((double) MyAV.screenHeight * .02));
                        sl.setText(" ");
                        sl.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
                        sourceIcon.addView(sl);
                        bottomRow.addView(sourceIcon);
                    }

                    LinearLayout sourceText = new LinearLayout(context);
                    sourceText.setOrientation(LinearLayout.VERTICAL);
                    int ns = (int) ((double) MyAV.screenHeight * .02);
                    // The three marquee lines (50031, 50023, 50024) exist only above scale 1.
                    // setSelected(true) lets a single-line TextView run its marquee without having
                    // focus, and the repeat limit of 1 scrolls the text once.
                    if (MyAV.screenScale > 1.0) {
                        TextView tx = new TextView(context);
                        tx.setId(50031);
                        tx.setTextColor(0xFFA7EDC3);
                        tx.setTypeface(MyAV.mainFont, 0);
                        tx.setTextSize(TypedValue.COMPLEX_UNIT_PX, ns);
                        tx.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                        tx.setMarqueeRepeatLimit(1);
                        tx.setHorizontallyScrolling(true);
                        tx.setSingleLine();
                        tx.setSelected(true);
                        sourceText.addView(tx);

                        TextView txSecond = new TextView(context);
                        txSecond.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                        txSecond.setMarqueeRepeatLimit(1);
                        txSecond.setHorizontallyScrolling(true);
                        txSecond.setSingleLine();
                        txSecond.setId(50023);
                        txSecond.setSelected(true);
                        txSecond.setTextColor(0xFFFFFFFF);
                        txSecond.setTypeface(MyAV.mainFont, 0);
                        txSecond.setTextSize(TypedValue.COMPLEX_UNIT_PX, ns);
                        sourceText.addView(txSecond);

                        TextView txThird = new TextView(context);
                        txThird.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                        txThird.setMarqueeRepeatLimit(1);
                        txThird.setHorizontallyScrolling(true);
                        txThird.setSingleLine();
                        txThird.setId(50024);
                        txThird.setSelected(true);
                        txThird.setTextColor(0xFFFFFFFF);
                        txThird.setTypeface(MyAV.mainFont, 0);
                        txThird.setTextSize(TypedValue.COMPLEX_UNIT_PX, ns);
                        txThird.setTextColor(0xFFFFFFFF);
                        txThird.setTypeface(MyAV.mainFont, 0);
                        sourceText.addView(txThird);
                    }

                    HorizontalScrollView hs = new HorizontalScrollView(context);
                    ScrollView srp = new ScrollView(context);
                    // Small screens list sources in a vertical ScrollView (50049) sized to the
                    // left column and 15% of height. Others use a HorizontalScrollView (50022),
                    // with the text column 50% wide.
                    if (MyAV.screenScale < 1.0) {
                        srp = new ScrollView(context);
                        srp.setId(50049);
                        srp.setLayoutParams(new TableRow.LayoutParams((int) MyAV.leftColumnWidth,
                                (int) ((double) MyAV.screenHeight * 0.15)));
                        srp.setVerticalScrollBarEnabled(false);
                    } else {
                        hs.setId(50022);
                        hs.setHorizontalScrollBarEnabled(false);
                    }

                    // The source list for xtV goes into whichever scroll view the scale chose, and
                    // that view is stacked under the marquee lines.
                    LinearLayout smLay = new SourceListBuilder().buildSourceList(activity, context, xtV);
                    smLay.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
                    if (MyAV.screenScale < 1.0) srp.addView(smLay);
                    else {
                        hs.addView(smLay);
                        sourceText.setLayoutParams(new TableRow.LayoutParams((int) ((double) MyAV.screenWidth * 0.5),
                                (int) ((double) MyAV.screenHeight * .15)));
                    }
                    sourceText.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
                    if (MyAV.screenScale < 1.0) sourceText.addView(srp);
                    else sourceText.addView(hs);
                    bottomRow.addView(sourceText);
                }

                // The mute column is created fresh with id 50088 for panes 0, 3 and 7, so a later
                // pane 7 pass finds it. The mute button is 5% of width, or 12% on small screens.
                LinearLayout muteColumn = new LinearLayout(context);
                muteColumn.setOrientation(LinearLayout.VERTICAL);
                muteColumn.setId(50088);
                double scaledb = .5;
                int scd = (int) ((double) MyAV.screenWidth * 0.05);
                if (MyAV.screenScale < 1.0) {
                    scaledb = .3;
                    scd = (int) ((double) MyAV.screenWidth * 0.12);
                }
                LayoutBuilder lb = new LayoutBuilder();
                MyAV.muteButton = lb.buildButton(activity, context, 0, tempMC, muteColumn, "btn_circle" + MyAV.themeAccent,
                        "icon_mute", prefix + "MUTE", .08, scd, scaledb, 0.0, themeColor, themeTextColor);
                MyAV.muteButton[1] = 9999;
                LinearLayout muteGap = new LinearLayout(context);
                muteGap.setLayoutParams(new TableRow.LayoutParams((int) ((double) MyAV.screenWidth * 0.01),
                        (int) ((double) MyAV.screenHeight * 0.01)));
                muteColumn.addView(muteGap);
                int mbsizeV = (int) ((double) MyAV.screenHeight * 0.08);
                if (MyAV.screenScale < 1.0) mbsizeV = (int) ((double) MyAV.screenHeight * 0.06);
                LinearLayout backLayout = new LinearLayout(context);
                backLayout.setOrientation(LinearLayout.VERTICAL);
                // Back tile height is 8% of screen height (6% on small screens). The next two size
                // arguments are 45% of that and 0.5% of height, so the three values are 80, 36 and
                // 5 px on a 1000 px screen. Clicks go to ClickState with the command
                // SETTINGS-MYAVBACK.
                new TileBuilder().addTile(context, new ClickState().clickListener, backLayout, mbsizeV, "back", null,
                        "SETTINGS-MYAVBACK", "999", Color.BLACK, 0xFFB4ACAC, Color.BLACK, 255,
                        (int) ((double) mbsizeV * 0.45), (int) ((double) MyAV.screenHeight * 0.005), "", 0.55);
                muteColumn.addView(backLayout);
                bottomRow.addView(muteColumn);
                bottomRow.setLayoutParams(new TableRow.LayoutParams(LayoutParams.MATCH_PARENT,
                        (int) ((double) MyAV.screenHeight * 0.15)));
                bottomRow.setBaselineAligned(false);
                bottomRow.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            }

            // A lights row (column 2 is !LIGHTS, pos below 20) switches the content to view 6, the
            // light panel, once GlobalState.channelRows is loaded, whatever pane was asked for.
            int currentView = devicePane;
            if (pos < 20 && MyAV.devices[pos][2] != null && MyAV.devices[pos][2].equals("!LIGHTS")
                    && GlobalState.channelRows != null) currentView = 6;
            // The content part runs for every view except 3 and 7.
            if (currentView != 3 && currentView != 7) {
                // column holding the product type
                int typeColumn;
                // typeColumn is read only by the all-power check near the end: view 5 checks
                // column 17 and the other views check column 2.
                if (currentView == 5) typeColumn = 17;
                else typeColumn = 2;
                // All content hangs under the screen area 50001. If it cannot be found, no content
                // is built, and the drag targets below are not attached either.
                RelativeLayout midLayout = (RelativeLayout) activity.findViewById(50001);
                if (midLayout != null) {
                    midLayout.removeAllViewsInLayout();
                    LinearLayout topBar = new LinearLayout(context);
                    // View 5 gets neither this top bar nor the bottom bar. The top bar (50037)
                    // later receives the power and status table.
                    if (currentView != 5) {
                        //top device select layout
                        topBar.setId(50037);
                        topBar.setOrientation(LinearLayout.HORIZONTAL);
                        topBar.setVerticalGravity(Gravity.TOP);
                        midLayout.addView(topBar);
                    }

                    LinearLayout bodyLayout = new LinearLayout(context);
                    bodyLayout.setId(50111);
                    // The body colour comes from column 49 of the current layout device; null or a
                    // value not starting with # gives black. Nothing is set when currentLayout is
                    // 999.
                    if (MyAV.currentLayout != 999) {
                        String backgroundcolor = MyAV.devices[MyAV.currentLayout][49];
                        if (backgroundcolor == null) backgroundcolor = "#000000";
                        if (MyAV.devices[MyAV.currentLayout][49] != null && backgroundcolor != null
                                && !MyAV.devices[MyAV.currentLayout][49].startsWith("#")) backgroundcolor = "#000000";
                        bodyLayout.setBackgroundColor(Color.parseColor(backgroundcolor));
                    }
                    LinearLayout pageDots = new LinearLayout(context);
                    LinearLayout bottomBar = new LinearLayout(context);
                    bottomBar.setId(50038);
                    bottomBar.setOrientation(LinearLayout.HORIZONTAL);

                    HorizontalScrollView rsc = new HorizontalScrollView(context);
                    rsc.setHorizontalScrollBarEnabled(false);
                    int anchorId;
                    // Above scale 1 the body holds a horizontal scroller and sits directly above
                    // the bottom bar (50038). Otherwise a page-dot strip (50110) sits above the
                    // bottom bar and the body sits above the strip. The strip's inner row 50112
                    // later receives the page shortcuts.
                    if (MyAV.screenScale > 1.0) {
                        bodyLayout.addView(rsc);
                        anchorId = 50038;
                    } else {
                        pageDots.setId(50110);
                        pageDots.setOrientation(LinearLayout.HORIZONTAL);
                        // The strip is 85% of screen width, or the full width when there is no
                        // main or TV device, and 8% of height tall.
                        int vgw = (int) ((double) MyAV.screenWidth * 0.85);
                        if (MyAV.mainDevice == 999 && MyAV.tvDevice == 999) vgw = MyAV.screenWidth;
                        TableRow.LayoutParams params = new TableRow.LayoutParams(vgw, (int) ((double) MyAV.screenHeight * 0.08));
                        RelativeLayout.LayoutParams rlparams = new RelativeLayout.LayoutParams(params);
                        rlparams.addRule(RelativeLayout.ALIGN_LEFT, RelativeLayout.TRUE);
                        rlparams.addRule(RelativeLayout.ABOVE, 50038);
                        pageDots.setLayoutParams(rlparams);
                        midLayout.addView(pageDots);
                        LinearLayout dotRow = new LinearLayout(context);
                        dotRow.setOrientation(LinearLayout.HORIZONTAL);
                        dotRow.setId(50112);
                        dotRow.setGravity(Gravity.CENTER);
                        dotRow.setLayoutParams(new TableRow.LayoutParams(vgw, (int) ((double) MyAV.screenHeight * 0.08)));
                        pageDots.addView(dotRow);
                        anchorId = 50110;
                    }

                    bodyLayout.setLayoutParams(new TableRow.LayoutParams((int) ((double) MyAV.screenWidth * scaleFactor),
                            LayoutParams.MATCH_PARENT));

                    // The light view uses LightPanelBuilder's panel, placed by anchorId, and
                    // leaves bodyLayout unattached. Other views place the body above the anchor.
                    if (currentView == 6) {
                        LightPanelBuilder lpb = new LightPanelBuilder();
                        midLayout.addView(lpb.buildLightPanel(activity, context, anchorId, scaleFactor, deviceColor, pos));
                    } else {
                        RelativeLayout.LayoutParams rlparams = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                        rlparams.addRule(RelativeLayout.ALIGN_LEFT, RelativeLayout.TRUE);
                        rlparams.addRule(RelativeLayout.ABOVE, anchorId);
                        bodyLayout.setLayoutParams(rlparams);
                        midLayout.addView(bodyLayout);
                    }

                    if (currentView != 5) {
                        // The bottom bar is 10% of height, aligned to the bottom and centred; the
                        // light view gets a zero-height bar.
                        int yy = (int) ((double) MyAV.screenHeight * 0.1);
                        if (MyAV.screenScale < 1.0) yy = (int) ((double) MyAV.screenHeight * 0.1);
                        if (currentView == 6) yy = 0;
                        TableRow.LayoutParams params = new TableRow.LayoutParams(
                                (int) ((double) MyAV.screenWidth * scaleFactor), yy);
                        RelativeLayout.LayoutParams rlparams = new RelativeLayout.LayoutParams(params);
                        rlparams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                        rlparams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                        bottomBar.setLayoutParams(rlparams);
                        bottomBar.setGravity(Gravity.CENTER);
                        midLayout.addView(bottomBar);

                        // For screenScale below 1.5 the shared height is cut to 80% while the top
                        // bar is sized, then reset to newH afterwards. For example, 1000 px
                        // becomes 800, so a 0.09 button gets 72 px.
                        if (MyAV.screenScale < 1.5) {
                            MyAV.screenHeight = (int) ((double) MyAV.screenHeight * 0.8);
                        }

                        TableLayout ttl10 = new TableLayout(context);
                        TableRow subLayer5 = new TableRow(context);
                        LinearLayout pwrBar = new LinearLayout(context);
                        // Top-bar buttons are 9% of the shrunk height, or 8% above scale 1.
                        double scaleBut = 0.09; //bottom row
                        if (MyAV.screenScale > 1.0) scaleBut = 0.08; //bottom row
                        subLayer5.setOrientation(LinearLayout.HORIZONTAL);
                        // The power command is BDPOWER when the current layout device's column 17
                        // is AVR-BD, else POWER. If that device's columns 2 and 17 match and
                        // column 22 reads PWON or PWOFF, the command becomes POWER and the button
                        // is tinted green or red; otherwise it takes deviceColor. These checks
                        // read MyAV.currentLayout, not pos.
                        String mCount;
                        if (MyAV.devices != null && MyAV.currentLayout != 999 && MyAV.devices[MyAV.currentLayout][17] != null
                                && MyAV.devices[MyAV.currentLayout][17].equals("AVR-BD")) mCount = "BDPOWER";
                        else mCount = "POWER";
                        String tempColor = null;
                        if (MyAV.devices != null && MyAV.currentLayout != 999 && MyAV.devices[MyAV.currentLayout][22] != null
                                && MyAV.devices[MyAV.currentLayout][17] != null
                                && MyAV.devices[MyAV.currentLayout][2] != null
                                && MyAV.devices[MyAV.currentLayout][2].equals(MyAV.devices[MyAV.currentLayout][17])) {
                            if (MyAV.devices[MyAV.currentLayout][22].equals("PWON")) {
                                mCount = "POWER";
                                tempColor = "#00C000";
                            }
                            if (MyAV.devices[MyAV.currentLayout][22].equals("PWOFF")) {
                                mCount = "POWER";
                                tempColor = "#FF4040";
                            }
                        }
                        int powerColor = tempColor != null ? Color.parseColor(tempColor) : deviceColor;

                        LayoutBuilder lb = new LayoutBuilder();
                        // The returned ids are kept in MyAV.powerIds; a value of 1000 in slot 1
                        // selects the two-button layout below.
                        MyAV.powerIds = lb.buildButton(activity, context, 0, pos, subLayer5,
                                "btn_circle" + accentColorVolume, "powersymbol", mCount, scaleBut,
                                (double) MyAV.screenHeight * scaleBut, 0.5, 0.0, powerColor, deviceTextColor);
                        boolean twopower;
                        // separate on and off buttons
                        if (MyAV.powerIds[1] == 1000) {
                            // The single button is the first child of subLayer5, so removing index
                            // 0 drops it. A green PWON and red PWOFF pair, split by a 1%-wide
                            // spacer, takes its place. twopower narrows the status area that
                            // follows.
                            subLayer5.removeViewAt(0);
                            LinearLayout powerPair = new LinearLayout(context);
                            powerPair.setOrientation(LinearLayout.HORIZONTAL);
                            lb = new LayoutBuilder();
                            lb.buildButton(activity, context, 0, pos, powerPair, "btn_circle" + accentColorVolume,
                                    "power_on", "PWON", scaleBut, (double) MyAV.screenHeight * scaleBut, 0.5, 0.0,
                                    Color.parseColor("#00C000"), deviceTextColor);
                            pwrBar.setLayoutParams(new TableRow.LayoutParams((int) ((double) MyAV.screenWidth * 0.01),
                                    (int) ((double) MyAV.screenHeight * scaleBut)));
                            powerPair.addView(pwrBar);
                            lb = new LayoutBuilder();
                            lb.buildButton(activity, context, 0, pos, powerPair, "btn_circle" + accentColorVolume,
                                    "power_off", "PWOFF", scaleBut, (double) MyAV.screenHeight * scaleBut, 0.5, 0.0,
                                    Color.parseColor("#FF4040"), deviceTextColor);
                            subLayer5.addView(powerPair);
                            twopower = true;
                        } else {
                            subLayer5.addView(pwrBar);
                            twopower = false;
                        }

                        TextView vText = new TextView(context);
                        vText.setId(50027);
                        vText.setTypeface(MyAV.dotMatrixFont, 0);
                        // Status text is 0xFF1AB4F4 for AVR rows or rows with no type and
                        // 0xFF0178E7 for other types; column 13 overrides both when set. The same
                        // colour is used for the device text below. The line reads IR Learning
                        // Mode while GlobalState.connected is true.
                        int txtc = 0xFF1AB4F4;
                        if (MyAV.devices[pos][2] != null && !MyAV.devices[pos][2].equals("AVR")) txtc = 0xFF0178E7;
                        if (MyAV.devices[pos][13] != null) txtc = Color.parseColor(MyAV.devices[pos][13]);
                        vText.setTextColor(txtc);
                        LinearLayout ll = new LinearLayout(context);
                        ll.setOrientation(LinearLayout.VERTICAL);
                        // At screenScale up to 1 the status texts stack in a vertical column 55%
                        // wide, or 40% with two power buttons. Above scale 1 they sit in a
                        // horizontal row 60% or 50% wide.
                        int llWidth = (int) ((double) MyAV.screenWidth * 0.55);
                        if (twopower) llWidth = (int) ((double) MyAV.screenWidth * 0.4);
                        ll.setLayoutParams(new TableRow.LayoutParams(llWidth, (int) ((double) MyAV.screenHeight * scaleBut)));
                        // Both status texts use 5% of the shrunk height, or 3.3% below scale 1: 40
                        // px when 1000 is cut to 800.
                        int buttonSize4 = (int) ((double) MyAV.screenHeight * 0.05);
                        if (MyAV.screenScale < 1.0) buttonSize4 = (int) ((double) MyAV.screenHeight * 0.033);
                        vText.setTextSize(TypedValue.COMPLEX_UNIT_PX, buttonSize4);
                        vText.setText(GlobalState.connected ? "IR Learning Mode" : " ");
                        vText.setGravity(8388631);

                        LinearLayout statusRow = new LinearLayout(context);
                        if (MyAV.screenScale > 1.0) {
                            statusRow.setOrientation(LinearLayout.HORIZONTAL);
                            statusRow.setGravity(Gravity.CENTER);
                            if (twopower) {
                                statusRow.setLayoutParams(new TableRow.LayoutParams((int) ((double) MyAV.screenWidth * 0.5),
                                        (int) ((double) MyAV.screenHeight * scaleBut)));
                            } else {
                                statusRow.setLayoutParams(new TableRow.LayoutParams((int) ((double) MyAV.screenWidth * 0.6),
                                        (int) ((double) MyAV.screenHeight * scaleBut)));
                            }
                            statusRow.addView(vText);
                        } else {
                            vText.setGravity(Gravity.CENTER);
                            ll.addView(vText);
                        }
                        LinearLayout statusGap = new LinearLayout(context);
                        if (MyAV.screenScale > 1.0) {
                            statusGap.setLayoutParams(new TableRow.LayoutParams((int) ((double) MyAV.screenWidth * 0.01),
                                    (int) ((double) MyAV.screenHeight * 0.006)));
                            statusRow.addView(statusGap);
                        } else subLayer5.addView(statusGap);

                        TextView deviceText = new TextView(context);
                        deviceText.setId(50028);
                        deviceText.setTypeface(MyAV.dotMatrixFont, 0);
                        deviceText.setTextColor(txtc);
                        deviceText.setTextSize(TypedValue.COMPLEX_UNIT_PX, buttonSize4);
                        String spacer = " ";
                        // When connected, a device whose column 32 starts with 9 shows its name
                        // from column 1 with @ turned into spaces; any other device shows Cannot
                        // edit this device. Column 32 must be non-null in that case.
                        if (GlobalState.connected) {
                            if (MyAV.devices[pos][32].startsWith("9")) spacer = MyAV.devices[pos][1].replace("@", " ");
                            else spacer = "Cannot edit this device";
                        }
                        deviceText.setText(spacer);
                        LinearLayout statusGapEnd = new LinearLayout(context);
                        deviceText.setGravity(Gravity.CENTER_VERTICAL | Gravity.FILL_HORIZONTAL);
                        // Above scale 1 the device text joins the status row and is followed by a
                        // 1% spacer. Otherwise it goes under the status line in the vertical
                        // column, after a 20%-wide gap.
                        if (MyAV.screenScale > 1.0) {
                            statusRow.addView(deviceText);
                            vText.setGravity(Gravity.CENTER);
                            subLayer5.addView(statusRow);
                            statusGapEnd.setLayoutParams(new TableRow.LayoutParams((int) ((double) MyAV.screenWidth * 0.01),
                                    (int) ((double) MyAV.screenHeight * 0.006)));
                            subLayer5.addView(statusGapEnd);
                        } else {
                            statusGapEnd.setLayoutParams(new TableRow.LayoutParams((int) ((double) MyAV.screenWidth * 0.2),
                                    (int) ((double) MyAV.screenHeight * 0.006)));
                            ll.addView(statusGapEnd);
                            deviceText.setGravity(Gravity.CENTER);
                            ll.addView(deviceText);
                            subLayer5.addView(ll);
                        }

                        // Above scale 1 the top bar also gets the source image 50029, in a holder
                        // 16% of the width.
                        if (MyAV.screenScale > 1.0) {
                            ImageView sourceImage = new ImageView(context);
                            sourceImage.setId(50029);
                            LinearLayout iconHolder = new LinearLayout(context);
                            iconHolder.setGravity(Gravity.CENTER);
                            iconHolder.setLayoutParams(new TableRow.LayoutParams((int) ((double) MyAV.screenWidth * 0.16),
                                    (int) ((double) MyAV.screenHeight * scaleBut)));
                            iconHolder.addView(sourceImage);
                            subLayer5.addView(iconHolder);
                            LinearLayout iconGap = new LinearLayout(context);
                            iconGap.setLayoutParams(new TableRow.LayoutParams((int) ((double) MyAV.screenWidth * 0.01),
                                    (int) ((double) MyAV.screenHeight * scaleBut)));
                            subLayer5.addView(iconGap);
                        }

                        // The setup button is a square of scaleBut times the shrunk height and
                        // opens SETTINGS-MYAV, with the current profile's name below it.
                        // MyAV.currentProfile must be a valid index into profileNames.
                        LinearLayout setupLayout = new LinearLayout(context);
                        setupLayout.setOrientation(LinearLayout.VERTICAL);
                        double setupScale = 0.065;
                        if (MyAV.screenScale > 1.0) setupScale = 0.055;
                        setupLayout.setLayoutParams(new TableRow.LayoutParams((int) ((double) MyAV.screenHeight * scaleBut),
                                (int) ((double) MyAV.screenHeight * scaleBut)));
                        lb = new LayoutBuilder();
                        lb.buildButton(activity, context, 0, pos, setupLayout, "setup", null, "SETTINGS-MYAV", setupScale,
                                (double) MyAV.screenHeight * setupScale, 0.5, 0.0, 0, 0);
                        LinearLayout setupGap = new LinearLayout(context);
                        setupGap.setLayoutParams(new TableRow.LayoutParams(1, (int) ((double) MyAV.screenHeight * 0.0045)));
                        setupLayout.addView(setupGap);
                        TextView setupText = new TextView(context);
                        setupText.setTypeface(MyAV.mainFont, 0);
                        setupText.setTextColor(0xFFFFFFFF);
                        setupText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) ((double) MyAV.screenHeight * 0.017));
                        setupText.setText(MyAV.profileNames.get(MyAV.currentProfile));
                        setupText.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
                        setupLayout.addView(setupText);
                        subLayer5.addView(setupLayout);

                        ttl10.addView(subLayer5);
                        ttl10.setLayoutParams(new TableRow.LayoutParams(LayoutParams.MATCH_PARENT,
                                (int) ((double) MyAV.screenHeight * scaleBut)));
                        subLayer5.setGravity(Gravity.CENTER);
                        ttl10.setGravity(Gravity.CENTER);
                        topBar.addView(ttl10);
                    }
                    // The height goes back to full, then drops to 90% for the pads when
                    // screenScale is below 1.5; for 1000 px the pads are sized against 900.
                    MyAV.screenHeight = newH;
                    if (MyAV.screenScale < 1.5) {
                        MyAV.screenHeight = (int) ((double) MyAV.screenHeight * 0.9);
                    }

                    LinearLayout padsLayout = new LinearLayout(context);
                    // Pad builders receive padsLayout plus this adapter, or null. Small screens
                    // keep the adapter and give the ViewPager (50109) 57% of height. Larger
                    // screens lay pads out horizontally and start with a null adapter, which later
                    // steps may replace.
                    ViewListPagerAdapter pagerAdapter = new ViewListPagerAdapter();
                    android.support.v4.view.ViewPager lista = new android.support.v4.view.ViewPager(context);
                    lista.setId(50109);
                    lista.setOnPageChangeListener(new PageViewController(activity, context));
                    if (MyAV.screenScale < 1.0) {
                        lista.setLayoutParams(new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT,
                                (int) ((double) MyAV.screenHeight * .57)));
                    } else {
                        padsLayout.setOrientation(LinearLayout.HORIZONTAL);
                        pagerAdapter = null;
                    }
                    // accent is the source key matched against button column 6. When columns 2 and
                    // 17 differ, sourceType is the second dash-separated part of column 17, or NET
                    // when there is no dash: AVR-TUNER gives TUNER. DLNA is folded into NET and
                    // accent becomes column 2 plus -NET, so AVR-DLNA on an AVR row gives AVR-NET.
                    // Equal or missing columns leave sourceType empty.
                    String accent = MyAV.devices[pos][17];
                    String sourceType;
                    if (MyAV.devices[pos][2] != null && MyAV.devices[pos][17] != null
                            && !MyAV.devices[pos][2].equals(MyAV.devices[pos][17])
                            && !MyAV.devices[pos][2].equals(MyAV.devices[pos][17])) {
                        String[] tempBrand = MyAV.devices[pos][17].split("-");
                        if (tempBrand.length == 1) sourceType = "NET";
                        else sourceType = tempBrand[1];
                        if (sourceType.equals("DLNA")) {
                            sourceType = "NET";
                            accent = MyAV.devices[pos][2] + "-NET";
                        }
                    } else {
                        sourceType = "";
                    }

                    boolean isSatBox;
                    // Pads are built only when column 33, the pad list, is set; without it
                    // isSatBox is false and no pad is built.
                    if (MyAV.devices[pos][33] != null) {
                        int savedHeight = MyAV.screenHeight;
                        // Small screens size pads against 110% of the height; savedHeight is
                        // restored once the pads are built.
                        if (MyAV.screenScale < 1.0) MyAV.screenHeight = (int) ((double) MyAV.screenHeight * 1.1);
                        List<Integer> padWidths = new ArrayList<Integer>();
                        float volumeScaler;
                        if (MyAV.screenScale < 0.6) volumeScaler = 1.05f;
                        else volumeScaler = 1.1f;
                        boolean addControls, addVolume;
                        // Each requested pad adds its width to padWidths. At a pad height of 900
                        // px the nav pad is 387, the number pad 351, the transport pad 0.15 × 3 ×
                        // 1.1 × 900 = 445 and the channel pad 351. Some source types also force
                        // the number and transport pads on. The nav pad brings volume controls
                        // only for TUNER or HDRADIO.
                        if (MyAV.devices[pos][33].contains("NAVPAD")) {
                            padWidths.add((int) ((double) MyAV.screenHeight * 0.43));
                            addControls = true;
                            addVolume = sourceType.equals("TUNER") || sourceType.equals("HDRADIO");
                        } else {
                            addControls = false;
                            addVolume = false;
                        }
                        boolean addNumberpad;
                        if (MyAV.devices[pos][33].contains("NUMBERPAD") || sourceType.equals("BD")
                                || sourceType.equals("CD") || sourceType.equals("TV")) {
                            padWidths.add((int) ((double) MyAV.screenHeight * 0.13 * 3.0));
                            addNumberpad = true;
                        } else addNumberpad = false;
                        boolean addTransport;
                        if (MyAV.devices[pos][33].contains("TRANSPAD") || sourceType.equals("NET")
                                || sourceType.equals("IPOD") || sourceType.equals("CD") || sourceType.equals("BD")
                                || sourceType.equals("TV")) {
                            padWidths.add((int) ((double) MyAV.screenHeight * 0.15 * 3.0 * (double) volumeScaler));
                            addTransport = true;
                        } else addTransport = false;
                        // A satellite box needs column 44 equal to Y and screenScale above 1. In
                        // that case every pad is placed in the body's horizontal scroller further
                        // down.
                        isSatBox = MyAV.devices[pos][44] != null && MyAV.devices[pos][44].equals("Y")
                                && MyAV.screenScale > 1.0;
                        boolean addChannels;
                        // channelsBlocked starts false and nothing in this method sets it, so the
                        // TVCHANPAD entry alone decides here.
                        if (MyAV.devices[pos][33].contains("TVCHANPAD") && (!channelsBlocked || isSatBox)) {
                            padWidths.add((int) ((double) MyAV.screenHeight * 0.13 * 3.0));
                            addChannels = true;
                        } else addChannels = false;

                        // butt is indexed field first and button second, so butt[2][n] is the name
                        // of the n-th kept button and at most 200 buttons fit. A button from pos
                        // is copied only if all hold: its name has no leading ! or ?, its name
                        // contains no $, its column 6 equals accent, and its column 7 is an
                        // integer below 50 or exactly 99.
                        String[][] butt = new String[20][200];
                        int numberOfCustomButtons = 0;
                        int nc = 0;
                        int customCols = 0;
                        for (int xjk = 0; xjk < 400; xjk++) {
                            if (MyAV.buttons[pos][2][xjk] != null) {
                                // A PAIRINGSTART button on a device with an empty column 38 opens
                                // a PairingMenu while the table is scanned. This happens once per
                                // such slot, whether or not the button is kept.
                                if (MyAV.devices[pos][38] == null && MyAV.buttons[pos][2][xjk].equals("PAIRINGSTART")) {
                                    System.out.println("VIZ======ORDERING PAIRING FROM RESIZEel");
                                    new PairingMenu(activity, context, pos);
                                }
                                if (!MyAV.buttons[pos][2][xjk].startsWith("!")
                                        && !MyAV.buttons[pos][2][xjk].startsWith("?")
                                        && !MyAV.buttons[pos][2][xjk].contains("$")) {
                                    if (MyAV.buttons[pos][7][xjk] != null
                                            && MyAV.buttons[pos][6][xjk].equals(accent)
                                            && MyAV.isInteger(MyAV.buttons[pos][7][xjk])) {
                                        int iy = Integer.parseInt(MyAV.buttons[pos][7][xjk]);
                                        if (iy < 50 || iy == 99) {
                                            butt[0][numberOfCustomButtons] = MyAV.buttons[pos][0][xjk];
                                            butt[1][numberOfCustomButtons] = MyAV.buttons[pos][1][xjk];
                                            butt[2][numberOfCustomButtons] = MyAV.buttons[pos][2][xjk];
                                            butt[3][numberOfCustomButtons] = MyAV.buttons[pos][3][xjk];
                                            butt[4][numberOfCustomButtons] = MyAV.buttons[pos][4][xjk];
                                            butt[5][numberOfCustomButtons] = MyAV.buttons[pos][5][xjk];
                                            butt[6][numberOfCustomButtons] = MyAV.buttons[pos][6][xjk];
                                            butt[7][numberOfCustomButtons] = "" + iy;
                                            butt[8][numberOfCustomButtons] = MyAV.buttons[pos][8][xjk];
                                            // a new column starts at 1 or 40, or after five buttons
                                            if (iy < 50) {
                                                // Positions 1 to 6 give two columns: 1 opens the
                                                // first, and 2 to 6 raise nc to 5, which opens a
                                                // second column and resets nc. Position 99 is copied
                                                // but never counts toward columns.
                                                if (iy != 1 && iy != 40) {
                                                    nc++;
                                                } else {
                                                    customCols++;
                                                    nc = 0;
                                                }
                                                if (nc == 5) {
                                                    customCols++;
                                                    nc = 0;
                                                }
                                            }
                                            numberOfCustomButtons++;
                                        }
                                    }
                                }
                            }
                        }

                        // add the TV aspect button
                        if (MyAV.tvDevice < 21 && pos != MyAV.tvDevice && pos != MyAV.mainDevice
                                && pos != MyAV.projectorDevice) {
                            // Runs only when a TV device exists and pos is not the TV, main or
                            // projector device. The first listed TV button showing IMG:aspect is
                            // appended with position 0 and the TV index in field 9, and the scan
                            // stops there. It counts toward columns like the other buttons.
                            for (int xq = 0; xq < 400; xq++) {
                                if (MyAV.buttons[MyAV.tvDevice][2][xq] != null
                                        && !MyAV.buttons[MyAV.tvDevice][2][xq].startsWith("!")
                                        && !MyAV.buttons[MyAV.tvDevice][2][xq].startsWith("?")
                                        && !MyAV.buttons[MyAV.tvDevice][2][xq].contains("$")
                                        && MyAV.buttons[MyAV.tvDevice][6][xq] != null
                                        && MyAV.buttons[MyAV.tvDevice][6][xq].equals("TV")
                                        && MyAV.buttons[MyAV.tvDevice][8][xq] != null
                                        && MyAV.buttons[MyAV.tvDevice][8][xq].equals("IMG:aspect")) {
                                    butt[0][numberOfCustomButtons] = MyAV.buttons[MyAV.tvDevice][0][xq];
                                    butt[1][numberOfCustomButtons] = MyAV.buttons[MyAV.tvDevice][1][xq];
                                    butt[2][numberOfCustomButtons] = MyAV.buttons[MyAV.tvDevice][2][xq];
                                    butt[3][numberOfCustomButtons] = MyAV.buttons[MyAV.tvDevice][3][xq];
                                    butt[4][numberOfCustomButtons] = MyAV.buttons[MyAV.tvDevice][4][xq];
                                    butt[5][numberOfCustomButtons] = MyAV.buttons[MyAV.tvDevice][5][xq];
                                    butt[6][numberOfCustomButtons] = MyAV.buttons[MyAV.tvDevice][6][xq];
                                    butt[7][numberOfCustomButtons] = "" + 0;
                                    butt[8][numberOfCustomButtons] = MyAV.buttons[MyAV.tvDevice][8][xq];
                                    butt[9][numberOfCustomButtons] = "" + MyAV.tvDevice;
                                    nc++;
                                    if (nc == 5) {
                                        customCols++;
                                        nc = 0;
                                    }
                                    numberOfCustomButtons++;
                                    break;
                                }
                            }
                        }
                        // add the projector aspect button
                        if (MyAV.projectorDevice < 21 && pos != MyAV.projectorDevice && pos != MyAV.projectorDevice
                                && pos != MyAV.tvDevice) {
                            // Same copy for the projector's first !PROJECTOR aspect button. Here a
                            // column is added only when nc + 1 reaches 5, and nc itself keeps its
                            // value.
                            for (int xq = 0; xq < 400; xq++) {
                                if (MyAV.buttons[MyAV.projectorDevice][2][xq] != null
                                        && !MyAV.buttons[MyAV.projectorDevice][2][xq].startsWith("!")
                                        && !MyAV.buttons[MyAV.projectorDevice][2][xq].startsWith("?")
                                        && !MyAV.buttons[MyAV.projectorDevice][2][xq].contains("$")
                                        && MyAV.buttons[MyAV.projectorDevice][6][xq].equals("!PROJECTOR")
                                        && MyAV.buttons[MyAV.projectorDevice][8][xq] != null
                                        && MyAV.buttons[MyAV.projectorDevice][8][xq].equals("IMG:aspect")) {
                                    butt[0][numberOfCustomButtons] = MyAV.buttons[MyAV.projectorDevice][0][xq];
                                    butt[1][numberOfCustomButtons] = MyAV.buttons[MyAV.projectorDevice][1][xq];
                                    butt[2][numberOfCustomButtons] = MyAV.buttons[MyAV.projectorDevice][2][xq];
                                    butt[3][numberOfCustomButtons] = MyAV.buttons[MyAV.projectorDevice][3][xq];
                                    butt[4][numberOfCustomButtons] = MyAV.buttons[MyAV.projectorDevice][4][xq];
                                    butt[5][numberOfCustomButtons] = MyAV.buttons[MyAV.projectorDevice][5][xq];
                                    butt[6][numberOfCustomButtons] = MyAV.buttons[MyAV.projectorDevice][6][xq];
                                    butt[7][numberOfCustomButtons] = "" + 0;
                                    butt[8][numberOfCustomButtons] = MyAV.buttons[MyAV.projectorDevice][8][xq];
                                    butt[9][numberOfCustomButtons] = "" + MyAV.projectorDevice;
                                    if (nc + 1 == 5) {
                                        customCols++;
                                    }
                                    numberOfCustomButtons++;
                                    break;
                                }
                            }
                        }
                        System.out.println("number of custom cols===" + customCols);
                        // Usable width for pads is 90% of the screen, or all of it with no main or
                        // TV device: 1728 px on a 1920 px screen.
                        int zoomScale = (int) ((double) MyAV.screenWidth * 0.9);
                        if (MyAV.mainDevice == 999 && MyAV.tvDevice == 999) zoomScale = MyAV.screenWidth;
                        int totalPadWidth;
                        int breakW;
                        int padItem;
                        // Above scale 1 each custom column counts as 8.8% of screen width. padItem
                        // becomes the 1-based index of the first pad that takes the running total
                        // past 47% of the usable width. breakW is that pad's width plus the total
                        // so far, and totalPadWidth sums every pad. With 1728 px usable (limit
                        // 812) and pads of 417, 379 and 481, 796 stays under and 1277 passes, so
                        // padItem is 3 and breakW is 1758.
                        if (MyAV.screenScale > 1.0) {
                            if (customCols > 0) {
                                int nullSize = (int) ((double) MyAV.screenWidth * 0.088);
                                for (int xxc = 0; xxc < customCols; xxc++) padWidths.add(nullSize);
                            }
                            int padCount = padWidths.size();
                            totalPadWidth = 0;
                            padItem = 0;
                            breakW = 0;
                            // find the first pad that passes roughly half of the usable width
                            for (int aa = 0; aa < padCount; aa++) {
                                totalPadWidth += padWidths.get(aa);
                                if (padItem == 0 && totalPadWidth > (int) ((double) zoomScale * 0.47)) {
                                    padItem = aa + 1;
                                    breakW = padWidths.get(aa) + totalPadWidth;
                                }
                            }
                        } else {
                            // Screens up to scale 1 never split the pads, so all three values stay
                            // zero.
                            padItem = 0;
                            breakW = 0;
                            totalPadWidth = 0;
                        }

                        // && binds before ||, so this reads: a main device is set, or pos is not
                        // the TV. When the pad list has both TVVOLPAD and TVCHANPAD, and the
                        // screen is below scale 1 or the pads split, two things change. The
                        // channel pad is dropped unless this is a satellite box, and the volume
                        // panel gets tvVolume true.
                        boolean tvVolume;
                        if (MyAV.mainDevice != 999 || MyAV.mainDevice == 999 && pos != MyAV.tvDevice) {
                            if (MyAV.devices[pos][33] != null && MyAV.devices[pos][33].contains("TVVOLPAD")
                                    && (MyAV.screenScale < 1.0 || padItem > 0)
                                    && MyAV.devices[pos][33].contains("TVCHANPAD")) {
                                if (!isSatBox) addChannels = false;
                                tvVolume = true;
                            } else {
                                tvVolume = false;
                            }
                        } else {
                            tvVolume = false;
                        }
                        System.out.println("numberOfCustomButtons==" + numberOfCustomButtons + " padItem=" + padItem
                                + " breakW=" + breakW + " usableScreenWidth" + zoomScale + "  totalPadWidth" + totalPadWidth);

                        // Satellite boxes and small screens never split; their padItem is forced
                        // to 0 before building.
                        if (isSatBox) padItem = 0;
                        if (MyAV.screenScale < 1.0) padItem = 0;
                        int buttonCount;
                        // The nav pad, with volume controls for tuner sources, comes first and
                        // counts as pad 1 in buttonCount, which tracks how many pads precede the
                        // split.
                        if (addControls) {
                            if (addVolume) {
                                new NavPadBuilder().buildNavPad(activity, context, padsLayout, pos, "", accentColorVolume,
                                        pagerAdapter, deviceColor, deviceTextColor);
                                new VolumeControlsBuilder().addVolumeControls(activity, context, padsLayout, pos,
                                        sourceType, accentColorVolume, pagerAdapter, deviceColor, deviceTextColor);
                            } else {
                                new NavPadBuilder().buildNavPad(activity, context, padsLayout, pos, sourceType,
                                        accentColorVolume, pagerAdapter, deviceColor, deviceTextColor);
                            }
                            buttonCount = 1;
                        } else {
                            buttonCount = 0;
                        }

                        // A leading spacer centres the unsplit part. With a split and more than 5%
                        // of the usable width left over, it is the leftover divided by 2.1, for
                        // example (1728 − 1277) / 2.1 = 214 px. Otherwise, when the split falls at
                        // pad 2, it is the width past breakW divided by 3.1, or by 4.0 below scale
                        // 1.6.
                        int wei = zoomScale - totalPadWidth;
                        if (padItem > 0 && wei > (int) ((double) zoomScale * 0.05)) {
                            LinearLayout ve = new LinearLayout(context);
                            ve.setLayoutParams(new TableRow.LayoutParams((int) ((double) wei / 2.1),
                                    (int) ((double) MyAV.screenHeight * 0.1)));
                            padsLayout.addView(ve);
                        } else if (padItem == 2) {
                            double space = 3.1;
                            if (MyAV.screenScale < 1.6) space = 4.0;
                            double bw = (double) (zoomScale - breakW) / space;
                            LinearLayout ve = new LinearLayout(context);
                            ve.setLayoutParams(new TableRow.LayoutParams((int) bw, (int) ((double) MyAV.screenHeight * 0.1)));
                            padsLayout.addView(ve);
                        }

                        // A satellite box passes every pad and the custom buttons to padsLayout
                        // with the current adapter and split index 0, and drops the TV volume
                        // flag. The adapter is null here, because isSatBox needs scale above 1.
                        if (isSatBox) {
                            if (addNumberpad) {
                                new NumberPadBuilder().buildNumberPad(activity, context, padsLayout, sourceType, pos,
                                        accentColorVolume, pagerAdapter, deviceColor, deviceTextColor);
                            }
                            if (addTransport) {
                                new TransportPanelBuilder().buildTransportPanel(activity, context, padsLayout, pos,
                                        sourceType, accentColorVolume, pagerAdapter, volumeScaler, deviceColor, deviceTextColor);
                            }
                            if (addChannels) {
                                new ChannelPanelBuilder().buildChannelPanel(activity, context, padsLayout, pos,
                                        accentColorVolume, pagerAdapter, deviceColor, deviceTextColor);
                            }
                            new ButtonPanelBuilder().buildButtons(activity, context, padsLayout, pos, accent,
                                    accentColorVolume, pagerAdapter, butt, 0, deviceColor, deviceTextColor);
                            tvVolume = false;
                        } else {
                            // Between scale 1 and 1.2 an adapter is made before the number pad, so
                            // every later builder receives it.
                            if (MyAV.screenScale > 1.0 && MyAV.screenScale < 1.2 && pagerAdapter == null) {
                                pagerAdapter = new ViewListPagerAdapter();
                                buttonCount--;
                            }
                            if (addNumberpad) {
                                buttonCount++;
                                new NumberPadBuilder().buildNumberPad(activity, context, padsLayout, sourceType, pos,
                                        accentColorVolume, pagerAdapter, deviceColor, deviceTextColor);
                            }
                            // Builders called while the adapter is null receive null. Once
                            // buttonCount reaches padItem an adapter is made and every later
                            // builder gets it. With padItem 3, the nav, number and transport pads
                            // get null, and the channel pad and custom buttons get the adapter.
                            if (padItem == buttonCount && pagerAdapter == null) {
                                pagerAdapter = new ViewListPagerAdapter();
                            }
                            if (addTransport) {
                                buttonCount++;
                                new TransportPanelBuilder().buildTransportPanel(activity, context, padsLayout, pos,
                                        sourceType, accentColorVolume, pagerAdapter, volumeScaler, deviceColor, deviceTextColor);
                            }
                            if (padItem == buttonCount && pagerAdapter == null) {
                                pagerAdapter = new ViewListPagerAdapter();
                            }
                            if (addChannels) {
                                new ChannelPanelBuilder().buildChannelPanel(activity, context, padsLayout, pos,
                                        accentColorVolume, pagerAdapter, deviceColor, deviceTextColor);
                            }
                            // If no split has made an adapter yet and padItem is above 1, one is
                            // made now and the custom-button builder gets padItem; in every other
                            // case it gets 0.
                            if (MyAV.screenScale > 1.0 && pagerAdapter == null && padItem > 1) {
                                pagerAdapter = new ViewListPagerAdapter();
                            } else {
                                padItem = 0;
                            }
                            new ButtonPanelBuilder().buildButtons(activity, context, padsLayout, pos, accent,
                                    accentColorVolume, pagerAdapter, butt, padItem, deviceColor, deviceTextColor);
                        }

                        // Pad sizing is done, so the 110% boost on small screens is undone.
                        MyAV.screenHeight = savedHeight;
                        // The volume panel is added under the same main-or-not-TV rule as
                        // tvVolume, whenever the pad list holds TVVOLPAD.
                        if (MyAV.mainDevice != 999 || MyAV.mainDevice == 999 && pos != MyAV.tvDevice) {
                            if (MyAV.devices[pos][33] != null && MyAV.devices[pos][33].contains("TVVOLPAD")) {
                                new VolumePanelBuilder().buildVolumePanel(activity, context, padsLayout, pos,
                                        accentColorVolume, pagerAdapter, tvVolume, deviceColor);
                            }
                        }
                        // Above scale 1, an adapter means some pads were paged. The pager is 52%
                        // of the current height and is appended to padsLayout after the pads built
                        // without the adapter.
                        if (MyAV.screenScale > 1.0 && pagerAdapter != null) {
                            lista.setContentDescription("" + pos);
                            lista.setOnPageChangeListener(new PageViewController(activity, context));
                            lista.setLayoutParams(new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT,
                                    (int) ((double) MyAV.screenHeight * .52)));
                            lista.setAdapter(pagerAdapter);
                            int pageCount = pagerAdapter.getCount();
                            int newX;
                            // When the device is its own source (columns 2 and 17 equal), the page
                            // saved in column 41 is reopened. A missing value is stored as 0
                            // first, and the value must parse as an integer.
                            if (MyAV.devices[pos][2] != null && MyAV.devices[pos][2].equals(MyAV.devices[pos][17])) {
                                if (MyAV.devices[pos][41] == null) MyAV.devices[pos][41] = "0";
                                newX = Integer.parseInt(MyAV.devices[pos][41]);
                                if (newX <= pageCount) lista.setCurrentItem(newX);
                            } else {
                                newX = 0;
                            }

                            LinearLayout pagerColumn = new LinearLayout(context);
                            pagerColumn.setOrientation(LinearLayout.VERTICAL);
                            pagerColumn.setGravity(Gravity.CENTER);
                            pagerColumn.addView(lista);
                            // With more than one page, a shortcut row (id 50112) goes under the
                            // pager. It holds one cyan square, 5% of height, for each page whose
                            // view has a tag, each followed by a 1% gap. The current page is
                            // opaque and the rest are at 70%. The tag SHORTCUT-50109-name keeps
                            // the full page name, while the image name folds every cust name into
                            // shortcut_cust. Page tags must be Strings or the cast throws.
                            if (pageCount > 1) {
                                // page shortcut icons
                                LinearLayout shortcutBar = new LinearLayout(context);
                                shortcutBar.setOrientation(LinearLayout.HORIZONTAL);
                                shortcutBar.setId(50112);
                                shortcutBar.setGravity(Gravity.CENTER);
                                shortcutBar.setLayoutParams(new TableRow.LayoutParams(LayoutParams.MATCH_PARENT,
                                        (int) ((double) MyAV.screenHeight * 0.05)));
                                for (int hhh = 0; hhh < pageCount; hhh++) {
                                    View bt = pagerAdapter.getPage(hhh);
                                    if (bt != null) {
                                        String baseF = (String) bt.getTag();
                                        if (baseF != null) {
                                            LinearLayout shortcut = new LinearLayout(context);
                                            shortcut.setBackgroundColor(Color.CYAN);
                                            shortcut.setTag("SHORTCUT-50109-" + baseF);
                                            shortcut.setAlpha(hhh != newX ? 0.7f : 1.0f);
                                            if (baseF.startsWith("cust")) baseF = "cust";
                                            ImageBackgroundSetter imageSetter = new ImageBackgroundSetter();
                                            imageSetter.setImageBackground(activity, context, shortcut, "shortcut_" + baseF, 0);
                                            shortcut.setContentDescription("" + pos);
                                            shortcut.setOnClickListener(new PagerClickListener(activity));
                                            int uu = MyAV.screenHeight;
                                            shortcut.setLayoutParams(new TableRow.LayoutParams((int) ((double) uu * 0.05),
                                                    (int) ((double) uu * .05)));
                                            shortcutBar.addView(shortcut);
                                            LinearLayout shortcutGap = new LinearLayout(context);
                                            int gapSize = MyAV.screenHeight;
                                            shortcutGap.setLayoutParams(new TableRow.LayoutParams((int) ((double) gapSize * 0.01),
                                                    (int) ((double) gapSize * .05)));
                                            shortcutBar.addView(shortcutGap);
                                        }
                                    }
                                }
                                pagerColumn.addView(shortcutBar);
                            }
                            padsLayout.addView(pagerColumn);
                        }
                    } else {
                        isSatBox = false;
                    }

                    // View 5 adds an empty scroll view with id 50046 to the pads.
                    if (currentView == 5) {
                        ScrollView listScroll = new ScrollView(context);
                        listScroll.setId(50046);
                        padsLayout.addView(listScroll);
                    }

                    // Below scale 1 the adapter is non-null, since only larger screens set it to
                    // null, and every pad was built with it. The pager restores the saved page as
                    // above and fills the strip row 50112 with shortcuts 6% of height. The light
                    // view skips the shortcuts.
                    if (MyAV.screenScale < 1.0) {
                        lista.setAdapter(pagerAdapter);
                        int pageCount = pagerAdapter.getCount();
                        if (MyAV.devices[pos][17] != null && MyAV.devices[pos][2] != null
                                && MyAV.devices[pos][2].equals(MyAV.devices[pos][17])) {
                            if (MyAV.devices[pos][41] == null) MyAV.devices[pos][41] = "0";
                            int newX = Integer.parseInt(MyAV.devices[pos][41]);
                            if (newX <= pageCount) lista.setCurrentItem(newX);
                        }
                        if (currentView != 6) {
                            LinearLayout dotsBar = (LinearLayout) activity.findViewById(50112);
                            if (dotsBar != null) {
                                int currentItem = lista.getCurrentItem();
                                for (int hhh = 0; hhh < pageCount; hhh++) {
                                    View bt = pagerAdapter.getPage(hhh);
                                    if (bt != null) {
                                        String baseF = (String) bt.getTag();
                                        if (baseF != null) {
                                            LinearLayout shortcut = new LinearLayout(context);
                                            shortcut.setBackgroundColor(Color.CYAN);
                                            shortcut.setTag("SHORTCUT-50109-" + baseF);
                                            if (hhh != currentItem) shortcut.setAlpha(0.7f);
                                            else shortcut.setAlpha(1.0f);
                                            if (baseF.startsWith("cust")) baseF = "cust";
                                            new ImageBackgroundSetter().setImageBackground(activity, context, shortcut,
                                                    "shortcut_" + baseF, 0);
                                            shortcut.setContentDescription("" + pos);
                                            shortcut.setOnClickListener(new PagerClickListener(activity));
                                            int uu = MyAV.screenHeight;
                                            shortcut.setLayoutParams(new TableRow.LayoutParams((int) ((double) uu * 0.06),
                                                    (int) ((double) uu * 0.06)));
                                            dotsBar.addView(shortcut);
                                            LinearLayout shortcutGap = new LinearLayout(context);
                                            int gapSize = MyAV.screenHeight;
                                            shortcutGap.setLayoutParams(new TableRow.LayoutParams((int) ((double) gapSize * 0.01),
                                                    (int) ((double) gapSize * 0.05)));
                                            dotsBar.addView(shortcutGap);
                                        }
                                    }
                                }
                            }
                        }
                        bodyLayout.addView(lista);
                    } else if (isSatBox) {
                        rsc.addView(padsLayout);
                    } else {
                        bodyLayout.addView(padsLayout);
                    }
                    // Full height again for the bottom bar and drag targets.
                    MyAV.screenHeight = newH;

                    double allPowerScale = 0.06;
                    System.out.println("bottomb==prodtype=" + typeColumn);
                    if (MyAV.screenScale < 1.0) allPowerScale = 0.08;
                    // An AVR or AMP row that is its own source gets all-power on and off buttons
                    // on the bottom bar. They are 6% of height (8% below scale 1) with a width
                    // factor of 1.483: 60 and about 89 px at 1000. The light list follows once
                    // channelRows is loaded.
                    if (MyAV.devices[pos][typeColumn] != null && MyAV.devices[pos][17] != null
                            && (MyAV.devices[pos][typeColumn].equals("AVR") || MyAV.devices[pos][typeColumn].equals("AMP"))) {
                        if (MyAV.devices[pos][2].equals(MyAV.devices[pos][17])) {
                            LayoutBuilder lb = new LayoutBuilder();
                            lb.buildButton(activity, context, 0, pos, bottomBar, "all_power_on", null, "ALLPOWERON",
                                    allPowerScale, (double) MyAV.screenHeight * allPowerScale * 1.483, 0.9, 0.0, 0, 0);
                            lb = new LayoutBuilder();
                            lb.buildButton(activity, context, 0, pos, bottomBar, "all_power_off", null, "ALLPOWEROFF",
                                    allPowerScale, (double) MyAV.screenHeight * allPowerScale * 1.483, 0.9, 0.0, 0, 0);
                            LightPanelBuilder lights = new LightPanelBuilder();
                            if (GlobalState.channelRows != null) {
                                bottomBar.addView(lights.buildLightList(activity, context));
                            }
                        }
                    }

                    // TV-type rows (HDR, TV, CABLE, IPTV, SAT) and rows whose column 9 is apps
                    // need channel data. When the channel database is found, the loader starts.
                    // Otherwise, if the country prompt is enabled, TV-type rows (but not apps-only
                    // rows) get bottom bar 50038 emptied and replaced by a prompt tagged
                    // CHANGECOUNTRY.
                    boolean tvType = MyAV.devices[pos][2] != null && (MyAV.devices[pos][2].equals("HDR")
                            || MyAV.devices[pos][2].equals("TV") || MyAV.devices[pos][2].equals("CABLE")
                            || MyAV.devices[pos][2].equals("IPTV") || MyAV.devices[pos][2].equals("SAT"));
                    if (tvType || (MyAV.devices[pos][9] != null && MyAV.devices[pos][9].equals("apps"))) {
                        if (MyAV.chanDbFound == 1) {
                            System.out.println("bottomb==prodtype=" + MyAV.devices[pos][2]);
                            new ChannelLoadLauncher().start2(activity, context, pos, 1, null);
                        } else if (MyAV.countryPromptEnabled) {
                            if (MyAV.devices[pos][2] != null && (MyAV.devices[pos][2].equals("HDR")
                                    || MyAV.devices[pos][2].equals("TV") || MyAV.devices[pos][2].equals("CABLE")
                                    || MyAV.devices[pos][2].equals("IPTV") || MyAV.devices[pos][2].equals("SAT"))) {
                                LinearLayout els = (LinearLayout) activity.findViewById(50038);
                                if (els != null) {
                                    els.removeAllViewsInLayout();
                                    els.removeAllViews();
                                    // The prompt is 25% × 10% of the screen, or 50% × 8% below
                                    // scale 1, and its label is drawn at 95% of that size.
                                    int w = (int) ((double) MyAV.screenWidth * 0.25);
                                    int h = (int) ((double) MyAV.screenHeight * 0.1);
                                    if (MyAV.screenScale < 1.0) {
                                        w = (int) ((double) MyAV.screenWidth * 0.5);
                                        h = (int) ((double) MyAV.screenHeight * 0.08);
                                    }
                                    RelativeLayout prompt = new RelativeLayout(context);
                                    prompt.setLayoutParams(new TableRow.LayoutParams(w, h));
                                    prompt.addView(new RoundRectLabelView(context, (int) (0.05 * (double) h), 255,
                                            Color.WHITE, Color.BLACK, 35, (int) ((double) w * 0.95), (int) ((double) h * 0.95),
                                            (int) ((double) MyAV.screenHeight * 0.015),
                                            "Select a country to load channel logos", Color.WHITE, MyAV.mainFont));
                                    new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
                                            .addRule(RelativeLayout.ALIGN_PARENT_TOP);
                                    prompt.setOnTouchListener(new HighlightHolder().listener);
                                    prompt.setTag("CHANGECOUNTRY");
                                    prompt.setContentDescription("" + pos);
                                    prompt.setLayoutParams(new TableRow.LayoutParams(w, h));
                                    prompt.setOnClickListener(new ClickState().clickListener);
                                    els.addView(prompt);
                                }
                            }
                        }
                    }
                }

                // drag targets: bin, rename and jump to
                if (currentView != 6) {
                    // The three drop targets start invisible with an ItemDragListener attached,
                    // and get ids 50040, 50041 and 50043 so drag code can find them. The light
                    // view gets none of them. Each is added to the screen area only if that area
                    // is found again by id.
                    LinearLayout backDot = new LinearLayout(context);
                    Bitmap bitmap = MyAV.loadBitmap("bin_icon", MyAV.resourcePath + "images/bin_icon.png");
                    backDot.setBackgroundDrawable(new BitmapDrawable(bitmap));
                    // The bin target is 20% of the width, and 20% of the height below scale 1 or
                    // 35% otherwise.
                    if (MyAV.screenScale < 1.0) {
                        backDot.setLayoutParams(new TableRow.LayoutParams((int) ((double) MyAV.screenWidth * 0.2),
                                (int) ((double) MyAV.screenHeight * 0.2)));
                    } else {
                        backDot.setLayoutParams(new TableRow.LayoutParams((int) ((double) MyAV.screenWidth * 0.2),
                                (int) ((double) MyAV.screenHeight * 0.35)));
                    }
                    backDot.setOnDragListener(new ItemDragListener());
                    backDot.setVisibility(View.INVISIBLE);
                    backDot.setId(50040);
                    midLayout = (RelativeLayout) activity.findViewById(50001);
                    if (midLayout != null) midLayout.addView(backDot);

                    LinearLayout box = new LinearLayout(context);
                    box.setId(50041);
                    box.setVisibility(View.INVISIBLE);
                    box.setOrientation(LinearLayout.VERTICAL);
                    box.setOnDragListener(new ItemDragListener());
                    // The rename target is centred horizontally in a 30% × 40% box, holding a 10%
                    // spacer, the 18% keyboard image and its label.
                    RelativeLayout.LayoutParams lparams = new RelativeLayout.LayoutParams(
                            (int) ((double) MyAV.screenWidth * 0.3), (int) ((double) MyAV.screenHeight * 0.4));
                    lparams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                    box.setLayoutParams(lparams);

                    LinearLayout mBox = new LinearLayout(context);
                    mBox.setGravity(Gravity.CENTER_HORIZONTAL);
                    mBox.setLayoutParams(new TableRow.LayoutParams((int) ((double) MyAV.screenWidth * 0.3),
                            (int) ((double) MyAV.screenHeight * 0.1)));
                    mBox.setGravity(Gravity.CENTER);
                    box.addView(mBox);

                    LinearLayout mBoxin = new LinearLayout(context);
                    Bitmap bmp = MyAV.loadBitmap("akeyboard", MyAV.resourcePath + "images/akeyboard.png");
                    mBoxin.setBackgroundDrawable(new BitmapDrawable(bmp));
                    mBoxin.setGravity(Gravity.CENTER_HORIZONTAL);
                    mBoxin.setLayoutParams(new TableRow.LayoutParams((int) ((double) MyAV.screenWidth * 0.3),
                            (int) ((double) MyAV.screenHeight * 0.18)));
                    mBoxin.setGravity(Gravity.CENTER);
                    box.addView(mBoxin);
                    TextView renameText = new TextView(context);
                    renameText.setTypeface(MyAV.mainFont, 0);
                    renameText.setTextColor(0xFFFFFFFF);
                    if (MyAV.screenScale > 1.0) {
                        // Label sizes use startHeight, the full height captured at the start: 3.8%
                        // above scale 1 and 2.7% otherwise.
                        renameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) ((double) startHeight * .038));
                    } else {
                        renameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) ((double) startHeight * .027));
                    }
                    renameText.setText("Rename");
                    renameText.setGravity(Gravity.CENTER);
                    box.addView(renameText);
                    if (midLayout != null) midLayout.addView(box);

                    LinearLayout textbox = new LinearLayout(context);
                    textbox.setId(50043);
                    textbox.setVisibility(View.INVISIBLE);
                    textbox.setOrientation(LinearLayout.VERTICAL);
                    textbox.setOnDragListener(new ItemDragListener());
                    // The Jump To target sits at the right edge in the same 30% × 40% box, with a
                    // 30%-tall image above its label.
                    RelativeLayout.LayoutParams tparams = new RelativeLayout.LayoutParams(
                            (int) ((double) MyAV.screenWidth * 0.3), (int) ((double) MyAV.screenHeight * 0.4));
                    tparams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                    textbox.setLayoutParams(tparams);

                    LinearLayout setupBox = new LinearLayout(context);
                    Bitmap bmpJump = MyAV.loadBitmap("jumpto", MyAV.resourcePath + "images/jumpto.png");
                    setupBox.setBackgroundDrawable(new BitmapDrawable(bmpJump));
                    setupBox.setGravity(Gravity.CENTER_HORIZONTAL);
                    setupBox.setLayoutParams(new TableRow.LayoutParams((int) ((double) MyAV.screenWidth * 0.3),
                            (int) ((double) MyAV.screenHeight * 0.3)));
                    textbox.addView(setupBox);
                    TextView jumpText = new TextView(context);
                    jumpText.setTypeface(MyAV.mainFont, 0);
                    jumpText.setTextColor(0xFFFFFFFF);
                    if (MyAV.screenScale > 1.0) {
                        jumpText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) ((double) MyAV.screenHeight * .038));
                    } else {
                        jumpText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) ((double) MyAV.screenHeight * .028));
                    }
                    jumpText.setText("Jump To");
                    jumpText.setGravity(Gravity.CENTER);
                    textbox.addView(jumpText);
                    if (midLayout != null) midLayout.addView(textbox);
                }
            }

            // A device list that was open when the pass began is shown again for the same device,
            // unless ClickState.active is set.
            if (currentDeviceID != 999 && !ClickState.active) {
                DeviceList lvt = new DeviceList();
                lvt.showDeviceList(activity, context, currentDeviceID);
            }
            // Only this line and the landscape early return clear the flag.
            resizing = false;
        }
    }
}
