/*
 * Builds the manual IP entry screen, replacing everything inside the activity's main layout. The
 * screen has a back tile, a "make model" title, a hint, and four numeric fields filled in advance
 * with the first three octets of the phone's own IP. Below them are a Connect tile, whose tag
 * carries the make and model for DeviceSetupClickListener, and an empty status line with id 60009,
 * which StatusUpdateTask later fills with connection progress.
 */
package com.ixveren.myav.buttonmenu.devicepick;

import static android.util.TypedValue.COMPLEX_UNIT_PX;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.ixveren.myav.MyAV;
import com.ixveren.myav.listeners.ClickState;
import com.ixveren.myav.ui.TileBuilder;
import com.ixveren.myav_pana_trial.R;

public class IpEntryScreen {

    public void showIpEntry(Activity activity, Context context, String yamaha, String make) {
        // Goes one menu level deeper; a successful DeviceConnectThread sets this back to 0.
        MyAV.currentLayer += 1;

        int buttonWidth = MyAV.screenHeight;
        if (MyAV.screenScale < 1.5) {
            buttonWidth = MyAV.screenHeight;
        }
        if (MyAV.screenScale < 1) {
            buttonWidth = MyAV.screenHeight;
        }
        LinearLayout ipButton;
        MyAV.screenId = 1;
        //60001 is used for IP1
        RelativeLayout mainLayout = (RelativeLayout) activity.findViewById(R.id.main);
        // Clears the previous screen's views before this screen is built.
        mainLayout.removeAllViewsInLayout();
        LinearLayout screenLayout = new LinearLayout(context);
        screenLayout.setId(50056);
        screenLayout.setLayoutParams(new TableRow.LayoutParams(
                MyAV.screenWidth, (int) MyAV.screenHeight));
        screenLayout.setBackgroundColor(-9276814);
        LinearLayout topLayout = null;
        topLayout = new LinearLayout(context);
        topLayout.setOrientation(LinearLayout.HORIZONTAL);
        // Example: screenHeight 1000 gives a title bar of 80 px, or 60 px when screenScale is
        // below 1; tileMargin is then 5 and the font 36 px (80 × 0.45).
        int titleHeight = (int) ((int) MyAV.screenHeight * 0.08);
        if (MyAV.screenScale < 1) {
            titleHeight = (int) ((int) MyAV.screenHeight * 0.06);
        }
        topLayout.setLayoutParams(new TableRow.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, titleHeight));
        int tileMargin = (int) ((int) MyAV.screenHeight * 0.005);
        int roomButtonFontSize = (int) ((int) titleHeight * 0.45);
        ipButton = null;
        ipButton = new LinearLayout(context);
        LinearLayout connectButtonColumnLayout = ipButton;
        connectButtonColumnLayout.setOrientation(LinearLayout.VERTICAL);
        TileBuilder tileBuilder = new TileBuilder();
        ClickState clickState = new ClickState();
        View.OnClickListener clickListener = clickState.clickListener;
        // The back tile uses the shared ClickState listener and is sized to the title bar height.
        tileBuilder.addTile(context, clickListener, connectButtonColumnLayout, titleHeight,
                "back", null, "MENUBACK", "999",
                Color.BLACK, -4936532, Color.BLACK, 255, roomButtonFontSize, tileMargin, "", 0.55);
        topLayout.addView(connectButtonColumnLayout);
        screenLayout.addView(topLayout);
        screenLayout.setOrientation(LinearLayout.VERTICAL);
        buttonWidth = (int) MyAV.screenHeight;
        TextView titleText = new TextView(context);
        String connectTitle = make + " " + yamaha;
        titleText.setText(connectTitle);
        titleText.setTextColor(Color.WHITE);
        titleText.setTypeface(MyAV.mainFont, Typeface.NORMAL);
        titleText.setGravity(Gravity.CENTER_HORIZONTAL);
        // 4.5% of the screen height; 1000 px gives 45 px text.
        titleText.setTextSize(COMPLEX_UNIT_PX, (int) ((int) buttonWidth * 0.045));
        screenLayout.addView(titleText);
        LinearLayout topHintLayout = new LinearLayout(context);
        TextView hintText = new TextView(context);
        hintText.setText("Please look in the setup menu for the unit you want to connect to and set a static IP address in its menu\n Then enter that IP address here, this must be set to a static IP rather than via DHCP, DHCP must be off.\n If DHCP is left 'on' MyAV might not be able to find your device after it is powered off");
        hintText.setTypeface(MyAV.mainFont, Typeface.NORMAL);
        hintText.setTextColor(Color.WHITE);
        // 3% of the screen height, or 2.3% on low-density screens; 1000 px gives 30 or 23 px.
        int textSize = (int) ((int) MyAV.screenHeight * 0.03);
        if (MyAV.screenScale < 1) {
            textSize = (int) ((int) MyAV.screenHeight * 0.023);
        }
        hintText.setTextSize(COMPLEX_UNIT_PX, textSize);
        topHintLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        topHintLayout.addView(hintText);
        screenLayout.addView(topHintLayout);
        String[] ipStrings = MyAV.localIp.split("\\.");
        LinearLayout ipAddressLayout = new LinearLayout(context);
        ipAddressLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        TextView ipLabelView = new TextView(context);
        ipLabelView.setText("IP ");
        ipLabelView.setTypeface(MyAV.mainFont, Typeface.NORMAL);
        ipLabelView.setTextColor(Color.BLACK);
        ipLabelView.setTextSize(COMPLEX_UNIT_PX, textSize);
        ipAddressLayout.addView(ipLabelView);
        // Each octet field is 15% of the screen width; 720 px gives 108 px.
        int editTextWidth = (int) ((int) MyAV.screenWidth * 0.15);
        EditText ip1 = new EditText(context);
        ip1.setWidth(editTextWidth);
        ip1.setText(ipStrings[0]);
        ip1.setInputType(InputType.TYPE_CLASS_NUMBER);
        ip1.setFocusable(true);
        // Ids 60001–60004 chain next-focus-down from one field to the next, and the IPADDPT tags
        // name each part; the fourth field ends the chain.
        ip1.setId(60001);
        ip1.setNextFocusDownId(60002);
        ip1.setTag("IPADDPT1");
        ipAddressLayout.addView(ip1);
        EditText ip2 = new EditText(context);
        ip2.setWidth(editTextWidth);
        ip2.setText(ipStrings[1]);
        ip2.setInputType(InputType.TYPE_CLASS_NUMBER);
        ip2.setFocusable(true);
        ip2.setId(60002);
        ip2.setNextFocusDownId(60003);
        ip2.setTag("IPADDPT2");
        ipAddressLayout.addView(ip2);
        EditText ip3 = new EditText(context);
        ip3.setWidth(editTextWidth);
        ip3.setText(ipStrings[2]);
        ip3.setInputType(InputType.TYPE_CLASS_NUMBER);
        ip3.setFocusable(true);
        ip3.setId(60003);
        ip3.setNextFocusDownId(60004);
        ip3.setTag("IPADDPT3");
        ipAddressLayout.addView(ip3);
        EditText ip4 = new EditText(context);
        ip4.setWidth(editTextWidth);
        ip4.setInputType(InputType.TYPE_CLASS_NUMBER);
        ip4.setFocusable(true);
        ip4.setId(60004);
        ip4.setTag("IPADDPT4");
        ipAddressLayout.addView(ip4);
        screenLayout.addView(ipAddressLayout);
        int buttonLabelWidth = (int) ((int) MyAV.screenWidth);
        // The Connect tile is 19% of the screen height; 1000 px gives 190 px with an 85 px font
        // (190 × 0.45) and a 15 px margin.
        int midButtonHeight = (int) ((int) (MyAV.screenHeight * 0.19));
        LinearLayout midButtonLayoutHolder = null;
        midButtonLayoutHolder = new LinearLayout(context);
        LinearLayout midButtonLayout = midButtonLayoutHolder;
        midButtonLayout.setOrientation(LinearLayout.VERTICAL);
        DeviceSetupClickListener setupClickListener = new DeviceSetupClickListener();
        TileBuilder tilebuilder = new TileBuilder();
        View.OnClickListener clickListener3 = setupClickListener;
        // The click tag joins make and model with "%%"; make "X" and model "Y" give
        // "CONNECT%%X%%Y".
        tilebuilder.addTile(context, clickListener3, midButtonLayout, midButtonHeight,
                null, "Connect", "999", "CONNECT%%" + make + "%%" + yamaha,
                Color.BLACK, -4936532, Color.WHITE, 255, (int) (midButtonHeight * 0.45), (int) (((int) MyAV.screenHeight) * 0.015), null, 0.55);
        midButtonLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        screenLayout.addView(midButtonLayout);
        TextView statusTextView = new TextView(context);
        statusTextView.setText("");
        statusTextView.setTypeface(MyAV.mainFont, Typeface.NORMAL);
        statusTextView.setGravity(Gravity.CENTER_HORIZONTAL);
        // StatusUpdateTask looks this view up by id 60009, so the two ids must match.
        statusTextView.setId(60009);
        statusTextView.setTextColor(Color.BLACK);
        statusTextView.setTextSize(COMPLEX_UNIT_PX, textSize);
        screenLayout.addView(statusTextView);
        // The finished tree is attached to the main layout in one step, after every child is in
        // place.
        mainLayout.addView(screenLayout);
    }

}
