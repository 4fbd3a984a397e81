/*
 * Builds the DLNA player screen into the RelativeLayout with id 50001, replacing whatever it held.
 * MyAV.screenScale picks one of two arrangements. Below 1, the track grid, the player panel and
 * (when nsize is 0) the playlist become pages of a ViewPager under a fixed title strip, with a row
 * of page-indicator dots. Otherwise they sit as columns in a horizontal scroll view. The player
 * panel holds a marquee title, a settings button, an artwork image and transport buttons made by
 * LayoutBuilder. Ids and tags set here (50106, 50107, 50109, "playlist") are what
 * PlaylistAddClickListener looks up later.
 */
package com.ixveren.myav.dlna;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;
import android.widget.GridLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableRow;
import android.widget.TextView;

import com.ixveren.myav.MyAV;
import com.ixveren.myav.ViewListPagerAdapter;
import com.ixveren.myav.dialog.LayoutBuilder;
import com.ixveren.myav.ui.threading.ImageBackgroundSetter;
import com.ixveren.myav.listeners.PageViewController;

public class PlayerViewBuilder{

	/**
	 * nsize 0 gives local transport buttons and a playlist column. nsize 1 or more gives network
	 * buttons bound to device dc and leaves the playlist view out of the layout. Every size
	 * derives from MyAV.screenWidth and screenHeight, so those must be set before this runs.
	 */
	public void buildPlayerLayout(Activity activity, Context context, int nsize, int dc){
		//dc -> selected device
		System.out.println("DLNA==="+"screenheight=="+MyAV.screenHeight+" "+MyAV.screenScale);
		// dc must be a valid row of MyAV.devices, or an ArrayIndexOutOfBoundsException is thrown.
		// A null name leaves onkyoMode as it was, and this method only ever sets the flag to true,
		// never back to false.
		String seldevice =MyAV.devices[dc][0];
		if ((seldevice!=null)){
			if (seldevice.equals("ONKYO")) MyAV.onkyoMode=true;
		}
		// Clearing the container first lets repeated calls rebuild the screen instead of stacking
		// copies; if no view with id 50001 exists, removeAllViews throws a NullPointerException.
		RelativeLayout nli=(RelativeLayout) activity.findViewById(50001);
	    nli.removeAllViews();
     	LinearLayout jp2 = new LinearLayout(context);
     	jp2.setOrientation(LinearLayout.VERTICAL);
     	ViewListPagerAdapter ngj = new ViewListPagerAdapter();
	    android.support.v4.view.ViewPager ngvp = new android.support.v4.view.ViewPager(context);
	    ngvp.setId(50109);
	    ngvp.setTag("VIEWER");
	    ngvp.setOnPageChangeListener(new PageViewController(activity,context));
 	    // The pager is 60% of the screen height, e.g. 1152 px at a height of 1920. It only gets an
 	    // adapter and joins the layout in the screenScale-below-1 branch at the end.
 	    ngvp.setLayoutParams(new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, (int)(MyAV.screenHeight *0.6 )));
     	// dw is the width of each column or page: 90% of the screen, cut to 45% when screenScale
     	// exceeds 1, e.g. 972 or 486 px at a width of 1080. A scale of exactly 1 keeps 90% while
     	// the later checks for 1 or more still lay the columns side by side.
     	int dw = (int)(MyAV.screenWidth *0.9);
     	int dh = MyAV.screenHeight;
     	if (MyAV.screenScale>1)
     	{
     		dw = (int)(MyAV.screenWidth *0.45);
         	dh = MyAV.screenHeight;
     	}
     	
	    LinearLayout ncj = new LinearLayout(context);
	    ncj.setOrientation(LinearLayout.HORIZONTAL);
	    LinearLayout vsi = new LinearLayout(context);
	    vsi.setOrientation(LinearLayout.VERTICAL);
	    if (MyAV.screenScale<1) 	vsi.setLayoutParams(new TableRow.LayoutParams(dw, (int)(MyAV.screenHeight*0.6)));
	    else vsi.setLayoutParams(new TableRow.LayoutParams(dw, (int)(MyAV.screenHeight*0.76)));
	    
