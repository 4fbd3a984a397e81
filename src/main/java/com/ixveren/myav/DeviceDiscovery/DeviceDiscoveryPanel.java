/*
 * Starts the background device scan and, when no device is found, replaces the main screen's
 * content with a scrollable alert saying so. startAddDevices uses the static addDevicesRunning
 * flag so that a call made while it is set starts no extra DeviceScanThread, and it hands this
 * panel to the thread. showNoDevicesDialog reads screen size, font, setup state and IR/WOL flags
 * from MyAV and fetches every string from DialogStore. It builds the layout tree, stores the new
 * PopupWindow in MyAV.popupWindow and shows it over the view with id main. It creates and attaches
 * views, so it has to run on Android's UI thread.
 */
package com.ixveren.myav.DeviceDiscovery;

import android.app.Activity;
import android.content.Context;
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
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.ixveren.myav.MyAV;
import com.ixveren.myav.dialog.LayoutBuilder;
import com.ixveren.myav.listeners.AlertDismissListener;
import com.ixveren.myav.listeners.ClickState;
import com.ixveren.myav.listeners.HighlightHolder;
import com.ixveren.myav.ui.RoundRectLabelView;
import com.ixveren.myav.ui.RoundRectView;
import com.ixveren.myav.data.DialogStore;
import com.ixveren.myav_pana_trial.R;

public class DeviceDiscoveryPanel {

	/**
	 * Static, so every panel instance shares it. startAddDevices only ever sets it to true, and
	 * while it stays true further calls start nothing.
	 */
	public static boolean		addDevicesRunning;
	/**
	 * This field and the three below get their starting values in the constructor, and nothing in
	 * this class reads them afterwards.
	 */
	public boolean		ready;
	public String lastMessage;
	public int count;
	public long lastTime;

	public DeviceDiscoveryPanel() {
		ready=false;
		lastMessage="";
		count=0;
		lastTime=0L;
	}
	
	/**
	 * The flag is checked and set before the thread starts, so the thread already sees it as true.
	 * Example: two calls in a row start one DeviceScanThread, and the second call only prints the
	 * log line.
	 */
	public void startAddDevices(Activity mainActivity, Context mainActivityContext) {
		System.out.println("ADDD==add Devices starting addDevicesRUnning=="+addDevicesRunning);
		if(!addDevicesRunning) {
			addDevicesRunning=true;

			Thread	t;
			t = new DeviceScanThread(this, mainActivity, mainActivityContext);
			t.start();			
		}
	}

	/**
	 * The ScrollView holds a vertical column: title, message, an optional ALL POWER ON button,
	 * spacers, a two-row table of manual-action buttons and the setup button. The ScrollView sits
	 * on a rounded background inside a RelativeLayout, and that layout becomes the only content of
	 * the main view.
	 */
	public void showNoDevicesDialog(Activity mainActivity, Context mainActivityContext) {
		PopupWindow		popup;
		ScrollView 		sv;
		RelativeLayout	rl;
		LinearLayout	ll_alert_orientation;
		LinearLayout	ll_header_orientation;
		LinearLayout	ll_message_orientation;
		TextView		banner_tx;
		TextView		message_tx;
		String 			message;
		LayoutBuilder 	builder;
		double 			h = MyAV.screenHeight;
		TableLayout 	tl_actions;
		int 			button_width;
		int 			button_height;
		TableRow 		tr_top_actions;
		TableRow 		tr_bottom_actions;

		// On lower-scale screens, text is sized from 80% of the screen height. Example:
		// screenHeight 1000 at scale 1.0 gives h = 800, so the title below is (int)(800*0.038) =
		// 30 px. At scale 2.0, h stays 1000 and the title is 38 px.
		if(MyAV.screenScale < 1.5) {
			h = (int) (((double) MyAV.screenHeight)*0.80);
		}
		MyAV.popupState = 0;

		// set up scroller to contain the alert
		sv = new ScrollView(mainActivityContext);
		// set up orientation
		ll_alert_orientation = new LinearLayout(mainActivityContext);
		ll_alert_orientation.setOrientation(LinearLayout.VERTICAL);
		ll_alert_orientation.setId(50003);
		ll_alert_orientation.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		// header orientation (Banner/Title goes here)
		ll_header_orientation = new LinearLayout(mainActivityContext);
		ll_header_orientation.setOrientation(LinearLayout.VERTICAL);

		banner_tx = new TextView(mainActivityContext);
		banner_tx.setTypeface(MyAV.mainFont, Typeface.NORMAL);
		banner_tx.setTextColor(Color.BLACK);
		DialogStore dlgstore = new DialogStore();
		message = dlgstore.lookupText("dialog_no_devices_found_title");
		banner_tx.setText(message);
		banner_tx.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (h*0.038));
		banner_tx.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		ll_header_orientation.addView(banner_tx);

