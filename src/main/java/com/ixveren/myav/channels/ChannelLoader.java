/*
 * Background loading of one device row's channel list. The thread waits until no import or other
 * load is running, then chooses the device's channel database. In mode 1 it may first fetch or
 * import an app list, then queries the row's column and fills MyAV.channelRows, genres and
 * languages. It then sorts and pads the rows and hands the list build to the UI thread, clearing
 * ChannelLoadLauncher.loading on every exit after the wait.
 */
package com.ixveren.myav.channels;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;

import com.ixveren.myav.HttpRequestTask;
import com.ixveren.myav.DatabaseHelper;
import com.ixveren.myav.GlobalState;
import com.ixveren.myav.MyAV;
import com.ixveren.myav.data.ChannelImporter;
import com.ixveren.myav.data.ColumnLister;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONArray;

class ChannelLoader extends Thread{
	final ChannelLoadLauncher owner;
	final int mRow;
	final int mode;
	final Context context;
	final Activity activity;
	final JSONArray appsJson;

	ChannelLoader(ChannelLoadLauncher clRoot, int row, int loadMode, Context con, Activity act, JSONArray appList ){
		owner = clRoot;
		mRow = row;
		mode = loadMode;
		context = con;
		activity = act;
		appsJson = appList;
	}

	@Override
	public void run() {	

		// Locking on the launcher class makes the wait-and-set of the loading flag atomic across
		// loader threads; other loaders block on the lock while this one sleeps.
		synchronized (ChannelLoadLauncher.class) {
		while(ChannelImportStarter.importing || ChannelLoadLauncher.loading ) { //wait


			// With GlobalState.counter at 1 or less the loader gives up instead of waiting,
			// clearing the flag.
			if(GlobalState.counter <= 1){
				ChannelLoadLauncher.loading = false;
				return;
			}
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		//---------------------------------------------

		ChannelLoadLauncher.loading = true;
		}
		String cRowName = MyAV.devices[mRow][9];

		// Removes every "$", so "$tv" becomes the column name "tv".
		if(cRowName != null && cRowName.startsWith("$")) cRowName = cRowName.replace("$", ""); 

		// This return, and the null-address return below, clear the loading flag first.
		if(MyAV.devices[mRow][9] == null) { ChannelLoadLauncher.loading = false; return; }

		String channelDbName = "user_channels"; 

		// Rows not prefixed with "$" keep the user_channels database.
		if(!MyAV.devices[mRow][9].startsWith("$")){

		}else{

			if (MyAV.devices[mRow][31] == null) { ChannelLoadLauncher.loading = false; return; }

			// An address "AA:BB:CC" gives the database name "device_channels_AABBCC".
			channelDbName = "device_channels_" + MyAV.devices[mRow][31].replace(":", "");

			File f = new File(MyAV.resourcePath + "databases/"+channelDbName);
			if(!f.exists()) {
				ChannelLoadLauncher.loading = false;
				return; 

			}
		}


		// Only mode 1 queries the database; other modes only re-sort and rebuild the rows already
		// loaded.
		if(mode == 1){
			DatabaseHelper myDbHelper = new DatabaseHelper(context, channelDbName, null, 1);
			List<String> chanCols = new ColumnLister().getColumnNames(activity, context, "channels" , myDbHelper);
			MyAV.rowCount = 0; //reset counter...						
			// Capacity starts at 999 rows of 20 fields (grown to the cursor size if larger), and the loop below writes one array row
			// per cursor row.
			MyAV.channelRows =  new String[999][20];				
			MyAV.genres  = new ArrayList<String>();

			Boolean langCol = false;
			Boolean appListedCol = false;
			String appIdentifier = "";
			String appIdentifier2 = "";

			if(MyAV.devices[mRow][33] !=null && MyAV.devices[mRow][33].contains("APPLIST")){
				// App column suffix: "%my_tv" becomes "mytv", so the column looked up is
				// "APPS_mytv".
				appIdentifier = MyAV.devices[mRow][1].replace("%", "").replace("_", "");

				if(chanCols != null && chanCols.contains("APPS_"+appIdentifier)){// appslist already loaded   
					System.out.println("APP===apps___________FOUND");
				}else{ //if apps not loaded once do it now in background(ready for the next reload)
					System.out.println("apps NOT___________FOUND for"+mRow);
					String requestUrl = null;
					String rootPath = null;
					String findField = null;
					String cType = null;
					String cookie = null;
					//stops at the first empty command entry
					for(int j=0;j<400;j++){
						// Scans the row's command table, where slot 2 holds the command name.
						// "$APPLIST" records the request URL with <controlip> substituted, the
						// root path, the find field and the cookie-filled header. "?APPLIST"
						// imports from the supplied JSON using field 7 split on "----".
						if(MyAV.buttons[mRow][2][j] != null){
							if(MyAV.buttons[mRow][2][j].equals("$APPLIST")){							
								requestUrl = MyAV.buttons[mRow][0][j].replace("<controlip>", MyAV.devices[mRow][3]);
								rootPath = MyAV.buttons[mRow][1][j];	
								findField = MyAV.buttons[mRow][7][j];							
								cType = MyAV.buttons[mRow][10][j]; if(cType != null && MyAV.devices[mRow][38]  != null) cType = cType.replace("<cookie>", MyAV.devices[mRow][38]);  
								cookie = cType;
								break;
							}														
							if(MyAV.buttons[mRow][2][j].equals("?APPLIST")){ //extract apps from  server json 
								if(appsJson != null){
									System.out.println("APP==apps loading json apps"+mRow);
									String findAF = MyAV.buttons[mRow][7][j];
									ChannelImporter channelImporter = new ChannelImporter();															
									String[] pathr = findAF.split("----");													
									String resi = channelImporter.importChannels(context,activity, mRow, null, null, null, appsJson, pathr, j);
									System.out.println("APP==resi==="+resi);
									if(resi != null){

										System.out.println("APP==resi==="+MyAV.devices[mRow][33]);
										//is there section in config: APPLIST for the app json? if not add one 
										if(!MyAV.devices[mRow][33].contains("APPLIST")){
											MyAV.devices[mRow][33] = MyAV.devices[mRow][33] +"APPLIST,";
										}
										new ChannelRefresher().refresh(activity, context, mRow);
									}
								}
								break;
							}
						}else break;
					}

					// Blocks this thread for up to 15 seconds; on any exception the trace is
					// printed and loading continues without the apps.
					if(requestUrl !=null){ //reload list after answer from the server
						try {
							String response = new HttpRequestTask().execute(new String[]{requestUrl,"",cookie,"15000"}).get(15000, TimeUnit.MILLISECONDS);

							if(response!= null){
								// Two XML entities are rewritten before import, and "&amp;"
								// becomes the word "and".
								response = response.replace("&apos;", "'"); 
								response = response.replace("&amp;", "and"); 
								ChannelImporter channelImporter = new ChannelImporter();
								String res = channelImporter.importChannels(context,activity,mRow, response, rootPath, findField, null, null, 0);
								if(res != null) new ChannelRefresher().refresh(activity, context, mRow);
							}


						} catch (InterruptedException e) {
							e.printStackTrace();
						} catch (ExecutionException e) {
							e.printStackTrace();
						} catch (TimeoutException e) {
							e.printStackTrace();
						}

					}
				}
				// Re-reads the columns because an import may have just added the APPS column. When
				// it exists, appIdentifier becomes a select fragment ", APPS_x" and appIdentifier2
				// a WHERE fragment " OR APPS_x IS NOT NULL".
				chanCols = new ColumnLister().getColumnNames(activity, context, "channels" , myDbHelper);
				if(chanCols != null){
					System.out.println("APP==chanCols==="+chanCols);
					if(chanCols.contains("APPS_"+appIdentifier)) {
						appIdentifier2 = " OR APPS_"+appIdentifier+" IS NOT NULL";
						appIdentifier = ", APPS_"+appIdentifier;						
						appListedCol = true;
					}else appIdentifier = ""; 										
				}else appIdentifier = ""; 
			}

			String langColumn = "";
			if(chanCols != null && chanCols.contains("language")){
				langCol = true;
				langColumn =  ",language";
			}

			if(cRowName != null){
				System.out.println("APP==crowName"+cRowName);
				String codec = MyAV.devices[mRow][1]!= null ? MyAV.devices[mRow][1].replace("%", "") : "";
				codec = codec.replace("_", "");
				// For the "apps" row the app column itself is queried, so the extra app fragments
				// are dropped and device fields 28 and 29 are set to "ALL".
				if(cRowName != null && cRowName.equals("apps")){
					cRowName = "APPS_"+codec;
					appListedCol = false;
					appIdentifier ="";
					appIdentifier2="";
					MyAV.devices[mRow][29] = "ALL";
					MyAV.devices[mRow][28] = "ALL";
				}

				if(chanCols != null && chanCols.contains(cRowName)){								
					MyAV.genres  = new ArrayList<String>();
					MyAV.genres.add("ALL");

					MyAV.languages  = new ArrayList<String>();
					MyAV.languages.add("ALL");

					Boolean langStu = false;
					Boolean langStuNum = false;
					String stuID = "";
					// The APPS column sits between language and the station columns, shifting
					// their indexes by one.
					int appOff = appListedCol ? 1 : 0;

					if(chanCols.contains("stationid")){ 
						langStu =true;
						stuID = stuID+",stationid";
					}
					if(chanCols.contains("stationnum")){
						stuID = stuID+",stationnum";
						langStuNum =true;	
					}


					// Negating the column and sorting descending yields ascending numeric order:
					// values 3, 10, 2 become -3, -10, -2, which sort to -2, -3, -10, i.e. 2, 3,
					// 10.
					String sql = "SELECT "+cRowName+",name,userorder,genre,logo,type,paytv,visible,scaled,_id"+langColumn+appIdentifier+stuID+" FROM channels WHERE  "+cRowName+" IS NOT NULL "+appIdentifier2+" ORDER BY -"+cRowName+" DESC";
					System.out.println("APP==sql==="+sql);
					Cursor c = myDbHelper.getReadableDatabase().rawQuery(sql, null);
					int rowCount = c.getCount();
					if(rowCount > MyAV.channelRows.length) MyAV.channelRows = new String[rowCount][20];
					/*
					 *  0 grp,
					 *  1 name,
					 *  2 userorder,
					 *  3 genre,
					 *  4 logo,
					 *  5 type
					 *  6 paytv
					 *  7 visibility
					 *  8 scaled
					 *  9 _id 
					 *  10 language (if present), then apps and stationid/stationnum columns
					 * 
					 *  */
					if (rowCount >0 && c != null){				


						// MyAV.rowCount serves as both cursor position and output row index.
						while(MyAV.rowCount < rowCount) {
							c.moveToPosition(MyAV.rowCount);

							String grp = c.getString(0);


							//patch for apps that have no group in db: 
							if(appListedCol && grp == null){
								if (!langCol){
									// Without a language column index 10 is the APPS column; with
									// one it is 11.
									grp = c.getString(10); 
								}else{
									grp = c.getString(11);
								}
							}

							MyAV.channelRows[MyAV.rowCount][1] = c.getString(1); //name
							if(c.getString(2) != null){
								MyAV.channelRows[MyAV.rowCount][2] = c.getString(2); //customorder
							}else MyAV.channelRows[MyAV.rowCount][2] = ""+MyAV.rowCount;
							MyAV.channelRows[MyAV.rowCount][3] = c.getString(3); //genre
							MyAV.channelRows[MyAV.rowCount][4] = c.getString(4); //logo
							MyAV.channelRows[MyAV.rowCount][5] = c.getString(5); //type
							MyAV.channelRows[MyAV.rowCount][6] = c.getString(6); //paytv
							MyAV.channelRows[MyAV.rowCount][7] = c.getString(7); //visibility
							// Array slots 8 and 9 are swapped relative to the query: slot 8 holds
							// _id, which the drag listener writes back as the CASE key.
							MyAV.channelRows[MyAV.rowCount][8] = c.getString(9); //_id
							MyAV.channelRows[MyAV.rowCount][9] = c.getString(8); //scaled
							MyAV.channelRows[MyAV.rowCount][10] = cRowName;

							//When there is langColumn take languages into 11 and stationid into 12
							if(langCol) {
								MyAV.channelRows[MyAV.rowCount][11] =  c.getString(10);
								if(langStu){
									MyAV.channelRows[MyAV.rowCount][12] =  c.getString(11+appOff);
									if(langStuNum == true) grp = c.getString(12+appOff);
									else if(langStuNum ==true ) grp = c.getString(11+appOff);
								}
							}else if(langStu){
									MyAV.channelRows[MyAV.rowCount][12] =  c.getString(10+appOff);
									if(langStuNum == true) grp = c.getString(11+appOff);
									else if(langStuNum ==true ) grp = c.getString(10+appOff);
							}							

							MyAV.channelRows[MyAV.rowCount][0] = grp;							

							if(!MyAV.genres.contains(MyAV.channelRows[MyAV.rowCount][3])){ 
								MyAV.genres.add(MyAV.channelRows[MyAV.rowCount][3]);
							}
							if(langCol && MyAV.channelRows[MyAV.rowCount][11] !=null && !MyAV.languages.contains(MyAV.channelRows[MyAV.rowCount][11])){ //language added only if there are any languages...	
								// Comma lists are split, so "en,de" adds "en" and "de" separately.
								if(MyAV.channelRows[MyAV.rowCount][11].contains(",")){
									String[] langArray = MyAV.channelRows[MyAV.rowCount][11].split(",");
									for(int s=0;s<langArray.length;s++){
										if(!MyAV.languages.contains(langArray[s])) MyAV.languages.add(langArray[s]);
									}
								}else{								
									MyAV.languages.add(MyAV.channelRows[MyAV.rowCount][11]);								
								}

							}
							MyAV.rowCount ++;
						}
						MyAV.rowCount = rowCount;


					}
					c.close();
				}
				myDbHelper.close();
			}


		}

		//now sort the rows

		MyAV.channelRows = Arrays.copyOf(MyAV.channelRows, MyAV.rowCount);

		// Only lists longer than 7 rows get sorted. The array is then padded back to at least 999 rows so
		// later code can index into it freely.
		if(MyAV.channelRows != null && MyAV.channelRows.length > 7) Arrays.sort(MyAV.channelRows,new ChannelComparator(this));


		// For 1200 rows the padded array has 1201 rows; for 50 rows it has 999.
		MyAV.channelRows = Arrays.copyOf(MyAV.channelRows, Math.max(999, MyAV.rowCount + 1));


		// The list build is queued on the UI thread and the flag is cleared right after queuing.
		activity.runOnUiThread(new ChannelListBuilder(this));
		ChannelLoadLauncher.loading = false;
	}





}
