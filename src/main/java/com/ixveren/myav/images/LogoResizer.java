/*
 * Rescales logo PNGs from the app assets to fit the screen and writes them under
 * MyAV.resourcePath/images. The images table tracks which logos are done. The first selected row
 * is always processed; later rows only when their version exceeds MyAV.logoVersion, scanAll is
 * positive, or the run is not incremental. Processed ids are gathered into one UPDATE that marks
 * them scaled, and a progress popup follows each logo. Any exception stops the rest of the run and
 * is only printed.
 */
package com.ixveren.myav.images;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.ixveren.myav.DatabaseHelper;
import com.ixveren.myav.MyAV;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Date;

public class LogoResizer {

	public void resizeLogos(Activity activity, Context context, int scanAll, Boolean incremental) {
        Cursor cursor;

    	String addSQL="";
    	if(!incremental){
    		// A non-incremental run also reselects rows already marked scaled, so those are redone
    		// too.
    		addSQL=" OR scaled='1'";
    	}
    	new ProgressPopup().show(activity, context, "Optimising MyAV for your device",0);
		
        AssetManager assetManager;
        
		InputStream stream;
		BitmapFactory.Options options;
	    FileOutputStream output;
		Bitmap bitmap;
		Bitmap bmpScaled ;
		File destinationFile ;
		String logo="";
		int count=0;
		// number of logos read so far, used for the progress display
		int logoNumber = 0;
		double hratio = 1;
		double screenArea = 0; 
		int logoIndex = 0;
    	try {
			SQLiteOpenHelper myDbHelper = new DatabaseHelper(context,"myDB",null,1);
            // Columns are then read by position: 0 logo name, 1 id, 2 height ratio, 3 version.
            String sql = "SELECT logo,_id,hratio,version FROM images WHERE " + " scaled=" + "'" + scanAll + "'" + addSQL;
			cursor = myDbHelper.getReadableDatabase().rawQuery(sql, null);
			count= cursor.getCount();
			System.out.println("resizelogos==ct==" + count);
	        if(count>0 && cursor!=null) {			
				cursor.moveToFirst();
				cursor.getString(cursor.getColumnIndex("_id"));
				logo = cursor.getString(0);
				logoIndex = cursor.getInt(1);
				hratio=Double.parseDouble((cursor.getString(2)));
				assetManager = context.getAssets();
		        
				options = new BitmapFactory.Options();
				// Equal source and target densities keep the decoder from rescaling, so width and
				// height are the asset's own pixels.
				options.inDensity = 1;
				options.inTargetDensity = 1;
				destinationFile = new File(MyAV.resourcePath+"images/"+logo+".png");
				System.out.println("resizelogos====destinationFile== " + logo  + " exists" + destinationFile.exists());
				destinationFile.setWritable(true);
		        output = new FileOutputStream(destinationFile);	        
		        stream = assetManager.open("images/"+logo + ".png");	
		       	bitmap =  BitmapFactory.decodeStream(stream, null, options);
		        bitmap.setDensity(0);
			  
		        double width = bitmap.getWidth();
		        double height = bitmap.getHeight();
		        double ratio = width/height;
		        // The new height is the shorter screen side times the row's ratio, and the width
		        // keeps the aspect, e.g. an 800-pixel side, ratio 0.1 and a 300x150 asset give
		        // 160x80.
		        if(MyAV.screenWidth>MyAV.screenHeight) screenArea = MyAV.screenHeight;
		        else screenArea = MyAV.screenWidth;
		        int newHeight = (int) (screenArea*hratio);
		        int newWidth = (int)(newHeight*ratio);
		        bmpScaled = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
		        bmpScaled.compress(Bitmap.CompressFormat.PNG, 100, output);
		        output.close();
		        stream.close();
				// Starts the id list for the final UPDATE with the first logo.
				addSQL="_id="+logoIndex;
				logoNumber = 1;
				while (cursor.moveToNext()) {
					if(cursor!=null){
				        logoNumber++;
						String thisLogo ="";
						int version =0;
						stream =null;
						thisLogo = cursor.getString(0);
						version = cursor.getInt(3);
						logoIndex = cursor.getInt(1);
						hratio=Float.parseFloat((cursor.getString(2)));
						if(version>MyAV.logoVersion || scanAll >0 || !incremental) {
							// Progress is the share of rows read so far, e.g. row 3 of 12 gives
							// 25.
							int progress = (int) ((float)logoNumber/count*100);
							new ProgressPopup().show(activity, context, "Optimising MyAV for your device:\n"+thisLogo, progress);

							destinationFile = new File(MyAV.resourcePath+"images/"+thisLogo+".png");
							destinationFile.createNewFile();
					        destinationFile.setWritable(true);

							output = new FileOutputStream(destinationFile);	        
					        stream = assetManager.open("images/"+thisLogo+".png");
					       	bitmap =  BitmapFactory.decodeStream(stream, null, options);
					        bitmap.setDensity(0);
					        width = bitmap.getWidth();
					        height = bitmap.getHeight();
					        ratio = width/height;
					        if(MyAV.screenWidth>MyAV.screenHeight) screenArea = MyAV.screenHeight;
					        else screenArea = MyAV.screenWidth;
					        newHeight = (int) (screenArea*hratio);
					        newWidth = (int)(newHeight*ratio);
					        bmpScaled = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
					        bmpScaled.compress(Bitmap.CompressFormat.PNG, 100, output);
					        output.close();
					        stream.close();
					   		// Only redone logos join the list, so skipped rows keep their scaled
					   		// value.
					   		addSQL=addSQL+" OR _id="+logoIndex;
						}
			        } else{
						break;
			        };
		        }
	        }
	        cursor.close();
	        // The UPDATE runs only when rows were found; the first row always put its id into
	        // addSQL.
	        if(count >0) {
	            myDbHelper.getWritableDatabase().execSQL("UPDATE images SET scaled = '1' WHERE "+addSQL);
	        }
	        myDbHelper.close();
	        // Stored as epoch milliseconds, even when no rows were found.
	        MyAV.logoResizeTime=(new Date()).getTime();
    	} catch(Exception e) {
    		e.printStackTrace();
    	}
	}
}
