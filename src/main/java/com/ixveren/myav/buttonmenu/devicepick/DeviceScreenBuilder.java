/*
 * Replaces everything in the activity's main RelativeLayout with a device picker. The picker has a
 * fixed header row: a back tile, a prompt and an "X" tile. Below the header sits a scrollable grid
 * of device tiles. Tiles come from MyAV.deviceTiles when it is set, and from
 * MyAV.defaultDeviceTiles otherwise. In both tables row 2 holds the label text and row 3 holds a
 * colour string, and the grid stops at the first null in row 0. Sizes are fractions of
 * MyAV.screenHeight and screenWidth. A screenScale below 1 gives two columns; otherwise the grid
 * has four. The type argument sets the prompt, and each tile receives it as "TYPE%%"+type.
 */
package com.ixveren.myav.buttonmenu.devicepick;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableRow;
import android.widget.TextView;

import com.ixveren.myav.MyAV;
import com.ixveren.myav.listeners.ClickState;
import com.ixveren.myav.ui.TileBuilder;
import com.ixveren.myav_pana_trial.R;

public class DeviceScreenBuilder {

	public DeviceScreenBuilder() {
	}

	// SETUP SCREEN
	public void buildScreen(Activity ydActivity, Context context, int type) { //type=1 for IR
		int topblockheight=MyAV.screenHeight/10, textscale=0, backwidth=0;
		if (MyAV.screenScale<1.5){topblockheight=MyAV.screenHeight/10; backwidth=topblockheight;}
		if (MyAV.screenScale<1){topblockheight=MyAV.screenHeight/16; backwidth=(int) (MyAV.screenHeight*0.1);}
		// Shared state: each call marks screen mode 1 and raises currentLayer by one, so repeated
		// builds keep incrementing it.
		MyAV.screenMode=1;MyAV.currentLayer++;
		
		//SET BASE LAYOUT
		RelativeLayout baselay = (RelativeLayout)ydActivity.findViewById(R.id.main);
		// Clears the previous screen so that the picker is the only content of R.id.main.
		baselay.removeAllViewsInLayout();
		final LinearLayout outerLayout = new LinearLayout(context);
		outerLayout.setOrientation(LinearLayout.VERTICAL);
		outerLayout.setBackgroundColor(0xffdedcdc);
		// The id tells which source is shown: 50058 when MyAV.deviceTiles is loaded, 50051 when
		// the default table is used.
		int outerlayoutID=50051;
		if (MyAV.deviceTiles!=null) {outerlayoutID=50058;}
		outerLayout.setId(outerlayoutID);
		outerLayout.setLayoutParams(new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		baselay.addView(outerLayout);

		//BEGIN SCROLL
		ScrollView scroll = new ScrollView(context);
		final LinearLayout scrolledLayout = new LinearLayout(context);
		scrolledLayout.setLayoutParams(new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		scrolledLayout.setOrientation(LinearLayout.VERTICAL);
		scrolledLayout.setBackgroundColor(0xff727272);

		//TOP HEADER BAR
		//left side control back button
		LinearLayout topLayout = new LinearLayout(context);
		topLayout.setOrientation(LinearLayout.HORIZONTAL);
		// The header tile side is 8% of screen height, or 6% on small scales; for example, a
		// 1000px height gives 80px.
		int topblock=(int) (MyAV.screenHeight*0.08);
		if (MyAV.screenScale<1) {topblock=(int) (MyAV.screenHeight*0.06);}
		// margin starts at 0.5% of the height, moves to marginb and is then reused as 45% of
		// topblock (80 gives 36) for the tile call.
		int margin=(int) (MyAV.screenHeight*0.005),marginb=0;
		marginb=margin;
		margin=(int)(topblock*0.45);
		LinearLayout backbuttoncell = new LinearLayout(context);
		LinearLayout backcellLayout = backbuttoncell;
		backcellLayout.setOrientation(LinearLayout.VERTICAL);
		// The back tile's clicks go to a ClickState listener with "MENUBACK" and "999"; the X tile
		// below uses "AVHOME" instead.
		new TileBuilder().addTile(context, new ClickState().clickListener, backbuttoncell, topblock, "back", 
				null, "MENUBACK", "999", 0xff000000, 0xffb4acac, 0xff000000, 255, margin,
				marginb, "", 0.55);
		topLayout.addView(backcellLayout);
		//======================
		LinearLayout textcell = new LinearLayout(context);
		// The text cell takes the width left after two square tiles; for example, 1080 - 2*80 =
		// 920px, so the three cells fill the row.
		textcell.setLayoutParams(new TableRow.LayoutParams(MyAV.screenWidth-(topblock*2), topblock));
		TextView labeltop=new TextView(context);
		String labeltoptxt="Please choose the Smart IP based device";
		// Only type 1 switches to the IR prompt and adds the scroll hint; any other value keeps
		// the Smart IP text.
		if (type==1) {labeltoptxt="Please choose an IR Infrared based device";
		labeltoptxt+="\n Scroll down for more";}
		labeltop.setText(labeltoptxt);labeltop.setTextColor(0xff000000);
		labeltop.setTypeface(MyAV.mainFont, Typeface.NORMAL);
		labeltop.setGravity(Gravity.CENTER_HORIZONTAL );
		// Sizes are in raw pixels: 1.9% of the height on small scales and 2.9% otherwise.
		if (MyAV.screenScale<1) {labeltop.setTextSize(TypedValue.COMPLEX_UNIT_PX,(int) (MyAV.screenHeight*0.019));}
		else {labeltop.setTextSize(TypedValue.COMPLEX_UNIT_PX,(int) (MyAV.screenHeight*0.029));}

		textcell.setGravity(Gravity.CENTER_HORIZONTAL );
		textcell.addView(labeltop);
		topLayout.addView(textcell);
		//======================
		//right side control to return to the last control screen
		int margin2=(int)(topblock*0.45),marginb2=0;
		marginb2=marginb;
		LinearLayout avhomecell = new LinearLayout(context);
		LinearLayout avcellLayout = avhomecell;
		avcellLayout.setOrientation(LinearLayout.VERTICAL);
		new TileBuilder().addTile(context, new ClickState().clickListener, avhomecell, topblock, null, 
				"X", "AVHOME", "999", 0xffffffff, 0xffb4acac, 0xff000000, 255, margin2,
				marginb2, "", 0.55);
		avcellLayout.setGravity(Gravity.RIGHT);
		topLayout.addView(avcellLayout);
		outerLayout.addView(topLayout);

		//TILE BUILDER FOR IR AND SMART DEVICES
		textscale=(int) (MyAV.screenHeight*0.025);
		int iconwidth=0;
		//margins for tiles
		marginb=(int) (MyAV.screenHeight*0.015);
		margin=(int) (MyAV.screenWidth*0.014);
		marginb2=(int) (MyAV.screenWidth*0.009);
		// ADD GRID
		GridLayout gridlayout= new GridLayout(context);
		gridlayout.setOrientation(LinearLayout.HORIZONTAL);
		gridlayout.setLayoutParams(new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// Each cell is a quarter of the width, so four columns fill it; for example, 1080 gives
		// 270px per cell.
		int rwidth=(int) (MyAV.screenWidth*0.25);
		int rheight=(int) (MyAV.screenHeight*0.4);
		// IF DEVICE IS SMALL SCREEN CHANGE TO TWO COL
		if (MyAV.screenScale<1) {
			marginb2=(int) (MyAV.screenWidth*0.14);margin=(int) (MyAV.screenWidth*0.009);
			iconwidth=(int) (MyAV.screenHeight*0.18);
			// Two columns at half width each, with shorter cells (23% of the height) so that more
			// rows fit.
			rwidth=(int) (MyAV.screenWidth*0.5);
			rheight=(int) (MyAV.screenHeight*0.23);
			gridlayout.setColumnCount(2);
			// A scale between 0.6 and 1 drops the vertical padding and enlarges icons from 18% to
			// 20% of the height.
			if (MyAV.screenScale>0.6) {
				margin=0;
				iconwidth=(int) (MyAV.screenHeight*0.2); 
			}
		}
		else {
			iconwidth=(int) (MyAV.screenHeight*0.33);
			marginb=(int) (MyAV.screenHeight*0.024);
			gridlayout.setColumnCount(4);
		}
		// For example, an iconwidth of 330 gives 148, which is passed as the tile's margin
		// argument.
		int margin2d=(int) (iconwidth*0.45);

		//RETRIEVE DATA
		//cell padding: marginb2 on the sides, margin on top and bottom
		if (MyAV.deviceTiles!=null) {
			// The bound is row 1's length, but the break on the first null in row 0 lets the table
			// carry unused trailing slots.
			for (int i=0;i<MyAV.deviceTiles[1].length;i++) {if (MyAV.deviceTiles[0][i]==null) {break;}
			LinearLayout ircell = new LinearLayout(context);
			LinearLayout iconcellLayout = ircell;
			iconcellLayout.setOrientation(LinearLayout.VERTICAL);
			// Clicks go to DeviceSetupClickListener, tagged for example "TYPE%%1" for IR;
			// Color.parseColor throws if the row 3 string is not a valid colour.
			new TileBuilder().addTile(context, new DeviceSetupClickListener(), ircell, iconwidth, MyAV.deviceTiles[4][i], 
					null, MyAV.deviceTiles[0][i], "TYPE%%"+type, Color.parseColor(MyAV.deviceTiles[3][i]), 0xffb4acac, 0xff000000, 255, margin2d,
					marginb, MyAV.deviceTiles[1][i], 0.55);
			TextView labeliptv=new TextView(context);
			labeliptv.setText(MyAV.deviceTiles[2][i]); labeliptv.setTextColor(0xffffffff);
			labeliptv.setTypeface(MyAV.mainFont, Typeface.NORMAL);
			labeliptv.setGravity(Gravity.CENTER_HORIZONTAL );
			labeliptv.setTextSize(TypedValue.COMPLEX_UNIT_PX,textscale);
			// On sdkVersion above 15 each cell gets a fixed rwidth by rheight; older versions size
			// it by padding instead (marginb2 at the sides, margin at top and bottom).
			if (MyAV.sdkVersion>15) {iconcellLayout.setLayoutParams(new TableRow.LayoutParams(rwidth, rheight));}
			else {iconcellLayout.setPadding(marginb2,margin,marginb2,margin);}
			iconcellLayout.setGravity(Gravity.CENTER_HORIZONTAL );
			iconcellLayout.addView(labeliptv);
			gridlayout.addView(iconcellLayout);}
		}
		//NO DATA SO USE THE STANDARD LIST
		else {
			for (int i=0;i<MyAV.defaultDeviceTiles[1].length;i++) {
				if (MyAV.defaultDeviceTiles[0][i]==null) {break;}
				LinearLayout ircell = new LinearLayout(context);
				// Unlike the loaded branch, here the cell size or padding is set before the tile
				// is added.
				if (MyAV.sdkVersion>15) {ircell.setLayoutParams(new TableRow.LayoutParams(rwidth, rheight));}
				else {ircell.setPadding(marginb2,margin,marginb2,margin);}
				ircell.setOrientation(LinearLayout.VERTICAL);
				new TileBuilder().addTile(context, new DeviceSetupClickListener(), ircell, iconwidth, MyAV.defaultDeviceTiles[4][i], 
						null, MyAV.defaultDeviceTiles[0][i], "TYPE%%"+type, Color.parseColor(MyAV.defaultDeviceTiles[3][i]), 0xffb4acac, 0xff000000, 255, margin2d,
						marginb, MyAV.defaultDeviceTiles[1][i], 0.55);
				TextView labeliptv=new TextView(context);
				labeliptv.setText(MyAV.defaultDeviceTiles[2][i]); labeliptv.setTextColor(0xffffffff);
				labeliptv.setTypeface(MyAV.mainFont, Typeface.NORMAL);
				labeliptv.setGravity(Gravity.CENTER_HORIZONTAL );
				labeliptv.setTextSize(TypedValue.COMPLEX_UNIT_PX,textscale);
				ircell.setGravity(Gravity.CENTER_HORIZONTAL );
				ircell.addView(labeliptv);
				gridlayout.addView(ircell);
			}
		}
		scrolledLayout.addView(gridlayout);
		scroll.addView(scrolledLayout);
		// Only the grid goes inside the ScrollView, so the header row stays in place while the
		// tiles scroll.
		outerLayout.addView(scroll);}
}
