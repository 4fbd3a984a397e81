/*
 * Builds a full-screen menu for choosing a new button colour for one device. buildColourMenu must
 * run first, as it stores the activity, context and device index that addMenuButton and the
 * listeners use. It clears the given layout and stacks a top bar of back button, title and home
 * button, a ColorPickerView panel seeded with the device's stored colour, and a row with an
 * "Update" button and a tinted preview. The back, home and Update buttons carry their action as a
 * tag and a code as content description, and all share the clickListener and touchListener fields.
 */
package com.ixveren.myav.pairing;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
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

public class ButtonColourActivity extends Activity {

	public Activity activity;
	Context context;

	/**
	 * Both listeners are made at construction and hold this activity, so every button built here
	 * shares the same two instances.
	 */
	public View.OnClickListener clickListener = new ToolbarClickListener(this);

	public View.OnTouchListener touchListener = new ButtonTouchListener(this);
	/**
	 * Stays 999 until buildColourMenu stores the device row index.
	 */
	int buttonIndex = 999;

	/**
	 * Builds the button colour menu, adds back and home buttons
	 */
	public void buildColourMenu(Activity activity, int x,Context context, RelativeLayout l, int buttonIndex) {

		this.buttonIndex = buttonIndex;
		this.context = context;
		this.activity = activity;

		System.out.println("color===button menu");

		int screenHeight = MyAV.screenHeight;
		int screenWidth = MyAV.screenWidth;
		double aspectRatio = MyAV.screenScale;

		boolean fitToY = true;
		if (aspectRatio < 1.5)
			fitToY = false;
		else if (aspectRatio == 1.5)
			fitToY = true;
		else
			fitToY = true;

		boolean landscape = true;

		if (aspectRatio < 1)
			landscape = false;
		else if (aspectRatio == 1)
			landscape = true;
		else
			landscape = true;

		// Each build adds one level; the AVHOME handler in ButtonColourClickListener resets the
		// shared value to 0.
		MyAV.currentLayer = MyAV.currentLayer + 1;
		l.removeAllViewsInLayout();

		LinearLayout ll = new LinearLayout(context);
		ll.setOrientation(LinearLayout.VERTICAL);
		ll.setBackgroundColor(0xffdedcdc);

		// Column 48 of the device row holds the colour string; Color.parseColor throws
		// IllegalArgumentException if it is not a valid colour.
		int startingColor = Color.parseColor(MyAV.devices[buttonIndex][48]);

		// The picker is square, half the screen height, for example 540 px on a 1080 px high
		// screen.
		int cp_size = (int) (screenHeight * 0.5);

		// The panel receives 50202, the same id that the preview view below takes.
		ColorPickerView.ColorPickerPanel cpp = new ColorPickerView.ColorPickerPanel(activity, context, startingColor,
				startingColor, cp_size, cp_size, 50202, null);

		ll.setId(50051);
		ll.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		ll.setGravity(android.view.Gravity.TOP | android.view.Gravity.CENTER_HORIZONTAL);

		LinearLayout innerCent = new LinearLayout(context);
		innerCent.setGravity(android.view.Gravity.CENTER);
		innerCent.setOrientation(LinearLayout.VERTICAL);
		ll.setOrientation(LinearLayout.VERTICAL);

		LinearLayout excusedTopBar = new LinearLayout(context);
		excusedTopBar.setOrientation(LinearLayout.HORIZONTAL);

		// The top bar is 8% of screen height, or 6% when screenScale is below 1; icons get 45% of
		// it, so a 1080 px high screen gives 86 and 38 px.
		int adjust = (int) (screenHeight * 0.08);
		if (aspectRatio < 1)
			adjust = (int) (screenHeight * 0.06);

		excusedTopBar.setLayoutParams(new TableRow.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, adjust));

		int adj2 = (int) (screenHeight * 0.005);

		int iWidth = (int) (adjust * 0.45);

		LinearLayout prevBackCont = new LinearLayout(context);

		prevBackCont = new LinearLayout(context);
		prevBackCont.setOrientation(LinearLayout.VERTICAL);
		
		// The back button carries tag MENUBACK and the device index as its code.
		addMenuButton(clickListener, prevBackCont, adjust, "back", null, "MENUBACK", "" + buttonIndex, 0xffffffff, 0xffb4acac, 0xff000000, 255, iWidth, adj2, "", 0.55);
		
		excusedTopBar.addView(prevBackCont);


		double dVal = 0.029;
		if (aspectRatio < 1)
			dVal = 0.019;

		// Add title headder at the top
		LinearLayout ttlRR = new LinearLayout(context);
		// The title width leaves room for the two square buttons of side adjust, for example 1920
		// - 2 * 86 = 1748 px.
		ttlRR.setLayoutParams(new TableRow.LayoutParams(screenWidth - (adjust * 2), adjust));
		TextView ttl = new TextView(context);
		ttl.setText("Please choose a new button colour for this device");
		ttl.setTextColor(0xff000000);

