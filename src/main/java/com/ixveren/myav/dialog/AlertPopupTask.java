/*
 * Builds and shows the alert popup on the UI thread from the values an AlertThread carries. A
 * scroll view holds a vertical column with the title, the HTML message, an optional image and a
 * round OK button. That scroll view sits over a rounded-rectangle background inside a
 * RelativeLayout sized by the width and height ratios. Dismissal clears AlertPopup.isShowing,
 * which AlertThread polls.
 */
package com.ixveren.myav.dialog;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableRow;
import android.widget.TextView;

import com.ixveren.myav.MyAV;
import com.ixveren.myav.ui.threading.ImageBackgroundSetter;
import com.ixveren.myav.listeners.HighlightHolder;
import com.ixveren.myav_pana_trial.R;

class AlertPopupTask implements Runnable {
	final AlertThread task;
    AlertPopupTask(AlertThread task) {this.task=task;}
    public void run(){
    	int Height=MyAV.screenHeight;
				
			// Resets the shared popup counter each time an alert is built.
			MyAV.popupCount=0;
			ScrollView sv=new ScrollView(task.context);
			LinearLayout l=new  LinearLayout(task.context);l.setOrientation(LinearLayout.VERTICAL);l.setGravity(Gravity.TOP|Gravity.CENTER_HORIZONTAL);
			LinearLayout top= new  LinearLayout(task.context);top.setOrientation(LinearLayout.VERTICAL);
    		TextView  textView = new TextView(task.context);
			textView.setTypeface(MyAV.mainFont, Typeface.NORMAL);
			textView.setTextColor(Color.BLACK);
			textView.setText(task.title);
			
	    	// Title size scales with screen height: on a 1000 px tall screen it is 34 px when
	    	// screenScale is below 1, and 42 px otherwise.
	    	if(MyAV.screenScale<1){textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(Height*0.034));}
	    	else
	    	{textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(Height*0.042));}
			textView.setGravity(Gravity.TOP|Gravity.CENTER_HORIZONTAL);
			top.addView(textView);
			top.setGravity(Gravity.TOP|Gravity.CENTER_HORIZONTAL);
			l.addView(top);
			LinearLayout bl= new  LinearLayout(task.context);
			bl.setOrientation(LinearLayout.VERTICAL);
			TextView  btxt = new TextView(task.context);
			btxt.setTextColor(Color.BLACK);
			btxt.setClickable(true);
			
			btxt.setMovementMethod(LinkMovementMethod.getInstance());	
			// The message is parsed as HTML, and LinkMovementMethod makes its links respond to
			// taps.
			btxt.setText(Html.fromHtml(task.message));
			btxt.setMovementMethod(LinkMovementMethod.getInstance());
			
	    	if(MyAV.screenScale<1){btxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(Height*0.02));}
	    	else
	    	{btxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(Height*0.034));}
			btxt.setGravity(Gravity.TOP|Gravity.CENTER_HORIZONTAL);
			bl.addView(btxt);
			bl.setGravity(Gravity.TOP|Gravity.CENTER_HORIZONTAL);
			l.addView(bl);
			if(task.size!=null)
			{
				// size has the form name-x-y. The name picks the image for ImageBackgroundSetter,
				// and x and y are fractions of the screen width and height. For example,
				// name-0.5-0.2 on a 1080 by 1920 screen gives a 540 by 384 area. The string needs
				// three dash-separated parts with numeric second and third parts, or split
				// indexing or parseDouble throws.
				String[] pref=task.size.split("-");
				Double xdp=Double.parseDouble(pref[1]);
				Double ydp=Double.parseDouble(pref[2]);
    	
    			LinearLayout imgLinear=new  LinearLayout(task.context);
    			ImageBackgroundSetter img=new ImageBackgroundSetter();
    			img.setImageBackground(task.activity, task.context, imgLinear, pref[0], 0);
	    		imgLinear.setLayoutParams(new TableRow.LayoutParams((int)(MyAV.screenWidth*xdp),(int)(MyAV.screenHeight*ydp)));
	    		imgLinear.setGravity(Gravity.BOTTOM |Gravity.CENTER_HORIZONTAL);
	    		l.addView(imgLinear);
  
			}
			// The OK button is a square whose side is 12 percent of screen height, for example 230
			// px on a 1920 px screen (230.4 truncated), and half that side is passed to
			// CircleIconView.
			PopupWindow alertPopup = new PopupWindow(task.context);RelativeLayout bv = new RelativeLayout(task.context);int width=(int) (MyAV.screenHeight*0.12);
			bv.setLayoutParams(new TableRow.LayoutParams((int)width, (int)width));
			bv.addView(new com.ixveren.myav.ui.CircleIconView(task.context, width/2,255,Color.WHITE,Color.BLACK,(int) (width*0.45),(int) (MyAV.screenHeight*0.01),"OK",Color.WHITE, MyAV.mainFont, null,null, 0.0));
			RelativeLayout.LayoutParams ccl1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);

			ccl1.addRule(RelativeLayout.ALIGN_PARENT_TOP);

		    bv.setOnTouchListener(new HighlightHolder().listener);    
		    bv.setTag("ALERTCANCEL"+task.title);
		    bv.setContentDescription("999");
			bv.setLayoutParams(new TableRow.LayoutParams((int) width, (int)width));
			// OkClickListener dismisses this popup and clears isShowing.
			bv.setOnClickListener(new OkClickListener(this, alertPopup));
			l.addView(bv);			
			sv.addView(l);
			alertPopup.setOutsideTouchable(true);
			alertPopup.setTouchable(true);
			
				alertPopup.setOnDismissListener(new DismissListener(this));
		    alertPopup.setBackgroundDrawable(new ColorDrawable(0));
		    // The popup size is the screen size times the ratios; the RelativeLayout and
		    // RoundRectView below use the same pixel values.
		    alertPopup.setHeight((int) (MyAV.screenHeight*task.heightRatio));
		    alertPopup.setWidth((int) (MyAV.screenWidth*task.widthRatio));
		
		    RelativeLayout  rl=new RelativeLayout(task.context);
		    rl.setLayoutParams(new TableRow.LayoutParams((int) (MyAV.screenWidth*task.widthRatio), (int) (MyAV.screenHeight*task.heightRatio)));
    		rl.addView(new com.ixveren.myav.ui.RoundRectView(task.context, 0, task.backColor,task.textColor,(int) (MyAV.screenHeight*0.045),(int) (MyAV.screenHeight*0.045),(int) (MyAV.screenWidth*task.widthRatio),(int) (MyAV.screenHeight*task.heightRatio),0));
    		RelativeLayout.LayoutParams ccl21 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);ccl21.addRule(RelativeLayout.ALIGN_PARENT_TOP);
    			// The RoundRectView is added first, so the scroll view added here draws over it.
    			rl.addView(sv,ccl21);
		    alertPopup.setContentView(rl);
		    l.setGravity(Gravity.TOP|Gravity.CENTER_HORIZONTAL);
		     // The popup is shown only when the main view exists and is currently shown; otherwise
		     // nothing is displayed.
		     if(task.activity.findViewById(R.id.main)!=null&&task.activity.findViewById(R.id.main).isShown())
		     alertPopup.showAtLocation((android.view.View) task.activity.findViewById(R.id.main), Gravity.TOP|Gravity.CENTER_HORIZONTAL, 0, 0);
    }
}
