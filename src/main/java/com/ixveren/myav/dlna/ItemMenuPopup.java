/*
 * Builds and shows a popup with details and actions for one browsed DLNA item. showItemMenu splits
 * the button tag into an item id and type, fetches the cached entry through CachedEntryFinder, and
 * lays out album art, title, artist and album text in a table. Containers get a button to make the
 * folder the default, and audio items get buttons to add to the current playlist (only when one
 * exists) and to a new playlist. Any popup already showing is replaced by the new one stored in
 * MyAV.popupWindow. Nothing is shown when the entry isn't cached.
 */
package com.ixveren.myav.dlna;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.ixveren.myav.MyAV;
import com.ixveren.myav.dialog.ImageLoader;
import com.ixveren.myav.listeners.AlertDismissListener;
import com.ixveren.myav.listeners.ClickState;
import com.ixveren.myav.listeners.HighlightHolder;
import com.ixveren.myav_pana_trial.R;

import java.util.ArrayList;
import java.util.List;

public class ItemMenuPopup {
	
	public void showItemMenu(Activity activit,Context context, String button_tag, String parentid) {
	     
		// the button tag holds the item id and its type, separated by "&lt&pt"
		String initials[] = button_tag.split("&lt&pt");
	     // The tag must contain the separator; otherwise initials has one element and reading
	     // initials[1] throws.
	     String tag = initials[0];
	     String div = initials[1];
	     List<String> selectedItem=new ArrayList<String>();
	     CachedEntryFinder finder=new CachedEntryFinder();
	     selectedItem = finder.findEntry(tag, parentid);
	     if(selectedItem!=null){
	     // Entry fields are read by position: 3 name, 6 and 8 artists, 9 album, 14 album art URL,
	     // so the cached entry needs at least 15 fields or get throws.
	     String name=selectedItem.get(3);
	     String artist=selectedItem.get(6);
	     String artist2=selectedItem.get(8);
	     String albumName=selectedItem.get(9);
	     String albumArt=selectedItem.get(14);
	     ScrollView sv = new ScrollView(context);
		 LinearLayout linearLayout1 = new LinearLayout(context);
		 linearLayout1.setOrientation(1);
		 linearLayout1.setId(50003);
		 linearLayout1.setGravity(Gravity.TOP|Gravity.CENTER_HORIZONTAL);
		 
		 TableLayout tl=new TableLayout(context);	
		 TableRow tr2=new TableRow(context);
		 tr2.setGravity(Gravity.CENTER);
		 LinearLayout lyout=new LinearLayout(context);
		 lyout.setPadding(3, 6, 3, 3);
	 	 lyout.setBackgroundColor(Color.WHITE);
		 // Album art is loaded by ImageLoader into a square holder 15% of screen height on a side,
		 // only when the field has more than one character and isn't "noart"; e.g. 1080 px high
		 // gives 162 px.
		 if(albumArt!=null && albumArt.length()>1 && !albumArt.equals("noart")){
		    LinearLayout ll=new LinearLayout(context);
		    ll.setId(25259);
		    ll.setLayoutParams(new TableRow.LayoutParams((int)((MyAV.screenHeight * 0.15)),(int)((MyAV.screenHeight * 0.15))));
		    lyout.addView(ll);
		    new ImageLoader().load(activit,context, albumArt,ll);
		 }
		    
		    LinearLayout lLayoutInner=new LinearLayout(context);
		    lLayoutInner.setOrientation(1);
		    LinearLayout dlnaDetailView=new LinearLayout(context);
		    dlnaDetailView.setOrientation(0);
	     TextView title=new TextView(context);
	     title.setWidth((int)(MyAV.screenWidth*0.4));
	     title.setTextColor(Color.BLACK);
	     title.setText((name==null)?"":name);
	     // Title text is 3% of screen height, or 2.3% when scale is below 1.0; e.g. 1080 px gives
	     // 32 px or 24 px.
	     int tsize=(int)((MyAV.screenHeight * 0.030));
			if(MyAV.screenScale<1.0){
				tsize=(int)((MyAV.screenHeight * 0.023));
			}
	     title.setTextSize(TypedValue.COMPLEX_UNIT_PX, tsize);
	     
	     dlnaDetailView.addView(title);
	     dlnaDetailView.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
	     
	     lLayoutInner.addView(dlnaDetailView);
	     TextView detailText=new TextView(context);
	     detailText.setTextColor(Color.BLACK);
	     String str="";
		 // Artist and album values of one character or less are treated as absent.
		 if(artist!=null && artist.length()>1){
			 str=str+("Artist :"+artist+"\n");
		 }
		 if(artist2!=null && artist2.length()>1){
			 // Here str is reassigned rather than appended to, so artist2 replaces any earlier
			 // Artist line and at most one appears.
			 str=("Artist :"+artist2+"\n");
		 }
		 if(albumName!=null && albumName.length()>1){
			 str=str+("Album:"+albumName);
		 }
		 
		 if(str!=null)
		 str=(str.replace("amp;", "").replace("&apos;", "'").replace("&quot;", "\""));
		 
		 detailText.setText(str);
		 // Detail text is 2.2% of screen height, or 1.7% when scale is below 1.0; e.g. 1080 px
		 // gives 23 px or 18 px.
		 int size=(int)((MyAV.screenHeight * 0.022));
			if(MyAV.screenScale <1.0){
				size=(int)((MyAV.screenHeight * 0.017));
			}
		 detailText.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		 lLayoutInner.addView(detailText);
		 
		 lLayoutInner.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
		 lyout.addView(lLayoutInner);
		 tr2.addView(lyout);
		 tl.addView(tr2);
		 
		 // The second row holds an empty black layout with 2 px bottom padding, which draws as a
		 // thin black strip below the details.
		 tr2=new TableRow(context);
		 tr2.setGravity(Gravity.TOP|Gravity.CENTER);
		 lLayoutInner=new LinearLayout(context);
		 lLayoutInner.setOrientation(1);
		 lLayoutInner.setPadding(0, 0, 0, 2);
	 	 lLayoutInner.setBackgroundColor(Color.BLACK);
		 tr2.addView(lLayoutInner);
		 tl.addView(tr2);
		 
		linearLayout1.addView(tl);
		
		// The default-folder button's tag is "DEFDLNAFOLDER-" followed by the item id, and its
		// clicks go to the listener from ClickState.
		if(div!=null && div.contains("container")){
	        LinearLayout linearLayout=new LinearLayout(context);
	        Button playButton=new Button(context);
	        playButton.setText("Make this folder the default folder");
	        playButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,(MyAV.screenScale <1.0)?(int)((MyAV.screenHeight * 0.020)):(int)((MyAV.screenHeight * 0.025)));
	        playButton.setTypeface(MyAV.mainFont, Typeface.NORMAL);
	        playButton.setWidth((int)(MyAV.screenWidth*0.4));
	        playButton.isClickable();
	        playButton.setBackgroundColor(0xFF0A5CDA);
	        playButton.setTextColor(Color.WHITE);
	        playButton.isClickable();
	        playButton.setOnTouchListener(new HighlightHolder().listener);
	        playButton.setContentDescription(MyAV.currentLayout+"");
	        playButton.setOnClickListener(new ClickState().clickListener);
	        playButton.setTag("DEFDLNAFOLDER-"+tag);
	        linearLayout.addView(playButton);
	        linearLayout.setGravity(Gravity.TOP|Gravity.CENTER_HORIZONTAL);
	        linearLayout1.addView(linearLayout);
		}
		// Both audio buttons use PlaylistAddClickListener and put the action, item id and parent
		// id in the tag, joined with the same "&lt&pt" separator the incoming tag uses.
		if(div!=null && div.contains("audio")){
			int padding=(int)((MyAV.screenHeight * 0.015));
			
			// The add-to-current-playlist button is added only while MyAV.currentPlaylist is
			// non-null.
			if(MyAV.currentPlaylist!=null){
				LinearLayout linearLayout=new LinearLayout(context);
				Button playButton=new Button(context);
				playButton.setText("Add to current playlist");
				playButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,(MyAV.screenScale <1.0)?(int)((MyAV.screenHeight * 0.020)):(int)((MyAV.screenHeight * 0.025)));
				playButton.setTypeface(MyAV.mainFont, Typeface.NORMAL);
				playButton.setWidth((int)(MyAV.screenWidth*0.4));
				playButton.isClickable();
				playButton.setBackgroundColor(0xFF0A5CDA);
				playButton.setTextColor(Color.WHITE);
				playButton.isClickable();
				playButton.setOnTouchListener(new HighlightHolder().listener);
				playButton.setContentDescription(MyAV.currentLayout+"");
				playButton.setOnClickListener(new PlaylistAddClickListener());
				playButton.setTag("ADDTOPLAYLIST-"+tag+"&lt&pt"+parentid);
				linearLayout.setPadding(0, padding, 0, padding);
				linearLayout.addView(playButton);
				linearLayout.setGravity(Gravity.TOP|Gravity.CENTER_HORIZONTAL);
				linearLayout1.addView(linearLayout);
  
			}
			
			LinearLayout linearLayout=new LinearLayout(context);
			 Button playButton=new Button(context);
			 playButton.setText("Add to new playlist");
			 // Unlike the other buttons, this one's text size is 2.5% of screen height whatever
			 // the scale.
			 playButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,(int)((MyAV.screenHeight * 0.025)));
			 playButton.setTypeface(MyAV.mainFont, Typeface.NORMAL);
			 playButton.setWidth((int)(MyAV.screenWidth*0.4));
			 playButton.isClickable();
			 playButton.setBackgroundColor(0xFF0A5CDA);
			 playButton.setTextColor(Color.WHITE);
			 playButton.isClickable();
			 playButton.setOnTouchListener(new HighlightHolder().listener);
			 playButton.setContentDescription(MyAV.currentLayout+"");
			 playButton.setOnClickListener(new PlaylistAddClickListener());
			 playButton.setTag("ADDTONEWPLAYLIST-"+tag+"&lt&pt"+parentid);
			 linearLayout.setPadding(0, padding, 0, padding);
			 linearLayout.addView(playButton);
			