	    LinearLayout nyuy = new LinearLayout(context);
	    nyuy.setOrientation(LinearLayout.VERTICAL);
	    int icv = (int)(MyAV.screenHeight*0.76);
	    if (MyAV.screenScale<1)	    icv = (int)(MyAV.screenHeight*0.6);   
		nyuy.setLayoutParams(new TableRow.LayoutParams(dw, icv));
	    ScrollView nvu = new ScrollView(context);
	    nvu.setId(50103);
	    // The grid inside the vertical scroll view is created empty; nothing in this method adds
	    // children to it.
	    GridLayout nvvfq = new GridLayout(context);
	    nvvfq.setId(50100);
	    nvvfq.setOrientation(GridLayout.VERTICAL);
		nvvfq.setLayoutParams(new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		nvu.addView(nvvfq);
	    nyuy.addView(nvu);
	    vsi.addView(nyuy); 
		// The grid column is the first pager page in the narrow layout and the first column of ncj
		// otherwise.
		if (MyAV.screenScale<1)  ngj.addPage(vsi);
		else ncj.addView(vsi);

 		HorizontalScrollView hsi = new HorizontalScrollView(context);
		hsi.setId(50107);
		LinearLayout hllikm = new LinearLayout(context);
		hllikm.setOrientation(LinearLayout.HORIZONTAL);
	    LinearLayout vsyt = new LinearLayout(context);	    
	    vsyt.setOrientation(LinearLayout.VERTICAL);
	    vsyt.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);	    
		vsyt.setId(50101);
 	    vsyt.setLayoutParams(new TableRow.LayoutParams(dw, (int)(MyAV.screenHeight*0.76)));

	    LinearLayout l324 = new LinearLayout(context);
	    l324.setOrientation(LinearLayout.HORIZONTAL);
	    l324.setLayoutParams(new TableRow.LayoutParams(dw,(int)(MyAV.screenHeight*0.1)));

