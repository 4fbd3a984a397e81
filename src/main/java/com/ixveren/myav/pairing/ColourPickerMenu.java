/*
 * Builds and shows a popup that lets the user pick a new button colour. show lays out a title row
 * with a close button above a ColorPickerView.ColorPickerPanel, then displays them in a
 * PopupWindow centred over the activity's main view. Every size is a fraction of MyAV.screenHeight
 * or screenWidth, with smaller fractions when MyAV.screenScale is below 1.0. addButton builds each
 * round button as a CircleIconView inside a RelativeLayout and wires the shared click and
 * touch-highlight listeners.
 */
package com.ixveren.myav.pairing;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.ixveren.myav.MyAV;
import com.ixveren.myav.ui.CircleIconView;
import com.ixveren.myav_pana_trial.R;

import java.util.List;

public class ColourPickerMenu  extends Activity {

    public PopupWindow popupWindow;
    public Activity activity;
    Context context;
    int homeButtonId = 999;

    /**
     * Each call creates a new PopupWindow and overwrites popupWindow, and increments
     * MyAV.currentLayer.
     */
    public void show(Activity parentActivity, int menuId, Context context, int buttonID, List<Integer> ratios) {
        // This must be set before addButton runs, because addButton builds its views with this
        // field.
        this.context = context;
        this.activity = parentActivity;
        System.out.println("color===button menu");
        int i = MyAV.screenHeight;
        int j = MyAV.screenWidth;
        double d = MyAV.screenScale;
        double heightPx = i;
        int k = d < 1.5 ? -1 : (d == 1.5 ? 0 : 1);
        int l = d < 1.0 ? -1 : (d == 1.0 ? 0 : 1);
        MyAV.currentLayer++;
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(1);
        linearLayout.setBackgroundColor(0xffdedcdc);
        // The picker panel is a square half the screen height on a side, so a 1920 px tall screen
        // gets 960 px.
        int panelSize = (int)(0.5D * heightPx);

        ColorPickerView.ColorPickerPanel colorPickerPanel = new ColorPickerView.ColorPickerPanel(parentActivity, context, 0, 0, panelSize, panelSize, buttonID, ratios);
        linearLayout.setId(50051);
        linearLayout.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        linearLayout.setGravity(49);
        LinearLayout colourMenuContentLayout = new LinearLayout(context);
        colourMenuContentLayout.setGravity(17);
        colourMenuContentLayout.setOrientation(1);
        linearLayout.setOrientation(1);
        LinearLayout topLayout = new LinearLayout(context);
        topLayout.setOrientation(0);
        // Buttons are 8% of screen height, or 6% on screens scaled below 1.0. A 1920 px screen
        // gives 153 px; 1280 px at scale 0.75 gives 76 px.
        int buttonSize = (int)(0.080000000000000002D * heightPx);
        if (d < 1.0D) {
            buttonSize = (int)(0.059999999999999998D * heightPx / 1.0D);
        }
        // Stroke is 0.5% of height and the icon 45% of the button, so a 153 px button on a 1920 px
        // screen gets a 9 px stroke and a 68 px icon.
        int strokeSize = (int)(0.0050000000000000001D * heightPx);
        double buttonSizeD = buttonSize;
        int iconSize = (int)(0.45000000000000001D * buttonSizeD);
        LinearLayout topLeftLayout = new LinearLayout(context);
        LinearLayout topMiddleLayout = new LinearLayout(context);
        topMiddleLayout.setOrientation(1);

        topLayout.addView(topMiddleLayout);
        LinearLayout topMiddleMiddleLayout = new LinearLayout(context);
        TextView topMiddleTitleLabel = new TextView(context);

        topMiddleTitleLabel.setText("Please choose a new button colour for this device");
        topMiddleTitleLabel.setTextColor(0xff000000);
        topMiddleTitleLabel.setTypeface(MyAV.mainFont, 0);
        topMiddleTitleLabel.setGravity(1);

        if (d < 1.0D) {
            // Unit 0 is pixels, so the title is 1.9% or 2.9% of screen height; on a 1920 px screen
            // at normal scale that is 55 px.
            topMiddleTitleLabel.setTextSize(0, (int)(heightPx * 0.019D));
        } else {
            topMiddleTitleLabel.setTextSize(0, (int)(heightPx * 0.029D));
        }
        topMiddleMiddleLayout.setGravity(1);
        topMiddleMiddleLayout.addView(topMiddleTitleLabel);
        topLayout.addView(topMiddleMiddleLayout);
        LinearLayout topRightLayout;
        // Both names refer to one layout. It holds the close button and is right-aligned by
        // gravity 5.
        LinearLayout topViewmodeLayout = topRightLayout = new LinearLayout(context);
        topViewmodeLayout.setOrientation(1);
        String topRightButtonTitle = "X";
        String topRightButtonTag = "AVHOME";
        String topRightButtonContentDescription = "999";
        String topRightButtonDescription = "";
        // The close button has no image and uses closeClickListener. Because a listener is passed,
        // addButton also attaches the press highlighter.
        addButton(closeClickListener, topRightLayout, buttonSize, null, topRightButtonTitle, topRightButtonTag, topRightButtonContentDescription, -1, 0xffb4acac, 0xff000000, 255, iconSize, strokeSize, topRightButtonDescription, 0.55d);
        topViewmodeLayout.setGravity(5);
        topLayout.addView(topViewmodeLayout);
        colourMenuContentLayout.addView(topLayout);
        colourMenuContentLayout.addView(colorPickerPanel);
        linearLayout.addView(colourMenuContentLayout);
        popupWindow = new PopupWindow(this.activity);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        // Screens scaled below 1.0 get 90% width by 70% height; all others get 70% width by 80%
        // height.
        if (d < 1.0D) {
            popupWindow.setWidth((int)(0.90000000000000002D * (double)j));
            popupWindow.setHeight((int)(heightPx * 0.7D));
        } else {
            popupWindow.setHeight((int)(heightPx * 0.80000000000000004D));
            popupWindow.setWidth((int)(0.7D * (double)j));
        }
        popupWindow.setContentView(linearLayout);
        linearLayout.setGravity(49);

        // Gravity 17 centres the popup over the activity's R.id.main view.
        popupWindow.showAtLocation((View) activity.findViewById(R.id.main), 17, 0, 0);
    }

