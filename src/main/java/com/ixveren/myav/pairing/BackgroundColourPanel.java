/*
 * Builds the screen for picking a device's background colour inside the given main area. A top bar
 * holds a back button, a title and a close button. Below it sit a colour picker, an Update button
 * tagged CHANGEBACKGROUNDCOLOUR and a swatch with id 50202 that shows the current colour. Every
 * tagged button shares clickListener (TagClickListener2), which acts on the tag and reads this
 * panel's deviceIndex, context and activity. It also shares touchListener, which only dims a view
 * while it is pressed.
 */
package com.ixveren.myav.pairing;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.ixveren.myav.MyAV;
import com.ixveren.myav.ui.CircleIconView;
import com.ixveren.myav.ui.RoundRectLabelView;

public class BackgroundColourPanel {

    public Activity activity;

    Context context;

    /**
     * 999 until show sets it. The click listener indexes MyAV.devices with this value.
     */
    int deviceIndex = 999;

    /**
     * Both listeners hold this panel, so they see the deviceIndex, context and activity fields
     * written by show.
     */
    public View.OnClickListener clickListener = new TagClickListener2(this);

    public View.OnTouchListener touchListener = new TagTouchListener(this);

    public void show(
            final Activity activity,
            final int r,
            final Context context,
            final RelativeLayout mainArea_rl,
            int deviceIndex)
    {
        this.deviceIndex = deviceIndex;
        this.context = context;
        this.activity = activity;
        int Wa = MyAV.screenWidth;
        int Va = MyAV.screenHeight;
        double db = MyAV.screenScale;

        // Counts this as one more screen layer. HomeScreen.show and the AVHOME click set the count
        // back to 0.
        MyAV.currentLayer++;
        mainArea_rl.removeAllViewsInLayout();

        int background_color = 0xffdedcdc;

        LinearLayout lstlvl = new LinearLayout(context);
        lstlvl.setOrientation(LinearLayout.VERTICAL);
        lstlvl.setId(50051);
        lstlvl.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        lstlvl.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        lstlvl.setBackgroundColor(background_color);

        LinearLayout colourplus = new LinearLayout(context);
        colourplus.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER);
        colourplus.setOrientation(LinearLayout.VERTICAL);

        int buttonw;
        int text_size;
        int padding;

        LinearLayout devName = new LinearLayout(context);
        devName.setOrientation(LinearLayout.HORIZONTAL);

        // Buttons are 8% of screen height, or 6% when screenScale is below 1. For a height of 1000
        // that gives 80 px buttons, 36 px text and 5 px padding.
        buttonw = (int) (MyAV.screenHeight * 0.08);
        if (db < 1)
        {
            buttonw = (int) (MyAV.screenHeight * 0.06);
        }
        double factor = 0.55;

