/*
 * Builds the login panel when run: a title, HomeScreen's shared status view, a username field, a
 * password field with a Show checkbox, and an OK button. run first empties the target layout, then
 * assembles the views in nested LinearLayouts. Each view is sized from MyAV.screenWidth and
 * screenHeight, using smaller values when screenScale is below 1. The finished panel goes into the
 * activity's view with id 50001 if there is one, otherwise into fallbackLayout. The field ids
 * 60001 and 60002 link it to LoginButtonListener and PasswordVisibilityListener, which look the
 * fields up by id.
 */
package com.ixveren.myav.pairing;

import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.ixveren.myav.MyAV;
import com.ixveren.myav.ui.CircleIconView;

class LoginPanelBuilder implements Runnable {
	
	final HomeScreen owner;
	/**
	 * Cleared when not null; otherwise fallbackLayout is cleared instead.
	 */
	final RelativeLayout primaryLayout;
	/**
	 * Must be non-null when primaryLayout is null or when the activity has no view with id 50001,
	 * since it is then cleared or used as the parent.
	 */
	final RelativeLayout fallbackLayout;
	final String title;
	
	LoginPanelBuilder(HomeScreen owner,RelativeLayout primaryLayout,RelativeLayout fallbackLayout,String title) {
		this.owner=owner;
		this.primaryLayout=primaryLayout;
		this.fallbackLayout=fallbackLayout;
		this.title=title;
	}

	//===========================================================================

	@Override
	public void run() {
		// currentLayer is incremented only on the primary path, so building into the fallback
		// leaves it unchanged.
		if(primaryLayout!=null) {
			MyAV.currentLayer++;
			primaryLayout.removeAllViews();
		}
		else {
			fallbackLayout.removeAllViews();
		}
		int width=MyAV.screenHeight;

		
		LinearLayout layer;
		LinearLayout layerh;
		
				
		layer=new LinearLayout(owner.context);
		layer.setGravity(Gravity.TOP|Gravity.CENTER_HORIZONTAL);		
		layer.setId(50010);
		layer.setOrientation(LinearLayout.VERTICAL);
		/////////////////////
		layerh=new LinearLayout(owner.context);
		layerh.setGravity(Gravity.TOP|Gravity.CENTER_HORIZONTAL);
		layerh.setOrientation(LinearLayout.HORIZONTAL);
		/////////////////////
		LinearLayout lb=new LinearLayout(owner.context);
		lb.setGravity(Gravity.TOP|Gravity.CENTER_HORIZONTAL);
		lb.setBackgroundColor(Color.BLACK);
		
		TextView textpw=new TextView(owner.context);
		textpw.setText(title);
		textpw.setId(60010);
		textpw.setTextColor(Color.WHITE);
		// Title size in pixels is 3.6% of screen height, or 2.6% when screenScale is below 1; 1920
		// pixels high gives 69 or 49.
		int tfontsize=(int)(((double)MyAV.screenHeight) * 0.036);
		if(MyAV.screenScale <1){
			tfontsize=(int)(((double)MyAV.screenHeight) * 0.026);
		}

		textpw.setTextSize(TypedValue.COMPLEX_UNIT_PX, tfontsize);
		textpw.setGravity(Gravity.TOP|Gravity.CENTER_HORIZONTAL);
		lb.addView(textpw);
		layer.addView(lb);


		//////////////////////
    	LinearLayout ueRow=new LinearLayout(owner.context);
    	TableRow.LayoutParams paramsue;
    	// The field block is 60% of screen width, or 95% on small scales; the label column,
    	// username field and password field then take 20%, 70% and 60% of it, e.g. 1000 pixels
    	// wide gives 600, 120, 420 and 360.
    	paramsue=new TableRow.LayoutParams((int)(0.6*(double) MyAV.screenWidth), LinearLayout.LayoutParams.WRAP_CONTENT);
	    if(MyAV.screenScale < 1) {
			int sw=(int)(((double)MyAV.screenWidth) * 0.95);
	    	paramsue=new TableRow.LayoutParams((int) (sw), LinearLayout.LayoutParams.WRAP_CONTENT);
		}
    	ueRow.setLayoutParams(paramsue);
    	ueRow.setOrientation(LinearLayout.VERTICAL);
    	LinearLayout userRow=new LinearLayout(owner.context);
    	userRow.setOrientation(LinearLayout.HORIZONTAL);
    	int fontSize0;
    	{
    	    LinearLayout layv=new LinearLayout(owner.context);		
    	    int sw=(int) (((double)paramsue.width)*0.2);
    		layv.setLayoutParams(new TableRow.LayoutParams((int) sw, LinearLayout.LayoutParams.MATCH_PARENT));
    		layv.setGravity(Gravity.CENTER_HORIZONTAL);			
    		// The second setGravity replaces the first, so the label is centred vertically only.
    		layv.setGravity(Gravity.CENTER_VERTICAL);		
    		TextView textvd=new TextView(owner.context);
    		textvd.setText("Username");
    		textvd.setTypeface(MyAV.mainFont,Typeface.NORMAL);
    		// fontSize0 is set inside this block and reused for the Password label below, so this
    		// block must run first.
    		fontSize0=(int)( ((double) MyAV.screenHeight) *0.033);		
    		if(MyAV.screenScale < 1) {
    			fontSize0=(int)( ((double) MyAV.screenHeight) *0.02);
    		}
    		textvd.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize0);
    		layv.addView(textvd);
    		userRow.addView(layv);		
    	}

