/*
 * Builds the make-picker screen inside the activity's main layout, then has MakeListHost fill it
 * for the given make. Its shape depends on screenScale. Above 1 there are two columns: a left
 * column 20% wide holding the back tile and a scrolling make list, and a right side 80% wide
 * holding a title and home bar over a scrolling model area. At 1 or below, a single column holds
 * the full top bar and then the make list. The containers get ids 50053 (make list), 50054 and
 * 50055 (model area), and these are how the lists are reached.
 */
package com.ixveren.myav.buttonmenu.devicepick;

import static android.util.TypedValue.COMPLEX_UNIT_PX;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableRow;
import android.widget.TextView;

import com.ixveren.myav.MyAV;
import com.ixveren.myav.pairing.MakeListHost;
import com.ixveren.myav.listeners.ClickState;
import com.ixveren.myav.ui.TileBuilder;
import com.ixveren.myav_pana_trial.R;

public class MenuScreen {

    public void showMenu(Activity activity, Context context, String make) {
        // One menu level deeper; a successful DeviceConnectThread sets this back to 0.
        MyAV.currentLayer += 1;

        int buttonWidth = MyAV.screenHeight;
        if (MyAV.screenScale < 1.5) {
            buttonWidth = MyAV.screenHeight;
        }
        if (MyAV.screenScale < 1) {
            buttonWidth = MyAV.screenHeight;
        }
        LinearLayout connectButton;
        MyAV.screenId = 1;
        //60001 is used for IP1
        RelativeLayout mainLayout = (RelativeLayout) activity.findViewById(R.id.main);
        // Removes the previous screen's views before this one is built.
        mainLayout.removeAllViewsInLayout();
        LinearLayout screenLayout = new LinearLayout(context);
        screenLayout.setId(50052);
        LinearLayout topLayout = null;
        LinearLayout leftColumnLayout = new LinearLayout(context);

        leftColumnLayout.setOrientation(LinearLayout.VERTICAL);
        topLayout = new LinearLayout(context);
        topLayout.setOrientation(LinearLayout.HORIZONTAL);
        // Example: screenHeight 1000 gives an 80 px bar, or 60 px below scale 1; tileMargin is 5
        // and the tile font 36 px.
        int titleHeight = (int) ((int) MyAV.screenHeight * 0.08);
        if (MyAV.screenScale < 1) {
            titleHeight = (int) ((int) MyAV.screenHeight * 0.06);
        }
        topLayout.setLayoutParams(new TableRow.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, titleHeight));
        int tileMargin = (int) ((int) MyAV.screenHeight * 0.005);
        int roomButtonFontSize = (int) ((int) titleHeight * 0.45);
        connectButton = null;
        connectButton = new LinearLayout(context);
        LinearLayout connectButtonColumnLayout = connectButton;
        connectButtonColumnLayout.setOrientation(LinearLayout.VERTICAL);
        TileBuilder tileBuilder = new TileBuilder();
        ClickState clickState = new ClickState();
        View.OnClickListener clickListener = clickState.clickListener;
        tileBuilder.addTile(context, clickListener, connectButtonColumnLayout, titleHeight,
                "back", null, "MENUBACK", "999",
                Color.BLACK, -4936532, Color.BLACK, 255, roomButtonFontSize, tileMargin, "", 0.55);
        topLayout.addView(connectButtonColumnLayout);
        LinearLayout titleLayout = new LinearLayout(context);
        // Leaves two title-heights of width for the back and home tiles; screenWidth 720 with a 60
        // px bar gives a 600 px title area.
        titleLayout.setLayoutParams(new TableRow.LayoutParams(
                MyAV.screenWidth - (int) (titleHeight * 2), titleHeight));
        // On two-column screens the bar holding only the back tile goes into the left column. A
        // fresh bar is started for the title and home tile, and it later sits above the model
        // list. Its title width is screenWidth minus one bar height minus 20%, so 1920 and 80 give
        // 1456.
        if (MyAV.screenScale > 1) {
            leftColumnLayout.addView(topLayout);
            topLayout = new LinearLayout(context);
            topLayout.setOrientation(LinearLayout.HORIZONTAL);
            topLayout.setLayoutParams(new TableRow.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, titleHeight));
            titleLayout.setLayoutParams(new TableRow.LayoutParams(
                    (int) ((int) (MyAV.screenWidth - titleHeight) - (MyAV.screenWidth * 0.2)),
                    titleHeight));
        }
        TextView titleText = new TextView(context);
        String connectTitle = "Please choose the make (slide down for more)";
        // The longer prompt mentioning models appears only when modelMode is 0 and the model
        // column exists.
        if (MyAV.modelMode == 0 && MyAV.screenScale > 1) {
            connectTitle = "Please choose the make and then the model (slide down for more)";
        }
        titleText.setText(connectTitle);
        titleText.setTextColor(Color.WHITE);
        titleText.setTypeface(MyAV.mainFont, Typeface.NORMAL);
        titleText.setGravity(Gravity.CENTER_HORIZONTAL);
        // 1.9% of the screen height on low-density screens, otherwise 2.9%; 1000 px gives 19 or 29
        // px.
        if (MyAV.screenScale < 1) {
            titleText.setTextSize(COMPLEX_UNIT_PX, (int) ((int) MyAV.screenHeight * 0.019));
        } else {
            titleText.setTextSize(COMPLEX_UNIT_PX, (int) ((int) MyAV.screenHeight * 0.029));
        }
        titleLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        titleLayout.addView(titleText);
        topLayout.addView(titleLayout);
        LinearLayout homeButtonLayout = new LinearLayout(context);

        LinearLayout homeButtonColumnLayout = homeButtonLayout;
        homeButtonColumnLayout.setOrientation(LinearLayout.VERTICAL);
        TileBuilder homeTileBuilder = new TileBuilder();
        View.OnClickListener homeClickListener = new ClickState().clickListener;
        // The home tile shows "X", carries the AVHOME tag and is aligned to the right of the bar.
        homeTileBuilder.addTile(context, homeClickListener, homeButtonColumnLayout, titleHeight,
                null, "X", "AVHOME", "999",
                Color.WHITE, -4936532, Color.BLACK, 255, roomButtonFontSize, tileMargin, "", 0.55);
        homeButtonColumnLayout.setGravity(Gravity.RIGHT);
        topLayout.addView(homeButtonColumnLayout);
        // Density of 1 or below adds the top bar to the single column, above the make list.
        if (MyAV.screenScale <= 1) {
            leftColumnLayout.addView(topLayout);
        }
        ScrollView scrView = new ScrollView(context);
        LinearLayout makeListOuter = new LinearLayout(context);
        makeListOuter.setOrientation(LinearLayout.VERTICAL);
        leftColumnLayout.setBackgroundColor(-9276814);
        makeListOuter.setId(50053);
        // Two columns: the left one is 20% of the width and 90% of the height, and the make list
        // inside it is also 20% wide.
        if (MyAV.screenScale > 1) {
            screenLayout.setOrientation(LinearLayout.HORIZONTAL);

            leftColumnLayout.setLayoutParams(new TableRow.LayoutParams(
                    (int) (MyAV.screenWidth * 0.2), (int) (MyAV.screenHeight * 0.9)));
            makeListOuter.setLayoutParams(new TableRow.LayoutParams(
                    (int) ((int) MyAV.screenWidth * 0.2),
                    LinearLayout.LayoutParams.WRAP_CONTENT));
        } else {
            // Single column: the column and make list span the full width, and the column takes
            // 90% of the height.
            screenLayout.setOrientation(LinearLayout.VERTICAL);

            leftColumnLayout.setLayoutParams(new TableRow.LayoutParams(
                    MyAV.screenWidth, (int) (MyAV.screenHeight * 0.9)));
            makeListOuter.setLayoutParams(new TableRow.LayoutParams(
                    ((int) MyAV.screenWidth),
                    LinearLayout.LayoutParams.WRAP_CONTENT));
        }
        makeListOuter.setGravity(Gravity.CENTER_HORIZONTAL);
        scrView.addView(makeListOuter);
        leftColumnLayout.addView(scrView);
        screenLayout.addView(leftColumnLayout);
        // A scale of exactly 1 takes the single-column path, so no model area is created there.
        if (MyAV.screenScale > 1) {
            ScrollView rightScroll = new ScrollView(context);
            LinearLayout rightLayout = new LinearLayout(context);
            // The model scroll is 80% by 80% of the screen, inside an outer column 80% wide and
            // full height.
            rightScroll.setLayoutParams(new TableRow.LayoutParams(
                    (int) ((int) MyAV.screenWidth * 0.8), (int) ((int) MyAV.screenHeight * 0.8)));
            rightLayout.setOrientation(LinearLayout.VERTICAL);
            rightLayout.setLayoutParams(new TableRow.LayoutParams(
                    (int) ((int) MyAV.screenWidth * 0.8),
                    (int) MyAV.screenHeight));
            LinearLayout modelListOuter = rightLayout;
            modelListOuter.setBackgroundColor(-9276814);
            modelListOuter.setGravity(Gravity.CENTER_HORIZONTAL);
            modelListOuter.setId(50054);
            LinearLayout modelListInner = new LinearLayout(context);
            modelListInner.setBackgroundColor(-9276814);
            modelListInner.setId(50055);
            modelListInner.setGravity(Gravity.CENTER_HORIZONTAL);
            modelListInner.setLayoutParams(new TableRow.LayoutParams(
                    (int) ((int) MyAV.screenWidth * 0.8),
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            rightScroll.addView(modelListInner);
            // This is the second bar started on two-column screens, not the one already in the
            // left column. Giving one view two parents would throw IllegalStateException.
            modelListOuter.addView(topLayout);
            modelListOuter.addView(rightScroll);
            screenLayout.addView(modelListOuter);
        }
        // The layout is attached before loading, so the containers with ids 50053–50055 are
        // already in the activity's view tree when MakeListHost runs.
        mainLayout.addView(screenLayout);
        MakeListHost makeListHost = new MakeListHost();
        makeListHost.load(activity, context, make);
    }

}
