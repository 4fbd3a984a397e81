/*
 * Drag-and-drop reordering of channel tiles in the channel row, with auto-scrolling of the list
 * while dragging. A long press starts a drag whose local state is the pressed view and reveals the
 * option bars. onDrag then tracks the pointer in dragX/dragY and scrolls near the screen edges. On
 * drop it moves the view to the slot under the last recorded X, writes the new positions into
 * MyAV.channelRows and saves them as "userorder" in the channel database. Every callback first
 * resolves the hosting Activity and refreshes the three bar fields.
 */
package com.ixveren.myav.channels;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.Context;
import android.content.ContextWrapper;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ixveren.myav.DatabaseHelper;
import com.ixveren.myav.MyAV;
import com.ixveren.myav.ObservableScrollView;
import com.ixveren.myav_pana_trial.R;

import java.io.File;

/**
 * One instance can serve as long-click, touch and drag listener; the fields hold state shared
 * across those callbacks.
 */
public class ChannelDragListener implements View.OnLongClickListener, View.OnTouchListener, View.OnDragListener {

	Activity activity;
	Context context;
	LinearLayout topBar;
	LinearLayout middleBar;
	LinearLayout bottomBar;

	/**
	 * Last drag X in the drop target's coordinates; ACTION_DROP reads it to choose the insertion
	 * index.
	 */
	public int dragX;
	public int dragY;
	public int rawX;
	
