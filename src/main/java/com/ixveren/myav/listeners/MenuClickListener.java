/*
 * Turns a click on a menu, settings or device-picker widget into one or more actions on the app's
 * static state in MyAV, GlobalState, SocketManager and the input stores. onClick first finds the
 * hosting Activity. It then reads the view's tag as a command string and its content description
 * as a product number, which indexes the MyAV.devices, buttons and entries tables. Each command is
 * tested by its own if block, so a tag that passes several tests runs every matching block in
 * source order; only the IR learning branch can return early. Most branches write a field, persist
 * it through SharedPreferences or saveDeviceSetting, and then rebuild part of the screen.
 */
package com.ixveren.myav.listeners;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixveren.myav.DatabaseHelper;
import com.ixveren.myav.DeviceDiscovery.Discoverer;
import com.ixveren.myav.GlobalState;
import com.ixveren.myav.MyAV;
import com.ixveren.myav.beacons.BeaconScanner18;
import com.ixveren.myav.beacons.BeaconScanner21;
import com.ixveren.myav.channels.ChannelLoadLauncher;
import com.ixveren.myav.channels.ChannelRefresher;
import com.ixveren.myav.commands.InputBar;
import com.ixveren.myav.commands.InputStore;
import com.ixveren.myav.commands.InputStore2;
import com.ixveren.myav.data.DeviceLoader;
import com.ixveren.myav.data.IrDeviceInstaller;
import com.ixveren.myav.data.ProductSaver;
import com.ixveren.myav.data.QueryMerger;
import com.ixveren.myav.dialog.ButtonFactory;
import com.ixveren.myav.dialog.CountryPicker;
import com.ixveren.myav.dialog.DeviceList;
import com.ixveren.myav.dialog.DeviceSwitcher;
import com.ixveren.myav.dialog.ScreenLayout;
import com.ixveren.myav.pairing.AdvancedMenu;
import com.ixveren.myav.pairing.BackgroundColourPanel;
import com.ixveren.myav.pairing.ButtonColourActivity;
import com.ixveren.myav.pairing.DeviceListBuilder;
import com.ixveren.myav.pairing.SettingsMenu;
import com.ixveren.myav.buttonmenu.devicepick.DeviceScreenBuilder;
import com.ixveren.myav.buttonmenu.devicepick.MenuScreen;
import com.ixveren.myav.ui.threading.TextUpdater;
import com.ixveren.myav.dlna.BrowseLauncher;
import com.ixveren.myav.dlna.DlnaBrowseStarter;
import com.ixveren.myav.dlna.PlayerViewBuilder;
import com.ixveren.myav.images.ChannelDbCopier;
import com.ixveren.myav.images.LogoResizer;
import com.ixveren.myav.lightsettings.StartupLauncher;
import com.ixveren.myav.remote.CommandDispatcher3;
import com.ixveren.myav.pairing2.SessionState;
import com.ixveren.myav.socket.SocketManager;
import com.ixveren.myav.settings.UserInfoReader;
import com.ixveren.myav_pana_trial.R;


import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Handles clicks on menu and settings widgets. The action is chosen by the view's tag,
 * the product number is read from its content description.
 */
class MenuClickListener implements View.OnClickListener   {

    /**
     * Shared holder for the activity and context resolved on each click; onClick overwrites both
     * before any branch reads them, and the helper threads started here receive this listener.
     */
    final ClickState clickState;

    /**
     * Keeps the caller's ClickState; onClick writes into it on every click, so anything else
     * holding the same object sees the latest activity and context.
     */
    MenuClickListener(ClickState s){clickState=s;}