    /**
     * These field initialisers run at construction, so both listeners exist before show first
     * calls addButton.
     */
    public View.OnClickListener closeClickListener = new ButtonColourClickListener(this);

    public View.OnTouchListener touchListener = new ButtonTouchHighlighter(this);

    /**
     * Builds one circular button buttonSize px square. An optional image is loaded from
     * resourcePath/images/<imageFile>.png, and the CircleIconView gets half the size as its
     * radius. The tag and content description identify the button to its listeners.
     */
    public void addButton(View.OnClickListener buttonClickListener, LinearLayout layout, int buttonSize, String imageFile, String buttonTitle, String buttonTag, String contentDescription, int buttonTextColor, int buttonFillColor, int buttonStrokecolor, int buttonAlpha, int tests, int strokePx, String buttonDesciption, double d)
    {
        RelativeLayout testRelLayout = new RelativeLayout(context);
        Bitmap buttonBitMap = null;
        if (imageFile != null) {
            buttonBitMap = MyAV.loadBitmap(imageFile, MyAV.resourcePath + "images/" + imageFile + ".png");
        }
        TableRow.LayoutParams layoutParams = new TableRow.LayoutParams(buttonSize, buttonSize);
        testRelLayout.setLayoutParams(layoutParams);
        testRelLayout.addView(new CircleIconView(context, buttonSize / 2, buttonAlpha, buttonFillColor, buttonTextColor, tests, strokePx, buttonTitle, buttonStrokecolor, MyAV.mainFont, buttonBitMap, buttonDesciption, d));
        RelativeLayout.LayoutParams relLayoutParams = new RelativeLayout.LayoutParams(-1, -1);
        relLayoutParams.addRule(10);
        testRelLayout.setTag(buttonTag);
        testRelLayout.setContentDescription(contentDescription);
        testRelLayout.setLayoutParams(new TableRow.LayoutParams(buttonSize, buttonSize));
        // A button built without a click listener also gets no touch highlighter.
        if (buttonClickListener != null) {
            testRelLayout.setOnClickListener(buttonClickListener);
            testRelLayout.setOnTouchListener(touchListener);
        } else {
            testRelLayout.setAlpha(200F);
        }
        testRelLayout.setGravity(1);
        layout.addView(testRelLayout);
    }

}