		//////////////////////
		EditText ee=new EditText(owner.context);
		int sw=(int)(((double)paramsue.width) * 0.7);	
	    ee.setWidth(sw);
	    ee.setFocusable(true);
	    ee.setId(60001);
	    ee.setTag("TEXT");
		ee.setContentDescription("");
		userRow.addView(ee);
		ueRow.addView(userRow);
		layerh.addView(ueRow);
		
		///////////////////
		LinearLayout layerhb=new LinearLayout(owner.context);
		layerhb.setOrientation(LinearLayout.HORIZONTAL);
    	{
		    LinearLayout layv=new LinearLayout(owner.context);		
		    int sw2=(int) (((double)paramsue.width)*0.2);
			layv.setLayoutParams(new TableRow.LayoutParams((int) sw2, LinearLayout.LayoutParams.MATCH_PARENT));
			layv.setGravity(Gravity.CENTER_HORIZONTAL);			
			layv.setGravity(Gravity.CENTER_VERTICAL);		
			TextView textvd=new TextView(owner.context);
			textvd.setText("Password");
    		textvd.setTypeface(MyAV.mainFont,Typeface.NORMAL);
    		textvd.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize0);
			layv.addView(textvd);
			layerhb.addView(layv);		
    	}
    	////////////////////
		EditText ep=new EditText(owner.context);
	    // Narrower than the username field to leave room for the Show checkbox and its label on
	    // the same row.
	    sw=(int)(((double)paramsue.width) * 0.6);	
	    ep.setWidth(sw);
	    ep.setFocusable(true);
	    ep.setId(60002);
	    ep.setTag("TEXT");
	    ep.setContentDescription("");
	    /////////////////////////////////////
		CheckBox chb=new CheckBox(owner.context);
		// Checked means the password shows as plain text; the listener is attached after
		// setChecked, so this initial state fires no callback, and an EditText shows plain text by
		// default anyway.
		chb.setChecked(true);
		chb.setOnCheckedChangeListener(new PasswordVisibilityListener(this));
		layerhb.addView(ep);
		layerhb.addView(chb);
		TextView textpwb=new TextView(owner.context);
		textpwb.setText("Show");
		textpwb.setTypeface(MyAV.mainFont,Typeface.NORMAL);
		int sizez2=(int)( ((double) MyAV.screenHeight) *0.019);		
	    textpwb.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizez2);
		layerhb.addView(textpwb);
		ueRow.addView(layerhb);
		///////////////////////////////////////		
		LinearLayout layopt=new LinearLayout(owner.context);
		layopt.setOrientation(LinearLayout.HORIZONTAL);
		layopt.setGravity(Gravity.CENTER);	
		////////////////////////////

		// the Cancel button is built but not placed in the panel
		RelativeLayout resetButton0b = new RelativeLayout(owner.context);
		
	    // The buttons are square at 10% of screen height, with the symbol at 45% of that side and
	    // an indent of half the side.
	    int sw0=(int)( ((double) MyAV.screenHeight) *0.1);
		int sym=(int) (((double)sw0)*0.45);
			
        resetButton0b.setLayoutParams(new TableRow.LayoutParams(sw0, sw0));
		int indent=sw0/2;
		CircleIconView bordercb=new CircleIconView(owner.activity,indent,255,Color.WHITE,Color.BLACK,sym,(int)(0.007 * MyAV.screenHeight), "Cancel",Color.WHITE,MyAV.mainFont,null, null,0.0);
		resetButton0b.addView(bordercb); 
		
		RelativeLayout.LayoutParams layoutrows;
		layoutrows=new RelativeLayout.LayoutParams(
		        RelativeLayout.LayoutParams.MATCH_PARENT, 
		        RelativeLayout.LayoutParams.MATCH_PARENT);
		layoutrows.addRule(RelativeLayout.ALIGN_PARENT_TOP);
    	resetButton0b.setTag("Cancel");
    	resetButton0b.setContentDescription("");
    	resetButton0b.setLayoutParams(new TableRow.LayoutParams(sw0,sw0));
    	resetButton0b.setOnClickListener(owner.clickListener);
    	resetButton0b.setGravity(Gravity.CENTER);	
    	
		
		RelativeLayout resetButton0 = new RelativeLayout(owner.context);
        resetButton0.setLayoutParams(new TableRow.LayoutParams(sw0, sw0));
		CircleIconView bordercc=new CircleIconView(owner.activity,indent,255,Color.WHITE,Color.BLACK,sym,(int)(0.007 * MyAV.screenHeight), "OK",Color.WHITE,MyAV.mainFont,null, null,0.0);
		resetButton0.addView(bordercc); 
		
		layoutrows=new RelativeLayout.LayoutParams(
		        RelativeLayout.LayoutParams.MATCH_PARENT, 
		        RelativeLayout.LayoutParams.MATCH_PARENT);
		layoutrows.addRule(RelativeLayout.ALIGN_PARENT_TOP);
    	// LoginButtonListener reads the fields only for a view tagged "OK".
    	resetButton0.setTag("OK");
    	resetButton0.setContentDescription("");
    	resetButton0.setLayoutParams(new TableRow.LayoutParams(sw0,sw0));
    	resetButton0.setOnClickListener(owner.clickListener);
    	resetButton0.setGravity(Gravity.CENTER);	
    	layopt.addView(resetButton0);

    	ueRow.addView(layopt);
		layerh.setGravity(Gravity.CENTER);
		///////////////////
		owner.statusView.setText("");
		owner.statusView.setTextColor(Color.RED);
		int tsizez=(int)(((double)MyAV.screenHeight) * 0.036);
		if(MyAV.screenScale <1){
			tsizez=(int)(((double)MyAV.screenHeight) * 0.026);
		}
		
		

		owner.statusView.setTextSize(TypedValue.COMPLEX_UNIT_PX, tsizez);
		owner.statusView.setGravity(Gravity.CENTER);
		layer.addView(owner.statusView);

		layer.addView(layerh);
		layer.setGravity(Gravity.CENTER);	
		// An existing area with id 50001 is preferred over fallbackLayout, so the panel may land
		// in a different layout from the one cleared above.
		RelativeLayout rm2=(RelativeLayout)owner.activity.findViewById(50001);
		System.out.println("USERPASS===mainarea2="+rm2);
		if(rm2!=null) {//just add it
			rm2.setGravity(Gravity.TOP|Gravity.CENTER_HORIZONTAL);			    	
			rm2.addView(layer);
		}
		else {//new
			fallbackLayout.setGravity(Gravity.TOP|Gravity.CENTER_HORIZONTAL);			    	
			fallbackLayout.addView(layer);
		}
	}
}
