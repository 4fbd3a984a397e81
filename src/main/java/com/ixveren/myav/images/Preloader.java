/*
 * Runs the app's startup setup: it turns Wi-Fi on if needed, fetches a missing country code, and
 * creates the resource folders and copies bundled databases from assets. The copying happens on
 * first run, on a forced update, on a version increase or on a logo-resize request. Afterwards it
 * resizes logos when needed, clears the progress popup, resets per-session MyAV state and starts a
 * beacon scanner. The PRELOADERFINISHED preference drives most choices: it is read at the start
 * and written back as true only when setup threw nothing, so a failed setup runs again on the next
 * launch.
 */
package com.ixveren.myav.images;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;

import com.ixveren.myav.DatabaseHelper;
import com.ixveren.myav.MyAV;
import com.ixveren.myav.data.ColumnLister;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;

public class Preloader {

	Long installTime = null;
	/**
	 * Set by WifiEnabler when it turns Wi-Fi on, and read here to decide whether to show the Wi-Fi
	 * notice.
	 */
	public static Boolean wifiEnabledByApp = false;
	/**
	 * Loaded from preferences at the start of runPreload and set true at its end for this process,
	 * even when the persisted flag stays false.
	 */
	public static Boolean preloaderFinished = false;
	public static Boolean updating = false;

