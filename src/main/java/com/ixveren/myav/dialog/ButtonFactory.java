/*
 * Builds one button view as a stack of full-size layers inside a RelativeLayout. The first layer
 * is a tinted background image. The second is either a two-line text label or a centred icon. The
 * last is a bottom-right corner layer that may hold a small coloured dot. Later layers draw over
 * earlier ones, so the order of the addView calls decides what is on top. Text, icon and dot sizes
 * all come from the width and height passed in, so the same call scales to any button size.
 */
package com.ixveren.myav.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixveren.myav.MyAV;
import com.ixveren.myav.ui.CircleIconView;

public class ButtonFactory {
	
	/**
	 * Returns the outer container with btnId as its view id. Any type containing a colon is drawn
	 * as text, and a type starting with TEXT is reduced to its label. Any other type names an
	 * image file under images/ in the resource path.
	 */
	public RelativeLayout buildButton(Activity act,Context con,String type,String text,int btnId,int width,int height,String backColor,String smallColor) {
		final Bitmap bi = MyAV.loadBitmap("btn_inputnew", MyAV.resourcePath+"images/btn_inputnew.png"); 
		RelativeLayout buttonOuterCont = new RelativeLayout(con);
		buttonOuterCont.setId(btnId);            												
		buttonOuterCont.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
		BitmapDrawable bd = new BitmapDrawable(bi);          											
		LinearLayout buttonLinear = new LinearLayout(con);
		buttonLinear.setLayoutParams(new LinearLayout.LayoutParams(width, height));
		// Color.parseColor throws IllegalArgumentException for a string it cannot parse. A fully
		// transparent value parses to 0 and is swapped for opaque black, because multiplying by a
		// transparent colour would hide the background image.
		int tc = Color.parseColor(backColor);
		if (tc==0) tc=Color.BLACK;
		bd.setColorFilter(tc, PorterDuff.Mode.MULTIPLY);	
		buttonLinear.setBackgroundDrawable(bd);

		buttonOuterCont.addView(buttonLinear);
		System.out.println("INPUT===="+type);
		if (type != null && type.contains(":")) {		
			String [] ind = type.split(":");			
			// For TEXT:Tuner:#FFFFFF:0.8 the split yields Tuner as the label, and the later parts
			// are not used here. A colon string that does not start with TEXT is shown whole.
			if (ind[0].equals("TEXT")) type=ind[1];
			LinearLayout buttonTextOuter = new LinearLayout(con);
			buttonTextOuter.setLayoutParams(new LinearLayout.LayoutParams(width, height));
			TextView textView = new TextView(con);
			int tSize = type.length();									
			textView.setText(type);
			textView.setTypeface(MyAV.mainFont, Typeface.NORMAL);
			// The label is half the button height in pixels. For example, an 80 px button gets 40
			// px text and a 4 px top pad (80 * 0.06 = 4.8, truncated).
			textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)((double)height * 0.5));
			textView.setTextColor(Color.BLACK);
			buttonTextOuter.addView(textView);
			buttonTextOuter.setPadding(0, (int)((double)height * 0.06), 0, 0);
			buttonTextOuter.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
			buttonOuterCont.addView(buttonTextOuter);
			LinearLayout buttonLine2Outer = new LinearLayout(con);
			buttonLine2Outer.setLayoutParams(new LinearLayout.LayoutParams(width, height));			
			// The second line shows the text argument in white at the bottom. Its size follows the
			// width instead, so 160 px wide gives 12 px (160 * 0.08 = 12.8, truncated).
			TextView cmdText = new TextView(con);
			cmdText.setText(text);
			cmdText.setTypeface(MyAV.mainFont, Typeface.NORMAL);
			// Marquee ellipsizing on a single, horizontally scrolling line lets a long name scroll
			// once instead of wrapping up into the label.
			cmdText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
			cmdText.setMarqueeRepeatLimit(1);
			cmdText.setHorizontallyScrolling(true);
			cmdText.setSingleLine();
			cmdText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)((double)width * 0.08));
			cmdText.setTextColor(Color.WHITE);
			buttonLine2Outer.addView(cmdText);
			buttonLine2Outer.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
			buttonOuterCont.addView(buttonLine2Outer);		
		} else {
			final Bitmap bi2 = MyAV.loadBitmap(type, MyAV.resourcePath+"images/"+type+".png");				            
			RelativeLayout buttonIconOuter = new RelativeLayout(con);
			buttonIconOuter.setLayoutParams(new RelativeLayout.LayoutParams(width, height));

			RelativeLayout buttonIconInner = new RelativeLayout(con);
			// The icon is a square 80% of the button height, centred by the outer layer's gravity.
			// For example, 80 px high gives a 64 px icon.
			int size = (int)((double)height * 0.8);
			buttonIconInner.setLayoutParams(new RelativeLayout.LayoutParams(size, size));
			BitmapDrawable bd2 = new BitmapDrawable(bi2);          											
			buttonIconInner.setBackground(bd2);
			buttonIconOuter.setHorizontalGravity(Gravity.CENTER);
			buttonIconOuter.setVerticalGravity(Gravity.CENTER);
			buttonIconOuter.addView(buttonIconInner);
			buttonOuterCont.addView(buttonIconOuter);
		}
		
		if (smallColor != null) {
			//Add a small colored circle in the bottom right corner
			LinearLayout buttonIconOuter2 = new LinearLayout(con);
			RelativeLayout buttonIconInner2 = new RelativeLayout(con);
			buttonIconOuter2.setLayoutParams(new LinearLayout.LayoutParams(width, height));
			// The dot is 20% of the height, so 80 px gives 16 px. It is inset by a third of that
			// (5 px) from the right and bottom edges.
			int smallSize = (int)((double)height * 0.2);
			buttonIconInner2.setLayoutParams(new RelativeLayout.LayoutParams(smallSize, smallSize));
			tc = Color.parseColor(smallColor);
			double doublePoint = (double)smallSize / 2;
			double doublePoint2 = (double)smallSize;
			double doublePoint3 = MyAV.screenHeight;
			// tc is reused here for the dot colour. The argument built from screenHeight * 0.003
			// ties one of the dot's dimensions to the screen height rather than to the button
			// size.
			buttonIconInner2.addView(new CircleIconView(con,(int)(doublePoint), 255, 0xFFE2E2E2, tc,(int)(doublePoint2 * 0.45),(int)(doublePoint3 * 0.003),"",Color.WHITE,MyAV.mainFont,null,null,0.0)); 
			buttonIconOuter2.setHorizontalGravity(Gravity.RIGHT);
			buttonIconOuter2.setVerticalGravity(Gravity.BOTTOM);
			int pad2 = smallSize/3;
			buttonIconOuter2.setPadding(0, 0, pad2, pad2);
			buttonIconOuter2.addView(buttonIconInner2);
			buttonOuterCont.addView(buttonIconOuter2);            												
		} else {
			// Without a dot, the corner layer is still added, empty, with the same padding as in
			// the dot case.
			LinearLayout buttonIconOuter2 = new LinearLayout(con);
			buttonIconOuter2.setLayoutParams(new LinearLayout.LayoutParams(width, height));
			buttonIconOuter2.setHorizontalGravity(Gravity.RIGHT);
			buttonIconOuter2.setVerticalGravity(Gravity.BOTTOM);
			int pad2 = (int)((double)height * 0.2)/3;
			buttonIconOuter2.setPadding(0, 0, pad2, pad2);
			buttonOuterCont.addView(buttonIconOuter2);            												
		}					
		
		return buttonOuterCont;
	}

}