        devName.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, buttonw));

        padding = (int) (MyAV.screenHeight * 0.005);
        text_size = (int) (buttonw * 0.45);

        new LinearLayout(context);
        LinearLayout buttDeviceLayout = new LinearLayout(context);
        buttDeviceLayout.setOrientation(LinearLayout.VERTICAL);

        // The device index travels as the back button's content description.
        String ctx_title = "" + deviceIndex;
        addButton(clickListener, buttDeviceLayout, buttonw, "back", null, "MENUBACK", ctx_title, 0xffffffff, 0xffb4acac, 0xff000000, 255, text_size, padding, "", factor);
        devName.addView(buttDeviceLayout);

        LinearLayout topbar = new LinearLayout(context);
        // The title bar gets the screen width minus two button widths, leaving room for the back
        // and close buttons in the same row.
        topbar.setLayoutParams(new TableRow.LayoutParams(Wa - buttonw * 2, buttonw));

        TextView title = new TextView(context);
        title.setText("Please choose a new background colour for this device");
        title.setTextColor(0xff000000);
        title.setTypeface(MyAV.mainFont, 0);
        title.setGravity(Gravity.CENTER_HORIZONTAL);
        if (db < 1)
        {
            title.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (Va * 0.019));
        } else
        {
            title.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (Va * 0.029));
        }
        topbar.setGravity(Gravity.CENTER_HORIZONTAL);
        topbar.addView(title);
        devName.addView(topbar);

        LinearLayout closeLayout = new LinearLayout(context);
        closeLayout.setOrientation(LinearLayout.VERTICAL);
        // The close button's AVHOME tag makes the click listener reset the layer count and
        // recreate the activity.
        addButton(clickListener, closeLayout, buttonw, null, "X", "AVHOME", "999", 0xffffffff, 0xffb4acac, 0xff000000, 255, text_size, padding, "", factor);
        closeLayout.setGravity(Gravity.RIGHT);
        devName.addView(closeLayout);

        lstlvl.addView(devName);

        // Column 49 holds the device's colour string. A missing value falls back to white.
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse.
        String CL1 = MyAV.devices[deviceIndex][49];
        if (CL1 == null) {
            CL1 = "#FFFFFF";
        }
        int colorR1 = Color.parseColor(CL1);

        // text_size is reused here as the picker's width and height: half the screen height for
        // both.
        text_size = (int) (MyAV.screenHeight * 0.5);

        // The picker is given id 50202, which is also the id set on the swatch below.
        ColorPickerView.ColorPickerPanel colorMapRGB = new ColorPickerView.ColorPickerPanel(activity, context, colorR1, colorR1, text_size, text_size, 50202, null);

        colourplus.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        colourplus.addView(colorMapRGB);
        colourplus.setGravity(Gravity.CENTER);
        LinearLayout messageBox = new LinearLayout(context);
        messageBox.setOrientation(LinearLayout.HORIZONTAL);
        RelativeLayout tap4update = new RelativeLayout(context);
        // The Update button is 20% of screen width by 10% of height, and its label shape is drawn
        // at 95% of that. With h = 100, _h works out to 5.
        int w = (int) (MyAV.screenWidth * 0.2);
        int h = (int) (MyAV.screenHeight * 0.1);
        tap4update.setLayoutParams(new TableRow.LayoutParams(w, h));

        double _h = 0.05 * (double) h;

        int _border = 35;
        int shape_color = 0xffffffff;
        String text = "Update";
        int text_color = 0xffffffff;
        Typeface typeface = MyAV.mainFont;

        RoundRectLabelView rect = new RoundRectLabelView(context, (int) (_h), 255, shape_color, 0xff000000, _border, (int) (w * 0.95), (int) (h * 0.95), (int) (MyAV.screenHeight * 0.015), text, text_color, typeface);
        RelativeLayout.LayoutParams params11 = (new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        params11.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        // The tag, not the view, decides what a click does. TagClickListener2 matches
        // CHANGEBACKGROUNDCOLOUR and saves GlobalState.pendingUrl as the colour.
        tap4update.setOnTouchListener(touchListener);
        String tag = "CHANGEBACKGROUNDCOLOUR";
        tap4update.setTag(tag);

        tap4update.setContentDescription("0");
        tap4update.setLayoutParams(new TableRow.LayoutParams(w, h));
        tap4update.setOnClickListener(clickListener);
        tap4update.addView(rect);

        messageBox.addView(tap4update);

        RelativeLayout pick4update = new RelativeLayout(context);
        // The swatch starts with the stored colour and is sized 18% by 15% of screen height.
        pick4update.setBackgroundColor(colorR1);
        pick4update.setId(50202);
        pick4update.setLayoutParams(new TableRow.LayoutParams((int) (MyAV.screenHeight * 0.18), (int) (MyAV.screenHeight * 0.15)));

        pick4update.setGravity(Gravity.CENTER);

        messageBox.addView(pick4update);

        messageBox.setGravity(Gravity.CENTER);

        colourplus.addView(messageBox);

        lstlvl.addView(colourplus);

        mainArea_rl.addView(lstlvl);
    }

    /**
     * Builds one square button of the given size, with a CircleIconView of radius size/2. It draws
     * the PNG named pic from the resource images folder when pic is given, or the text otherwise.
     * The tag and the content description are the values the click listener reads. Touch feedback
     * always comes from this panel's touchListener field, while the click handler is the
     * parameter.
     */
    public void addButton(View.OnClickListener clickListener, LinearLayout row_ctx, int size, String pic, String text, String tag, String menu_ctx, int strokeColor, int circleColor, int textColor, int corner, int iconSize, int padding, String text2, double factor)
    {
        RelativeLayout button = new RelativeLayout(context);
        Bitmap image = null;
        if (pic != null) {
            image = MyAV.loadBitmap(pic, MyAV.resourcePath + "images/" + pic + ".png");
        }

        TableRow.LayoutParams params2 = new TableRow.LayoutParams(size, size);
        button.setLayoutParams(params2);

        CircleIconView img = new CircleIconView(context, size / 2, corner, circleColor, strokeColor, iconSize, padding, text, textColor, MyAV.mainFont, image, text2, factor);
        button.addView(img);

        RelativeLayout.LayoutParams lps3 = (new RelativeLayout.LayoutParams
                (RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT));

        lps3.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        button.setTag(tag);
        button.setContentDescription(menu_ctx);
        params2 = new TableRow.LayoutParams(size, size);
        button.setLayoutParams(params2);

        if (clickListener != null) {
            button.setOnClickListener(clickListener);
            button.setOnTouchListener(touchListener);
        } else {
            button.setAlpha(200);
        }
        button.setGravity(Gravity.CENTER_HORIZONTAL);

        row_ctx.addView(button);
    }
}
