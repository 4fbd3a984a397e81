/*
 * Runs on the UI thread to turn MyAV.queryResults into a vertical list of tappable rounded tiles
 * in the panel's modelLayout. Each tile carries the loader's typeFilter as its tag and
 * "MODELSELECTED%%"+model as its content description, and sends clicks to a
 * DeviceSetupClickListener. The finished list then replaces the contents of view 50055, the same
 * view the loader took as listLayout. ModelLoaderThread posts this after its query has filled
 * queryResults.
 */
package com.ixveren.myav.buttonmenu.devicepick;

import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableRow;

import com.ixveren.myav.MyAV;
import com.ixveren.myav.listeners.HighlightHolder;
import com.ixveren.myav.ui.RoundRectLabelView;

class ModelListRunnable implements Runnable {
	final ModelLoaderThread loader;
	ModelListRunnable(ModelLoaderThread loader){this.loader=loader;}
	@Override
	public void run() {
		/**
		 * Runs on the UI thread because background threads have no access
		 * to the UI view elements
		 */
		
		int topblockheight=(int) (MyAV.screenWidth*0.2);

		//COLUMN 1
		double ltext = MyAV.screenHeight;
		// The tile height is 6% of the screen height by default, 8% when aspectPercent is below
		// 100, and 12% on small scales. The width is 20% of the screen width, or 80% on small
		// scales; for example, 1000x600 at scale 1 gives 120 by 80.
		ltext*=0.06;

		//IF LANDSCAPE DEVICE 1/4 SCREEN
		if (MyAV.aspectPercent<100) {ltext = MyAV.screenHeight;ltext*=0.08;}
		//IF SMALL SCREEN
		if (MyAV.screenScale<1) {
			ltext = MyAV.screenWidth;ltext*=0.8;
			topblockheight=(int) ltext;
			ltext = MyAV.screenHeight;ltext*=0.12;
		}
		
		loader.panel.modelLayout.setOrientation(LinearLayout.VERTICAL);

		//ROW
		//RELATIVELAYOUT BUTTON
		int currtopblockheight=(int) ltext,currtopblockwidth=topblockheight;
		ltext = MyAV.screenHeight;ltext*=0.015;

		//ADD A TILE FOR EACH MODEL
		for (int i=0;i<MyAV.queryResults.size();i++) {
			//SPACER
			LinearLayout spacerBox=new LinearLayout(loader.context);
			// A spacer of 0.5% of each dimension separates each tile from the one above it.
			spacerBox.setLayoutParams(new TableRow.LayoutParams((int) ((MyAV.screenWidth)*0.005),(int) ((MyAV.screenHeight)*0.005)));
			loader.panel.modelLayout.addView(spacerBox);
			
			//CREATE MODEL TILE MANUALLY
			RelativeLayout relativeLayout1 = new RelativeLayout(loader.context);
			relativeLayout1.setLayoutParams(new TableRow.LayoutParams(currtopblockwidth, currtopblockheight));

			String bodytxt=MyAV.queryResults.get(i);
			// The drawn label fills 95% of the tile in each dimension and shows the model name
			// from the query.
			RoundRectLabelView roundView=new RoundRectLabelView(loader.context, (int)(currtopblockheight*0.05), 255, 0xffffffff, 0xff000000, 35, (int)(currtopblockwidth*0.95), (int)(currtopblockheight*0.95), (int) (MyAV.screenHeight*0.015), bodytxt, 0xffffffff, MyAV.mainFont);
			relativeLayout1.addView(roundView);
			new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT).addRule(RelativeLayout.ALIGN_PARENT_TOP);
			relativeLayout1.setOnTouchListener(new HighlightHolder().listener);
			// The click listener reads the tag and the content description; the part after "%%" is
			// the model name.
			relativeLayout1.setTag(loader.typeFilter);
			relativeLayout1.setContentDescription("MODELSELECTED%%"+bodytxt);
			relativeLayout1.setLayoutParams(new TableRow.LayoutParams(currtopblockwidth, currtopblockheight));
			relativeLayout1.setGravity(Gravity.CENTER_HORIZONTAL );
			relativeLayout1.setOnClickListener(new DeviceSetupClickListener());
			loader.panel.modelLayout.addView(relativeLayout1);
		}
		LinearLayout modellistbase = (LinearLayout)loader.activity.findViewById(50055);
		// When view 50055 is absent, the tiles are built but never attached.
		if (modellistbase!=null) {
			modellistbase.removeAllViewsInLayout();
			modellistbase.addView(loader.panel.modelLayout);
			loader.panel.modelLayout.setGravity(Gravity.CENTER_HORIZONTAL );
		}
	}
}
