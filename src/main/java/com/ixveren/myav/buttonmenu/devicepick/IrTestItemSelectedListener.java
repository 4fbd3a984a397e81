/*
 * Rebuilds the device test panel each time a codeset is picked in the spinner. The selected
 * codeset text is used to look up IR codes in both myIRDB and myuserIRDB through QueryMerger,
 * giving up to three test buttons, then the product's notes and inputs. It ends with either an
 * "Add this device" button backed by AddDeviceClickListener or an InputBar that assigns the device
 * to an input, both given the same make, type, codeset and input. The screen reference supplies
 * the activity and context for every view and query.
 */
package com.ixveren.myav.buttonmenu.devicepick;

import android.database.DatabaseUtils;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.ixveren.myav.MyAV;
import com.ixveren.myav.commands.InputBar;
import com.ixveren.myav.data.QueryMerger;
import com.ixveren.myav.dialog.LayoutBuilder;
import com.ixveren.myav.listeners.HighlightHolder;
import com.ixveren.myav.ui.RoundRectLabelView;

import java.util.List;

/**
 * Call back listener for the device codeset selecter AdapterView
 * 
 */
class IrTestItemSelectedListener implements AdapterView.OnItemSelectedListener {

	// Simple refs to the parent class
	final DeviceSetupClickListener screen;
	
	// Text size for the selected codeset
	final int textSize;
	
	// Simple values
	final String type;
	/**
	 * make and type select rows in the buttons table and form the device key;
	 * AddDeviceClickListener reads make and type back from this object.
	 */
	final String make;
	/**
	 * productType, not type, is the key for the products table in the notes and inputs lookups.
	 */
	final String productType;
	
	/**
	 * Padding above and below the add button row and for the InputBar; inside the add branch a
	 * local of the same name shadows it.
	 */
	final int padding;
	
	IrTestItemSelectedListener(DeviceSetupClickListener screen, int textSize, String type, String make, String productType, int padding){
		
		this.screen = screen;
		
		this.textSize = textSize;
		this.type = type;
		this.make = make;
		this.productType = productType;
		this.padding = padding;
		
	}

	
	@Override
	