	public void runPreload(final Activity act, final Context con) {

		SharedPreferences sharedPref_SP = act.getSharedPreferences(
				"UserInfo", 0);
		preloaderFinished = sharedPref_SP.getBoolean("PRELOADERFINISHED",
				false);
		System.out.println("PRELOADER=== START" + " finished=="
				+ preloaderFinished);

		// WifiEnabler is posted to the UI thread and not awaited, so the wifiEnabledByApp check
		// below reflects it only if it has already run.
		act.runOnUiThread(new WifiEnabler(this, act, con));

		// The lookup runs only for an empty code; a null code skips it, and it also skips the
		// channel database copy further down.
		if (MyAV.countryCode != null && MyAV.countryCode.length() == 0) {
			CountryCodeFetcher CCF = new CountryCodeFetcher();
			CCF.fetchCountryCode(act, con);
		}
		Boolean needPreload = false;

		// The non-short-circuit | evaluates all three tests; any one of them forces the setup
		// steps even when the preloader finished before.
		needPreload = (MyAV.resizeLogos == 1 | MyAV.forceUpdate == 1 | MyAV.currentVersion > MyAV.lastVersion);

		if (!preloaderFinished || needPreload) {
			System.out.println("==========UPDATING============" + MyAV.currentVersion);

			updating = true;

			ProgressPopup PP = new ProgressPopup();
			PP.show(act, con, "Please wait...\",\"Checking Files... \n", 0);
			if (wifiEnabledByApp) {
				ProgressPopup PP2 = new ProgressPopup();
				PP2.show(
						act,
						con,
						"Your Wi-Fi was turned OFF, MyAV will now attempt to turn it ON \nDevices cannot be discovered by MyAV unless they are on the same Wi-Fi network. Please restart MyAV if you are not connected to the right network",
						0);
			}
		}

		System.out.println("STARTUP== preloader 96" + " preloaderFinished=="
				+ preloaderFinished);
		boolean setupFailed = false;
		if (needPreload || !preloaderFinished) {

			com.ixveren.myav.settings.AssetFileChecker AFC = new com.ixveren.myav.settings.AssetFileChecker();
			// Records whether the plain asset exists; below, this decides whether an encrypted
			// copy is written to external storage.
			MyAV.largeLogoInAssets = AFC.isFileInAssets(act, "images/logolarge.jpg");

			File filesFolder = null;

			try {
				// mkdirs creates missing parents and leaves existing folders alone, so every
				// update can repeat these calls.
				filesFolder = new File(MyAV.resourcePath + "databases/");
				filesFolder.mkdirs();
				filesFolder = new File(MyAV.resourcePath + "certs/");
				filesFolder.mkdirs();
				filesFolder = new File(MyAV.resourcePath + "channellogos/");
				filesFolder.mkdirs();
				File filesFolder2 = new File(MyAV.resourcePath + "channellogos/applogos/");
				filesFolder2.mkdirs();
				filesFolder = new File(MyAV.resourcePath + "images/");
				System.out.println("STARTUP==" + "resizelogos" + "====making image dir exists="
						+ filesFolder.exists());
				filesFolder.mkdirs();
				filesFolder = new File(MyAV.resourcePath + "albumArt/");
				filesFolder.mkdirs();

				File myDbFile = new File(MyAV.resourcePath + "databases/myDB");
				Boolean myDbFileExists = myDbFile.exists();

				if (!myDbFileExists || !preloaderFinished || MyAV.forceUpdate == 1
						|| MyAV.currentVersion > MyAV.lastVersion || MyAV.resizeLogos == 1) {
					System.out.println("STARTUP==" + "preloader 129");

					final ProgressPopup PP = new ProgressPopup();
					PP.show(act, con,
							"Performing first time setup. \n "
									+ "This may take a few minutes on slower devices",
							0);

					SharedPreferences.Editor editor = act.getSharedPreferences(
							"UserInfo", 0).edit();
					// installTime is stored as its decimal string form, so readers of INSTALLTIME
					// must parse a string.
					editor.putString("INSTALLTIME", MyAV.installTime + "");

					editor.commit();

					Boolean encryptedExists = AFC.isFileInAssets(act,
							"images/myavlogolarge.jpg");
					// The encrypted copy is written only when the plain asset exists and cryptKey
					// has at least two characters; from API 23 it waits on a runtime permission in
					// a separate thread.
					if (MyAV.largeLogoInAssets && MyAV.cryptKey != null
							&& MyAV.cryptKey.length() > 1) {
						if (android.os.Build.VERSION.SDK_INT >= 23) {
							StoragePermissionThread SPT = new StoragePermissionThread(
									this, act, encryptedExists);
							SPT.start();

						} else {
							File file2 = new File("/storage/emulated/0/myav/");
							file2.mkdirs();
							System.out.println("STARTUP==" + "encryptedExists173="
									+ encryptedExists);
							com.ixveren.myav.data.AesCipher AC = new com.ixveren.myav.data.AesCipher();
							AC.cryptFile(act, "images/logolarge.jpg", null,
									"/storage/emulated/0/myav/myavlogolarge.jpg",
									MyAV.cryptKey, "CIPHER_KEY_HERE_", true);
						}
					}

					// myDB is rewritten every time this block runs: from the encrypted asset when
					// present, otherwise from the plain one.
					if (encryptedExists) {
						// decrypt the encrypted asset into myDB
						com.ixveren.myav.data.AesCipher AC = new com.ixveren.myav.data.AesCipher();
						AC.cryptFile(act, "images/myavlogolarge.jpg", null,
								MyAV.resourcePath + "databases/myDB",
								MyAV.cryptKey, "CIPHER_KEY_HERE_", false);
					} else {
						// otherwise copy the unencrypted asset to myDB

						InputStream dataBase = act.getAssets().open(
								"images/logolarge.jpg");

						// Open the empty db as the output stream
						OutputStream output = new FileOutputStream(MyAV.resourcePath + "databases/myDB");

						// transfer bytes from the input file to the output file
						byte[] buffer = new byte[1024];
						int length;
						while ((length = dataBase.read(buffer)) > 0) {
							output.write(buffer, 0, length);
						}

						// Close the streams
						output.flush();
						output.close();
						dataBase.close();
					}

					System.out.println("STARTUP==" +"copying products found++++++++++++MyAV.lastversion=" + MyAV.lastVersion);
					// Create new productsFound and copy productsFound from
					// assets to it

					if (MyAV.lastVersion == 0 || !preloaderFinished) {
						System.out.println("STARTUP==" +"copying products found++++++++++++++++++++++++++++++++++++++++++++++++++");

						InputStream productsFound = con.getAssets().open(
								"products_found.db");
						File productDB = new File(MyAV.resourcePath + "databases/products_found");
						productDB.setWritable(true);
						OutputStream output2 = new FileOutputStream(productDB);

						System.out.println("STARTUP==" +"copying products found+++++++++++++++++ available==" + productsFound.available());
						byte[] buffer = new byte[1024];

						int length;
						// This loop stops at -1, while the others stop at any non-positive count;
						// a read into a non-empty buffer returns at least one byte or -1, so both
						// end at end of stream.
						while ((length = productsFound.read(buffer)) != -1) {
							output2.write(buffer, 0, length);
						}

						output2.flush();

						// Close the streams
						output2.close();
						productsFound.close();

						File dir = new File(MyAV.resourcePath + "databases");
						System.out.println("STARTUP==" +"filepath=" + MyAV.resourcePath
								+ " direxists=" + dir.isDirectory());

						File PrFi = new File(MyAV.resourcePath + "databases/products_found");

						System.out.println("STARTUP==" +"copying products found+++++++++++++++++++++++PF exists" + PrFi.exists());

						InputStream images1 = act.getAssets().open(
								"images/stop.png");
						OutputStream chnImages1 = new FileOutputStream(MyAV.resourcePath + "mvav_v001_distrib.p12");

						byte[] buffer3 = new byte[1024];
						int len2 = 0;
						while ((len2 = images1.read(buffer3)) > 0) {
							chnImages1.write(buffer3, 0, len2);
						}
						chnImages1.flush();
						chnImages1.close();
						images1.close();
					}

					// check if settings exists
					Boolean settingsExists = (new File(MyAV.resourcePath + "databases/settings"))
							.isFile();

					// A fresh install, a missing file or an unfinished preload replaces settings
					// wholesale; otherwise a database last run before version 215 is migrated in
					// place. For example, lastVersion 210 with an existing settings file takes the
					// ALTER branch, and 215 or later takes neither branch.
					if (MyAV.lastVersion == 0 || !settingsExists || !preloaderFinished) {

						File filesettings = new File(MyAV.resourcePath + "databases/settings");
						InputStream settings = act.getAssets().open(
								"settings.db");

						// Open the empty db as the output stream
						OutputStream output2 = new FileOutputStream(
								filesettings);

						// transfer bytes from the input file to the output
						// file
						byte[] buffer2 = new byte[1024];
						int length2;
						while ((length2 = settings.read(buffer2)) > 0) {
							output2.write(buffer2, 0, length2);
						}

						// Close the streams
						output2.flush();
						output2.close();
						settings.close();
					} else if (MyAV.lastVersion < 215) {
						DatabaseHelper DBH = new DatabaseHelper(con,
								"settings", null, 1);

						ColumnLister CL = new ColumnLister();

						java.util.List<String> cols = CL.getColumnNames(act,
								con, "avrinputs", DBH);
						// The column is added only when absent, so running the migration again
						// does not hit a duplicate-column error.
						if (!cols.contains("type")) {
							SQLiteDatabase db = DBH.getWritableDatabase();
							String query = "ALTER TABLE \"main\".\"avrinputs\" ADD COLUMN \"type\" TEXT";
							db.execSQL(query);

						}
						DBH.close();
					}

					
						// myIRDB is overwritten on every pass through this block, unlike
						// myuserIRDB below, which is replaced only on a fresh install, when it is
						// missing or when the preload never finished.
						File myIRDBfil = new File(MyAV.resourcePath + "databases/myIRDB");
						InputStream myir = act.getAssets().open(
								"images/logowithwhite.bmp");

						// Open the empty db as the output stream
						OutputStream output2 = new FileOutputStream(
								myIRDBfil);

						// transfer bytes from the input file to the output
						// file
						byte[] buffer2 = new byte[1024];
						int length2;
						while ((length2 = myir.read(buffer2)) > 0) {
							output2.write(buffer2, 0, length2);
						}

						// Close the streams
						output2.flush();
						output2.close();
						myir.close();
					

					Boolean myuserIRDbFileExists = (new File(MyAV.resourcePath + "databases/myuserIRDB"))
							.isFile();
					if (MyAV.lastVersion == 0 || !myuserIRDbFileExists
							|| !preloaderFinished) {

						File myuserIRDBfil = new File(MyAV.resourcePath + "databases/myuserIRDB");
						InputStream myuserir = act
								.getAssets()
								.open("userirdatabase.db");

						// Open the empty db as the output stream
						OutputStream output3 = new FileOutputStream(
								myuserIRDBfil);

						// transfer bytes from the input file to the output
						// file
						byte[] buffer3 = new byte[1024];
						int length3;
						while ((length3 = myuserir.read(buffer3)) > 0) {
							output3.write(buffer3, 0, length3);
						}

						// Close the streams
						output3.flush();
						output3.close();
						myuserir.close();
					}
				}

				File chinDbFile = new File(MyAV.resourcePath + "databases/user_channels");

				// Despite its name, this is true when user_channels does not exist.
				Boolean chinDbFileExists = (!(chinDbFile.exists()));

				// The single & and | evaluate every operand; the copy needs a non-null country
				// code and either a missing file or forceUpdate 1.
				if ((chinDbFileExists | MyAV.forceUpdate == 1 )
						& MyAV.countryCode != null) {
					ChannelDbCopier CD = new ChannelDbCopier();
					CD.copyChannelDatabase(act, con, chinDbFile);
				}

				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {

					e.printStackTrace();
				}

			} catch (Exception C) {
				// setup failures leave the preloader unfinished so it runs again
				setupFailed = true;
				C.printStackTrace();
			}
		}

		System.out.println("resizelogos==b4==" + MyAV.resizeLogos);
		// Logo resizing is given the preloaderFinished value read at the start, not the one set
		// later, and the persisted RESIZELOGOS request is cleared afterwards.
		if (!preloaderFinished || MyAV.resizeLogos == 1 || MyAV.currentVersion > MyAV.lastVersion) {
			System.out.println("resizelogos==aft==" + MyAV.resizeLogos);
			LogoResizer LR = new LogoResizer();
			LR.resizeLogos(act, con, 0, preloaderFinished);

			MyAV.startupTime = (new Date().getTime());
			MyAV.resizeLogos = 0;

			SharedPreferences.Editor editor = act.getSharedPreferences(
					"UserInfo", 0).edit();
			editor.putInt("RESIZELOGOS", MyAV.resizeLogos);
			editor.commit();
		}
		ProgressPopup PP = new ProgressPopup();
		// When the popup is already shown, a null text makes ProgressTextUpdater remove it.
		PP.show(act, con, null,0);

		System.out.println("INSTALL TIME=" + MyAV.installTime);

		// Per-session state is reset on every run, whether or not setup ran.
		MyAV.startupTime = (new Date().getTime());
		MyAV.deviceHistory[0][0] = "2131230720";
		MyAV.lastSelection[1] = "";
		MyAV.deviceNameSlots = new String[20];

		if (MyAV.hasBluetoothLe) {
			BluetoothAdapter bTAd = BluetoothAdapter.getDefaultAdapter();
			boolean btle = bTAd.isEnabled();

			System.out.println("blte==" + btle);
			if (btle) {
				// A scanner starts only with Bluetooth switched on and beaconMode other than 10:
				// API 21 and up use BeaconScanner21, API 18 to 20 use BeaconScanner18, and older
				// versions start none.
				if (MyAV.beaconMode != 10) {
					int ASDKVersion = MyAV.sdkVersion;
					if (ASDKVersion >= 21) {
						com.ixveren.myav.beacons.BeaconScanner21 BS21 = new com.ixveren.myav.beacons.BeaconScanner21();
						BS21.start(0);
					} else if (ASDKVersion >= 18) {
						com.ixveren.myav.beacons.BeaconScanner18 BS18 = new com.ixveren.myav.beacons.BeaconScanner18();
						BS18.start(0);
					}
				}
			}
		}

		SharedPreferences.Editor editor = act.getSharedPreferences(
				"UserInfo", 0).edit();
		// The flag is persisted only after a setup pass with no exception, but the static is set
		// true regardless, so the rest of this process treats setup as done.
		if (!setupFailed) {
			editor.putBoolean("PRELOADERFINISHED", true);
		}
		editor.commit();
		preloaderFinished = true;
		System.out.println("PRELOADER=== END" + " finished=="
				+  preloaderFinished);

	}

}
