/*
 * Rewrites the productsfound table of the products_found database from the parallel lists held in
 * MyAV, where index i across productsFound, deviceTypes, modelNames and the other lists describes
 * one device. saveProducts first deletes every row, then inserts one row per non-null uuid, using
 * the list index as _id. Entries whose model name contains TIMEOUT- are not saved; instead they
 * are nulled out in several of the lists. The busy field and the wait loop keep calls on the same
 * instance from overlapping, except when GlobalState.counter is 1.
 */
package com.ixveren.myav.data;

import android.app.Activity;
import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteOpenHelper;

import com.ixveren.myav.DatabaseHelper;
import com.ixveren.myav.GlobalState;
import com.ixveren.myav.MyAV;

public class ProductSaver {

	/**
	 * true while products are being saved
	 */
	boolean busy = false;
	
	/**
	 * Every MyAV list read here must hold at least as many entries as productsFound, because each
	 * one is read with get(i) over the same indices.
	 */
	public void saveProducts(Activity activity, Context context){
		
		// Waits while another save runs, unless GlobalState.counter is 1 (shutdown). busy is a plain field, so
		// this guard is per instance and not synchronized between threads.
		while (GlobalState.counter != 1 && busy) {
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		busy = true;

		// The table is emptied through its own helper, which is closed before a second helper
		// performs the inserts.
		SQLiteOpenHelper databaseHelper = new DatabaseHelper(context, "products_found", null, 1);
        databaseHelper.getWritableDatabase().execSQL("DELETE FROM productsfound");
        databaseHelper.close();

        SQLiteOpenHelper databaseHelper2 = new DatabaseHelper(context, "products_found", null, 1);
        // size is read once before the loop. Setting entries to null inside the loop does not
        // change any list's size, so the indices stay aligned.
        int size = MyAV.productsFound.size();


        for (int i = 0; i < size; i++) {


        	
            String uuid = MyAV.productsFound.get(i);

            
            // A null uuid marks a cleared slot and is skipped, which leaves a gap in the _id
            // values. For example, if only slots 0 and 2 are saved, the rows get _id 0 and 2.
            if (uuid != null) {


            	String type = MyAV.deviceTypes.get(i);

            	String modelName = MyAV.modelNames.get(i);
            	// A TIMEOUT- entry is cleared in twelve lists, productsFound through controlUrls,
            	// and no row is inserted for it. Because its uuid is now null, later saves skip it
            	// too. Lists such as friendlyNames, iconUrls and upnpServers keep their values for
            	// that slot.
            	if (modelName != null && modelName.contains("TIMEOUT-")){
            		MyAV.productsFound.set(i, null);
		            MyAV.deviceIps.set(i,  null);
		            MyAV.devicePositions.set(i,  null);
		            MyAV.deviceMakes.set(i,  null);
		            MyAV.deviceTypes.set(i,  null);
		            MyAV.modelNames.set(i,  null);
		            MyAV.deviceMacs.set(i,  null);
		            MyAV.xmlUrls.set(i,  null);
		            MyAV.irPowerOns.set(i,  null);
		            MyAV.wolCommands.set(i,  null);
		            MyAV.fixedFlags.set(i,  null);
		            MyAV.controlUrls.set(i,  null);
            	} else {
            	
            	Boolean allowUpdate = true;
            	// For the exact model name TIMEOUTNC the type is stored unchanged. Otherwise every
            	// $ is stripped, so a type of TV$ is saved as TV.
            	if (modelName != null && modelName.equals("TIMEOUTNC")){
            		allowUpdate = false;
            	}
            	
            	
            	if (type != null && allowUpdate){
            		type = type.replace("$", "");
            	}
            	
            	
            	String upnpServer = MyAV.upnpServers.get(i);
            	
                String iconUrl = MyAV.iconUrls.get(i);

                
                String make = MyAV.deviceMakes.get(i);
                String friendlyName = MyAV.friendlyNames.get(i);

                String mac = MyAV.deviceMacs.get(i);
                String isFixed = MyAV.fixedFlags.get(i);
                String wol = MyAV.wolCommands.get(i);
                String ip = MyAV.deviceIps.get(i);
                String modelNumber = MyAV.modelNumbers.get(i);
                String foundMake = MyAV.foundMakes.get(i);
                String foundModel = MyAV.foundModels.get(i);
                String profileNumber = MyAV.devicePositions.get(i);
                String updateTime = MyAV.updateTimes.get(i);
                String xmlUrl = MyAV.xmlUrls.get(i);
                String irPowerOn = MyAV.irPowerOns.get(i);
                String upnpTransport = MyAV.upnpTransports.get(i);
                String powerOnDevice = MyAV.powerOnDevices.get(i);
                String serials = MyAV.serials.get(i);
                String controlUrls = MyAV.controlUrls.get(i);
                String username = MyAV.usernames.get(i);
                String password = MyAV.passwords.get(i);
                
                // BEACON entries are saved with a null xmlurl whatever xmlUrls holds, and the list
                // itself keeps its value.
                if (type != null && type.equals("BEACON")){
                	xmlUrl=null;
                }
                

                // The appends below must follow the 25 columns named here in order: _id and uuid
                // first, then one value per column from ip to password. Each non-null string is
                // quoted with sqlEscapeString, which doubles embedded single quotes. A null value
                // is written as the SQL literal null.
                String queryString = "INSERT INTO productsfound (_id,uuid,ip,xmlurl,type,modelname,make,friendlyname,modelnumber,iconurl,mac,upnptransport,upnpserver,foundmake,foundmodel,profilenumber,updatetime,isfixed,irpoweron,wol,powerondevice,serials,controlurls,username,password) " +
                        "VALUES ("
                        + i
                        + ","
                        + DatabaseUtils.sqlEscapeString(uuid);
                if (ip != null) {
                    queryString += "," + DatabaseUtils.sqlEscapeString(ip);
                } else {
                    queryString += ",null";
                }
                if (xmlUrl != null) {
                    queryString += "," + DatabaseUtils.sqlEscapeString(xmlUrl);
                } else {
                    queryString += ",null";
                }
                if (type != null) {
                    queryString += "," + DatabaseUtils.sqlEscapeString(type);
                } else {
                    queryString += ",null";
                }
                if (modelName != null) {
                    queryString += "," + DatabaseUtils.sqlEscapeString(modelName);
                } else {
                    queryString += ",null";
                }
                if (make != null) {
                    queryString += "," + DatabaseUtils.sqlEscapeString(make);
                } else {
                    queryString += ",null";
                }
                if (friendlyName != null) {
                    queryString += "," + DatabaseUtils.sqlEscapeString(friendlyName);
                } else {
                    queryString += ",null";
                }
                if (modelNumber != null) {
                    queryString += "," + DatabaseUtils.sqlEscapeString(modelNumber);
                } else {
                    queryString += ",null";
                }
                if (iconUrl != null) {
                    queryString += "," + DatabaseUtils.sqlEscapeString(iconUrl);
                } else {
                    queryString += ",null";
                }
                if (mac != null) {
                    queryString += "," + DatabaseUtils.sqlEscapeString(mac);
                } else {
                    queryString += ",null";
                }
                if (upnpTransport != null) {
                    queryString += "," + DatabaseUtils.sqlEscapeString(upnpTransport);
                } else {
                    queryString += ",null";
                }
                if (upnpServer != null) {
                    queryString += "," + DatabaseUtils.sqlEscapeString(upnpServer);
                } else {
                    queryString += ",null";
                }
                if (foundMake != null) {
                    queryString += "," + DatabaseUtils.sqlEscapeString(foundMake);
                } else {
                    queryString += ",null";
                }
                if (foundModel != null) {
                    queryString += "," + DatabaseUtils.sqlEscapeString(foundModel);
                } else {
                    queryString += ",null";
                }
                if (profileNumber != null) {
                    queryString += "," + DatabaseUtils.sqlEscapeString(profileNumber);
                } else {
                    queryString += ",null";
                }
                if (updateTime != null) {
                    queryString += "," + DatabaseUtils.sqlEscapeString(updateTime);
                } else {
                    queryString += ",null";
                }
                if (isFixed != null) {
                    queryString += "," + DatabaseUtils.sqlEscapeString(isFixed);
                } else {
                    queryString += ",null";
                }
                if (irPowerOn != null) {
                    queryString += "," + DatabaseUtils.sqlEscapeString(irPowerOn);
                } else {
                    queryString += ",null";
                }
                if (wol != null) {
                    queryString += "," + DatabaseUtils.sqlEscapeString(wol);
                } else {
                    queryString += ",null";
                }
                if (powerOnDevice != null) {
                    queryString += "," + DatabaseUtils.sqlEscapeString(powerOnDevice);
                } else {
                    queryString += ",null";
                }
                if (serials != null) {
                    queryString += "," + DatabaseUtils.sqlEscapeString(serials);
                } else {
                    queryString += ",null";
                }
                if (controlUrls != null) {
                    queryString += "," + DatabaseUtils.sqlEscapeString(controlUrls);
                } else {
                    queryString += ",null";
                }
                if (username != null) {
                    queryString += "," + DatabaseUtils.sqlEscapeString(username);
                } else {
                    queryString += ",null";
                }
                if (password != null) {
                    queryString += "," + DatabaseUtils.sqlEscapeString(password);
                } else {
                    queryString += ",null";
                }



                queryString += ");";
                // Each row is a separate statement, so rows inserted before a failing one stay in
                // the table.
                databaseHelper2.getWritableDatabase().execSQL(queryString);
            	}
            }
        }
        databaseHelper2.close();
        
        // Clears busy so that a call waiting on this instance can proceed.
        busy = false;
        
	}
	
}
