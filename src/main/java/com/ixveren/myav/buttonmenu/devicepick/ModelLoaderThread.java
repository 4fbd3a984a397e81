package com.ixveren.myav.buttonmenu.devicepick;

import android.app.Activity;
import android.content.Context;
import android.widget.LinearLayout;

import com.ixveren.myav.MyAV;
import com.ixveren.myav.data.QueryMerger;

/**
 * Queries models off the UI thread and hands the results to ModelListRunnable on the UI thread.
 */
class ModelLoaderThread extends Thread {
	final ModelPanel panel; final String modelFilter; final Activity activity; final Context context; final String typeFilter; final String make;
	ModelLoaderThread(ModelPanel panel, String modelFilter, Activity activity, Context context, String typeFilter, String make) {
		this.panel = panel;
		this.modelFilter = modelFilter;
		this.activity = activity;
		this.context = context;
		this.typeFilter = typeFilter;
		this.make = make;
	}
	@Override
	public void run() {
		// A null search is treated as empty, so the LIKE clause matches every model.
		String modelFilter2=modelFilter; if (modelFilter2==null) {modelFilter2="";}

		//LINEAR LAYOUT
		//ORIGINAL UI LAYOUT
		panel.listLayout = (LinearLayout)activity.findViewById(50055);
		//LINEAR LAYOUT
		panel.modelLayout=new LinearLayout(context);
		//TEXT SIZE FOR THE LOADING MESSAGE
		double ltext9 = MyAV.screenHeight;ltext9*=0.035;int mtextScale=(int) ltext9;
		//SET UI CLEARDOWN AND DISPLAY LOADING MESSAGE
		if (panel.listLayout!=null) {
			// The loading label is only shown when the list container exists.
			activity.runOnUiThread(new LoadingRunnable(this, mtextScale));
		}
		
		//quotes are doubled so values cannot break out of the SQL literals
		String[] typeFilterBig=typeFilter.split(",");
		// typeFilter must not be null. A comma list such as "TV,DVD" becomes TV' OR type='DVD, and
		// the outer quotes are added around it afterwards.
		String filterwhere=typeFilterBig[0].replace("'", "''");
		for (int i=1;i<typeFilterBig.length;i++) {
			filterwhere+="' OR type='"+typeFilterBig[i].replace("'", "''");
		}
		//FINISH OFF STRING
		filterwhere+="'";

		//DATABASE
		String[] DBName = new String[]{ "myDB" };
		// This query is used only when make is null, which puts the text "null" into the SQL.
		String sql="SELECT model FROM products WHERE (type='"+filterwhere+") AND make='"+make+"'  GROUP by model ORDER BY make ASC";
		if (make!=null) {sql="SELECT model FROM products WHERE (type='"+filterwhere+") AND make='"+make.replace("'", "''")+"'  AND model LIKE'"+modelFilter2.replace("'", "''")+"%' GROUP by model ORDER BY make ASC";}

		//RETRIEVE ALL THE MODELS OR SEARCH FOR A PARTIAL STRING
		QueryMerger queryer=new QueryMerger();		
		// Results go into the shared MyAV.queryResults, which the UI runnable then reads; if loads
		// overlap, the later one overwrites the earlier.
		MyAV.queryResults=queryer.queryAll(activity, context, DBName, sql);
		//CREATE LAYOUT ON THE UI THREAD
		activity.runOnUiThread(new ModelListRunnable(this));
	}
}