		ll_header_orientation.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		ll_alert_orientation.addView(ll_header_orientation);
		// message orientation
		ll_message_orientation = new LinearLayout(mainActivityContext);
		ll_message_orientation.setOrientation(LinearLayout.VERTICAL);

		message_tx = new TextView(mainActivityContext);
		message_tx.setTextColor(Color.BLACK);
		message = "";
		// The setup state picks the body text. The <deviceip> placeholder is replaced with
		// MyAV.localIp before the IR and suffix texts are appended, so a placeholder inside those
		// later texts would be left as it is.
		if(MyAV.setupState.contains("virgin")) {
			message += dlgstore.lookupText("dialog_no_devices_found_virgin");
			message = message.replace("<deviceip>", MyAV.localIp);
		}
		else {
			message += dlgstore.lookupText("dialog_no_devices_found");
			message = message.replace("<deviceip>", MyAV.localIp);
		}
		if(MyAV.irMode == 2)
			message += dlgstore.lookupText("dialog_no_devices_found_ir");
		message += dlgstore.lookupText("dialog_no_devices_found_suffix");

		message_tx.setClickable(true);
		message_tx.setMovementMethod(LinkMovementMethod.getInstance());
		// The text is parsed as HTML and given LinkMovementMethod, so any links in the looked-up
		// strings respond to taps.
		message_tx.setText(Html.fromHtml(message));