	@Override
	public boolean onDrag(View v, DragEvent event) {
		
		activity = v.getContext() instanceof Activity ? (Activity) v.getContext() : null;
		context = v.getContext();
		// Unwraps ContextWrapper layers until an Activity is found, so views inflated with a
		// wrapped context still reach the activity's views; activity stays null if no layer is an
		// Activity.
		while (context instanceof ContextWrapper) {
			if (context instanceof Activity) {
				activity = (Activity)context;
				break;
			}
			context = ((ContextWrapper)context).getBaseContext();
		}

		topBar = (LinearLayout) activity.findViewById(R.id.top_bar);
		middleBar= (LinearLayout) activity.findViewById(R.id.channels_options);
		bottomBar= (LinearLayout) activity.findViewById(R.id.app_bar);
		
		final ObservableScrollView scrollView = (ObservableScrollView) activity.findViewById(50035); // the channel list's scroll view (ChannelListBuilder)
		final LinearLayout chanRow= (LinearLayout) activity.findViewById(R.id.channels_row);
		final Bundle b = new Bundle();
		b.putString("My Key", "");
		Message m = new Message();
		m.setData(b);
		int dragEvent = event.getAction();

		switch (dragEvent) {


		case DragEvent.ACTION_DRAG_STARTED:

			dragX = (int) event.getX();	

			ClipDescription cd = event.getClipDescription();
			// Drags started by onLongClick carry a plain-text clip, so they take this branch and
			// return early, leaving the bars as they are.
			if(cd.hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)){
				v.setBackgroundColor(Color.BLUE);
				return true;
			}
			LinearLayout topBarVisibility = (LinearLayout) activity.findViewById(R.id.top_bar);
			LinearLayout chanOptionsVisibility = (LinearLayout) activity.findViewById(R.id.channels_options);
			LinearLayout appBarVisibility = (LinearLayout) activity.findViewById(R.id.app_bar);
			v.setBackgroundColor(Color.TRANSPARENT);
			topBarVisibility.setVisibility(View.INVISIBLE);
			chanOptionsVisibility.setVisibility(View.INVISIBLE);
			appBarVisibility.setVisibility(View.INVISIBLE);

			return true; 
		case DragEvent.ACTION_DRAG_ENTERED:

			break;	

		case DragEvent.ACTION_DRAG_EXITED :         // Draggable item has been dragged out
			break;

		case DragEvent.ACTION_DRAG_LOCATION  :      // Drag location 
			dragY = (int) event.getY();
			dragX = (int) event.getX();
			int scrollX = scrollView.getScrollX();
			// Edge auto-scroll: with screenWidth 1000 and scrollX 200, a drag at X 1100 gives 900,
			// which is over 850, so the list scrolls 35 px right; an offset under 100 scrolls 35
			// px left.
			if(dragX - scrollX >  MyAV.screenWidth - (MyAV.screenWidth*0.15)){	 //if dragged item goes to the right side of the screen, start scrolling...			

				scrollView.smoothScrollBy(35, 0);
				dragX =(int) event.getX();

			}
			if(dragX - scrollX <  (MyAV.screenWidth*0.1)){
				scrollView.smoothScrollBy(-35, 0);
			}


			break;
		case DragEvent.ACTION_DROP           :       // This can only occur when the drop happens within the area of this view 

			// The local state is the long-pressed view that onLongClick passed to startDrag.
			final View view = (View) event.getLocalState();
			final ViewGroup parent = (ViewGroup) view.getParent();
			LinearLayout lLayout = (LinearLayout) v;
			int count = parent.getChildCount();
			int iMatch =0;
			// Picks the first child whose horizontal span contains the last dragX; if none
			// matches, iMatch stays 0 and the view goes to the front.
			for(int i=0;i<count;i++){
				LinearLayout childAt = (LinearLayout)parent.getChildAt(i);

				int l1 = childAt.getLeft();
				int r1 = childAt.getRight();
				if( l1<= dragX &&  dragX<=r1){
					iMatch = i;
					break;
				}
			}


			parent.removeView(view);			
			lLayout.addView(view,iMatch);

			String tableUp = "";
			int count2 = parent.getChildCount();
			// Each child tag is split on "---" and its third part is matched against column 0 of
			// channelRows. Example: tag "a---TV---101" matches the row whose group is "101"; that
			// row's order becomes i, and a "WHEN <_id> THEN 'i'" branch is added, using the _id
			// held in column 8.
			for(int i=0;i<count2;i++){
				View childAt = lLayout.getChildAt(i);
				String tg = (String)childAt.getTag();
				String[] ccd = tg.split("---");				
				String chId = ccd[2];
				for(int op =0;op < MyAV.rowCount;op++){
					if (MyAV.channelRows[op][0].equals(chId)) {
						MyAV.channelRows[op][2]= i+"";
						String CId = MyAV.channelRows[op][8];	
						tableUp = tableUp + " WHEN "+CId+ " THEN '"+i+"' ";
						break;
					}
				}
			}

			// Posted before the database write, with a zero delay.
			new UiDelayPoster().runAfterDelay(activity, context, 0);


			String tableName = ""; 

			// Chooses the same database as ChannelLoader: "$"-prefixed rows use device_channels_
			// plus the colon-stripped address in field 31 if that file exists; all others use
			// user_channels.
			if(MyAV.devices[MyAV.currentLayout][9] == null || !MyAV.devices[MyAV.currentLayout][9].startsWith("$")){
				tableName = "user_channels";
			}else{
				String cDevice = ""+ MyAV.devices[MyAV.currentLayout][31].replace(":", "");
				File f = new File(MyAV.resourcePath + "databases/device_channels_"+cDevice );
				if(f.exists()) tableName = "device_channels_"+cDevice ;
				else tableName = "user_channels";
			}

			DatabaseHelper myDbHelper = new DatabaseHelper(context, tableName, null, 1);		

			SQLiteDatabase db = myDbHelper.getWritableDatabase();	
			// Builds e.g. "UPDATE channels SET userorder = CASE _id WHEN 12 THEN '0' WHEN 7 THEN
			// '1' END".
			db.execSQL("UPDATE channels SET userorder  = CASE _id" + tableUp + "END");  //now change userorder in the database...

			myDbHelper.close();
			return true;
		case DragEvent.ACTION_DRAG_ENDED     :
			final LinearLayout topB = (LinearLayout) activity.findViewById(R.id.top_bar);
			final LinearLayout chmO= (LinearLayout) activity.findViewById(R.id.channels_options);
			final LinearLayout appB= (LinearLayout) activity.findViewById(R.id.app_bar);
			v.setBackgroundColor(Color.TRANSPARENT);
			topB.setVisibility(View.INVISIBLE);
			chmO.setVisibility(View.INVISIBLE);
			appB.setVisibility(View.INVISIBLE);

			return true;
		}
		return true;


	}
	@Override
	public boolean onLongClick(View v) {
		activity = v.getContext() instanceof Activity ? (Activity) v.getContext() : null;
		context = v.getContext();
		while (context instanceof ContextWrapper) {
			if (context instanceof Activity) {
				activity = (Activity)context;
				break;
			}
			context = ((ContextWrapper)context).getBaseContext();
		}

		topBar = (LinearLayout) activity.findViewById(R.id.top_bar);
		middleBar= (LinearLayout) activity.findViewById(R.id.channels_options);
		bottomBar= (LinearLayout) activity.findViewById(R.id.app_bar);

		String tg = (String)v.getTag();
		String[] ccd = tg.split("---");

		// The plain-text clip is what the DRAG_STARTED check detects; the view itself is passed as
		// local state so the drop handler can move it.
		ClipData data = ClipData.newPlainText("", ""); 
		View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(v);
		v.startDrag(data, shadowBuilder, v, 0); //Builds a DragShadowBuilder based on the full size of the View.

		// Records which tile is being dragged in shared state.
		MyAV.dragItemViewId = v.getId();		


		topBar.setVisibility(View.VISIBLE);
		middleBar.setVisibility(View.VISIBLE);		
		// The bottom bar appears only for tags whose third part is at most 4 characters and whose
		// second part is not "CHSENDAPP", e.g. "a---TV---101".
		if(ccd.length >1 && ccd[2] !=null && ccd[2].length() <= 4 && !ccd[1].equals("CHSENDAPP")){

			bottomBar.setVisibility(View.VISIBLE);	
		}
		System.out.println("ccd[2]==="+ccd[2]);
		return true;
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {

		activity = v.getContext() instanceof Activity ? (Activity) v.getContext() : null;
		context = v.getContext();
		while (context instanceof ContextWrapper) {
			if (context instanceof Activity) {
				activity = (Activity)context;
				break;
			}
			context = ((ContextWrapper)context).getBaseContext();
		}

		topBar = (LinearLayout) activity.findViewById(R.id.top_bar);
		middleBar= (LinearLayout) activity.findViewById(R.id.channels_options);
		bottomBar= (LinearLayout) activity.findViewById(R.id.app_bar);


		String tg = (String)v.getTag();
		Bundle b = new Bundle();
		b.putString("My Key", "");
		Message m = new Message();
		m.setData(b);
		// Keeps the raw screen X of the latest touch; returning false leaves the event unconsumed,
		// so long-click detection still runs.
		rawX = (int) event.getRawX();

		return false;
	}
	}