	public void onItemSelected(AdapterView<?> spinnerParent, View spinnerView, int position, long selectedId) {

		// The panel with id 50055 must already be on screen; clearing it first means each
		// selection starts from an empty panel.
		LinearLayout mainframe = (LinearLayout) screen.activity.findViewById(50055);
		mainframe.removeAllViews();

		// Add test buttons AND THE ADD DEVICE BUTTON
		LinearLayout hackylay = new LinearLayout(screen.context);

		TextView txtView = new TextView(screen.context);
		int color = Color.parseColor("#000000");

		String str = "Use the buttons to test before adding";
		txtView.setText(str);
		txtView.setGravity(Gravity.CENTER);

		txtView.setTextColor(0xffffffff);

		// With screenScale below 1 the text is 2.2% of screen height, otherwise 3%; on a 1920 px
		// high screen that is 42 px versus 57 px.
		if (MyAV.screenScale < 1)
			txtView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (MyAV.screenHeight * 0.022));
		else
			txtView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (MyAV.screenHeight * 0.03));

		hackylay.addView(txtView);
		hackylay.setGravity(Gravity.CENTER);
		mainframe.addView(hackylay);

		// The spinner's first child shows the current selection; its text is the codeset used in
		// every query below.
		TextView testview = (TextView) spinnerParent.getChildAt(0);

		testview.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

		String codesetStr = testview.getText() + "";

		View kt1 = (View) spinnerView.getParent().getParent();

		// Place a POWER test button
		String tstCode = testview.getText() + "";

		// QueryMerger runs each query against both databases, so a codeset stored in either one
		// yields codes.
		String[] qryStr = { "myIRDB", "myuserIRDB" };

		new QueryMerger();
		List<String> stList = QueryMerger.queryAll(screen.activity, screen.context,
				qryStr,
				"SELECT code FROM buttons WHERE type=" + DatabaseUtils.sqlEscapeString(type) + " AND make="
						+ DatabaseUtils.sqlEscapeString(make) + " AND codeset=" + DatabaseUtils.sqlEscapeString(codesetStr)
						+ " AND command='POWER' "

		);

		// Only the first matching code is used; a command with no stored code gets no test button.
		if (stList.size() > 0) {
			String codeStr = (String) stList.get(0);
			LayoutBuilder layBuilder = new LayoutBuilder();

			// The command string given to LayoutBuilder is the stored IR code behind a fixed
			// "NOAVR-IRTEST>>IR--1--0--" prefix.
			String command = "NOAVR-IRTEST>>IR--1--0--" + codeStr;

			layBuilder.buildButton(screen.activity, screen.context, 0, 998,
					mainframe, "btn_circle0", "powersymbol", command, 0.1, MyAV.screenHeight * 0.1, 0.5, 0.0, color, 0);
		}

		new QueryMerger();
		stList = QueryMerger.queryAll(screen.activity, screen.context,
				qryStr,
				"SELECT code FROM buttons WHERE type=" + DatabaseUtils.sqlEscapeString(type) + " AND make="
						+ DatabaseUtils.sqlEscapeString(make) + " AND codeset=" + DatabaseUtils.sqlEscapeString(codesetStr)
						+ " AND command='1' "

		);
		if (stList.size() > 0) {
			String codeStr = (String) stList.get(0);
			LayoutBuilder layBuilder = new LayoutBuilder();
			String command = "NOAVR-IRTEST>>IR--1--0--" + codeStr;

			layBuilder.buildButton(screen.activity, screen.context, 0, 998,
					mainframe, "btn_rectangle0", "TEXT:1:#FFFFFF", command, 0.11, MyAV.screenHeight * 0.11 * 1.2, 0.5,
					0.0, color, 0);
		}

		new QueryMerger();
		stList = QueryMerger.queryAll(screen.activity, screen.context,
				qryStr,
				"SELECT code FROM buttons WHERE type=" + DatabaseUtils.sqlEscapeString(type) + " AND make="
						+ DatabaseUtils.sqlEscapeString(make) + " AND codeset=" + DatabaseUtils.sqlEscapeString(codesetStr)
						+ " AND command='PLAY' "

		);
		if (stList.size() > 0) {
			String codeStr = (String) stList.get(0);
			LayoutBuilder layBuilder = new LayoutBuilder();

			String command = "NOAVR-IRTEST>>IR--1--0--" + codeStr;

			layBuilder.buildButton(screen.activity, screen.context, 0, 998,
					mainframe, "btn_rectangle0", "transport_playb", command, 0.11, MyAV.screenHeight * 0.11 * 1.2, 0.5,
					0.0, color, 0);
		}
		String[] sl2 = { "myIRDB", "myuserIRDB" };

		new QueryMerger();
		// Because setnumber is fixed in the WHERE clause, grouping by it leaves at most one notes
		// row.
		stList = QueryMerger.queryAll(screen.activity, screen.context,
				sl2,
				"SELECT notes FROM products WHERE type=" + DatabaseUtils.sqlEscapeString(productType) + " AND make="
						+ DatabaseUtils.sqlEscapeString(make) + " AND setnumber="
						+ DatabaseUtils.sqlEscapeString(codesetStr) + "  GROUP by setnumber ORDER BY setnumber DESC"

		);
		// Notes come from products keyed by productType, as does the inputs lookup below.
		if (stList != null && stList.size() > 0 && stList.get(0) != null) {

			String notesptn = "";
			notesptn = (String) stList.get(0);

			// A null first entry is skipped so no notes label is made for it.
			txtView = new TextView(screen.context);

			str = "Extra info about this codeset :" + notesptn;
			txtView.setText(str);

			txtView.setGravity(Gravity.CENTER);

			txtView.setTextColor(0xffffffff);

			if (MyAV.screenScale < 1)
				txtView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (MyAV.screenHeight * 0.022));
			else
				txtView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (MyAV.screenHeight * 0.03));
			
			hackylay = new LinearLayout(screen.context);
			hackylay.addView(txtView);
			hackylay.setGravity(Gravity.CENTER);
			mainframe.addView(hackylay);

		}

		// ///////////////////////////////////////////////////////////////////////////////////////
		// Add buttons for input creation
		String[] sl3 = { "myIRDB", "myuserIRDB" };

		new QueryMerger();
		stList = QueryMerger.queryAll(screen.activity, screen.context,
				sl3,
				"SELECT inputs FROM products WHERE type=" + DatabaseUtils.sqlEscapeString(productType) + " AND make="
						+ DatabaseUtils.sqlEscapeString(make) + " AND setnumber="
						+ DatabaseUtils.sqlEscapeString(codesetStr) + "  "

		);
		// deviceAddFlag is cleared before the add button is built; AddDeviceClickListener reads
		// its value only when clicked.
		MyAV.deviceAddFlag = false;
		// With no inputs row the device key ends in an empty input field, for example
		// "make@type@codeset@".
		String inputptn = "";

		if (stList != null && stList.size() > 0)
			inputptn = stList.get(0);
		
		// The direct add button is used when selectedInput is 999, when type starts with "!", or
		// for AVR and AMP types; every other case shows the input picker instead.
		if (MyAV.selectedInput == 999 || type.startsWith("!") || type.equals("AVR") || type.equals("AMP")) {
			// The button is 20% of screen width by 10% of height, or 80% by 11% when screenScale
			// is below 1; on a 1080 by 1920 px screen in that case it is 864 by 211 px.
			int inSz = (int) (0.2 * MyAV.screenWidth);
			int inSzh = (int) (0.1 * MyAV.screenHeight);
			if (MyAV.screenScale < 1) {
				inSz = (int) (0.8 * MyAV.screenWidth);
				inSzh = (int) (0.11 * MyAV.screenHeight);
			}

			LinearLayout forLay = new LinearLayout(screen.context);

			// A small spacer, 0.8% of each screen dimension, sits left of the button.
			LinearLayout hackyLay = new LinearLayout(screen.context);
			hackyLay.setLayoutParams(new TableRow.LayoutParams((int) (0.008 * MyAV.screenWidth), (int) (0.008 * MyAV.screenHeight)));

			forLay.addView(hackyLay);

			RelativeLayout addBtn = new RelativeLayout(screen.context);
			addBtn.setLayoutParams(new TableRow.LayoutParams(inSz, inSzh));
			// Inner padding is 5% of the button height; this local hides the field, which is why
			// the row below uses this.padding.
			int padding = (int) (inSzh * 0.05);

			Typeface fonti = MyAV.mainFont;
			RoundRectLabelView rrv = new RoundRectLabelView(screen.context, (int) (padding),
					255, 0xffffffff, 0xff000000, 35,
					(int) (inSz * 0.95), (int) (inSzh * 0.95), (int) (MyAV.screenHeight * 0.015),
					"Add this device", 0xffffffff, fonti);

			addBtn.addView(rrv);

			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			HighlightHolder hh = new HighlightHolder();
			addBtn.setOnTouchListener(hh.listener);

			// Set the onclick listner for the button
			addBtn.setTag("APPLIST");
			String commandToSend = "";

			addBtn.setContentDescription(commandToSend);
			addBtn.setLayoutParams(new TableRow.LayoutParams(inSz, inSzh));
			// The listener captures this codeset and input now, so later spinner changes do not
			// alter a button already built.
			addBtn.setOnClickListener(new AddDeviceClickListener(this, codesetStr, inputptn));

			forLay.setPadding(0, this.padding, 0, this.padding);
			forLay.setGravity(Gravity.CENTER);

			forLay.addView(addBtn);

			mainframe.addView(forLay);
		} else {

			// Here padding is the field, since the local of that name exists only in the other
			// branch.
			InputBar inputBar = new InputBar();
			// Add the INPUT panel to assign the device to an input
			inputBar.addInputButtons(screen.activity, screen.context, "", padding,
					mainframe, make + "@" + type + "@" + codesetStr + "@" + inputptn,
					"NOAVR-ASSIGN-");

			txtView = new TextView(screen.context);

			str = "Please select the input to assign this device to.";
			txtView.setText(str);

			txtView.setGravity(Gravity.CENTER);

			// This prompt is black, unlike the white labels added earlier.
			txtView.setTextColor(0xff000000);

			if (MyAV.screenScale < 1)
				txtView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (MyAV.screenHeight * 0.022));
			else
				txtView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (MyAV.screenHeight * 0.03));

			mainframe.addView(txtView);

		}
		mainframe.setGravity(Gravity.CENTER);
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {

	}

}