			 linearLayout.setGravity(Gravity.TOP|Gravity.CENTER_HORIZONTAL);
			 linearLayout1.addView(linearLayout);
			 }
		
		sv.addView(linearLayout1);
	    // An open popup is dismissed first because MyAV.popupWindow is overwritten next, and the
	    // reference to the old one would be lost.
	    if(MyAV.popupWindow!=null && MyAV.popupWindow.isShowing()){
	          	MyAV.popupWindow.dismiss();
	          	System.out.println("DIMISS==4757");
	          }
	    MyAV.popupWindow = new PopupWindow(context);
	    MyAV.popupWindow.setOutsideTouchable(true);
	    MyAV.popupWindow.setTouchable(true);
	     
		Drawable wallpaperDrawable = activit.getApplicationContext().getResources().getDrawable(R.drawable.deviceselbg);
		// Alpha 227 of 255 leaves the background slightly see-through.
		wallpaperDrawable.setAlpha(227);
		MyAV.popupWindow.setBackgroundDrawable(wallpaperDrawable);
		
		// Small-scale screens get a larger share, 90% by 70% instead of 60% by 40%; e.g. 1920x1080
		// at normal scale gives 1152x432.
		if(MyAV.screenScale<1.0){
			MyAV.popupWindow.setWidth((int) (MyAV.screenWidth * 0.90));
			MyAV.popupWindow.setHeight((int) (MyAV.screenHeight * 0.70));
		}
		else{
			MyAV.popupWindow.setHeight((int) (MyAV.screenHeight * 0.4));
			MyAV.popupWindow.setWidth((int) (MyAV.screenWidth * 0.6));
		}
		
	    MyAV.popupWindow.setContentView(sv);
	    linearLayout1.setGravity(Gravity.TOP|Gravity.CENTER_HORIZONTAL);
	    MyAV.popupWindow.setOnDismissListener(new AlertDismissListener());
	    // The popup is centered over the view with id main in the activity.
	    MyAV.popupWindow.showAtLocation((android.view.View) activit.findViewById(R.id.main),Gravity.CENTER, 0, 0);
	     }
	}
}