	/**
	 * Dispatches on the tag text. equals tests need the whole tag, while startsWith and contains
	 * tests accept extra text. Values are taken from split("-"), so for example CHGENRE-Sport puts
	 * Sport in bitz[1], and a value that itself contains a dash is cut into further pieces. The
	 * view must carry a String tag and a content description that starts with a decimal integer,
	 * or parsing throws before any branch runs.
	 */
	@Override
	public void onClick(View v) {
		// The view's context is taken as the activity only when it is one. Otherwise the
		// unwrapping loop that follows finds the Activity inside the wrappers.
		if (v.getContext() instanceof Activity) clickState.activity = (Activity) v.getContext();
		clickState.context = v.getContext();
		// Walks down ContextWrapper layers until an Activity is reached. If none is found, context
		// ends as the innermost base context and activity keeps its previous value.
		while (clickState.context instanceof ContextWrapper) {
			if (clickState.context instanceof Activity) {
				clickState.activity = (Activity) clickState.context;
				break;
			}
			// Example: a ContextThemeWrapper around the Activity is stripped in one step, after
			// which the instanceof Activity test on the next pass stops the loop.
			clickState.context = ((ContextWrapper) clickState.context).getBaseContext();
		}
		// Both casts assume String values; a tag of another type throws ClassCastException here,
		// and a null tag passes the cast but fails at the first startsWith below.
		String commandtag = (String) v.getTag();
		v.getId();
		String contentdescript = (String) v
				.getContentDescription();
		// content description can be '%-%' separated into 2, an integer followed
		// by cat number
		int prodnumber;
		// Example: 3%-%12 gives prodnumber 3, and a plain 3 also gives 3. The second piece must
		// still parse as an integer or the click fails. The zone buttons built at the end of this
		// method use this same format.
		if (contentdescript.contains("%-%")) {
			String[] bitz = contentdescript.split("%-%");
			prodnumber = Integer.parseInt(bitz[0]);
			Integer.parseInt(bitz[1]);
		} else
			prodnumber = Integer.parseInt(contentdescript);

		// AVHOME tags return to the top layer (0) and call switchDevice with 0; because the later
		// tests are independent, an AVHOME tag that also contains another keyword runs that branch
		// too.
		if (commandtag.startsWith("AVHOME")) {
            MyAV.currentLayer=0;

            new DeviceSwitcher().switchDevice(clickState.activity,clickState.context,0);

		}

		if (commandtag.equals("MENUBACK")) {
			// Reads the id of the first child of the main layout to tell which screen is showing.
			// An empty layout gives id 0, which matches no case and leaves the screen alone. Each
			// recognised screen steps currentLayer back by 2 before the screen beneath it is
			// rebuilt.
			RelativeLayout relat = (RelativeLayout) clickState.activity
					.findViewById(R.id.main);
			if (relat != null) {
				int elid = 0;
				if (relat.getChildCount() > 0)
					elid = relat.getChildAt(0).getId();
				if (elid == 50051) {
					MyAV.currentLayer = MyAV.currentLayer - 2;
                    new SettingsMenu().show(clickState.activity, clickState.context, prodnumber, MyAV.selectedCommand);
                }
				if (elid == 50058) {
					MyAV.currentLayer = MyAV.currentLayer - 2;
					// deviceTiles is nulled only on this path, before the device screen is rebuilt
					// from MyAV.selectedDevice.
					MyAV.deviceTiles = null;

                    new DeviceScreenBuilder().buildScreen(clickState.activity, clickState.context, MyAV.selectedDevice);
                }
                if (elid == 50052) {
                    MyAV.currentLayer=MyAV.currentLayer-2;
                    new DeviceScreenBuilder().buildScreen(clickState.activity, clickState.context, MyAV.selectedDevice);
                }
                if (elid == 50054 || elid==50056) {
                    MyAV.currentLayer=MyAV.currentLayer-2;

                    new MenuScreen().showMenu(clickState.activity, clickState.context, null);
                }
			}
		}

		// Tag layout NOAVR-REASSIGN-<input>-<product>; e.g. NOAVR-REASSIGN-4-2 moves product 2
		// onto input 4. The product's current input row is looked up first, so it can be blanked
		// after the new input takes the product's type (column 2), model (column 1) and channel
		// index (column 42).
		if (commandtag.contains("NOAVR-REASSIGN-")) {
			String bitz[] = commandtag.split("-");
			int bitz2 = Integer.parseInt(bitz[2]);
			// avr input has been selected
			InputStore db = new InputStore();
            List<String> deets = db.findByProductNumber(Integer.parseInt(bitz[3]));
			if (deets != null) {
				// Column 12 of the stored input row holds that input's own index, used below as
				// the slot to clear. If the product has no input row, the store is left as it is,
				// but the screen is still switched to the product.
				int oldinput = Integer.parseInt(deets.get(12));
				// counter is 10 while the store is rewritten and is set to 11 after the switch,
				// the same bracket other branches place around rebuilds.
				GlobalState.counter = 10;
				int kk = Integer.parseInt(bitz[3]);
                db.setInputType(bitz2, MyAV.devices[kk][2]);
                db.setProductNumber(bitz2, kk);
                db.setModelName(bitz2, MyAV.devices[kk][1]);
                // Column 42 of the device row must hold an integer; parseInt throws otherwise.
                db.setChannel(bitz2, Integer.parseInt(MyAV.devices[kk][42]));

				// clear the input the device was assigned to before

                db.setInputType(oldinput,"");
                db.setProductNumber(oldinput, -1);
                db.setModelName( oldinput, "");
                db.setChannel(oldinput,-1);
			}
			MyAV.currentLayout =Integer.parseInt(bitz[3]);

			new DeviceSwitcher().switchDevice(clickState.activity,clickState.context,0);

			GlobalState.counter = 11;
            // The inputs are saved under the main device's model name, and column 9 of the main
            // device gets the marker REARRANGED, as also happens after NOAVR-ASSIGN and ADDCEC.
            new InputStore2().saveInputs(clickState.activity, clickState.context, MyAV.devices[MyAV.mainDevice][1]);
			MyAV.devices[MyAV.mainDevice][9] = "REARRANGED";
		}

		// Tag layout NOAVR-ASSIGN-<input>-<make>@<type>@<set>@<inputs>, the four-field key that
		// the IR learning branch below hands to InputBar. bitz[3] must split into at least four @
		// fields. The input slot gets the first three fields as its type before registerIrDevice
		// is called with all four.
		if (commandtag.contains("NOAVR-ASSIGN-")) {
			String bitz[] = commandtag.split("-");
			String avr[] = bitz[3].split("@");
			int avrprodnum = Integer.parseInt(bitz[2]);
			
			InputStore db = new InputStore();
            db.setInputType( avrprodnum,avr[0] + "@" + avr[1] + "@" + avr[2]);

			boolean isgood = MyAV.registerIrDevice(clickState.activity,clickState.context, avr[0] + "@" + avr[1] + "@" + avr[2]
					+ "@" + avr[3], false, false);

			// The assignment is completed only when registerIrDevice returns false; a true result
			// leaves just the input type written above and shows the Already found message.
			if (!isgood) {
				// The lookup key is the four-field key with the current profile number appended,
				// e.g. MAKE@TV@901@x followed by 2 for profile 2; -1 means not found and leaves
				// the channel unset.
				int codenum = MyAV.productsFound.indexOf(avr[0] + "@" + avr[1] + "@" + avr[2]  + "@" + avr[3] + MyAV.currentProfile);
				if (codenum >= 0) {
                    db.setChannel(avrprodnum, codenum);
				}
				System.out.println("AVRINPUTASS-bitz3=" + bitz[3] + " pfnum="
						+ codenum);
				MyAV.showToast(clickState.activity,clickState.context, avr[0] + " " + avr[1]
						+ " has been asssigned to an input, please check",  true);
				// re-write input to another subdb as well
                new InputStore2().saveInputs(clickState.activity, clickState.context, MyAV.devices[MyAV.mainDevice][1]);
				MyAV.devices[MyAV.mainDevice][9] = "REARRANGED";
			} else
				MyAV.showToast(clickState.activity,clickState.context, avr[0] + " " + avr[1]
						+ "Already found",  true);

		}
		// Shows the toast on this thread, then hands the product number to ChannelSyncThread,
		// which also receives this listener; the click returns without waiting for the thread.
		if (commandtag.contains("APPLIST")) {
			MyAV.showToast(clickState.activity,clickState.context, "Resetting, please wait",  true);
            new ChannelSyncThread(this, prodnumber).start();
		}
		// Clears the connection flags at prodnumber and prodnumber+20, the stored user name,
		// password and server address, the session data, and the cached fields 13 and 15 of each
		// channel entry.
		if (commandtag.contains("RESETAUTH")) {
			MyAV.showToast(clickState.activity,clickState.context, "Resetting",  true);
            Boolean[] connected = SocketManager.connected;
			if (connected!=null) {
                connected[prodnumber] = false;
                SocketManager.connected[prodnumber+20] = false;
            }
			GlobalState.userName = null;
            SessionState.sessionData = null;
			GlobalState.password = null;
			GlobalState.serverAddress = null;
			// Stops at the first row whose column 0 is null, so only the filled prefix of the 200
			// entry rows is touched.
			for (int ch=0;ch<200;ch++) {
			    if (MyAV.entries[prodnumber][ch][0]==null) break;
                MyAV.entries[prodnumber][ch][13]="";
                MyAV.entries[prodnumber][ch][15]=null;

            }
			// The new buffer capacity is the device's size from column 15, plus 10%, plus 100;
			// e.g. 5000 gives a decrement of 500 and a capacity of 5600. Column 15 must be an
			// integer string. The buffer is replaced only when one already exists for the product.
			int bufsize=Integer.parseInt(MyAV.devices[prodnumber][15]);
			int decrement=Double.valueOf(bufsize*0.1).intValue();
			if (GlobalState.responseBuffers[prodnumber]!=null) {
				GlobalState.responseBuffers[prodnumber].delete(0, GlobalState.responseBuffers[prodnumber].length());
				GlobalState.responseBuffers[prodnumber]=new StringBuilder((bufsize+decrement+100));
				GlobalState.responseBuffers[prodnumber].ensureCapacity(bufsize+decrement+100);
			}

            // AUTHCOOKIE is saved with a null value under the device's column 31, and column 38 is
            // cleared before the layout is rebuilt at layer 0.
            MyAV.saveDeviceSetting(clickState.activity,clickState.context, "AUTHCOOKIE", MyAV.devices[prodnumber][31], null);
			MyAV.devices[prodnumber][38] = null;
			MyAV.currentLayer = 0;
			GlobalState.counter = 11;
			MyAV.retryCount = 0;
			MyAV.authenticated=false;
            new ScreenLayout().resizeLayout(clickState.activity,clickState.context, prodnumber, 0);
		}

		// The language, genre (CHGENRE) and type (CHTYPE) filters share one pattern. The value
		// after the first dash goes into a device column and is written to the UserInfo
		// preferences with commit, which blocks until the write is stored. start2 is then called
		// for the product.
		if (commandtag.contains("CHLANGUAGE-")) {
			String[] bitz = commandtag.split("-");
			MyAV.devices[prodnumber][43] = bitz[1];
			 SharedPreferences settings = clickState.activity.getSharedPreferences("UserInfo",
	                    0);

	            SharedPreferences.Editor editor = settings.edit();
	            editor.putString("CHLANGUAGE", bitz[1]);
	            editor.commit();
            new ChannelLoadLauncher().start2(clickState.activity,clickState.context, prodnumber, 0, null);
		}

		// Creates a user IR product from template rows. A products row is copied from
		// blankproducts, and one buttons row is copied per blankbuttons row; both templates match
		// the learned type with make BLANKMAKE and set 999. The tag layout is IRLEARNMAKE-<type>.
		// Make and model come from edit fields 60001 and 60002, with the make upper-cased using
		// Locale.US. Without the make field, the make becomes TESTMAKE and the model stays empty.
		if (commandtag.contains("IRLEARNMAKE-")) {
			String[] bitz = commandtag.split("-");
			String comppiece = bitz[1];
			String amake = "";
			String amodel = "";
			EditText editTextMake = (EditText) clickState.activity
					.findViewById(60001);
			if (editTextMake != null) {
				amake = editTextMake.getText() + "";
				amake=amake.toUpperCase(Locale.US);
				EditText editTextModel = (EditText) clickState.activity
						.findViewById(60002);
				amodel = editTextModel.getText() + "";
			}
			else amake="TESTMAKE";
			/*
			 * CREATE TABLE buttons (_id INTEGER UNIQUE DEFAULT 1, name TEXT,
			 * command TEXT, type TEXT, make TEXT, repeat TEXT, code TEXT, delay
			 * TEXT, replylogic TEXT, loop TEXT)
			 */
			DatabaseHelper mHelper = new DatabaseHelper(clickState.context, "myuserIRDB", null, 1);
			// MAX(_id) yields one row; a result of 0 keeps the starting id 1000, otherwise the new
			// product gets max+1, e.g. 1004 becomes 1005.
			Cursor mCur = mHelper.getReadableDatabase().rawQuery(
					"SELECT MAX(_id)FROM products", null);

			int cccount = mCur.getCount();
			int inputsubset = 1000;// start adding these products with this
									// number
			int someid = 900;
			if (mCur != null && cccount > 0) {
				mCur.moveToFirst();

				int maxn = mCur.getInt(0);
				if (maxn != 0) {
					inputsubset = maxn + 1;
				}
				// The set number is one past the highest set already used for this type and make,
				// e.g. 905 becomes 906; with no such set the result is 0 and the number falls back
				// to 900.
				mCur = mHelper.getReadableDatabase().rawQuery(
						"SELECT MAX(setnumber)FROM products WHERE type=? AND make=?",
						new String[] { comppiece, amake });
				if (mCur != null && cccount > 0) {
					mCur.moveToFirst();
					int maxs = mCur.getInt(0);
					someid = maxs;
					if (someid != 0) {
						someid = someid + 1;
					} else
						someid = 900;
				}
				// Fetches the template product for this type; its column 6 supplies the inputs
				// string and its column 4 the year copied into the new row.
				mCur = mHelper.getReadableDatabase().rawQuery(
						"SELECT * FROM blankproducts WHERE type=? AND make='BLANKMAKE' AND setnumber=999",
						new String[] { comppiece });

			}
			cccount = mCur.getCount();
			String champinputs = "";
			if (mCur != null && cccount > 0) {
				mCur.moveToFirst();
				champinputs = mCur.getString(6);
				// The new row stores the model text in notes and a fixed irratio of 1; champinputs
				// stays empty when no template is found, and the insert is then skipped.
				mHelper.getWritableDatabase().execSQL(
						"INSERT INTO products (type,setnumber,_id,make,year,notes,inputs,irratio) values (?,?,?,?,?,?,?,1)",
						new Object[] { comppiece, someid, inputsubset, amake,
								mCur.getString(4), amodel, champinputs });
				mCur.close();

			}

			// ids of the new buttons start above the highest existing one
			int buttonid = 90000;
			cccount = mCur.getCount();
			if (mCur != null && cccount > 0) {
				Cursor maxCursor = mHelper.getReadableDatabase().rawQuery(
						"SELECT MAX(_id)FROM buttons",
						null);
				if (maxCursor != null && cccount > 0) {
					maxCursor.moveToFirst();
					// Button ids continue 50 above the highest existing id, e.g. 90120 gives
					// 90170, and then count up by one per copied button; an empty table gives
					// 90000.
					int maxi = maxCursor.getInt(0);
					if (maxi != 0) {
						buttonid = maxi + 50;
					} else {
						buttonid = 90000;
					}

				}
			}

			// Each template button row supplies columns 1 and 5 to 10 (command, name, repeat,
			// code, delay, reply logic, loop); type, make and the new set number come from this
			// click.
			Cursor mCursor = mHelper.getReadableDatabase().rawQuery(
					"SELECT * FROM blankbuttons WHERE type=? AND make='BLANKMAKE' AND codeset=999",
					new String[] { comppiece });

			int buttoncount = mCursor.getCount();

			System.out.println("IRLEARN=dk" + buttoncount + " type=" + comppiece);

			String sql = "INSERT INTO buttons (codeset,command,type,make,_id,name,repeat,code,delay,replylogic,loop) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
			System.out.println("IRLEARN=" + sql);
			SQLiteDatabase wdb = mHelper.getWritableDatabase();
			// All button inserts run in one transaction. setTransactionSuccessful is reached only
			// if every insert succeeds, and endTransaction in finally then commits or rolls back
			// the whole batch.
			wdb.beginTransaction();
			try {
				for (int mw = 0; mw < buttoncount; mw++) {

					mCursor.moveToPosition(mw);

					String button = mCursor.getString(1);
					String cat = comppiece;

					String name = mCursor.getString(5);
					String myrepeat = mCursor.getString(6);
					String mycode = mCursor.getString(7);
					String mydelay = mCursor.getString(8);
					String replylog = mCursor.getString(9);
					String loop = mCursor.getString(10);

					wdb.execSQL(sql, new Object[] { String.valueOf(someid), button, cat,
							amake, buttonid, name, myrepeat, mycode, mydelay,
							replylog, loop });
					buttonid=buttonid+1;
				}
				wdb.setTransactionSuccessful();
			} finally {
				wdb.endTransaction();
			}
			mCursor.close();
			mHelper.close();

			// Without a main device, or for types marked with a leading ! (as in the MANIP and
			// MANIR tiles), the new device is registered at once under make@type@set@inputs. The
			// click then ends here, skipping every later branch.
			if (MyAV.mainDevice == 999 || comppiece.startsWith("!")) {
                MyAV.registerIrDevice(clickState.activity,clickState.context, amake + "@" + comppiece +"@"+ someid +"@"+champinputs,  false, MyAV.deviceAddFlag);
				new DeviceSwitcher().switchDevice(clickState.activity,clickState.context,0);
				return;

			} else {
				// Otherwise the grandparent layout of the clicked view is emptied and refilled
				// with input buttons whose tags start with NOAVR-ASSIGN- and carry the same
				// four-field key, so the next click completes the assignment in that branch.
				LinearLayout ll = (LinearLayout) v.getParent().getParent();
				ll.removeAllViews();

				LinearLayout inputsll = ll;
				// Sizes are fractions of screen height in pixels. On a 1920 px screen the input
				// buttons get 28 and the prompt gets 57 (3%), or 42 (2.2%) when screenScale is
				// below 1.
				double inputsize = MyAV.screenHeight * 0.015;

                new InputBar().addInputButtons(clickState.activity,clickState.context, "", (int) inputsize, inputsll, amake + "@" + comppiece +"@"+ someid +"@"+champinputs, "NOAVR-ASSIGN-");

				TextView tv = new TextView(clickState.context);
				String status = "Please select the input to assign this device to.";
				tv.setText(status);
				tv.setGravity(Gravity.CENTER);
				tv.setTextColor(Color.BLACK);
				if (MyAV.screenScale < 1) {
					tv.setTextSize(TypedValue.COMPLEX_UNIT_PX,
							(int) (MyAV.screenHeight * 0.022));
				} else {
					tv.setTextSize(TypedValue.COMPLEX_UNIT_PX,
							(int) (MyAV.screenHeight * 0.03));
				}

				inputsll.addView(tv);
			}

		}

		// Same steps as CHLANGUAGE, using column 28 and the key CHGENRE; ZONE- also writes column
		// 28.
		if (commandtag.contains("CHGENRE-")) {
			String[] bitz = commandtag.split("-");
            MyAV.devices[prodnumber][28] = bitz[1];
			 SharedPreferences settings = clickState.activity.getSharedPreferences("UserInfo",
	                    0);

	            SharedPreferences.Editor editor = settings.edit();
	            editor.putString("CHGENRE", bitz[1]);
	            editor.commit();
            new ChannelLoadLauncher().start2(clickState.activity,clickState.context, prodnumber, 0, null);
		}
		// Saves the display mode under the device's model name, closes the popup if it is showing,
		// and asks the user to reselect the input; no layout is rebuilt here.
		if (commandtag.contains("DLNADISPLAY-")) {
			String[] bitz = commandtag.split("-");

		    MyAV.saveDeviceSetting(clickState.activity,clickState.context, "DLNADISPLAY", MyAV.devices[prodnumber][1], bitz[1]);
		    MyAV.displayMode=bitz[1];
		    if (MyAV.popupWindow != null) {
				if (MyAV.popupWindow.isShowing()) {
					MyAV.popupWindow.dismiss();	
					System.out.println("DIMISS==18006");
				}
			}
            MyAV.showToast(clickState.activity,clickState.context, "Setting updated, please select input again to refresh",  true);
		}

        // Column 45 holds the chosen IR power setting. IR devices (column 3 null or IR) copy it to
        // powerOnDevices at their own index from column 42. Network devices copy it only when
        // their MAC (column 31) appears more than once in deviceMacs; a unique MAC leaves
        // powerOnDevices untouched.
        if (commandtag.startsWith("USEIR-")) {
            String bitz[] = commandtag.split("-");
            MyAV.devices[prodnumber][45] = bitz[1];
            if(MyAV.devices[prodnumber][3]==null || MyAV.devices[prodnumber][3].equals("IR")) {
                int index = Integer.parseInt(MyAV.devices[prodnumber][42]);
                MyAV.powerOnDevices.set(index,MyAV.devices[prodnumber][45]);
            }
            else {
                boolean isunique = true;
                if (Collections.frequency(MyAV.deviceMacs, MyAV.devices[prodnumber][31]) > 1)
                    isunique=false;

                if (!isunique) {
                    // set every device sharing this mac address
                    int lb=MyAV.deviceMacs.indexOf(MyAV.devices[prodnumber][31]);
                    for (int ch=lb;ch<255;ch++) {
                        String loopmac= MyAV.deviceMacs.get(ch);
                        if (MyAV.devices[prodnumber][31]!=null && loopmac!=null && !loopmac.startsWith("NOMAC")  ) {
                            if (loopmac.equals(MyAV.devices[prodnumber][31])) {
                                MyAV.powerOnDevices.set(ch, MyAV.devices[prodnumber][45]);
                            }
                        }
                    }
                }
            }
            new ProductSaver().saveProducts(clickState.activity, clickState.context);
            //REBUILD ADVANCED MENU
            new AdvancedMenu().buildMenu(clickState.activity,clickState.context, prodnumber, "DEVICE",99999 );

        }
		// Three modes exist. BASIC and NET set column 17 to the device type plus -DLNA or -NET,
		// and BROWSER sets it to DLNA. Each mode sets dlnaRefresh and closes the popup, and the
		// chosen mode is saved under the model name first.
		if (commandtag.contains("DLNACONTROLS-")) {
			String[] bitz = commandtag.split("-");
		    MyAV.saveDeviceSetting(clickState.activity,clickState.context, "DLNACONTROLS", MyAV.devices[prodnumber][1], bitz[1]);
		    if (bitz[1].equals("BASIC")) {
		    	MyAV.devices[prodnumber][17]=MyAV.devices[prodnumber][2] + "-DLNA";
		    	MyAV.dlnaRefresh = true;
		    	if (MyAV.popupWindow != null) {
					if (MyAV.popupWindow.isShowing()) {
						MyAV.popupWindow.dismiss();	
						System.out.println("DIMISS==18049");
					}
				}
		    	GlobalState.counter = 10;
		    	// Rebuilds the layout with mode 1 while counter is 10, then sets counter to 11.
		    	ScreenLayout templayout = new ScreenLayout();
                templayout.resizeLayout(clickState.activity,clickState.context, prodnumber, 1);

        	    GlobalState.counter = 11;
		    }
		    
		    if (bitz[1].equals("NET")) {

		    	MyAV.devices[prodnumber][17]=MyAV.devices[prodnumber][2] + "-NET";
		    	MyAV.dlnaRefresh = true;
		    	if (MyAV.popupWindow != null) {
					if (MyAV.popupWindow.isShowing()) {
						MyAV.popupWindow.dismiss();	
						System.out.println("DIMISS==18057");
					}
				}
		    	// NET mode rebuilds the player with mode 1, clears column 13 of the filled entry
		    	// rows, and restarts folder indexing at 0.
		    	MyAV.netBrowseMode=1;
                GlobalState.counter = 10;
				Bitmap foldericon = MyAV.loadBitmap("folder_icon", 
                        MyAV.resourcePath+"images/folder_icon.png");

				BitmapDrawable tempimage = new BitmapDrawable(foldericon);
				Bitmap musicicon = MyAV.loadBitmap("music_icon", 
                        MyAV.resourcePath+"images/music_icon.png");
				BitmapDrawable tempmusicimage = new BitmapDrawable(musicicon);
				Bitmap videoicon = MyAV.loadBitmap("video_icon",
                        MyAV.resourcePath+"images/video_icon.png");
				BitmapDrawable tempvideoimage = new BitmapDrawable(videoicon);
				// List text is 2.3% of screen height. Icon bounds are 9% of screen width by 5% of
				// height on small screens (screenScale below 1), or by 10% otherwise; e.g. 1080 by
				// 1920 gives 97 by 192.
				MyAV.listTextSize = (int) (MyAV.screenHeight * 0.023);
				if (MyAV.screenScale < 1) MyAV.rowHeight = (int) (MyAV.screenHeight * 0.015);
				else MyAV.rowHeight = (int) (MyAV.screenHeight * 0.018);
				int bmapwidth = (int) (MyAV.screenWidth * 0.09);

				System.out.println("screenwidth=" + MyAV.screenWidth + " iconwidth"
						+ (int) (MyAV.screenWidth * 0.07));

				int tempheight;
				if (MyAV.screenScale < 1) {
					// scale for low res screen
					tempheight = (int) (MyAV.screenHeight * 0.05);
				} else
					tempheight = (int) (MyAV.screenHeight * 0.1);
				tempimage.setBounds(0, 0, bmapwidth, tempheight);
				tempmusicimage.setBounds(0, 0, bmapwidth, tempheight);
				tempvideoimage.setBounds(0, 0, bmapwidth, tempheight);
				System.out.println("starting gui");
                new PlayerViewBuilder().buildPlayerLayout(clickState.activity, clickState.context, 1, prodnumber);

                GlobalState.counter = 11;
				for (int t=0; t<200; t++) {
					if (MyAV.entries[prodnumber][t][0]==null) break;
					MyAV.entries[prodnumber][t][13]="";
				}
				MyAV.dlnaFolderIndex=0;

		    }			
		    			
		    if (bitz[1].equals("BROWSER")) {
		    	MyAV.devices[prodnumber][17]="DLNA";
		    	MyAV.dlnaRefresh = true;
		    	if (MyAV.popupWindow != null) {
					if (MyAV.popupWindow.isShowing()) {
						MyAV.popupWindow.dismiss();	
						System.out.println("DIMISS==18089");
					}
				}
                String defserver = new UserInfoReader().extractValue(clickState.activity, "DLNASERVER",
                        "DEFAULT");
				
		    	 String defaultfolder=null;
		    	 if (defserver!=null) {
		    	 for (int y=0; y<MyAV.productsFound.size();y++) {
					if (MyAV.upnpServers.get(y)==null) continue;
					String existingname=MyAV.friendlyNames.get(y);
					String existingmac=MyAV.deviceMacs.get(y);
					if (existingname==null || existingmac==null) continue;
					if (defserver.equals(existingname+existingmac)){
						MyAV.dlnaServerUrl="http://"+MyAV.deviceIps.get(y)+ MyAV.upnpServers.get(y);
                        defaultfolder = new UserInfoReader().
                                 extractValue(clickState.activity,
								 "DEFDLNAFOLDER",
								  existingname+existingmac);
						if (defaultfolder!=null && defaultfolder.equals("NONE")) defaultfolder="0";
						MyAV.dlnaFolderIndex=0;
						MyAV.dlnaRefresh=true;
						break;
					}
		    	 }
		    	 }
		    	 
	    		// With no server URL, the device list opens with 999, the same value
	    		// PRODUCTPICKED- uses for choosing a media server; the browse below still starts.
	    		if (MyAV.dlnaServerUrl==null) {
		    		if (MyAV.popupWindow != null) {
						if (MyAV.popupWindow.isShowing()) {
							MyAV.popupWindow.dismiss();	
							System.out.println("DIMISS==18105");
						}
					}
                    new DeviceList().showDeviceList(clickState.activity, clickState.context, 999);
				}
		    	GlobalState.counter = 10;

		    	// The player layout is built with mode 0 and the browse cache is cleared before
		    	// browsing starts at the default folder, or at 0 when none was found.
		    	new PlayerViewBuilder().buildPlayerLayout(clickState.activity,clickState.context, 0, prodnumber);
		    	MyAV.browseCache.clear();
                GlobalState.counter = 11;

		    	if (defaultfolder==null) defaultfolder="0";
                new DlnaBrowseStarter().startBrowse(clickState.activity,clickState.context,
                        prodnumber, MyAV.devices[prodnumber][17], defaultfolder);
		    }			

		}

		// Forgets the current server: the URL is cleared, DLNASERVER is saved with a null value
		// and the server list is shown. Browsing then restarts from root folder 0 with an empty
		// cache.
		if (commandtag.equals("CHANGEDLNASERVER")) {
			MyAV.dlnaRefresh = true;
			MyAV.dlnaServerUrl = null;

            MyAV.saveDeviceSetting(clickState.activity,clickState.context, "DLNASERVER", "DEFAULT", null);
            new DeviceList().showDeviceList(clickState.activity, clickState.context,999);
	    	GlobalState.counter = 10;

	    	new PlayerViewBuilder().buildPlayerLayout(clickState.activity,clickState.context, 0, prodnumber);
	    	GlobalState.counter = 11;
	    	MyAV.browseCache.clear();

	    		new DlnaBrowseStarter().startBrowse(clickState.activity,clickState.context,
	    				prodnumber, MyAV.devices[prodnumber][17], "0");

		}
		if (commandtag.contains("DEFDLNAFOLDER-")) {
			String bitz[] = commandtag.split("-");
			String ipport=MyAV.dlnaServerUrl.replace("http://","");
			/*
			 * match folder location with the server, server must be indexed
			 */
			String aamac=null;
			String servername=null;
			int y=0;
			while (true) {
				if (y >= MyAV.productsFound.size()+1) {
					y = 999;
					break;
				}
				if (MyAV.dlnaServerUrl!=null) {
					String compip=MyAV.deviceIps.get(y);
					String compport=MyAV.upnpServers.get(y);
					aamac=MyAV.deviceMacs.get(y);
					servername=MyAV.friendlyNames.get(y);
					if (aamac!=null && compip!=null && compport!=null && ipport.equals(compip+compport)) break;
				}
				y++;
			}
			if (y!=999) {
                    // Both settings are keyed by friendly name plus MAC, the same key that the
                    // BROWSER and PRODUCTPICKED branches read back.
                    MyAV.saveDeviceSetting(clickState.activity,clickState.context, "DEFDLNAFOLDER", servername + aamac, bitz[1]);
                    MyAV.saveDeviceSetting(clickState.activity,clickState.context, "DLNASERVER", "DEFAULT", servername + aamac);
			System.out.println("DEFFOLD=" + servername + aamac + " +++++" + bitz[1]);
			if (MyAV.popupWindow != null) {
				MyAV.popupWindow.dismiss();
				System.out.println("DIMISS==18159");
			}
			}
		}

		// Tag layout CHANGEBUTTONSTYLE-<n>. The logo resize runs first; a non-numeric n then
		// throws before column 37 or the BUTSTYLE setting changes. styleCache is emptied and
		// styleChanged set to 1 only after switchDevice returns.
		if (commandtag.startsWith("CHANGEBUTTONSTYLE-")) {
			String bitz[] = commandtag.split("-");

            new LogoResizer().resizeLogos(clickState.activity, clickState.context, 2,true);
		 	int currentstyle = Integer.parseInt(bitz[1]);
            MyAV.devices[prodnumber][37] = bitz[1];
            MyAV.saveDeviceSetting(clickState.activity,clickState.context, "BUTSTYLE", MyAV.devices[prodnumber][1], bitz[1]);
		    GlobalState.counter = 10;

			int currprodnum = MyAV.currentLayer;


            new DeviceSwitcher().switchDevice(clickState.activity,clickState.context,0);

			GlobalState.counter = 11;
			MyAV.styleCache="";
			MyAV.styleChanged=1;
        }
		// Column 13 takes a colour string such as #FFFFFF, which is saved as DISCOL and applied at
		// once to text view 60707 if it is on screen. Color.parseColor throws
		// IllegalArgumentException for strings it cannot read.
		if (commandtag.contains("DISCOL-")) {
			String bitz[] = commandtag.split("-");

             MyAV.devices[prodnumber][13] = bitz[1];
            MyAV.saveDeviceSetting(clickState.activity,clickState.context, "DISCOL", MyAV.devices[prodnumber][1], bitz[1]);

            TextView text = (TextView) ((Activity) clickState.activity)
						.findViewById(60707);
			if (text != null) {
				text.setTextColor(Color.parseColor(bitz[1]));
			}
			
		}

		// Rotation mode 0 lets the user setting decide, 1 holds sensor portrait and 2 holds sensor
		// landscape; other numbers are saved but leave the orientation request unchanged. The mode
		// is committed to UserInfo before the screen is cleared and rebuilt.
		if (commandtag.contains("ROTATE-")) {
			String bitz[] = commandtag.split("-");

			MyAV.rotateMode = Integer.parseInt(bitz[1]);
			 SharedPreferences settings = clickState.activity.getSharedPreferences("UserInfo",
			            0);
			    SharedPreferences.Editor editor = settings.edit();
			    editor.putInt("ROTATE", MyAV.rotateMode);
			    editor.commit();
			    MyAV.activityRecreating = false;
			    if (MyAV.popupWindow != null) {
					MyAV.popupWindow.dismiss();		
					System.out.println("DIMISS==18209");
				}
				if (MyAV.rotateMode == 0) {
					clickState.activity
					.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
				}
				if (MyAV.rotateMode == 1) {
					clickState.activity
					.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
				}
				if (MyAV.rotateMode == 2) {
					clickState.activity
					.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
				}
				RelativeLayout relative = (RelativeLayout) clickState.activity
						.findViewById(R.id.main);
				if (relative != null) {
					relative.removeAllViewsInLayout();
					relative.removeAllViews();
				}
			    
			    GlobalState.counter = 11;
				// currentLayout 999 means no device layout is selected, so the device panel is
				// added to the cleared main layout instead.
				if (MyAV.currentLayout != 999) {
					new ScreenLayout().resizeLayout(clickState.activity,clickState.context, MyAV.currentLayout, 0);

				} else {

					new DeviceListBuilder().addDevicePanel(clickState.activity, clickState.context, relative,
							MyAV.currentProfile);
				}
		}
		
		// Rebuilds the input store from the product database, using only the first merged row. IR
		// devices (column 3 starting with IR) are matched by type, make and set number across the
		// two IR tables. Other devices are matched by type, make and model in myDB.
		if (commandtag.equals("RESETINPUTS")) {
			// look up all inputs of this product and rewrite them
			GlobalState.counter = 9;
			String[] ptables = { "myDB" };
			List<String> mergerylist=null;
			if (MyAV.devices[prodnumber][3]!=null && MyAV.devices[prodnumber][3].startsWith("IR")) {
				String[] ptables2 = { "myIRDB", "myuserIRDB" };
                 mergerylist = new QueryMerger().queryAll(clickState.activity, clickState.context,
						ptables2, "SELECT inputs FROM products WHERE type='"
								+ MyAV.devices[prodnumber][2] + "' AND make='"
								+ MyAV.devices[prodnumber][0] + "' AND setnumber='"
								+ MyAV.devices[prodnumber][11]
								+ "'  GROUP by setnumber ORDER BY setnumber DESC");
			} else {
                mergerylist = new QueryMerger().queryAll(clickState.activity, clickState.context,
						ptables, "SELECT inputs FROM products WHERE type='"
								+ MyAV.devices[prodnumber][2] + "' AND make='"
								+ MyAV.devices[prodnumber][0] + "' AND model='"
								+ MyAV.devices[prodnumber][1] + "' ");
			}

			if (mergerylist != null && mergerylist.size() > 0) {
                // The inputs string is prefixed with an AVHOME entry, so the first input is the
                // home entry. Entries are separated by ; and each has the form label!command; e.g.
                // AVHOME!AVHOME;HDMI 1!BD gives input 1 labelled HDMI 1 with command BD. An entry
                // without ! makes rarray[1] throw.
                MyAV.devices[prodnumber][9] = "AVHOME!AVHOME;"
						+ mergerylist.get(0);
				System.out.println("inptus==" + MyAV.devices[prodnumber][9]);
                String[] inputarray = MyAV.devices[prodnumber][9].split(";");

				int inputcount = inputarray.length;
				InputStore db = new InputStore();
				/* wipe old inputs */
                db.initialize();
                for (int h = 0; h < inputcount; h++) {
					String[] rarray = inputarray[h].split("!");
					db.addInput(999, rarray[0], "", "", "", "", "", -1, -1, -1, -1, -1, rarray[1], "","","","");
					// if known command add code
					for (int dh = 0; dh < 400; dh++) {
						if (MyAV.buttons[prodnumber][2][dh] == null)
							break;
						if (MyAV.buttons[prodnumber][2][dh].equals(rarray[1])
								|| rarray[1].equals("["
										+ MyAV.buttons[prodnumber][2][dh] + "]")) {
                            db.setNote(h, MyAV.buttons[prodnumber][0][dh]);
                            db.setCode( h, MyAV.buttons[prodnumber][1][dh]);
                            db.setFlag(h, dh);
                        }
					}
				}
                new DeviceSwitcher().switchDevice(clickState.activity,clickState.context,0);
				GlobalState.counter = 11;
			}
		}

		// On API 23 and later, write access to external storage is requested if missing.
		// requestPermissions does not wait for the answer, so BackupThread starts either way,
		// receiving this listener and the full tag.
		if (commandtag.startsWith("IRDB")) {
			if (Build.VERSION.SDK_INT >= 23) {
				if (clickState.activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
					clickState.activity.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
				}
			}
            new BackupThread(this, commandtag).start();
		}

		// Toggles CEC marking by bracketing an input's command: BD becomes [BD] and back, and TV
		// becomes [TV] and back. infound stays 999 unless an input row is updated, and only then
		// is the on-screen input view retagged.
		if (commandtag.contains("ADDCEC-")) {
			InputStore idb = new InputStore();
			String[] bitz = commandtag.split("-");

			int infound = 999;
			if (bitz[1].equals("BD")) {
				int bdfound = idb.indexOfCommand("BD");
				if (bdfound < 0)
					bdfound = idb.indexOfCommand("[BD]");
				if (bdfound > -1) {
					List<String> bdrow = idb.getDetails(bdfound);
					System.out.println("CEC==bdInput==" + bdrow);
					if (bdrow != null) {
						// Column 2 lists product numbers on that input; any content there blocks
						// the change.
						String bdprodnums = bdrow.get(2);
						if (bdprodnums != null && bdprodnums.length() > 0) {
							MyAV.showToast(clickState.activity,clickState.context,
									"A device already assigned to Blu-Ray, please reassign to a different input",  true);
							infound = 999;
						} else if (bdrow.get(11).equals("[BD]")) {
							bdrow.set(11, "BD");

							infound = Integer.parseInt(bdrow.get(12));
							idb.updateInput(infound, bdrow);
							MyAV.showToast(clickState.activity,clickState.context, "BD CEC Control has been removed",  true);
						} else {
							bdrow.set(11, "[BD]");
							infound = Integer.parseInt(bdrow.get(12));
							System.out.println("CEC==INFOUND==+" + infound);
							idb.updateInput(infound, bdrow);
							MyAV.showToast(clickState.activity,clickState.context, "CEC Control has been added to Blu-Ray",  true);
							System.out.println("CEC==POST TOAST==" + bitz[1]);
						}
                        new InputStore2().saveInputs(clickState.activity, clickState.context, MyAV.devices[MyAV.mainDevice][1]);
						MyAV.devices[MyAV.mainDevice][9] = "REARRANGED";
					}
				}

			}
			if (bitz[1].equals("TV")) {
				List<String> tvrow = idb.findByName("TV");
				if (tvrow != null) {
					infound = Integer.parseInt(tvrow.get(12));
					String inputcommand = tvrow.get(11);
					// Both tests read inputcommand, which was captured before the first change, so
					// only one of them applies per click.
					if (inputcommand.equals("TV")) {
						tvrow.set(11, "[TV]");
						MyAV.showToast(clickState.activity,clickState.context, "CEC Control has been added to TV",  true);
					}
					if (inputcommand.equals("[TV]")) {
						tvrow.set(11, "TV");
						MyAV.showToast(clickState.activity,clickState.context, "TV CEC Control has been removed",  true);
					}
					idb.updateInput(infound, tvrow);
				}
			}

			if (infound != 999) {
				// The input's position is the id of its LinearLayout, whose tag becomes the
				// input's new command, plain or bracketed.
				int inpos = idb.getPosition(infound);
				if (inpos>=0){
					LinearLayout inlayout = (LinearLayout) clickState.activity
							.findViewById(inpos);
					if (inlayout != null) {
						inlayout.setTag(idb.getCommand( infound));
					}
				}
		   }

		}

		// Column 14 holds two step values as a,b. Each click swaps them, takes the new first value
		// as the step in volumes[2], and saves the swapped pair, so the steps alternate. Example:
		// 1,0.5 sets the step to 0.5 and stores 0.5,1, and the next click sets 1.
		if (commandtag.contains("VOLCHANGE-")) {
			if (MyAV.devices[prodnumber][14] != null
					&& MyAV.devices[prodnumber][14].contains(",")
					&& MyAV.devices[prodnumber][14] != null) {
				String[] bitz = MyAV.devices[prodnumber][14].split(",");
				MyAV.volumes[2] = bitz[1];
				MyAV.devices[prodnumber][14] = bitz[1] + "," + bitz[0];
	            MyAV.saveDeviceSetting(clickState.activity,clickState.context, "VOLCHANGE", MyAV.devices[prodnumber][1], bitz[1] + "," + bitz[0]);
				// The sum of the current volume (volumes[1]) and the step is only shown in view
				// 50026; e.g. 40 and 0.5 show 40.5, while 40 and 1 show 41. volumes[1] itself is
				// not changed here.
				if (MyAV.volumes[1] != null) {
					// A '.' in the current volume or the step selects float addition; otherwise
					// both values are parsed as whole numbers.
					if (MyAV.volumes[1] != null && (MyAV.volumes[1].contains(".") || MyAV.volumes[2].contains("."))) {
						Float oldvol = Float.parseFloat(MyAV.volumes[1]);
						oldvol = oldvol + Float.parseFloat(MyAV.volumes[2]);
						if (clickState.activity.findViewById(50026)!=null)
						new TextUpdater().updateText(clickState.activity, 50026, oldvol+"", "", 9999);
						
					} else {
						Long oldvol = Long.parseLong(MyAV.volumes[1]);
						oldvol = oldvol + Long.parseLong(MyAV.volumes[2]);
						if (clickState.activity.findViewById(50026)!=null)						new TextUpdater().updateText(clickState.activity, 50026, oldvol+"", "", 9999);
						

					}
				}

	            new AdvancedMenu().buildMenu(clickState.activity,clickState.context, prodnumber, "DEVICE",99999 );
			}

		}
		
		/*
		 * SETTINGS MENU CODES INHERIT FROM HERE
		 */
		
		if (commandtag.contains("CHTYPE-")) {
		
			String bitz[] = commandtag.split("-");
            MyAV.devices[prodnumber][29] = bitz[1];
			 SharedPreferences settings = clickState.activity.getSharedPreferences("UserInfo",
		                0);

		        SharedPreferences.Editor editor = settings.edit();
		        editor.putString("CHTYPE", bitz[1]);
		        editor.commit();
            new ChannelLoadLauncher().start2(clickState.activity, clickState.context,prodnumber, 0, null);

        }
			
		// Both colour panels are built over the main layout, each passing 0 and the current layout
		// index.
		if (commandtag.equals("BUTTONCOLOUR")) {
			ButtonColourActivity bc = new ButtonColourActivity();
			bc.buildColourMenu(clickState.activity, 0, clickState.context, (RelativeLayout)  clickState.activity.findViewById(R.id.main), MyAV.currentLayout);
		}
		if (commandtag.equals("BACKGROUNDCOLOUR")) {
            BackgroundColourPanel bc = new BackgroundColourPanel();
            bc.show(clickState.activity, 0, clickState.context, (RelativeLayout)  clickState.activity.findViewById(R.id.main),MyAV.currentLayout);
        }
		
		// Tag layout RESET-<x>-<product>; the socket of the second number is closed and nulled,
		// along with that device's column 59. A failed close is printed and leaves the socket and
		// column set. Either way the popup is dismissed and the retry count reset.
		if (commandtag.contains("RESET-")) {
			// remove socket by product number from array
			String bitz[] = commandtag.split("-");
			Integer.parseInt(bitz[1]);
			int sockprod=Integer.parseInt(bitz[2]);
			if (MyAV.tcpSockets[sockprod]!=null) {
			try {
				MyAV.tcpSockets[sockprod].close();
				MyAV.tcpSockets[sockprod]=null;
                MyAV.devices[sockprod][59]=null;
				System.out.println("CLOSING SOCKET for" + sockprod);
			} catch (IOException e) {
				e.printStackTrace();
			}
	     }
			MyAV.popupWindow.dismiss();
			System.out.println("DIMISS==18445");
			MyAV.retryCount=0;
		}
		if (commandtag.contains("REFRESH-")) {
			MyAV.popupWindow.dismiss();
			System.out.println("DIMISS==18449");

		}
		// Stores the tile table in MyAV.defaultDeviceTiles before buildScreen. It has five
		// parallel rows, with one column per tile: type codes, long labels, short labels, colours
		// and icon names. In the type codes, commas join alternatives and a leading ! marks types
		// that the IR learning branch registers directly. This set has eight tiles and selects 0.
		if (commandtag.equals("MANIP")) {
			if (MyAV.popupWindow != null) {
				if (MyAV.popupWindow.isShowing()) {
					MyAV.popupWindow.dismiss();
					System.out.println("DIMISS==18453");
				}
			}
			String[][] ctempl = { { "AVR", "BDP", "HDR,CABLE,SAT",
					"TV", "STREAMER,IPTV", "!LIGHTS", "PC", "!PROJECTOR" },
					{ "AV/Home Cinema Receiver", "Blu-Ray Player",
							"Set-Top-Box", "Television",
							"Streamer, Roku, IPTV", "Home Lighting System",
							"Home Cinema PC, KODI", "Projector" },
					{ "AVR", "BDP", "STB", "TV", "Streamer", "Lights", "PC",
							"Projector" },
					{ "#F967F7", "#4980FB", "#000000", "#6AD46A", "#000000",
							"#F4B760", "#8100FA", "#C0C0C0" },
					{ "device_avr", "device_bdp", "device_set-top-box",
							"device_tv", "device_streamer", "device_lights",
							"device_hcpc","device_projector" } };
            MyAV.defaultDeviceTiles = ctempl;
			int bitz2 = 0;
			MyAV.selectedDevice = bitz2;
            new DeviceScreenBuilder().buildScreen(clickState.activity,clickState.context, bitz2);
		}
		// Nine tiles with the same five-row layout, selecting 1; unlike MANIP, deviceTiles is
		// cleared after the screen is built.
		if (commandtag.equals("MANIR")) {
			if (MyAV.popupWindow != null) {
				if (MyAV.popupWindow.isShowing()) {
					MyAV.popupWindow.dismiss();
					System.out.println("DIMISS==18470");
				}
			}
			int bitz2 = 1;
			MyAV.selectedDevice = bitz2;
			String[][] ctempl = { 
					{ "AVR", "BDP,DVD,LD,MD,CD", "HDR,CABLE,SAT,IPTV",
							"TV", "!PROJECTOR", "!LIGHTS", "AMP", "STREAMER","!AC" },
					{ "AV/Home Cinema Receiver", "Blu-Ray, DVD, LD, MD, CD Player",
							"Set-Top-Box, Cable, SAT, IPTV", "Television",
							"Projector","Home Lighting System",
									"Stereo Hi-Fi Amplifier","Streamer","AC/Heating"  },
					{ "AVR", "Disc", "STB", "TV", "Projector","Lights", "Amp", "Streamer","AC/Heating" },
					{ "#F967F7", "#4980FB", "#000000", "#6AD46A", "#C0C0C0", "#F4B760", "#8100FA", "#000000","#FFC001" },
					{ "device_avr", "device_bdp", "device_set-top-box",
							"device_tv", "device_projector", "device_lights",
							"device_amp","device_streamer","device_ac" }
			};
            MyAV.defaultDeviceTiles = ctempl;
            new DeviceScreenBuilder().buildScreen(clickState.activity,clickState.context, bitz2);
			MyAV.deviceTiles = null;
		}
		// Both searches save products before starting discovery; MANSEARCH passes true,false to
		// startSearch and BLSEARCH passes false,true.
		if (commandtag.equals("MANSEARCH")) {
            new ProductSaver().saveProducts(clickState.activity, clickState.context);
            MyAV.showToast(clickState.activity,clickState.context, "Searching, Please Wait",  false);
		    new Discoverer().startSearch(clickState.activity,clickState.context,true,false);

        }
		if (commandtag.equals("BLSEARCH")) {
            new ProductSaver().saveProducts(clickState.activity, clickState.context);
            MyAV.showToast(clickState.activity,clickState.context, "Searching, Please Wait",  false);
			new Discoverer().startSearch(clickState.activity,clickState.context, false, true);

        }


		// Builds a dotted address from fields 60001 to 60004 only when all four are non-empty.
		// getText()+"" never yields null, so only the length tests matter. Each field is copied as
		// typed.
		if (commandtag.equals("UPDATEIP")) {
			String firstocteinput = "";
			String secondocteinput = "";
			String thirdocteinput = "";
			String lastocteinput = "";
			EditText editTextFirstOcte = (EditText) clickState.activity
					.findViewById(60001);
			if (editTextFirstOcte != null) {
				firstocteinput = editTextFirstOcte.getText() + "";
				secondocteinput = ((EditText) clickState.activity
						.findViewById(60002)).getText() + "";
				thirdocteinput = ((EditText) clickState.activity
						.findViewById(60003)).getText() + "";
				lastocteinput = ((EditText) clickState.activity
						.findViewById(60004)).getText() + "";
				if (firstocteinput == null || firstocteinput.length() <= 0
						|| secondocteinput == null
						|| secondocteinput.length() <= 0
						|| thirdocteinput == null
						|| thirdocteinput.length() <= 0
						|| lastocteinput == null || lastocteinput.length() <= 0) {

				} else {
					String combined = firstocteinput + "." + secondocteinput
							+ "." + thirdocteinput + "." + lastocteinput;
                    MyAV.devices[prodnumber][3] = combined;
                    // Without an index in column 42, only column 3 changes in memory. With one,
                    // deviceIps is updated and saved, a connected socket is closed with column 59
                    // cleared, and switchDevice is called.
                    if (MyAV.devices[prodnumber][42]!=null) {
					int codenum=Integer.parseInt(MyAV.devices[prodnumber][42]);
					MyAV.deviceIps.set(codenum, combined);
                    new ProductSaver().saveProducts(clickState.activity, clickState.context);
					// close and destroy socket associated with this product
					try {
						if (MyAV.tcpSockets[prodnumber] != null) {
							if (MyAV.tcpSockets[prodnumber].isConnected()) {
								MyAV.tcpSockets[prodnumber].close();
								MyAV.devices[prodnumber][59] = null;
							}
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
                    new DeviceSwitcher().switchDevice(clickState.activity, clickState.context, 0);

					}
				}
			}
        }
		// The bare tag opens the country picker. CHANGECOUNTRY-<code> commits the code to UserInfo
		// and copies the user_channels database. Only when the copy reports success does it mark
		// channels reloaded, switch and refresh; column 29 becomes ALL either way.
		if (commandtag.contains("CHANGECOUNTRY")) {
			if (commandtag.equals("CHANGECOUNTRY")){
                new CountryPicker().showPicker(clickState.activity, clickState.context, prodnumber);

				
			}
			else {
				String[] bitz = commandtag.split("-");
				String countrycode=bitz[1];
				 SharedPreferences settings = clickState.activity.getSharedPreferences("UserInfo", 0);
			        SharedPreferences.Editor editor = settings.edit();
			        editor.putString("COUNTRYCODE", countrycode);
			        editor.commit();
			        MyAV.countryCode=countrycode;
			        File inputfile = new File(MyAV.resourcePath+"databases/user_channels");
			        if (new ChannelDbCopier().copyChannelDatabase(clickState.activity,clickState.context, inputfile)) {
								 			
                        MyAV.channelsReloaded=1;
                        new DeviceSwitcher().switchDevice(clickState.activity,clickState.context,0);
                        new ChannelRefresher().refresh(clickState.activity,clickState.context, prodnumber);
					}
			        MyAV.devices[prodnumber][29]="ALL";
			        
			}
			
					
		}

		// IR devices are removed through registerIrDevice with the remove flag set. The key is the
		// model from column 1, then @, then the column 9 input list without the AVHOME!AVHOME;
		// prefix that RESETINPUTS adds. IP devices have their discovery entries nulled at the
		// index in column 42 of currentLayout's row, not prodnumber's, and the product list is
		// saved.
		if (commandtag.equals("REMOVEDEV")) {
            boolean isavr = false;
            if (MyAV.devices[prodnumber][3]!=null && MyAV.devices[prodnumber][3].startsWith("IR")) {
                String name = MyAV.devices[prodnumber][9];
                if (name != null) name = name.replace("AVHOME!AVHOME;", "");
				if (MyAV.registerIrDevice(clickState.activity,clickState.context, MyAV.devices[prodnumber][1]+"@"
								+ name,  true, false))
                    MyAV.showToast(clickState.activity,clickState.context, "Device removed",  false);
				else
                    MyAV.showToast(clickState.activity,clickState.context, "ERROR: Device Not Found",  false);

			}
			else {
				//IS AN IP DEVICE

				if (MyAV.devices[MyAV.currentLayout][42] != null) {
					int codenum=Integer.parseInt(MyAV.devices[MyAV.currentLayout][42]);
					MyAV.productsFound.set(codenum, null);
					MyAV.deviceIps.set(codenum, null);
					MyAV.devicePositions.set(codenum, null);
					MyAV.deviceMakes.set(codenum, null);
					MyAV.deviceTypes.set(codenum, null);
					MyAV.modelNames.set(codenum, null);
					MyAV.deviceMacs.set(codenum, null);
					MyAV.xmlUrls.set(codenum, null);
					MyAV.fixedFlags.set(codenum, null);


                    new ProductSaver().saveProducts(clickState.activity, clickState.context);
                }
            }
			GlobalState.counter = 10;
			// Removing the AVR deletes its saved inputs, wipes the input store and clears columns
			// 0 to 49 of its row. Removing any other device clears those columns and frees its input.
			if (prodnumber == MyAV.mainDevice) {

                new InputStore2().deleteInputs(clickState.activity, clickState.context, MyAV.devices[MyAV.mainDevice][1]);

                isavr = true;

				MyAV.mainDevice = 999;
				for (int x = 0; x < 50; x++)
                    MyAV.devices[prodnumber][x] = null;
				MyAV.currentLayout = 999;
                new InputStore().initialize();
            }
			else {
				for (int x = 0; x < 50; x++)
                    MyAV.devices[prodnumber][x] = null;
                //remove from inputdb as well
                InputStore db = new InputStore();
				int inputpos = db.indexOfProductNumber(prodnumber);
				if (inputpos>=0) {

					List<String> inputtocheckforremoval = db.getDetails(inputpos);
					String inputname=  inputtocheckforremoval.get(2);
					//now clear this avr hdmi from input labels
					if (MyAV.mainDevice != 999 && !inputname.startsWith("!")) {
                        db.setInputType(inputpos,"");
                        db.setChannel(inputpos,-1);
                        db.setModelName(inputpos,"");
                        db.setProductNumber(inputpos,-1);
                    }
					else db.removeAt(inputpos);
                }
            }
            // Picks the layout to show next. That is the main device when another device was
            // removed, otherwise the first of rows 0 to 19 with a value in column 3. With none
            // found, currentLayout keeps its value, which is 999 after removing the main device.
            int ninnput = MyAV.mainDevice;
            if (ninnput == 999 || ninnput == prodnumber) {
                for (int n = 0; n < 20; n++) {
                    if (MyAV.devices[n][3] != null) {
                        MyAV.currentLayout = n;
                        break;
                    }
                }
            }
            else MyAV.currentLayout = ninnput;

			if (MyAV.currentLayout != 999) {
				RelativeLayout relative = (RelativeLayout) clickState.activity
						.findViewById(R.id.main);

                new DeviceListBuilder().addDevicePanel(clickState.activity, clickState.context, relative,
						MyAV.currentProfile);

                new ScreenLayout().resizeLayout(clickState.activity,clickState.context, MyAV.currentLayout, 0);

            } else {
                // With no layout left, the screen is cleared. An empty input store also replaces
                // devices with a fresh 20 by 99 table and shows the device panel. Removing the
                // main device recreates the activity with activityRecreating set.
                RelativeLayout relative = (RelativeLayout) clickState.activity
						.findViewById(R.id.main);
				if (relative != null) {
					relative.removeAllViewsInLayout();
					relative.removeAllViews();
                    int inphits=new InputStore().size();
                    if (inphits<=0){
                        String m[][] = new String[20][99];
                        MyAV.devices = m;
                        MyAV.currentLayout = 999;
                        System.out.println("REMOVE===ISAVR=="+isavr);
                        new DeviceListBuilder().addDevicePanel(clickState.activity, clickState.context, relative, MyAV.currentProfile);
                    }

                    if (isavr) {
                        MyAV.activityRecreating = true;

                        clickState.activity.recreate();
                    }
                }
			}

			GlobalState.counter = 11;

		}

		if (commandtag.contains("KEEPSCANING")) {

			MyAV.popupWindow.dismiss();
			System.out.println("DIMISS==18631");
			// Dismisses the popup and extends scanning to five seconds from now, adding 5000 ms to
			// the current time.
			MyAV.scanUntil = (new Date()).getTime() + 1000 * 5;
		}

		// Adds every selected discovered device to the current profile under the type in the tag,
		// MULTIPRODUCT-<type>. Selected ids are offset by 9000, e.g. 9003 is entry 3. Positions
		// are stored as profile number plus type, such as 2TV. Only entries not yet marked
		// connected are set up and saved, and ClickState.active is true for the length of the
		// loop.
		if (commandtag.contains("MULTIPRODUCT-")) {
            ClickState.active = true;
			LinearLayout ll = (LinearLayout) clickState.activity
					.findViewById(47888);
			if (ll != null) {
				RelativeLayout relat = (RelativeLayout) clickState.activity
						.findViewById(R.id.main);
				if (relat != null) {
					relat.removeView(ll);
				}
			}

            // for each device found, add a new product or replace one with dev name
            String[] bitz = commandtag.split("-");
			int ii = MyAV.selectedDeviceIds.size();
			for (int hi = 0; hi < ii; hi++) {
				int nn= MyAV.selectedDeviceIds.get(hi);
                int codenum=nn-9000;
				String existingdo = MyAV.deviceConnected.get(codenum);

                MyAV.devicePositions.set(codenum,MyAV.currentProfile + bitz[1]);

					if (existingdo==null) {
                        String address = MyAV.deviceIps.get(codenum);
						String description = MyAV.xmlUrls.get(codenum);
						String productkey = MyAV.productsFound.get(codenum);

						String iconname = MyAV.iconUrls.get(codenum);
						String model = MyAV.upnpTransports.get(codenum);
						String devicename = MyAV.modelNames.get(codenum);
						String mac = MyAV.deviceMacs.get(codenum);
                        MyAV.deviceConnected.set(codenum,"Y");
                        new DeviceLoader().setupDevice(clickState.activity,clickState.context
                                ,address, devicename, bitz[1], iconname, productkey,
								description, mac,model, false, codenum);

						new ProductSaver().saveProducts(clickState.activity, clickState.context);
                    }
			}
            ClickState.active = false;
            new StartupLauncher().start3(clickState.activity, clickState.context, MyAV.currentProfile);
        }

		// Tag layout PRODUCTPICKED-<mode>-<index>. Mode 999 picks a media server: it may save the
		// server as the default, builds the server URL and browses its saved default folder, with
		// NONE or no folder meaning 0. Any other mode files the entry under the current profile.
		// Non-BEACON entries are then marked connected and installed as IR when their MAC starts
		// with IR, or set up as network devices otherwise, and the activity is recreated.
		if (commandtag.contains("PRODUCTPICKED-")) {
			if (MyAV.popupWindow != null) {
				if (MyAV.popupWindow.isShowing()) {
					MyAV.popupWindow.dismiss();
					System.out.println("DIMISS==18665");
				}
			}

			String[] bitz = commandtag.split("-");
			int whichdevs = Integer.parseInt(bitz[1]);
			int gh = Integer.parseInt(bitz[2]);
			String typehit = MyAV.deviceTypes.get(gh);
			if (typehit != null) {

				String typehit2 = MyAV.xmlUrls.get(gh);
				String servicetype = MyAV.productsFound.get(gh);
				String imagepicker = MyAV.iconUrls.get(gh);
				String model = MyAV.upnpTransports.get(gh);
				String displayname = MyAV.modelNames.get(gh);
				String converteddisplay = MyAV.friendlyNames.get(gh);
				String descript = MyAV.xmlUrls.get(gh);
				String loginurl = MyAV.upnpServers.get(gh);
				String macaddress = MyAV.deviceMacs.get(gh);
				String fulladdress = MyAV.deviceIps.get(gh);

				if (whichdevs == 999) {
					if (MyAV.pickingDlnaServer == 1) {
	                    MyAV.saveDeviceSetting(clickState.activity,clickState.context, "DLNASERVER", "DEFAULT", converteddisplay + macaddress);

	                    MyAV.pickingDlnaServer = 0;

					}
					// a media server was selected
					MyAV.selectedServerIndex=gh;
					MyAV.dlnaServerUrl = "http://"+fulladdress+loginurl;
					String defaultfolder = new UserInfoReader().
	                        extractValue(clickState.activity, "DEFDLNAFOLDER", converteddisplay+macaddress);
					if (defaultfolder!=null && defaultfolder.equals("NONE")) defaultfolder="0";
	                MyAV.dlnaFolderIndex=0;
	                MyAV.dlnaRefresh=true;
					if (defaultfolder==null) defaultfolder="0";
	                new BrowseLauncher().browse(clickState.activity, clickState.context,  defaultfolder, 0, 10,0,0,  null, null, null);

				}

				else {
					GlobalState.counter = 9;
	                int posfirst = MyAV.deviceTypes.indexOf(typehit);
					int poslast = MyAV.deviceTypes.indexOf(typehit);
					
					for (int r = posfirst; r < poslast + 1; r++) {
						String pvalue = MyAV.deviceMacs.get(r);
						String tvalue = MyAV.deviceTypes.get(r);
						
						if (pvalue == null)
							continue;
						if (pvalue.equals(macaddress)) {
	                        // matching device seen

	                        MyAV.devicePositions.set(gh,MyAV.currentProfile + typehit);
						} else if (tvalue == null)
							continue;
						else
						if (tvalue.equals(typehit)) {

	                        MyAV.devicePositions.get(r);
						}
					}

					MyAV.pickingDlnaServer = 0;
					
	                MyAV.devicePositions.set(gh,MyAV.currentProfile + typehit);
					if (typehit.equals("BEACON")) {

					}

					else {

	                    MyAV.deviceConnected.set(gh,"Y");
	                    if (macaddress != null && macaddress.startsWith("IR")) {
	                        String irsetkey = MyAV.deviceMakes.get(gh);
	                        new IrDeviceInstaller().installIrDevice(  clickState.activity,clickState.context, irsetkey,
										typehit, displayname,  true,   descript,   gh, macaddress);
								}
								else
	                        new DeviceLoader().setupDevice(clickState.activity,clickState.context
	                                , fulladdress, displayname, typehit, imagepicker,
										servicetype, typehit2, macaddress, model, true, gh);

						// RE-ArrangeScreen
	                    MyAV.activityRecreating = true;

	                    clickState.activity.recreate();
	                }
					}
	            MyAV.retryCount = 0;
	        MyAV.pickState = 0;
			}

			// The popup reference is nulled, so later null checks treat it as gone.
			if (MyAV.popupWindow != null) {
				MyAV.popupWindow.dismiss();
				MyAV.popupWindow = null;
				System.out.println("DIMISS==18747");
			}
		}

		/*
		 * INPUTDIALOG EVENT DUMPS HERE
		 */
		if (commandtag.contains("HDMI-")) {
			// Tag layout HDMI-<input>. The choice goes into column 39 and the TVHDMI setting.
			// Unless it is OFF, the first TV button whose name (row 2) equals the choice is sent
			// through CommandDispatcher3 with the clicked view. The command is the TV device's
			// column 5, then the button code, then column 6.
			String[] bitz = commandtag.split("-");

            MyAV.devices[prodnumber][39] = bitz[1];

            MyAV.saveDeviceSetting(clickState.activity,clickState.context, "TVHDMI", MyAV.devices[prodnumber][1], bitz[1]);

			// if none do nothing, else switch the TV to the selected HDMI input
			if (!bitz[1].equals("OFF")) {
				for (int m = 0; m < 400; m++) {
	                if (MyAV.buttons[MyAV.tvDevice][2][m] == null)
						break;
	                if (MyAV.buttons[MyAV.tvDevice][2][m].equals(bitz[1])) {

	                    CommandDispatcher3.dispatch(clickState.activity, clickState.context,( MyAV.devices[MyAV.tvDevice][5] + MyAV.buttons[MyAV.tvDevice][0][m] + MyAV.devices[MyAV.tvDevice][6]), MyAV.tvDevice,
	                            MyAV.buttons[MyAV.tvDevice][0][m],m,v,null);
	                    break;
	                }
				}
			}
		}

		// Renames the selected input from field 60042. The label is written whenever an input is
		// selected. Hiding the keyboard and switching happen only when the input's position is
		// above 0, and saving also needs a main device.
		if (commandtag.equals("RENAMEINPUT")) {
            EditText editText = (EditText) clickState.activity
					.findViewById(60042);
			String currenttext = null;
			if (editText != null) {
				currenttext = editText.getText().toString();
			}
			System.out.println("RENAME== avrinputSEL=" + MyAV.selectedInput
					+ " currentText=" + currenttext);

			InputStore db = new InputStore();
			if (MyAV.selectedInput >= 0) {
                db.setUserLabel(MyAV.selectedInput, currenttext);
				int pos=db.getPosition(MyAV.selectedInput);
				if (pos>0) {
                    if (MyAV.mainDevice != 999) {
                        new InputStore2().saveInputs(clickState.activity, clickState.context, MyAV.devices[MyAV.mainDevice][1]);
                    }

                    InputMethodManager imm = (InputMethodManager) clickState.activity
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(editText.getWindowToken(),
                            0);
                    new DeviceSwitcher().switchDevice(clickState.activity,clickState.context,0);
                }
			}
		
		}
		
		// Clears every entry filed under the current profile, scanning indexes 0 to 254, so the
		// lists must hold that many entries. counter is 5 during the reset and 12 before start3
		// reloads the profile.
		if (commandtag.equals("RESETPROFILE")) {
			GlobalState.counter = 5;
			for (int t=0; t<255;t++) {
				String checkdo=MyAV.devicePositions.get(t);
				
				if (checkdo==null || (!checkdo.startsWith(MyAV.currentProfile+""))) continue;
				String prodnum=MyAV.productNumbers.get(t);
				
				
				// ArrayList.set returns the old value, so birth is the MAC before clearing; the
				// other discovery fields are cleared only when an old MAC existed.
				String birth=MyAV.deviceMacs.set(t,null);
				String type=MyAV.deviceTypes.get(t);
				System.out.println("RPROF==2="+checkdo+" mac="+birth+" prodnum=="+prodnum+"type="+type);
				if (birth!=null) {
					MyAV.deviceTypes.set(t,null);
					MyAV.deviceIps.set(t,null);
					MyAV.productsFound.set(t,null);
					MyAV.deviceMacs.set(t,null);
					MyAV.xmlUrls.set(t,null);
					MyAV.deviceMakes.set(t,null);
					MyAV.friendlyNames.set(t,null);
					MyAV.serials.set(t,null);
					MyAV.hostNames.set(t,null);
					MyAV.powerOnDevices.set(t,null);
				}
				// A linked product number clears all 60 columns of that device row.
				if (prodnum!=null) {
					int qq=Integer.parseInt(prodnum);
					for (int y=0; y<60; y++) {
						
						MyAV.devices[qq][y]=null;

					}
				
				}
				MyAV.deviceConnected.set(t,null);
				MyAV.devicePositions.set(t,null);
				MyAV.productNumbers.set(t,null);

			}
            new ProductSaver().saveProducts(clickState.activity, clickState.context);
			MyAV.currentLayout=999;
            new InputStore().initialize();
            GlobalState.counter = 12;

			new StartupLauncher().start3(clickState.activity,clickState.context, MyAV.currentProfile   );
		}
		

		// EXTRAROOMPROFILE appends RoomN, where N is the current count, up to ten names; e.g.
		// three names add Room3. EDITPROFILENAME renames the current profile from field 60001 and
		// hides the keyboard. Either way the list is committed as PROFILELIST with ---- after each
		// name, and the PROFILES menu is rebuilt.
		if (commandtag.equals("EDITPROFILENAME") ||commandtag.equals("EXTRAROOMPROFILE")) {

			String name = null;
			String message="";
			if (commandtag.equals("EXTRAROOMPROFILE")) {
				int isize = MyAV.profileNames.size();
				if (isize<10) {
					MyAV.profileNames.add("Room"+isize);
					message="Profile Room"+isize+" added";
				}
				else message="9 room profiles max";
					
			}
			
			else {
			EditText editText = (EditText) clickState.activity
					.findViewById(60001);
			name = null;
			if (editText != null) {
				name = editText.getText().toString();
			}
			MyAV.profileNames.set(MyAV.currentProfile, name);
			
			message="Profile "+MyAV.currentProfile+" renamed to "+name;
			InputMethodManager imm = (InputMethodManager) clickState.activity
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(editText.getWindowToken(),
					0);
			}
			int isize = MyAV.profileNames.size();
			String listofnames="";
			for (int y=0; y<isize; y++) {
				listofnames=listofnames+MyAV.profileNames.get(y);
				if (y==isize) break;
				listofnames=listofnames+"----";
			}
			SharedPreferences settings = clickState.activity.getSharedPreferences("UserInfo",
		            0);
		    SharedPreferences.Editor editor = settings.edit();
		    editor.putString("PROFILELIST", listofnames);
		    editor.commit();
			MyAV.showToast(clickState.activity,clickState.context,message,true);
			new AdvancedMenu().buildMenu(clickState.activity,clickState.context, prodnumber, "PROFILES",99999);
			
			
		}
		
		if (commandtag.equals("SETPROF")) {
				
			// Files the current device under the current profile as profile number plus type. IR
			// devices use their index in column 42. Other devices are matched to discovered
			// entries by address (column 3, with or without a $ prefix), model name (column 1) and
			// type with $ removed (column 2). Column 3 must be set, or startsWith throws.
			if (MyAV.devices[MyAV.currentLayout][3].startsWith("IR")) {
               int codenum=Integer.parseInt(MyAV.devices[MyAV.currentLayout][42]);
                MyAV.devicePositions.set(codenum,MyAV.currentProfile + MyAV.devices[MyAV.currentLayout][2]);
            }   else {

                int ii = MyAV.productsFound.size();
                for (int hi = 0; hi < ii; hi++) {
                    String address = MyAV.deviceIps.get(hi);
                    boolean matches = false;
                    if (address != null && (address.equals(MyAV.devices[MyAV.currentLayout][3])
                            || address.equals("$" + MyAV.devices[MyAV.currentLayout][3])
                    ))
                        matches = true;

                    if (matches) {
                        String devicename = MyAV.modelNames.get(hi);
                        if (devicename != null && devicename.equals(MyAV.devices[MyAV.currentLayout][1])) {
                            String type = MyAV.deviceTypes.get(hi).replace("$", "");
                            if (type != null && type.equals(MyAV.devices[MyAV.currentLayout][2])) {

                                System.out.println("SET PROF=" + hi);

                                MyAV.devicePositions.set(hi,MyAV.currentProfile + type);
                            }

                        }
                    }
                }
            }

            new ProductSaver().saveProducts(clickState.activity, clickState.context);
            // rebuild advanced menu
            new AdvancedMenu().buildMenu(clickState.activity,clickState.context, prodnumber, "DEVICE",99999 );

			
		}
		
		// Reverse of SETPROF: matching entries lose their profile position. A MAC equal to column
		// 31 also counts as an address match, but model and type must still agree.
		if (commandtag.contains("REMOVEPROF")) {

            int ii = MyAV.productsFound.size();
			for (int hi = 0; hi < ii; hi++) {
				String address = MyAV.deviceIps.get(hi);
				String mac = MyAV.deviceMacs.get(hi);
				boolean matches = false;
				if (address != null && (address.equals(MyAV.devices[MyAV.currentLayout][3])
						|| address.equals("$" + MyAV.devices[MyAV.currentLayout][3]) 
						)) matches = true;
				if (mac != null && (mac.equals(MyAV.devices[MyAV.currentLayout][31]))) matches=true;

				if (matches) {
					String devicename = MyAV.modelNames.get(hi);
					if (devicename != null && devicename.equals(MyAV.devices[MyAV.currentLayout][1])) {
						String type = MyAV.deviceTypes.get(hi);

						if (type != null
								&& type.replace("$", "").equals(
										MyAV.devices[MyAV.currentLayout][2])) {

							System.out.println("SET PROF=" + hi);
                            MyAV.devicePositions.set(hi, null);
						}

					}

				}
			}
            new ProductSaver().saveProducts(clickState.activity, clickState.context);
            // rebuild advanced menu
            new AdvancedMenu().buildMenu(clickState.activity,clickState.context, prodnumber, "DEVICE",99999 );


        }
		
		// SETTINGS MENU

		if (commandtag.contains("UPNPSEARCH-")) {
			// Both discovery timeouts are whole numbers taken from the tag, kept in memory and
			// committed to UserInfo.
			String bitz[] = commandtag.split("-");
            MyAV.searchTimeout = Integer.parseInt(bitz[1]);
			 SharedPreferences settings = clickState.activity.getSharedPreferences("UserInfo", 0);
		        SharedPreferences.Editor editor = settings.edit();
		        editor.putInt("UPNPAUTODISCOVERY", MyAV.searchTimeout);
		        editor.commit();
		}

		if (commandtag.contains("MDNSSEARCH-")) {
			String bitz[] = commandtag.split("-");
            MyAV.scanTimeout = Integer.parseInt(bitz[1]);
			 SharedPreferences settings = clickState.activity.getSharedPreferences("UserInfo", 0);
		        SharedPreferences.Editor editor = settings.edit();
		        editor.putInt("MDNSAUTODISCOVERY", MyAV.scanTimeout);
		        editor.commit();

		}
		if (commandtag.contains("BTEBEACONS-")) {
			String bitz[] = commandtag.split("-");
            MyAV.beaconMode = Integer.parseInt(bitz[1]);
            System.out.println("beaconDiscovery==" +MyAV.beaconMode);
			 SharedPreferences settings = clickState.activity.getSharedPreferences("UserInfo", 0);
		        SharedPreferences.Editor editor = settings.edit();
		        editor.putInt("BEACONDISCOVERY",MyAV.beaconMode);
		        editor.commit();
		        // Beacon modes above 7 start a scan at once with the scanner for the running API
		        // level: BeaconScanner21 from Lollipop and BeaconScanner18 from Jelly Bean MR2.
		        // Older versions only store the mode.
		        if (MyAV.beaconMode>7) {
                    if (MyAV.sdkVersion>=Build.VERSION_CODES.LOLLIPOP) {
                        new BeaconScanner21().startScan(0);
                    }
            else if (MyAV.sdkVersion>=Build.VERSION_CODES.JELLY_BEAN_MR2) {
                        new BeaconScanner18().startScan(0);
                    }

                }

		}
		if (commandtag.contains("SETBEACON")) {

			// indexOf gives -1 when no BEACON entry exists, and that value is passed on as is.
			int posfirst = MyAV.deviceTypes.indexOf("BEACON");
			GlobalState.counter = 11; // the beacon list shows only in state 11, as over the main screen
            new DeviceList().showDeviceList(clickState.activity,clickState.context,posfirst);

        }
		// Between the first and last BEACON index, beacon entries whose position starts with the
		// current profile number lose it; the product list is then saved and the popup closed.
		if (commandtag.contains("CLEARBEACONS")) {
			int posfirst = MyAV.deviceTypes.indexOf("BEACON");
			int poslast = MyAV.deviceTypes.lastIndexOf("BEACON");
			
			for (int r = posfirst; r < poslast + 1; r++) {
				String pvalue = MyAV.deviceTypes.get(r);
				if (pvalue == null) continue;
				if (pvalue.equals("BEACON")){
					pvalue=MyAV.devicePositions.get(r);
					if (pvalue==null) continue;
					if (pvalue.startsWith(MyAV.currentProfile+"")) {

                        MyAV.devicePositions.set(r,null);
                    }
					
				}
				
			}
			
            new ProductSaver().saveProducts(clickState.activity, clickState.context);

            if (MyAV.popupWindow != null) {
				if (MyAV.popupWindow.isShowing()) {
					MyAV.popupWindow.dismiss();
					System.out.println("DIMISS==18978");
				}
			}
		}
		commandtag.contains("BEACONONOFF-");
		if (commandtag.equals("SETTINGS-MYAVBACK")) {
			// simulate a press of the back key
			EditText edt = new EditText(clickState.context);

			// Only a key-down event for the back key is sent, through an input connection on a new
			// EditText; no key-up follows.
			new BaseInputConnection(edt, true).sendKeyEvent(new KeyEvent(
					KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		
		}
		if (commandtag.contains("SETTINGS-ADV")) {
			// Opens the settings menu for the current layout with counter 9, after closing any
			// showing popup.
			GlobalState.counter = 9;
			if (MyAV.popupWindow != null) {
				if (MyAV.popupWindow.isShowing()) {
					MyAV.popupWindow.dismiss();
					System.out.println("DIMISS==18994");
				}
			}
            new SettingsMenu().show(clickState.activity,clickState.context, MyAV.currentLayout, null);
        }
		if (commandtag.contains("PROFILE-")) {
			String[] bitz = commandtag.split("-");
			System.out.println("PROFILECHANGER===at setttings!!!");
			// PROFILE-<n> commits n as CURRENTPROFILE before start3 loads it; MyAV.currentProfile
			// is not set here.
			int newprofile=Integer.parseInt(bitz[1]);
			 SharedPreferences settings = clickState.activity.getSharedPreferences("UserInfo", 0);
		        SharedPreferences.Editor editor = settings.edit();
		        editor.putInt("CURRENTPROFILE", newprofile);
		        editor.commit();
               new StartupLauncher().start3(clickState.activity,clickState.context,newprofile);

		}
		if (commandtag.contains("ZONE-")) {
			GlobalState.counter = 9;
			String[] bitz = commandtag.split("-");
			
			// ZONE-<n> acts only when n differs from column 26. It saves ZONESET under the MAC in
			// column 31 and then copies the device's zone replacement buttons. ZONE<n>REPLACES,
			// then REPLY, REGEX and LOGIC variants, fill columns 28, 29, 30 and 36 from the
			// button's row 0. Example: zone 2 looks for ZONE2REPLACES.
			if (!bitz[1].equals(MyAV.devices[prodnumber][26])) {
                MyAV.devices[prodnumber][26] = bitz[1];
				// power on this zone
                MyAV.saveDeviceSetting(clickState.activity,clickState.context, "ZONESET", MyAV.devices[prodnumber][31], bitz[1]);
                //SET UP REPLACERS USING THIS ZONE
                for (int y=0; y<400; y++) {
					if (MyAV.buttons[prodnumber][2][y]==null) break;
					if (MyAV.buttons[prodnumber][2][y].equals("ZONE"+bitz[1]+"REPLACES")) {
                        MyAV.devices[prodnumber][28] = MyAV.buttons[prodnumber][0][y];
					}
					

					if (MyAV.buttons[prodnumber][2][y].equals("ZONE"+bitz[1]+"REPLACESREPLY")) {
                        MyAV.devices[prodnumber][29] = MyAV.buttons[prodnumber][0][y];
                    }
                    if (MyAV.buttons[prodnumber][2][y].equals("ZONE" + bitz[1] + "REPLACESREGEX")) {
                        MyAV.devices[prodnumber][30] = MyAV.buttons[prodnumber][0][y];
                    }
                    if (MyAV.buttons[prodnumber][2][y].equals("ZONE" + bitz[1] + "REPLACESLOGIC")) {
                        MyAV.devices[prodnumber][36] = MyAV.buttons[prodnumber][0][y];
                    }

                }
				//generate zone buttons on the fly
					
				ScrollView frame = (ScrollView) clickState.activity.findViewById(50021);
				// Zone buttons are rebuilt only for an AVR in zone 1, one per filled soundModes
				// row up to 10. Each gets id 71900 plus the row, the row's column 0 as tag, and
				// prodnumber%-%column 5 as content description, the form parsed at the top of
				// onClick. The selected row is highlighted when a main device exists, and each id
				// is stored back in column 4.
				if (frame!=null) {
					
					frame.removeAllViews();
					int[] zoneids = new int[2];
					zoneids[0] = 0;
					if (MyAV.devices[prodnumber][2] != null && MyAV.devices[prodnumber][26] != null
							&& MyAV.devices[prodnumber][2].equals("AVR") && MyAV.devices[prodnumber][26].equals("1")) {
						LinearLayout zonelist = new LinearLayout(clickState.context);
						zonelist.setId(50045);
						zonelist.setOrientation(LinearLayout.VERTICAL);
						Double textscale = 0.0;
						if (MyAV.screenScale < 1) {
							textscale = 0.75;
						}
						ButtonFactory factory = new ButtonFactory();
						// Buttons are 16% of screen width by 8% of height, or 33% by 5.8% when
						// screenScale is below 1; e.g. 1080 by 1920 gives 172 by 153.
						int bbw = (int) (MyAV.screenWidth * 0.16);
						int bbh = (int) (MyAV.screenHeight * 0.08);
						if (MyAV.screenScale < 1) {
							bbw = (int) (MyAV.screenWidth * 0.33);
							bbh = (int) (MyAV.screenHeight * 0.058);
						}
						for (int z = 0; z < 10 && MyAV.soundModes[z][0] != null; z++) {
							zoneids[0] = 71900 + z;
							String label = "TEXT:" + MyAV.soundModes[z][3] + ":#FFFFFF:0.8";
							String colour = z == MyAV.selectedZone && MyAV.mainDevice != 999 ? "#8080FF" : "#B3B1B1";
							RelativeLayout zonebutton = factory.buildButton(clickState.activity, clickState.context,
									label, null, zoneids[0], bbw, bbh, colour, null);
							zonebutton.setTag(MyAV.soundModes[z][0]);
							zonebutton.setOnClickListener(new ZoneClickListener());
							zonebutton.setContentDescription(prodnumber + "%-%" + MyAV.soundModes[z][5]);
							zonebutton.setClickable(true);
							zonebutton.setOnTouchListener(new HighlightHolder().listener);
							MyAV.soundModes[z][4] = "" + zoneids[0];
							zonelist.addView(zonebutton);
						}
						frame.addView(zonelist);
					}
				}
				// The zone label reads column 26 of currentLayout's row, which must be numeric;
				// zones above 1 are shown in red.
				TextView zonetext = (TextView) clickState.activity.findViewById(50030);
				if (zonetext != null) {
					int zone = Integer.parseInt(MyAV.devices[MyAV.currentLayout][26]);
					if (zone > 1) {
						zonetext.setTextColor(Color.RED);
					} else {
						zonetext.setTextColor(-15026956);
					}
					zonetext.setText("Zone " + zone);
				}
				// Column 5 of each filled entry row is reset to 0 after a zone change.
				for (int y = 0; y < 200; y++) {
					if (MyAV.entries[prodnumber][y][5] == null) break;
					MyAV.entries[prodnumber][y][5] = "0";
				}
				if (MyAV.popupWindow != null) {
					if (MyAV.popupWindow.isShowing()) {
						MyAV.popupWindow.dismiss();
						System.out.println("DIMISS==19078");
					}
				}
			}
			// counter returns to 11 whether or not the zone changed.
			GlobalState.counter = 11;
		}
    }

	
}
