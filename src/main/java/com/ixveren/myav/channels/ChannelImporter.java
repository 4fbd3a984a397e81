/*
 * Imports a JSON array of channels into a per-device SQLite channel database on a background
 * thread. It first finds the device's "?CHANLIST" button entry to learn which JSON keys hold each
 * channel field, then creates the device database from a blank asset if it is missing. Each JSON
 * object is checked for an existing row with the same station id, given a logo and genre borrowed
 * from matching user_channels rows when the JSON lacks them, and inserted. The static importing
 * flag is set when run starts, and if any row was inserted the channel list for that device is
 * reloaded.
 */
package com.ixveren.myav.channels;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import com.ixveren.myav.DatabaseHelper;
import com.ixveren.myav.MyAV;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ChannelImporter extends Thread {
	final ChannelImportStarter owner;
	/**
	 * Slot of the device in MyAV.buttons and MyAV.devices; also passed on to the channel reload
	 * once the import ends.
	 */
	final int index;
	final Activity activity;
	final Context context;
	final JSONArray channelArray;

	ChannelImporter(ChannelImportStarter owner, int index, Activity activity,
			Context context, JSONArray channelArray) {
		this.owner = owner;
		this.index = index;
		this.activity = activity;
		this.context = context;
		this.channelArray = channelArray;
	}	

	@Override
	public void run() {
		// Static flag shared through ChannelImportStarter, set here before any work starts.
		ChannelImportStarter.importing = true;
		Boolean imported = false;
		String[] cfields = null;
		// Scans up to 400 button slots of column 2 for the "?CHANLIST" marker; a null slot ends
		// the thread without importing anything.
		for (int i = 0; i < 400; i++) {
			if (MyAV.buttons[index][2][i] == null) {
				return;
			}
			if (MyAV.buttons[index][2][i].equals("?CHANLIST")) {
				// The matching column 7 entry holds "----" separated settings, for example
				// "x----chanId=!sid----chanName=!title".
				cfields = MyAV.buttons[index][7][i].split("----");
				break;
			}
		}
		String chFormat_field = null;
		String chName_field = null;
		String chNum_field = null;
		String chId_field = null;
		String chType_field = null;
		String chGenre_field = null;
		String chGenreId_field = null;
		String chLogo_field = null;
		// Starts at 1, so the first "----" piece is ignored; each "key=!value" piece names the
		// JSON key to read, so "chanId=!sid" makes chId_field "sid", and pieces without "=!" are
		// skipped.
		for (int i = 1; i < cfields.length; i++) {

			if (cfields[i].contains("=!")) {
				String[] fld = cfields[i].split("=!");
				if (fld[0].equals("chanId")) {
					chId_field = fld[1];
				}
				if (fld[0].equals("chanNum")) {
					chNum_field = fld[1];
				}
				if (fld[0].equals("chanName")) {
					chName_field = fld[1];
				}
				if (fld[0].equals("chanFormat")) {
					chFormat_field = fld[1];
				}
				if (fld[0].equals("chanImg")) {
					chLogo_field = fld[1];
				}
				if (fld[0].equals("chanType")) {
					chType_field = fld[1];
				}
				if (fld[0].equals("chanGenre")) {
					chGenre_field = fld[1];
				}
				if (fld[0].equals("chanGenreId")) {
					chGenreId_field = fld[1];
				}
			}
		}
		String deviceId;
		// The loop body runs once: it ends at the break after the import or at the return when the
		// device has no id.
		while (true) {
			if (MyAV.devices[index][31] != null) {
				// Colons are stripped from the device id, so "AA:BB:CC" gives the database file
				// device_channels_AABBCC.
				deviceId = MyAV.devices[index][31].replace(":", "");
				File deviceChannels = new File(MyAV.resourcePath + "databases/"
						+ "device_channels_" + deviceId);
				if (!deviceChannels.exists()) {
					try {
						// A missing device database is created by copying the bundled blank
						// database in 1024-byte chunks.
						InputStream ims = activity.getAssets().open(
								"blank_device_channels.db");
						FileOutputStream fos = new FileOutputStream(
								deviceChannels);
						int i;
						byte[] buffer = new byte[1024];
						while ((i = ims.read(buffer)) > 0) {
							fos.write(buffer, 0, i);
						}
						fos.close();
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			} else {
				return;
			}
			SQLiteOpenHelper cdbHelper = new DatabaseHelper(context,
					"user_channels", null, 1);

			Cursor cur = cdbHelper.getReadableDatabase().rawQuery(
					"SELECT logo,name,genre,type FROM channels", null);

			int cc = cur.getCount();

			// Parallel lists from user_channels: entry k of cl, cn, cg and ct all come from the
			// same row, so one index found in cn also picks the logo and genre.
			List<String> cn = new ArrayList<String>();
			List<String> cl = new ArrayList<String>();
			List<String> ct = new ArrayList<String>();
			List<String> cg = new ArrayList<String>();
			if (cc > 0) {
				if (cur != null) {
					for (int i = 0; i < cc; i++) {
						cur.moveToPosition(i);
						cl.add(cur.getString(0));
						// Names are stored upper-cased with spaces and apostrophes removed, so
						// "Sky One's" becomes "SKYONES" for later matching.
						cn.add(cur.getString(1).replace(" ", "").replace("'",
								"").toUpperCase(Locale.US));
						cg.add(cur.getString(2));
						ct.add(cur.getString(3));
					}
				}
			}
			cur.close();
			cdbHelper.close();
			// From here all lookups and inserts use the device database, not user_channels.
			cdbHelper = new DatabaseHelper(context, "device_channels_"
					+ deviceId, null, 1);
			System.out.println("SKYQ=====jsonArray.length="
					+ channelArray.length());
			Cursor cursor = null;
			for (int i = 0; i < channelArray.length(); i++) {
				try {

					JSONObject jsonObject = channelArray.getJSONObject(i);
					boolean cduplicate = false;
					String chanId = null;
					String chanNum = null;
					String chanName = null;
					String chanType = null;
					String chanFormat = null;
					String chanGenre = null;
					String chanGenreId = null;
					String chanLogo = null;
					// Only when an id key was configured is the object read, duplicate-checked and
					// filled in; otherwise every value stays null.
					if (chId_field != null) {
						chanId = jsonObject.get(chId_field).toString();
						if (cursor != null) {
							cursor.close();
						}
						cursor = cdbHelper
								.getReadableDatabase()
								.rawQuery(
										"SELECT logo,type,name,scaled,genre,type,stationnum,genreid,stationid,stationformat FROM channels WHERE stationid=?",
										new String[] { chanId });

						// A row already holding this station id marks the channel as a duplicate,
						// and it is then not inserted.
						cduplicate = cursor == null ? false : cursor.getCount() > 0;
						if (chName_field != null) {
							chanName = jsonObject.get(chName_field)
									.toString();
						}
						if (chanId == null) {
							if (chanName != null) {
								if (cursor != null) {
									if (!cursor.isClosed()) {
										cursor.close();
									}
								}
								cursor = cdbHelper
										.getReadableDatabase()
										.rawQuery(
												"SELECT logo,type,name,scaled,genre,type,stationnum,genreid,stationid,stationformat FROM channels WHERE name=?",
												new String[] { chanName });
								if (cursor.getCount() > 0) {
									cduplicate = true;
								}
							}
						}
						if (chNum_field != null) {
							chanNum = jsonObject.get(chNum_field).toString();

						}
						if (chFormat_field != null) {
							chanFormat = jsonObject.get(chFormat_field).toString()
									.toUpperCase(Locale.US);

						}
						if (chType_field != null) {
							chanType = jsonObject.get(chType_field).toString()
									.toUpperCase(Locale.US);

						} else {
							chanType = "TV";
						}
						if (chGenre_field != null) {
							chanGenre = jsonObject.get(chGenre_field).toString()
									.toUpperCase(Locale.US);
						}
						if (chGenreId_field != null) {
							chanGenreId = jsonObject.get(chGenreId_field)
									.toString();
						}
						// Derives a type from the format: SD, HD or UHD map to TV, RADIO maps to
						// RADIO.
						if (chanType == null) {
							if (chanFormat != null) {
								if (chanFormat.equals("SD")
										|| chanFormat.equals("HD")
										|| chanFormat.equals("UHD")) {
									chanType = "TV";
								}
								if (chanFormat.equals("RADIO")) {
									chanType = "RADIO";
								}
							}
						}
						// This local shadows the device index field inside this block; -999 means
						// no user channel matched.
						int index = -999;
						if (chLogo_field != null) {
							chanLogo = jsonObject.get(chLogo_field).toString();
						} else {
							// match existing channels for graphic
							if (chanName != null) {
								// The name is normalised the same way as the cn entries so an
								// exact indexOf can succeed.
								String ccn = chanName.toUpperCase(Locale.US)
										.replace(" ", "").replace("'", "");
								index = cn.indexOf(ccn);
								if (index >= 0) {
									chanLogo = cl.get(index);

								} else {
									// START OF TRY FOR CHANNEL GRAPHIC
									if (ccn.length() > 2) {
										for (int j = 0; j < cn.size(); j++) {
											String match_ccn = cn.get(j).trim();
											if (match_ccn.length() > 2) {
												if (ccn.contains(match_ccn)) {
													chanLogo = cl.get(j);
													cursor.close();
													index = j;
													break;
												}
											}
										}
									}
									// END OF TRY FOR CHANNEL GRAPHIC
								}

							}
						}
						// A matched user channel also supplies the genre; otherwise the literal
						// "Unspecfied" is stored.
						if (chanGenre == null) {
							if (index >= 0) {
								chanGenre = cg.get(index);
							} else {
								chanGenre = "Unspecfied";
							}
						}
						cursor.close();
					}
					if (cduplicate != true) {
						imported = true;
						// scaled is always "1" and userorder is the object's position in the
						// array, so the third element gets "2"; String.valueOf stores a missing
						// value as the text "null".
						cdbHelper.getWritableDatabase().execSQL(
								"INSERT INTO channels (" + "\"name\","
										+ "\"genre\"," + "\"logo\","
										+ "\"type\"," + "\"scaled\","
										+ "\"stationnum\"," + "\"genreid\","
										+ "\"stationid\","
										+ "\"stationformat\","
										+ "\"userorder\") "
										+ " VALUES "
										+ "(?,?,?,?,\"1\",?,?,?,?,?)",
								new Object[] {
										String.valueOf(chanName),
										String.valueOf(chanGenre),
										String.valueOf(chanLogo),
										String.valueOf(chanType),
										String.valueOf(chanNum),
										String.valueOf(chanGenreId),
										String.valueOf(chanId),
										String.valueOf(chanFormat),
										String.valueOf(i) });
						System.out.println("SKYQ===INSERT" + chanNum + " 2="
								+ chanName + " 3=" + chanId + " 4=" + chanLogo
								+ " type" + chanType + " format" + chanFormat
								+ " genre" + chanGenre);
					}
					if (cursor != null) {
						if (!cursor.isClosed()) {
							cursor.close();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			cdbHelper.close();
			break;
		}
		// Uses the device index field again, since the shadowing local ended with its block.
		if (imported) {
			// Records which device received new rows, only if at least one was inserted, and shows them.
			MyAV.importedChannelsDevice = index;
			new ChannelLoadLauncher().start2(activity, context, index, 1, null);
		}
		ChannelImportStarter.importing = false;
	}
}
