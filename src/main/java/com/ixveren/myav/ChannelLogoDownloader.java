package com.ixveren.myav;

import android.app.Notification;
import android.app.Service;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import com.ixveren.myav_pana_trial.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

class ChannelLogoDownloader implements Runnable {
	/**
	 * Index into MyAV.devices; column 3 of that entry replaces the <controlip> placeholder in logo
	 * URLs, and the index is published as MyAV.resizedChannelIndex when the run ends.
	 */
	final int channelIndex;
	/**
	 * Supplies the context, preferences and resources, and its notification field and foreground
	 * state are driven by this job.
	 */
	final ResizeChanService service;

	ChannelLogoDownloader(
			ResizeChanService resizeChanService, int channelIndex) {
		this.service = resizeChanService;
		this.channelIndex = channelIndex;
	}

	@Override
	public void run() {
		// The flag is committed as 1 before any work, so a run that fails or stops part-way leaves
		// the resize marked as pending.
		MyAV.resizeChanLogos = 1;
		SharedPreferences.Editor ed = service.getSharedPreferences("UserInfo", Service.MODE_PRIVATE).edit();
		ed.putInt("RESIZECHANLOGOS", MyAV.resizeChanLogos);
		ed.commit();

		// Set by skipped or failed rows; it decides whether the pending flag is cleared at the
		// end.
		Boolean errorhappened = false;
		try {
			MyAV.logoResizeTime = 0;
			DatabaseHelper myDBHelper = new DatabaseHelper(
					service.getBaseContext(), "user_channels", null, 1);
			SQLiteDatabase channeldb = myDBHelper
					.getReadableDatabase();

			// Columns by index: 0 logo, 1 type, 2 _id, 3 name.
			Cursor cursor = channeldb
					.rawQuery(
							"SELECT logo,type,_id,name FROM channels WHERE  scaled='0'",
							null);

			int count = cursor.getCount();
			String selectedMAC = "";

			if (count > 0 && cursor != null) {
				// The target box is 12% of the height on landscape screens or 14% of the width
				// otherwise, with a 4:3 width; e.g. a 720x1280 screen gives newHeight (int)100.8 =
				// 100 and newWidth (int)133.3 = 133, so newaspectratio is 1.33.
				double newSize = (double) MyAV.screenWidth > (double) MyAV.screenHeight ? (double) MyAV.screenHeight * .12
						: (double) MyAV.screenWidth * 0.14;
				int newHeight = (int) newSize;
				int newWidth = (int) ((double) newHeight * (double) 1.3333333333333333);
				double newaspectratio = (double) newWidth / (double) newHeight;

				// The progress and finishing notifications share this id, so each update replaces
				// the previous one.
				int notifyID = 1338;
				int icon = R.drawable.myav_logo_noti;
				int iconCountry = 0;
				boolean imageswitch = false;
				for (int k = 0; k < count; k++) {
					cursor.moveToPosition(k);
					String logomain = cursor.getString(0);
					String channelname = cursor.getString(3);
					String type = cursor.getString(1);

					String logoname = "";
					String logosavename = logomain;

					boolean applogo = false;
					if (logomain != null
							&& logomain.startsWith("file://")) {
						String chanlogopath = logomain.replace("file://", "");
						String chanlogo = channelname.toLowerCase(Locale.US).replace(" ",
								"");
						chanlogo = chanlogo.replace("+", "").replace(".jpg",
								"");
						chanlogo = chanlogo.replace(".gif", "");
						chanlogo = chanlogo.replace("'", "");
						chanlogo = chanlogo.replace("/", "");

						logomain = chanlogopath;
						logosavename = chanlogo;
						// logoname is appended to the UPDATE's SET clause so the row's logo column
						// is rewritten to the saved name.
						logoname = ", logo='" + chanlogo + "'";
						applogo = true;
					}

					boolean neededaspectratio = false;

					// Remote logo: placeholders are filled in before fetching, the sanitised
					// channel name becomes the save name, and the image is letterboxed to the
					// target aspect ratio.
					if (logomain != null
							&& logomain.startsWith("http://")) {
						logomain = logomain.replace("<controlip>",
								MyAV.devices[channelIndex][3]);

						// The text between <mac-- and > is looked up in MyAV.modelNames and the
						// whole placeholder is replaced by the entry at the same index in
						// MyAV.deviceMacs; if the name is not found or that entry is null, the
						// placeholder stays in the URL.
						if (logomain.contains("<mac--")) {

							String mac = MyAV.extractMatch(
									"(?<=<mac--)(.*?((?=>)))", logomain);

							int g = MyAV.modelNames.indexOf(mac);
							if (g >= 0) {
								selectedMAC = MyAV.deviceMacs.get(g);

								if (selectedMAC != null)
									logomain = logomain.replace("<mac--" + mac
											+ ">", selectedMAC);
							}
						}
						String imagesavename = channelname
								.toLowerCase(Locale.US).replace(" ", "").replace("+", "");
						imagesavename = imagesavename.replace(".jpg", "");
						imagesavename = imagesavename.replace(".gif", "");
						imagesavename = imagesavename.replace("'", "");
						imagesavename = imagesavename.replace("/", "");
						logosavename = imagesavename;
						logoname = ", logo='" + imagesavename + "'";
						neededaspectratio = true;

					}

					int id;
					boolean error = false;
					try {
						id = cursor.getInt(2);
						// A null logo has no source, so the row stays unscaled and counts as an
						// error.
						if (logomain == null) {
							errorhappened = true;
							continue;
						}

						float ik = k;

						// Looks up a drawable named country_ plus the lowercased country code;
						// getIdentifier returns 0 when there is none, which falls back to the app
						// icon.
						iconCountry = service
								.getResources()
								.getIdentifier(
										"country_" + MyAV.countryCode.toLowerCase(Locale.US),
										"drawable", service.getPackageName());

						if (iconCountry == 0)
							iconCountry = R.drawable.myav_logo_noti;

						// alternate the notification icon between the country flag and the app logo
						if (imageswitch == false) {
							imageswitch = true;
							icon = iconCountry;

						} else {
							icon = R.drawable.myav_logo_noti;
							imageswitch = false;

						}

						// Share of rows started, e.g. row k=3 of 12 gives 25; the loop never
						// reports 100, which only the finishing notification shows.
						int per = (int) ((ik / (float) count) * 100F);
						service.notification = new Notification.Builder(
								service)
								.setContentTitle(
										"Downloading " + channelname
												+ " channel logo")
								.setContentText("Downloading channel Logos for "
										+ MyAV.countryCode + " " + per + "%").setSmallIcon(icon)
								.setProgress(100, per, false).build();

						service.startForeground(notifyID,
								service.notification);

						// Default source for rows with neither prefix: a logo-server path built
						// from the logo value plus .png.
						String urlStaticLogo = "http://www.logo-server.example/app/chan/"
								+ logomain + ".png";
						// For local or remote logos the source is the logo value itself, unless
						// the channel name or save name matches one of the known app names; a
						// match switches to a fixed image on the logo server, which is downloaded
						// and letterboxed. The checks run in turn, so the last match wins.
						if ((applogo == true || neededaspectratio == true) && logosavename != null
								&& channelname != null) {

							System.out.println("bane======" + logomain
									+ " logosavename==" + logosavename);
							String channelcheckname = channelname
									.toLowerCase(Locale.US).replace("+", "")
									.replace("_", "").replace(" ", "");

							if (channelcheckname.contains("youtube")
									|| logosavename.contains("youtube")) {
								urlStaticLogo = "http://www.logo-server.example/app/chan/app_youtube.png";
								applogo = false;
								neededaspectratio = true;
							} else {
								urlStaticLogo = logomain;
							}

							if (channelcheckname.contains("iplayer")
									|| logosavename.contains("iplayer")) {
								urlStaticLogo = "http://www.logo-server.example/app/chan/app_bbc_iplayer.png";
								applogo = false;
								neededaspectratio = true;
							}

							if (channelcheckname.contains("netflix")
									|| logosavename.contains("netflix")) {
								urlStaticLogo = "http://www.logo-server.example/app/chan/app_netflix.png";
								applogo = false;
								neededaspectratio = true;

							}

							if (channelcheckname.contains("amazonvideo")
									|| logosavename.contains("amazonvideo")
									|| channelcheckname.contains("primevideo")
									|| logosavename.contains("primevideo")) {
								urlStaticLogo = "http://www.logo-server.example/app/chan/app_prime_video.png";
								applogo = false;
								neededaspectratio = true;

							}

							if (channelcheckname.contains("spotify")
									|| logosavename.contains("spotify")) {
								urlStaticLogo = "http://www.logo-server.example/app/chan/app_spotify.png";

								applogo = false;
								neededaspectratio = true;

							}

							if (channelcheckname.contains("bbcsport")
									|| logosavename.contains("bbcsport")) {
								urlStaticLogo = "http://www.logo-server.example/app/chan/app_bbc_sport.png";
								applogo = false;
								neededaspectratio = true;

							}

							if (channelcheckname.contains("nowtv")
									|| logosavename.contains("nowtv")) {
								urlStaticLogo = "http://www.logo-server.example/app/chan/app_now_tv.png";

								applogo = false;
								neededaspectratio = true;

							}
						}
						// Skips a row whose source has neither .png nor .jpg and which is neither
						// a local logo nor letterboxed.
						if (urlStaticLogo == null
								|| (!urlStaticLogo.contains(".png")
										&& !urlStaticLogo.contains(".jpg")
										&& applogo == false && neededaspectratio == false)) {
							errorhappened = true;
							continue;
						}

						// Letterboxed logos are stored in the applogos subfolder, and logoname is
						// rebuilt so the database records that path.
						if (neededaspectratio == true) {
							logosavename = "applogos/" + logosavename;
							logoname = ", logo='" + logosavename + "'";
						}

						// Opening the stream creates or truncates the target file before the image
						// is obtained.
						File file = new File(MyAV.resourcePath + "channellogos/" + logosavename + ".png");

						FileOutputStream fOut = new FileOutputStream(file);
						Bitmap myBitmap = null;

						if (applogo == false) {
							HttpEntity entity;
							HttpClient httpClient = null;
							HttpParams httpParam = null;

							httpParam = new BasicHttpParams();

							// Set the timeout in milliseconds until a
							// connection is established.
							// The default value is zero, that means the timeout
							// is not used.
							int timeoutConnection = 3000;
							HttpConnectionParams.setConnectionTimeout(
									httpParam, timeoutConnection);
							// Set the default socket timeout (SO_TIMEOUT)
							// in milliseconds which is the timeout for waiting
							// for data.
							int timeoutSocket = 3000;
							HttpConnectionParams.setSoTimeout(httpParam,
									timeoutSocket);
							httpClient = new DefaultHttpClient(httpParam);

							InputStream is2 = null;
							HttpResponse response = null;
							try {
								// The logo-server host name is swapped for the one MyAV.hostFor
								// returns before the request is sent.
								HttpGet request = new HttpGet(urlStaticLogo.replace("www.logo-server.example", MyAV.hostFor("www.logo-server.example")));

								response = httpClient
										.execute(request);

								entity = response.getEntity();

								// The whole body is buffered in memory, so it can still be read
								// after the status check.
								BufferedHttpEntity bufHttpEntity = new BufferedHttpEntity(
										entity);

								is2 = bufHttpEntity.getContent();
								String status = response.getStatusLine().toString();

								if (status == null) {
									error = true;
								}

								// Only the exact status line HTTP/1.1 200 OK counts as success;
								// another version or reason phrase marks the row failed.
								if (status != null
										&& !status.equals("HTTP/1.1 200 OK")) {
									error = true;

								}
							} catch (ClientProtocolException e) {

								// Protocol errors and timeouts fail only this row; other I/O
								// exceptions reach the per-row catch and end the loop.
								System.out.println("error1 on :" + logomain);
								error = true;

								e.printStackTrace();
							} catch (SocketTimeoutException hnn) {

								System.out.println("error timeout :" + logomain);
								error = true;

								hnn.printStackTrace();
							}

							// decodeStream returns null for data it cannot decode, which is
							// treated like a failed download.
							if (!error) {
								myBitmap = BitmapFactory
										.decodeStream(is2);
								is2.close();
							}
							if (myBitmap == null) {
								System.out.println("error3 on :"
										+ logomain);
								error = true;
								fOut.close();

							}

						}

						// Local logos come from MyAV.loadBitmap with the applogos name and the
						// file path; a null result fails the row.
						if (applogo == true) {
							myBitmap = MyAV.loadBitmap("applogos/" + logosavename, logomain);
							if (myBitmap == null) {
								error = true;
								fOut.close();
							}

						}

						// handle resizing of bitmap

						if (error == true) {
							// A failed row keeps scaled='0' so a later run retries it;
							// errorhappened is not set here, but the re-query after the loop still
							// catches it.
							continue;
						}

						int oWidth = myBitmap.getWidth();
						int oHeight = myBitmap.getHeight();

						double aspectratio = (double) oWidth / (double) oHeight;

						// DENSITY_NONE keeps the platform from applying density scaling to this
						// bitmap.
						myBitmap.setDensity(Bitmap.DENSITY_NONE);
						Bitmap scaledbitmap;
						Bitmap canvas1;
						// fit the logo into the target size, filling the margins with a colour sampled from the logo
						if ((applogo == true || neededaspectratio == true)
								&& !(newaspectratio == aspectratio)) {
							double aspectratio2;
							int heightOffset = 0;
							int widthOffset = 0;

							// Narrower than the target, so it is scaled to full height and centred
							// horizontally; e.g. a 50x100 logo in a 133x100 box stays 50x100 with
							// widthOffset (133-50)/2 = 41.
							if (aspectratio < newaspectratio) {
								Bitmap tempScaledBitmap = Bitmap
										.createScaledBitmap(
												myBitmap,
												(int) (newHeight * aspectratio),
												newHeight, true);

								widthOffset = (newWidth - (int) (newHeight * aspectratio)) / 2;

								scaledbitmap = tempScaledBitmap;
							} else {
								// Wider or equal, so it is scaled to full width and centred
								// vertically; e.g. a 200x100 logo gives aspectratio2 0.5, a 133x66
								// bitmap and heightOffset (100-66)/2 = 17.
								aspectratio2 = (double) oHeight
										/ (double) oWidth;

								Bitmap tempScaledBitmap = Bitmap
										.createScaledBitmap(
												myBitmap,
												newWidth,
												(int) (newWidth * (aspectratio2)),
												true);

								heightOffset = (newHeight - (int) ((double) newWidth * aspectratio2)) / 2;

								scaledbitmap = tempScaledBitmap;
							}
							Bitmap resultBitmap = Bitmap.createBitmap(newWidth,
									newHeight, scaledbitmap.getConfig());
							Canvas canvas = new Canvas(resultBitmap);

							// The margins are filled with the pixel at x = min(15, width-1), a
							// quarter of the way down the scaled logo; in the 133x66 example that
							// is pixel (15, 16).
							canvas.drawColor(scaledbitmap.getPixel(
									Math.min(15, scaledbitmap.getWidth() - 1), scaledbitmap.getHeight() / 4));

							canvas.drawBitmap(scaledbitmap, widthOffset,
									heightOffset, null);

							canvas1 = Bitmap.createScaledBitmap(resultBitmap,
									newWidth, newHeight, true);
						} else {

							// Plain logos, and letterboxed ones already at the target aspect
							// ratio, are stretched straight to the target box.
							canvas1 = Bitmap.createScaledBitmap(myBitmap,
									newWidth, newHeight, true);
						}

						// PNG is lossless, so the quality value 100 does not change the output.
						canvas1.compress(Bitmap.CompressFormat.PNG, 100,
								fOut);
						fOut.close();

					} catch (Exception e) {
						// Any other exception marks the run failed and is rethrown to the outer
						// catch, so no further rows are processed in this run.
						errorhappened = true;
						throw e;
					}

					// The row is marked scaled only on success, e.g. SET scaled = '1',
					// logo='applogos/film4hd' WHERE _id=7.
					if (error == false) {

						SQLiteDatabase channeldbw = myDBHelper
								.getWritableDatabase();
						channeldbw
								.execSQL("UPDATE channels SET scaled = '1'"
										+ logoname + " WHERE _id=" + id);

					}
				}

				// Re-queries with a fresh helper, so any row still unscaled, including rows that
				// failed without setting errorhappened, keeps the pending flag set.
				myDBHelper = new DatabaseHelper(
						service.getBaseContext(), "user_channels", null, 1);
				channeldb = myDBHelper
						.getReadableDatabase();

				cursor = channeldb
						.rawQuery(
								"SELECT logo,type,_id,name FROM channels WHERE  scaled='0'",
								null);

				count = cursor.getCount();

				if (count > 0) {
					errorhappened = true;
				}
			}

			cursor.close();
			myDBHelper.close();

		} catch (Exception e) {
			// Errors end the loop but not the job: the finishing notification, preference update
			// and service stop below still run.
			e.printStackTrace();
		}
		
		// Replaces the progress notification, which has the same id, with a low-priority,
		// dismissable 100% notice.
		Notification noti = new Notification.Builder(
				service)
				.setContentTitle("Finished ")
				.setContentText("Downloaded channel Logos for "
						+ MyAV.countryCode + " 100%").setSmallIcon(R.drawable.myav_logo_noti)
				.setProgress(100, 100, false).setPriority(
						Notification.PRIORITY_MIN).setAutoCancel(true)
				.setOngoing(false).build();

		service.notification = noti;
		service.startForeground(1338, service.notification);

		
		System.out.println("chid=errorhappened" + errorhappened);
		// Cleared only when every row succeeded and none remain unscaled.
		if (errorhappened == false) {
			System.out.println("chid=SETTING PREFR");

			MyAV.resizeChanLogos = 0;
			SharedPreferences prefEditor = service.getSharedPreferences("UserInfo", Service.MODE_PRIVATE);
			prefEditor.edit().putInt("RESIZECHANLOGOS", MyAV.resizeChanLogos).commit();
		}

		MyAV.resizedChannelIndex = channelIndex;
	
		// stopForeground(true) also removes the finishing notification.
		service.stopSelf();
		service.stopForeground(true);
		// Reset last, after the service has been told to stop.
		GlobalState.logoDownloadActive = false;
	}

}