	    LinearLayout l3 = new LinearLayout(context);
	    if (MyAV.screenScale<1) 	l3.setLayoutParams(new TableRow.LayoutParams((int)(MyAV.screenWidth*0.7),(int)(MyAV.screenHeight*0.1)));	    	    
	    else 	l3.setLayoutParams(new TableRow.LayoutParams((int)(MyAV.screenWidth*0.39),(int)(MyAV.screenHeight*0.1)));
	    l3.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);	    
	    TextView nynj = new TextView(context);
	    // Text size is in raw pixels: 2.5% or 3.3% of the height, e.g. 48 or 63 px at 1920.
	    if (MyAV.screenScale<1)	nynj.setTextSize(TypedValue.COMPLEX_UNIT_PX,(int)(MyAV.screenHeight * 0.025));  
	    else nynj.setTextSize(TypedValue.COMPLEX_UNIT_PX,(int)(MyAV.screenHeight * 0.033));
	    nynj.setTextColor(Color.WHITE);
	    nynj.setGravity(Gravity.CENTER);
	    // The marquee only scrolls when the view is single-line, horizontally scrolling and
	    // selected, hence the setSelected call; a repeat limit of -1 repeats it forever.
	    nynj.setEllipsize(TextUtils.TruncateAt.MARQUEE); 
	    nynj.setMarqueeRepeatLimit(-1);
	    nynj.setHorizontallyScrolling(true);
	    nynj.setSingleLine(); 
	    nynj.setId(50104);
		nynj.setSelected(true);
	    l3.addView(nynj);
	    l324.addView(l3);
	    
	    LinearLayout l334 = new LinearLayout(context);	    
	    if (MyAV.screenScale<1)	{
	    	LayoutBuilder ce = new LayoutBuilder();	    	
	    	ce.buildButton(activity, context,0, MyAV.selectedDevice, l334, "setup", null, "SETTINGS-MYAV",0.08,MyAV.screenHeight*0.08,0.5,0,0,0);
	    	}
	    else {
	    	LayoutBuilder ce = new LayoutBuilder();	    	
	    	ce.buildButton(activity, context,0, MyAV.selectedDevice, l334, "setup", null, "SETTINGS-MYAV",0.10,MyAV.screenHeight*0.10,0.5,0,0,0);
	    	}
	    l324.addView(l334);
	    
	    // In the narrow layout the strip sits above the pager in jp2, so the title stays visible
	    // on every page; otherwise it tops the player panel.
	    if (MyAV.screenScale<1) jp2.addView(l324);
	    else vsyt.addView(l324);
	    LinearLayout nki = new LinearLayout(context);
	    nki.setOrientation(LinearLayout.VERTICAL);
	    if (MyAV.screenScale<1) 	nki.setLayoutParams(new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT,(int)(MyAV.screenHeight*0.47)));
		else 	nki.setLayoutParams(new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT,(int)(MyAV.screenHeight*0.6)));
		nki.setGravity(Gravity.CENTER);
	    ImageView jl = new ImageView(context);
	    jl.setId(50105);
	    nki.addView(jl); 
	    nki.setGravity(Gravity.CENTER_HORIZONTAL);	    
	    vsyt.addView(nki);
	    
	    LinearLayout gixu = new LinearLayout(context);
	    // Only the network controls in the narrow layout use two stacked rows; every other case is
	    // one horizontal row.
	    if ((MyAV.screenScale<1) && (nsize>=1)) gixu.setOrientation(LinearLayout.VERTICAL);
	    else gixu.setOrientation(LinearLayout.HORIZONTAL);
	    gixu.setGravity(Gravity.CENTER);	    
	    // buf shrinks every transport button to 80% in the narrow layout, e.g. Play height 0.11 ×
	    // 0.8 = 0.088 of the height, about 169 px at 1920.
	    double buf =1;
	    if (MyAV.screenScale<1) buf = 0.8;
	    int fij= Color.parseColor("#000000");
	    // Local controls use device 999 and the tags Play, Stop, skipforward and skipback, which
	    // TransportClickListener compares against.
	    if (nsize == 0){	    		
	    	LayoutBuilder ce = new LayoutBuilder();	    	
	    	ce.buildButton(activity, context,0, 999, gixu, "btn_rectangle0", "transport_skip_backb", "skipback",0.09*buf,MyAV.screenHeight*0.14*buf,0.5,0,0,fij);
	    	LayoutBuilder ce1 = new LayoutBuilder();	    	
	    	ce1.buildButton(activity, context,0, 999, gixu, "btn_rectangle0", "transport_playb", "Play",0.09*buf,MyAV.screenHeight*0.11*buf,0.5,0,0,fij);
	    	LayoutBuilder ce2 = new LayoutBuilder();	    	
	    	ce2.buildButton(activity, context,0, 999, gixu, "btn_rectangle0", "transport_stopb", "Stop",0.09*buf,MyAV.screenHeight*0.09*buf,0.5,0,0,fij);
	    	LayoutBuilder ce3 = new LayoutBuilder();	    	
	    	ce3.buildButton(activity, context,0, 999, gixu, "btn_rectangle0", "transport_skip_forwardb", "skipforward",0.09*buf,MyAV.screenHeight*0.14*buf,0.5,0,0,fij);
	    	 
	    }
	    // Network controls are bound to device dc. The narrow layout splits them three and three
	    // over two rows, and its first row passes 0 where the other buttons pass fij. The wide
	    // layout puts all six in one row, with skip forward after pause.
	    if (nsize >=1){
	    	if (MyAV.screenScale<1){
			    LinearLayout gfl = new LinearLayout(context);
			    gfl.setOrientation(LinearLayout.HORIZONTAL);
			    gfl.setGravity(Gravity.CENTER);	    
	    		LayoutBuilder ce = new LayoutBuilder();	    	
		    	ce.buildButton(activity, context,0, dc, gfl, "btn_rectangle0", "transport_skip_backb", "NETSKIPBACK",0.09*buf,MyAV.screenHeight*0.14*buf,0.5,0,0,0);
		    	LayoutBuilder ce1 = new LayoutBuilder();	    	
		    	ce1.buildButton(activity, context,0, dc, gfl, "btn_rectangle0", "transport_playb", "NETPLAY",0.09*buf,MyAV.screenHeight*0.11*buf,0.5,0,0,0);
		    	LayoutBuilder ce2 = new LayoutBuilder();
		    	ce2.buildButton(activity, context,0, dc, gfl, "btn_rectangle0", "transport_skip_forwardb", "NETSKIPFORWARD",0.09*buf,MyAV.screenHeight*0.14*buf,0.5,0,0,0); 
		    	gixu.addView(gfl);
			    LinearLayout gfl1 = new LinearLayout(context);
			    gfl1.setOrientation(LinearLayout.HORIZONTAL);
			    gfl1.setGravity(Gravity.CENTER);	    
		    	LayoutBuilder ce3 = new LayoutBuilder();
		    	ce3.buildButton(activity, context,0, dc, gfl1, "btn_rectangle0", "transport_stopb", "NETSTOP",0.09*buf,MyAV.screenHeight*0.09*buf,0.5,0,0,fij);
		    	LayoutBuilder ce4 = new LayoutBuilder();
		    	ce4.buildButton(activity, context,0, dc, gfl1, "btn_rectangle0", "transport_pauseb", "NETPAUSE",0.09*buf,MyAV.screenHeight*0.10*buf,0.5,0,0,fij);
		    	LayoutBuilder ce5 = new LayoutBuilder();
		    	ce5.buildButton(activity, context,0, dc, gfl1, "btn_rectangle0", "TEXT:?", "NETSTATUS",0.09*buf,MyAV.screenHeight*0.10*buf,0.5,0,0,fij);
		    	gixu.addView(gfl1);
	    	} else {
	    		LayoutBuilder ce = new LayoutBuilder();	    	
		    	ce.buildButton(activity, context,0, dc, gixu, "btn_rectangle0", "transport_skip_backb", "NETSKIPBACK",0.09*buf,MyAV.screenHeight*0.14*buf,0.5,0,0,fij);
		    	LayoutBuilder ce1 = new LayoutBuilder();	    	
		    	ce1.buildButton(activity, context,0, dc, gixu, "btn_rectangle0", "transport_playb", "NETPLAY",0.09*buf,MyAV.screenHeight*0.11*buf,0.5,0,0,fij);
		    	LayoutBuilder ce2 = new LayoutBuilder();
		    	ce2.buildButton(activity, context,0, dc, gixu, "btn_rectangle0", "transport_stopb", "NETSTOP",0.09*buf,MyAV.screenHeight*0.09*buf,0.5,0,0,fij);
		    	LayoutBuilder ce4 = new LayoutBuilder();
		    	ce4.buildButton(activity, context,0, dc, gixu, "btn_rectangle0", "transport_pauseb", "NETPAUSE",0.09*buf,MyAV.screenHeight*0.10*buf,0.5,0,0,fij);
		    	LayoutBuilder ce3 = new LayoutBuilder();
		    	ce3.buildButton(activity, context,0, dc, gixu, "btn_rectangle0", "transport_skip_forwardb", "NETSKIPFORWARD",0.09*buf,MyAV.screenHeight*0.14*buf,0.5,0,0,fij);
		    	LayoutBuilder ce5 = new LayoutBuilder();
		    	ce5.buildButton(activity, context,0, dc, gixu, "btn_rectangle0", "TEXT:?", "NETSTATUS",0.09*buf,MyAV.screenHeight*0.10*buf,0.5,0,0,fij); 
		    }
	    }
	    vsyt.addView(gixu);
	    if (MyAV.screenScale>=1)    hllikm.addView(vsyt);
	    // The playlist keeps the tag "playlist" so PlaylistAddClickListener can find it among
	    // pager pages. It is only attached when nsize is 0, so with network controls that lookup
	    // finds nothing.
	    ListView lqtt = new ListView(context);
	    lqtt.setBackgroundColor(0xffffffff);
	    lqtt.setId(50106); //looked up later by PlaylistAddClickListener
	    lqtt.setTag("playlist");
	    lqtt.setLayoutParams(new TableRow.LayoutParams(dw, (int)(MyAV.screenHeight*0.76))); 
	    if ((nsize==0)  && (MyAV.screenScale>=1)) hllikm.addView(lqtt);
	    // In portrait the player is page 1, and with nsize 0 the playlist is page 2.
	    if (MyAV.screenScale<1) ngj.addPage(vsyt);
	    if ((nsize==0)  && (MyAV.screenScale<1)) ngj.addPage(lqtt);
	    if (MyAV.screenScale <1){
		    ngvp.setAdapter(ngj);
		    // riu is the page count: 3 when nsize is 0 (grid, player, playlist), else 2.
		    int riu = ngj.getCount();
		    jp2.addView(ngvp);
		    LinearLayout col = new LinearLayout(context);
		    col.setId(50115);
		    col.setLayoutParams(new TableRow.LayoutParams(dw,(int)(MyAV.screenHeight*0.06)));
		    col.setOrientation(LinearLayout.HORIZONTAL);
		    col.setGravity(Gravity.CENTER);
		    // One dot per page: the first at 4% of dw and alpha 0.9, the rest at 3.2% and alpha
		    // 0.5, each but the first preceded by a 4%-wide spacer. For example, dw 972 and three
		    // pages give dot 38, spacer 38, dot 31, spacer 38, dot 31 px.
		    int wlwfac = (int)(dw*0.04);
			for(int a=0; a < riu; ++a){
				if ((a != 0) && (a != riu))	{
					LinearLayout bcss = new LinearLayout(context);
				    bcss.setLayoutParams(new TableRow.LayoutParams(wlwfac,(int)(MyAV.screenHeight*0.015)));
				    new ImageBackgroundSetter().setImageBackground(activity, context, bcss, "blank",0);
			  	    col.addView(bcss);
			  	  	}
			  	  LinearLayout kllkm = new LinearLayout(context);
			  	  // Only the dots carry the tag PG; the spacers have none.
			  	  kllkm.setTag("PG");
			  	  if (a != 0) {
			  		  kllkm.setLayoutParams(new TableRow.LayoutParams((int)(dw*0.032),(int)(MyAV.screenHeight*0.015)));
			  		  kllkm.setAlpha(0.5f);
			  	  } else {
			  		  kllkm.setLayoutParams(new TableRow.LayoutParams(wlwfac, (int)(MyAV.screenHeight*0.015)));
			  		  kllkm.setAlpha(0.9f);
			  	  } 
				    new ImageBackgroundSetter().setImageBackground(activity, context, kllkm, "viewpager",0);
			  	  col.addView(kllkm);
			  	  }
				  jp2.addView(col); 
				  nli.addView(jp2); 	    
	    } else {
	    	// The wide layout's columns scroll horizontally inside hsi, which
	    	// PlaylistAddClickListener scrolls to its right end after each add.
	    	hsi.addView(hllikm);
	    	ncj.addView(hsi);
			nli.addView(ncj);  
	    }
	}
}