		// This threshold is 1.0, not the 1.5 used for h. With h = 800, a scale below 1.0 gives
		// (int)17.6 = 17 px text; otherwise the text is (int)25.6 = 25 px.
		if(MyAV.screenScale < 1.0) {
			message_tx.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (h*0.022));
		}
		else {
			message_tx.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (h*0.032));			
		}
		message_tx.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		ll_message_orientation.addView(message_tx);

		ll_message_orientation.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		ll_alert_orientation.addView(ll_message_orientation);

		// The button is added only when MyAV reports WOL commands or IR as available. The height
		// argument is screenHeight*0.1*1.483, e.g. 148.3 for a 1000 px screen.
		if(MyAV.hasWolCommands || MyAV.irAvailable) {
			// Add the ALL POWER ON button
			builder = new LayoutBuilder();
			builder.buildButton(mainActivity, mainActivityContext, 0, 0,
					ll_alert_orientation, "all_power_on", null, "ALLPOWERON",
					0.10, ((double) MyAV.screenHeight)*0.1*1.483, 0.9, 0.0, 0, 0);
		}

		tl_actions = new TableLayout(mainActivityContext);
		tr_top_actions = new TableRow(mainActivityContext);
		// Button cells are 21% of screen width by 9% of screen height, widened to 49% by 12% when
		// the scale is below 1.0. Example: a 1080x1920 screen at scale 2.0 gives 226x172 px cells.
		button_width = (int)(((double) MyAV.screenWidth) * 0.21);
		button_height = (int)(((double) MyAV.screenHeight) * 0.09);
		if(MyAV.screenScale < 1.0) {
			button_width = (int)(((double) MyAV.screenWidth) * 0.49);
			button_height = (int)(((double) MyAV.screenHeight) * 0.12);
		}
		RelativeLayout tr1_misc_button_manualip = new RelativeLayout(mainActivityContext);
		tr1_misc_button_manualip.setLayoutParams(new TableRow.LayoutParams(button_width, button_height));		
		// These values come from the cell size: a 226x172 cell gives tt1 = 8, tt2 = 214 and tt3 =
		// 163. The later buttons reuse tt1 to tt4 unchanged, so all three labels are drawn with
		// the same geometry.
		int tt1 = (int) (((double)button_height)*0.05);
		int tt2 = (int) (((double)button_width)*0.95);
		int tt3 = (int) (((double)button_height)*0.95);
		int tt4 = 35;
		int tt5 = (int) (((double)MyAV.screenHeight) * 0.015);
		String tt6 = dlgstore.lookupText("button_manual_ip_add");
		Typeface tt7 = MyAV.mainFont;
		
		RoundRectLabelView misc1_rrlv = new RoundRectLabelView(mainActivityContext, tt1, 255, Color.WHITE, Color.BLACK, tt4, tt2, tt3, tt5, tt6, Color.WHITE, tt7);
		tr1_misc_button_manualip.addView(misc1_rrlv);

		RelativeLayout.LayoutParams tr1_misc1_rlp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		tr1_misc1_rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		// Each button gets fresh HighlightHolder and ClickState listener instances. The tag
		// ("MANIP" here) and the label text are what set the three buttons apart.
		tr1_misc_button_manualip.setOnTouchListener(new HighlightHolder().listener);
		tr1_misc_button_manualip.setTag("MANIP");
		tr1_misc_button_manualip.setContentDescription("0");
		tr1_misc_button_manualip.setLayoutParams(new TableRow.LayoutParams(button_width, button_height));
		tr1_misc_button_manualip.setOnClickListener(new ClickState().clickListener);
		tr_top_actions.addView(tr1_misc_button_manualip);

		// This spacer goes into the column itself, not the table. Because the table is added to
		// the column later, the spacer lands above it.
		LinearLayout yy1 = new LinearLayout(mainActivityContext);
		yy1.setLayoutParams(new TableRow.LayoutParams((int) (((double) MyAV.screenWidth)*0.005),(int) (((double) MyAV.screenHeight)*0.015)));	  
		ll_alert_orientation.addView(yy1);

		RelativeLayout tr2_misc_button_manualsearch = new RelativeLayout(mainActivityContext);
		tr2_misc_button_manualsearch.setLayoutParams(new TableRow.LayoutParams(button_width, button_height));
		tt5 = (int) (((double)MyAV.screenHeight) * 0.015);
		tt6 = dlgstore.lookupText("button_manual_search");
		tt7 = MyAV.mainFont;
		
		RoundRectLabelView misc2_rrlv = new RoundRectLabelView(mainActivityContext, tt1, 255, Color.WHITE, Color.BLACK, tt4, tt2, tt3, tt5, tt6, Color.WHITE, tt7);
		tr2_misc_button_manualsearch.addView(misc2_rrlv);

		RelativeLayout.LayoutParams tr2_misc1_rlp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		tr2_misc1_rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		tr2_misc_button_manualsearch.setOnTouchListener(new HighlightHolder().listener);
		tr2_misc_button_manualsearch.setTag("MANSEARCH");
		tr2_misc_button_manualsearch.setContentDescription("0");
		tr2_misc_button_manualsearch.setLayoutParams(new TableRow.LayoutParams(button_width, button_height));
		tr2_misc_button_manualsearch.setOnClickListener(new ClickState().clickListener);
		tr_top_actions.addView(tr2_misc_button_manualsearch);

		tl_actions.addView(tr_top_actions);
		// Manual IR add button
		tr_bottom_actions = new TableRow(mainActivityContext);
		// The IR-add button and its extra spacer exist only in IR mode 2. In any other mode the
		// bottom row is still added to the table but stays empty.
		if(MyAV.irMode == 2) {
			yy1 = new LinearLayout(mainActivityContext);
			yy1.setLayoutParams(new TableRow.LayoutParams((int) (((double) MyAV.screenWidth)*0.008),(int) (((double) MyAV.screenHeight)*0.008)));	  
			ll_alert_orientation.addView(yy1);
			RelativeLayout tr3_misc_button_irdb = new RelativeLayout(mainActivityContext);
			tr3_misc_button_irdb.setLayoutParams(new TableRow.LayoutParams(button_width, button_height));
			tt5 = (int) (((double)MyAV.screenHeight) * 0.015);
			tt6 = dlgstore.lookupText("button_ir_add");
			tt7 = MyAV.mainFont;
			
			RoundRectLabelView misc3_rrlv = new RoundRectLabelView(mainActivityContext, tt1, 255, Color.WHITE, Color.BLACK, tt4, tt2, tt3, tt5, tt6, Color.WHITE, tt7);
			tr3_misc_button_irdb.addView(misc3_rrlv);

			RelativeLayout.LayoutParams tr3_misc3_rlp = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT);
			tr3_misc3_rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			tr3_misc_button_irdb.setOnTouchListener(new HighlightHolder().listener);
			tr3_misc_button_irdb.setTag("MANIR");
			tr3_misc_button_irdb.setContentDescription("0");
			tr3_misc_button_irdb.setLayoutParams(new TableRow.LayoutParams(button_width, button_height));
			tr3_misc_button_irdb.setOnClickListener(new ClickState().clickListener);
			tr_bottom_actions.addView(tr3_misc_button_irdb);
		}
		tl_actions.addView(tr_bottom_actions);
		ll_alert_orientation.addView(tl_actions);
		// SETUP button
		builder = new LayoutBuilder();
		// The setup button is appended after the table, which makes it the last child of the
		// column.
		builder.buildButton(mainActivity, mainActivityContext, 0, 9999, ll_alert_orientation,
				"setup", null, "SETTINGS-ADV", 0.1, ((double )MyAV.screenHeight) * 0.1, 0.5, 0.0, 0, 0);

		sv.addView(ll_alert_orientation);

		// The popup is kept in the shared MyAV.popupWindow, where other code can reach the window
		// shown here. The later setHeight call replaces the 95%-of-width height with the full
		// screen height.
		MyAV.popupWindow = new PopupWindow(mainActivityContext);
		MyAV.popupWindow.setOutsideTouchable(true);
		MyAV.popupWindow.setTouchable(true);
		MyAV.popupWindow.setHeight((int) (((double) MyAV.screenWidth)*0.95));
		MyAV.popupWindow.setWidth((int) (((double) MyAV.screenWidth)*1.0));
		MyAV.popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		MyAV.popupWindow.setHeight(MyAV.screenHeight);

		popup = MyAV.popupWindow;

		// Background
		rl = new RelativeLayout(mainActivityContext);
		// The background panel is full screen width by 95% of screen height, e.g. 1080x1824 on a
		// 1080x1920 screen. tt2 and tt3 are reused here as 4.5% of screen height (86 px on that
		// screen) for the RoundRectView.
		rl.setLayoutParams(new TableRow.LayoutParams((int) (((double) MyAV.screenWidth)*1.0), (int) (((double) MyAV.screenHeight)*0.95)));	  
		int tt0 = 0;
		tt2 = (int)(((double)MyAV.screenHeight)*0.045);
		tt3 = (int)(((double)MyAV.screenHeight)*0.045);
		int tt11 = (int) (((double)MyAV.screenWidth)*1.0);
		int tt12 = (int) (((double)MyAV.screenHeight)*0.95);
		RoundRectView rect = new RoundRectView(mainActivityContext,tt0,255,-659235,tt2,tt3,tt11,tt12,0);
		rl.addView(rect);

		RelativeLayout.LayoutParams scroll_pm2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		scroll_pm2.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		rl.addView(sv, scroll_pm2);

		// Nothing is shown if the main view is missing. Otherwise everything currently in it is
		// removed, and the background layout, wrapped in a centering LinearLayout, becomes its
		// content.
		RelativeLayout ra = (RelativeLayout)mainActivity.findViewById(R.id.main);

		if (ra != null) {
			// Remove all the sub-views
			ra.removeAllViewsInLayout();
			ra.removeAllViews();
			LinearLayout ll_poper = new LinearLayout(mainActivityContext);
			ll_poper.setGravity(Gravity.CENTER_HORIZONTAL);
			rl.setGravity(Gravity.CENTER_HORIZONTAL);
			ll_poper.addView(rl);
			ra.addView(ll_poper);
			ll_alert_orientation.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
			popup.setOnDismissListener(new AlertDismissListener());

			// The popup is shown, centered over the main view, only while MyAV marks the activity
			// as active.
			if(MyAV.activityActive && (mainActivity.findViewById(R.id.main) != null))
				popup.showAtLocation((android.view.View) mainActivity.findViewById(R.id.main), Gravity.CENTER, 0, 0);
		}
	}
}