		Typeface font = MyAV.mainFont;
		ttl.setTypeface(font, Typeface.NORMAL);
		ttl.setGravity(Gravity.CENTER_HORIZONTAL);
		ttl.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (screenHeight * dVal));
		ttlRR.setGravity(Gravity.CENTER_HORIZONTAL);
		ttlRR.addView(ttl);

		excusedTopBar.addView(ttlRR);

		// ////////////////////////////////////////////////////////////////////////////
		LinearLayout hmeCont = new LinearLayout(context);
		hmeCont.setOrientation(LinearLayout.VERTICAL);

		// The home button shows the text "X" in place of an image, with tag AVHOME and code 999.
		addMenuButton(clickListener, hmeCont, adjust, null, "X", "AVHOME", "999", 0xffffffff, 0xffb4acac, 0xff000000, 255, iWidth, adj2, "", 0.55);

		// 5 is the value of Gravity.RIGHT.
		hmeCont.setGravity(5);
		excusedTopBar.addView(hmeCont);

		// ////////////////////////////////
		innerCent.addView(excusedTopBar);

		// Add the colour picker panel
		innerCent.addView(cpp);

		 LinearLayout lnkBttn = new LinearLayout(context);
		 lnkBttn.setOrientation(LinearLayout.HORIZONTAL);

		 RelativeLayout bttn = new RelativeLayout(context);
		 // The Update button is 20% of screen width by 10% of height, with 5% of that height as
		 // inner padding.
		 int sz = (int) (0.2 * screenWidth);
		 int sz2 = (int) (0.1 * screenHeight);
		 bttn.setLayoutParams(new TableRow.LayoutParams(sz, sz2));
		
		 int innerPadding = (int) (sz2 * 0.05);
		
		 RoundRectLabelView rrv = new RoundRectLabelView(context, innerPadding,
		 255, 0xffffffff, 0xff000000, 35,
		 (int) (sz * 0.95), (int) (sz2 * 0.95), (int) (screenHeight * 0.015),
		 "Update", 0xffffffff, font);
		 bttn.addView(rrv);
		
		 RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
		 RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		 params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		 bttn.setOnTouchListener(touchListener);
		
		 // ButtonColourClickListener matches this exact tag to save the picked colour.
		 bttn.setTag("CBUTTONCOLOURHANGE");
		
		 String commandToSend = "0";
		
		 bttn.setContentDescription(commandToSend);
		 bttn.setLayoutParams(new TableRow.LayoutParams(sz, sz2));
		 bttn.setOnClickListener(clickListener);
		 lnkBttn.addView(bttn);
		
		 // Preview of the chosen colour
		 RelativeLayout bttn2 = new RelativeLayout(context);
		
		 Bitmap srcBitmap = MyAV.loadBitmap("btn_rectangle0",MyAV.resourcePath + "images/"
		 + "btn_rectangle0" + ".png");
		 Drawable drawable = null;
		 drawable = new BitmapDrawable(srcBitmap);
		 // A parsed colour of 0 leaves the bitmap untinted; any other colour tints it through
		 // MULTIPLY.
		 if (startingColor != 0) {
		 drawable.setColorFilter(startingColor, PorterDuff.Mode.MULTIPLY);
		 }
		
		 bttn2.setId(50202);
		 bttn2.setBackgroundDrawable(drawable);
		 // The preview is sized from screen height only: 18% wide by 15% high.
		 bttn2.setLayoutParams(new TableRow.LayoutParams((int) (0.18 * screenHeight),
		 (int) (0.15 * screenHeight)));
		 bttn2.setGravity(Gravity.CENTER);
		 lnkBttn.addView(bttn2);
		 lnkBttn.setGravity(Gravity.CENTER);
		
		 innerCent.addView(lnkBttn);

		ll.addView(innerCent);

		// The finished tree is attached to the caller's layout only at the end.
		l.addView(ll);

	}
	

	/**
	 * Adds a square button of side adjust holding a CircleIconView of radius adjust/2; image, when
	 * not null, names a PNG under images/ in resourcePath. T becomes the tag and code the content
	 * description. With a null clickListener the button gets neither listener.
	 */
	public void addMenuButton(View.OnClickListener clickListener, LinearLayout ll, int adjust, String image, String TXT,
			String T, String code, int Colr, int txtcolor, int mainTxtColour, int radCorner, int iWidth, int adj2,
			String desc, double po) {

		// total is 1, so the button width equals adjust.
		int total = 1;
		
		// Uses the context field, so buildColourMenu must have set it before this is called.
		RelativeLayout bttn = new RelativeLayout(context);
		
		Bitmap backBitmap = null;
		
		if (image != null)
			backBitmap = MyAV.loadBitmap(image, 
					MyAV.resourcePath + "images/" + image + ".png");
		
		bttn.setLayoutParams(new TableRow.LayoutParams(adjust * total,
				adjust));
		CircleIconView civ = new CircleIconView(context, adjust / 2, radCorner, txtcolor, Colr,
				iWidth, adj2, TXT, mainTxtColour, MyAV.mainFont, backBitmap, desc, po);
		bttn.addView(civ);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);

		// Set the onclick listner for the button
		bttn.setTag(T);
		bttn.setContentDescription(code);
		bttn.setLayoutParams(new TableRow.LayoutParams(adjust * total, adjust));
		if (clickListener != null) {
			bttn.setOnClickListener(clickListener);
			bttn.setOnTouchListener(touchListener);
		} else {
			bttn.setAlpha(200f);
		}
		bttn.setGravity(Gravity.CENTER_HORIZONTAL);
		ll.addView(bttn);

	}

}
