/*
 * Builds a transport-control panel for one device as a TableLayout tagged "trans". It has three
 * rows of three rectangle buttons (eject, play, record; rewind, stop, fast-forward; skip back,
 * pause, skip forward) and a fourth row of colour buttons. Each command is baseid followed by a
 * fixed word, such as baseid + "PLAY". The colour row comes from the device's stored button table
 * when field 33 of the device contains "CUSTOMCOLS" and at least one entry qualifies; otherwise
 * four default red, green, yellow and blue buttons are drawn. The table goes to the pager adapter
 * as a page, or into the content area when there is no adapter.
 */
package com.ixveren.myav.buttons;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.ixveren.myav.MyAV;
import com.ixveren.myav.ViewListPagerAdapter;
import com.ixveren.myav.dialog.LayoutBuilder;

public class TransportPanelBuilder {
	@SuppressWarnings("deprecation")
	public void buildTransportPanel(Activity activity, Context context, LinearLayout contentArea, int deviceNumber, String baseid, String styleid,
			ViewListPagerAdapter adapterTransportPanel, float rwbuttonsIpadFactor, int contentid, int contentcolor) {
		
		TableLayout tl_transportpanel = new TableLayout(context);
		tl_transportpanel.setTag("trans");
		// Shared width fraction for all nine transport buttons; their height is screenWidth * 0.14
		// * rwbuttonsIpadFactor, e.g. 1080 * 0.14 * 1 = 151.2 px.
		double rwbuttonwidth=0.14;
		TableRow tr_transport= new TableRow(context);
		tr_transport.setGravity(Gravity.CENTER);
		LayoutBuilder transferpanel1 = new LayoutBuilder();
		transferpanel1.buildButton(activity, context, 0, deviceNumber, tr_transport, "btn_rectangle" + styleid, "transport_ejectb", baseid + "EJECT", rwbuttonwidth, MyAV.screenWidth * rwbuttonwidth
				* rwbuttonsIpadFactor, .5, 0, contentid, contentcolor);
		LayoutBuilder transferpanel2 = new LayoutBuilder();
		transferpanel2.buildButton(activity, context, 0, deviceNumber, tr_transport, "btn_rectangle" + styleid, "transport_playb", baseid + "PLAY", rwbuttonwidth, MyAV.screenWidth * rwbuttonwidth
				* rwbuttonsIpadFactor, .5, 0, contentid, contentcolor);
		// Only the record button gets this fixed red tint in place of contentcolor, along with a
		// circle image instead of a transport icon.
		int c_rec=Color.parseColor("#DC5C5C");
		LayoutBuilder transferpanel3 = new LayoutBuilder();
		transferpanel3.buildButton(activity, context, 0, deviceNumber, tr_transport, "btn_rectangle" + styleid, "btn_circle0", baseid + "RECORD", rwbuttonwidth, MyAV.screenWidth * rwbuttonwidth
				* rwbuttonsIpadFactor, .5, 0, contentid, c_rec);
		tl_transportpanel.addView(tr_transport);

		TableRow tr_transport1= new TableRow(context);
		tr_transport1.setGravity(Gravity.CENTER);
		LayoutBuilder transferpanel4 = new LayoutBuilder();
		transferpanel4.buildButton(activity, context, 0, deviceNumber, tr_transport1, "btn_rectangle" + styleid, "transport_rewindb", baseid + "REWIND", rwbuttonwidth, MyAV.screenWidth * rwbuttonwidth
				* rwbuttonsIpadFactor, .5, 0, contentid, contentcolor);
		LayoutBuilder transferpanel5 = new LayoutBuilder();
		transferpanel5.buildButton(activity, context, 0, deviceNumber, tr_transport1, "btn_rectangle" + styleid, "transport_stopb", baseid + "STOP", rwbuttonwidth, MyAV.screenWidth * rwbuttonwidth
				* rwbuttonsIpadFactor, .5, 0, contentid, contentcolor);
		LayoutBuilder transferpanel6 = new LayoutBuilder();
		transferpanel6.buildButton(activity, context, 0, deviceNumber, tr_transport1, "btn_rectangle" + styleid, "transport_fast_forwardb", baseid + "FASTFORWARD", rwbuttonwidth, MyAV.screenWidth * rwbuttonwidth
				* rwbuttonsIpadFactor, .5, 0, contentid, contentcolor);
		tl_transportpanel.addView(tr_transport1);
		
		TableRow tr_transport2= new TableRow(context);
		tr_transport2.setGravity(Gravity.CENTER);
		LayoutBuilder transferpanel7 = new LayoutBuilder();
		transferpanel7.buildButton(activity, context, 0, deviceNumber, tr_transport2, "btn_rectangle" + styleid, "transport_skip_backb", baseid + "SKIPBACK", rwbuttonwidth, MyAV.screenWidth * rwbuttonwidth
				* rwbuttonsIpadFactor, .5, 0, contentid, contentcolor);
		LayoutBuilder transferpanel8 = new LayoutBuilder();
		transferpanel8.buildButton(activity, context, 0, deviceNumber, tr_transport2, "btn_rectangle" + styleid, "transport_pauseb", baseid + "PAUSE", rwbuttonwidth, MyAV.screenWidth * rwbuttonwidth
				* rwbuttonsIpadFactor, .5, 0, contentid, contentcolor);
		LayoutBuilder transferpanel9 = new LayoutBuilder();
		transferpanel9.buildButton(activity, context, 0, deviceNumber, tr_transport2, "btn_rectangle" + styleid, "transport_skip_forwardb", baseid + "SKIPFORWARD", rwbuttonwidth, MyAV.screenWidth * rwbuttonwidth
				* rwbuttonsIpadFactor, .5, 0, contentid, contentcolor);
		tl_transportpanel.addView(tr_transport2);
		
		TableRow tr_transport3 = new TableRow(context);
		tr_transport3.setGravity(Gravity.CENTER);
		
			// A span of 3 stretches the colour-button strip across all three transport columns
			// instead of placing it in the first column only.
			TableRow.LayoutParams paramss = new TableRow.LayoutParams();
			paramss.span = 3;
			LinearLayout ll_colorbuttons=new LinearLayout(context);
			ll_colorbuttons.setLayoutParams(paramss);
			ll_colorbuttons.setGravity(Gravity.CENTER);
				// Counts the qualifying entries found in the scan. It stays 0 when field 33 is
				// null or lacks "CUSTOMCOLS", and a count of 0 selects the default buttons below.
				int colorbuttoncount=0;
				if (MyAV.devices[deviceNumber][33] != null) {
					if (MyAV.devices[deviceNumber][33].contains("CUSTOMCOLS")){
						// Walks at most 400 button slots, where column 2 holds the command, column
						// 7 the type code and column 8 the label. The first null command ends the
						// scan, while a null type code only skips that slot.
						for (int i=0;i<400;i++) {
							if (MyAV.buttons[deviceNumber][2][i]==null){
								break;
							}
							if (MyAV.buttons[deviceNumber][7][i]==null)
								continue;
							// Type codes "101" to "104" mark colour buttons. Such an entry is
							// counted even when its command is not one of the four colour names,
							// and in that case no button is drawn for it.
							if ((MyAV.buttons[deviceNumber][7][i].equals("101"))||(MyAV.buttons[deviceNumber][7][i].equals("102"))||(MyAV.buttons[deviceNumber][7][i].equals("103"))||(MyAV.buttons[deviceNumber][7][i].equals("104"))) {
								colorbuttoncount+=1;
								String buttoncmd=MyAV.buttons[deviceNumber][2][i];
								String buttontxt=MyAV.buttons[deviceNumber][8][i];
										if (buttontxt!=null)
											buttontxt="TEXT:"+buttontxt+":#B0B0B0";
										String colorhex=null;
							
										if (buttoncmd!=null){
												if (buttoncmd.equals("RED")) colorhex="#FA0000";
												if (buttoncmd.equals("GREEN")) colorhex="#0B8B32";
												if (buttoncmd.equals("YELLOW")) colorhex="#FFFF40";
												if (buttoncmd.equals("BLUE")) colorhex="#06DEE6";
										}
										// Only the commands RED, GREEN, YELLOW and BLUE map to a
										// colour and get a button. For example, an entry typed
										// "101" with command "RED" and one typed "102" with
										// command "GREEN" give two buttons and a count of 2, so
										// the defaults are skipped.
										if (colorhex!=null) {
											int buttoncolor;
											buttoncolor=Color.parseColor(colorhex);
											LayoutBuilder makebuttons = new LayoutBuilder();
							                // The colour goes in the thirteenth argument and 0 in
							                // the last, where the transport buttons pass contentid
							                // and contentcolor. No spacer is placed between these
							                // buttons.
							                makebuttons.buildButton(activity, context, 0, deviceNumber, ll_colorbuttons, "btn_circle0", buttontxt, baseid + buttoncmd, 0.10, MyAV.screenWidth*0.1,
													0.90, 0, buttoncolor, 0);
										}
								}
							// Stops after the fourth qualifying entry, so at most four colour
							// buttons come from the table.
							if (colorbuttoncount==4) break;
							}
					}
				} 
				// The default buttons have no label, and each pair is separated by a spacer 1% of
				// screen width wide and 9% high; at width 1080 the int casts give 10 by 97 px.
				if (colorbuttoncount==0) {
					int buttoncolor = Color.parseColor("#FA0000");
					LayoutBuilder makebuttonred = new LayoutBuilder();
					makebuttonred.buildButton(activity, context, 0, deviceNumber, ll_colorbuttons, "btn_circle0", null, baseid + "RED", 0.10, MyAV.screenWidth*0.1,
							0.90, 0, buttoncolor, 0);
					LinearLayout llbetween = new LinearLayout(context);
					llbetween.setLayoutParams(new TableRow.LayoutParams((int)(MyAV.screenWidth * 0.01), (int)(MyAV.screenWidth * 0.09)));
					ll_colorbuttons.addView(llbetween);
					buttoncolor = Color.parseColor("#0B8B32");
					LayoutBuilder makebuttongrn = new LayoutBuilder();
					makebuttongrn.buildButton(activity, context, 0, deviceNumber, ll_colorbuttons, "btn_circle0", null, baseid + "GREEN", 0.10, MyAV.screenWidth*0.1,
							0.90, 0, buttoncolor, 0);
					llbetween = new LinearLayout(context);
					llbetween.setLayoutParams(new TableRow.LayoutParams((int)(MyAV.screenWidth * 0.01), (int)(MyAV.screenWidth * 0.09)));
					ll_colorbuttons.addView(llbetween);
					buttoncolor = Color.parseColor("#FFFF40");
					LayoutBuilder makebuttonylw = new LayoutBuilder();
					makebuttonylw.buildButton(activity, context, 0, deviceNumber, ll_colorbuttons, "btn_circle0", null, baseid + "YELLOW", 0.10, MyAV.screenWidth*0.1,
							0.90, 0, buttoncolor, 0);
					llbetween = new LinearLayout(context);
					llbetween.setLayoutParams(new TableRow.LayoutParams((int)(MyAV.screenWidth * 0.01), (int)(MyAV.screenWidth * 0.09)));
					ll_colorbuttons.addView(llbetween);
					buttoncolor = Color.parseColor("#06DEE6");
					LayoutBuilder makebuttonblu = new LayoutBuilder();
					makebuttonblu.buildButton(activity, context, 0, deviceNumber, ll_colorbuttons, "btn_circle0", null, baseid + "BLUE", 0.10, MyAV.screenWidth*0.1,
							0.90, 0, buttoncolor, 0);
				}
				tr_transport3.addView(ll_colorbuttons);
			
		tl_transportpanel.addView(tr_transport3);
		tl_transportpanel.setLayoutParams(new TableRow.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT));

		if (adapterTransportPanel != null) {
			adapterTransportPanel.addPage(tl_transportpanel);
		} else
			contentArea.addView(tl_transportpanel);
	}
}
