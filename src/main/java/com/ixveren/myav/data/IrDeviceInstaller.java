/*
 * Installs an IR device, given by make, type and codeset, into the shared MyAV tables. It picks a
 * free row of MyAV.devices, fills the row from saved preferences, and loads the device's buttons
 * from the two IR databases into MyAV.buttons. For AVR or AMP devices it also builds the input
 * list and sound-mode table, and it posts RefreshRunnable, DeviceSetupRunnable or IrSetupRunnable
 * to the UI thread. The slot argument indexes the parallel lists productNumbers, deviceMacs,
 * powerOnDevices and irPowerOns. Work runs only when GlobalState.counter is at least 9, and the
 * counter is set to 11 afterwards.
 */
package com.ixveren.myav.data;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MergeCursor;

import com.ixveren.myav.DatabaseHelper;
import com.ixveren.myav.GlobalState;
import com.ixveren.myav.MyAV;
import com.ixveren.myav.channels.ChannelRefresher;
import com.ixveren.myav.commands.InputStore;
import com.ixveren.myav.commands.InputStore2;
import com.ixveren.myav.settings.UserInfoReader;

import java.util.Date;
import java.util.List;

public class IrDeviceInstaller {
    public void installIrDevice(Activity activity, Context context, String make, String type, String codeset, Boolean flag, String inputCommands, int slot, String mac) {
        // Values above 9 are pulled down to 9, so the test below treats every counter from 9 up
        // alike. Any counter below 9 skips the whole install.
        if (GlobalState.counter > 9)
            GlobalState.counter = 9;

        Boolean setFocus = new Boolean(true);

        if (GlobalState.counter >= 9) {
                // Example: make X, type TV and codeset 12 give X@TV@12. This key is used for the
                // preference lookups and for loading inputs.
                String deviceKey = make + "@" + type + "@" + codeset;
                boolean find = false;
                int cntr;
                // Walks the 20 rows in order and stops at the first row that either has column 31
                // equal to mac (a duplicate, which cancels the install) or has no type in column
                // 2. That empty row is wiped across all 50 columns and chosen. Example: if row 0
                // holds another device and row 1 is empty, cntr ends at 1.
                for (cntr = 0; cntr < 20; cntr++) {
                    if (MyAV.devices[cntr][31] != null && MyAV.devices[cntr][31].equals(mac)) {
                        find = true;
                        System.out.println("ADDING===DUP FOUND===" + deviceKey + " pmac=" + mac);
                        break;
                    }
                    if (MyAV.devices[cntr][2] == null) {
                        for (int j = 0; j < 50; j++)
                            MyAV.devices[cntr][j] = null;
                        break;
                    }
                }
                // table full: reuse the first slot
                if (cntr == 20)
                    cntr = 0;


                // For a duplicate nothing below runs; only the counter and status updates at the
                // end still happen.
                if (!find) {
                    System.out.println("assign======IR CODE SET===" + make + " " + type + " " + codeset + " xxt=" + cntr);
                    // The chosen row number is stored as a string at slot, linking the slot to its
                    // device row.
                    MyAV.productNumbers.set(slot, "" + cntr);
                    MyAV.devices[cntr][0] = make;
                    MyAV.devices[cntr][1] = deviceKey;
                    MyAV.devices[cntr][2] = type;
                    MyAV.devices[cntr][3] = "IR";
                    MyAV.devices[cntr][4] = "IR";
                    MyAV.devices[cntr][5] = "";
                    MyAV.devices[cntr][6] = make + " " + type;
                    // An AVR gets AVHOME!AVHOME as its first input entry. Entries are separated by
                    // ';' and split at '!' into display text and command when the inputs are built
                    // further down.
                    if (type.equals("AVR"))
                        MyAV.devices[cntr][9] = "AVHOME!AVHOME;" + inputCommands;
                    else
                        MyAV.devices[cntr][9] = inputCommands;
                    MyAV.devices[cntr][10] = "";
                    MyAV.devices[cntr][11] = ("" + codeset);
                    MyAV.devices[cntr][12] = "1";
                    UserInfoReader reader = new UserInfoReader();
                    // The DISCOL key is deviceKey written twice followed by type. When no value is
                    // saved, column 13 keeps whatever it held.
                    String value = reader.extractValue(activity, "DISCOL", deviceKey + deviceKey + type);
                    if (value != null)
                        MyAV.devices[cntr][13] = value;
                    MyAV.devices[cntr][14] = "";
                    MyAV.devices[cntr][15] = "";
                    MyAV.devices[cntr][16] = "";
                    MyAV.devices[cntr][17] = type;
                    // Column 18 records the install time in epoch milliseconds.
                    MyAV.devices[cntr][18] = ("" + new Date().getTime());
                    MyAV.devices[cntr][22] = "";
                    MyAV.devices[cntr][23] = "IR";
                    MyAV.devices[cntr][24] = "";
                    MyAV.devices[cntr][25] = "";
                    MyAV.devices[cntr][26] = "1";
                    MyAV.devices[cntr][27] = "";
                    MyAV.devices[cntr][32] = codeset;
                    reader = new UserInfoReader();
                    value = reader.extractValue(activity, "PPVIEW", deviceKey);
                    int ppView = 0;
                    // A missing PPVIEW value means 0. A saved value must be an integer string, or
                    // parseInt throws.
                    if (value != null)
                        ppView = Integer.parseInt(value);
                    MyAV.devices[cntr][41] = ("" + ppView);
                    MyAV.devices[cntr][42] = ("" + slot);

                    // Only TV, HDR, SAT, CABLE and IPTV devices get channel settings.
                    // pendingChannelRefresh is raised whenever channelsEnabled is 1, but the
                    // refresh runs now only if channelRefreshEnabled is also 1.
                    if ((type.equals("TV")) || (type.equals("HDR")) || (type.equals("SAT")) || (type.equals("CABLE")) || (type.equals("IPTV"))) {
                        if (MyAV.channelsEnabled == 1) {
                            MyAV.pendingChannelRefresh = 1;
                            if (MyAV.channelRefreshEnabled == 1) {
                                ChannelRefresher charefresh = new ChannelRefresher();
                                charefresh.refresh(activity, context, cntr);
                            }
                        }
                        // Mode 0 is Context.MODE_PRIVATE, and the empty-string defaults are
                        // treated as unset by the length tests below.
                        SharedPreferences preferences = activity.getSharedPreferences("UserInfo", 0);
                        String chType = preferences.getString("CHTYPE", "");
                        String chGenre = preferences.getString("CHGENRE", "");
                        String chLanguage = preferences.getString("CHLANGUAGE", "");

                        // Any saved filter shorter than two characters counts as unset. Genre and
                        // language then fall back to ALL, while channel type falls back to ALL
                        // only when channels are enabled and to NONE otherwise.
                        if ((chGenre != null) && (chGenre.length() > 1)) {
                            MyAV.devices[cntr][28] = chGenre;
                        } else {
                            MyAV.devices[cntr][28] = "ALL";
                        }
                        if ((chLanguage != null) && (chLanguage.length() > 1)) {
                            MyAV.devices[cntr][43] = chLanguage;
                        } else {
                            MyAV.devices[cntr][43] = "ALL";
                        }
                        if ((chType != null) && (chType.length() > 1)) {
                            MyAV.devices[cntr][29] = chType;
                        } else if (MyAV.channelsEnabled == 1) {
                            MyAV.devices[cntr][29] = "ALL";
                        } else
                            MyAV.devices[cntr][29] = "NONE";
                    }
                    // The MAC is taken from deviceMacs at slot rather than from the mac argument.
                    // Later installs compare their mac against this stored value.
                    MyAV.devices[cntr][31] = ((String) MyAV.deviceMacs.get(slot));
                    MyAV.devices[cntr][33] = "";
                    MyAV.devices[cntr][34] = "1";
                    reader = new UserInfoReader();
                    value = reader.extractValue(activity, "TVHDMI", deviceKey);
                    if (value != null)
                        MyAV.devices[cntr][39] = value;
                    else {
                        MyAV.devices[cntr][39] = ("");
                    }
                    reader = new UserInfoReader();
                    value = reader.extractValue(activity, "SLIDERDISPLAY", deviceKey);
                    MyAV.devices[cntr][44] = value;
                    MyAV.devices[cntr][45] = ((String) MyAV.powerOnDevices.get(slot));
                    // When no power-on route is known for the slot and irMode is 2, one is built.
                    // The first ^IRB device supplies a bridge code from its make (KIR unless one
                    // of the listed makes matches) plus its MAC, e.g. GBH!<mac>!1. Without a
                    // bridge, the hasIrda or hasIrEmitter flag gives IOB!IOB!1. The result is
                    // written back to powerOnDevices at slot even when it is still null.
                    if ((MyAV.devices[cntr][45] == null) && (MyAV.irMode == 2)) {
                        // indexOf returns the first ^IRB entry, and that index is reused for
                        // deviceMakes and deviceMacs.
                        int bridgeIndex = MyAV.deviceTypes.indexOf("^IRB");
                        if (bridgeIndex >= 0) {
                            String bridgeCode = "KIR";
                            if (((String) MyAV.deviceMakes.get(bridgeIndex)).equals("GLOBALCACHE"))
                                bridgeCode = "GBH";
                            if (((String) MyAV.deviceMakes.get(bridgeIndex)).equals("ORVIBO"))
                                bridgeCode = "ORV";
                            if (((String) MyAV.deviceMakes.get(bridgeIndex)).equals("GEEKLINK"))
                                bridgeCode = "GEE";
                            if (((String) MyAV.deviceMakes.get(bridgeIndex)).equals("BROADLINK"))
                                bridgeCode = "BRL";
                            String bridgeMac = (String) MyAV.deviceMacs.get(bridgeIndex);
                            MyAV.devices[cntr][45] = (bridgeCode + "!" + bridgeMac + "!1");
                        } else if ((MyAV.hasIrda == true) || (MyAV.hasIrEmitter == true)) {
                            MyAV.devices[cntr][45] = "IOB!IOB!1";
                        }
                        MyAV.powerOnDevices.set(slot, MyAV.devices[cntr][45]);
                    }

                    reader = new UserInfoReader();
                    value = reader.extractValue(activity, "BUTCOL", MyAV.devices[cntr][1]);
                    // A one-character BUTCOL value is an index into the ten-colour palette, e.g.
                    // "1" becomes #3A5FBC. That hex colour is saved back, so later loads read it
                    // directly. A non-digit character makes parseInt throw. With nothing saved,
                    // the button colour is #6C7876 and the background is #000000.
                    if (value != null) {
                        if (value.length() == 1) {
                            String[] palette = {"#82866E", "#3A5FBC", "#A15555", "#FFD21D", "#E27014", "#A08460", "#7248AC", "#B2B2B2", "#F7F7F7", "#39D5EB"};
                            value = palette[Integer.parseInt(value)];
                            MyAV.saveDeviceSetting(activity, context, "BUTCOL", MyAV.devices[cntr][1], value);
                        }
                        MyAV.devices[cntr][48] = value;
                    } else
                        MyAV.devices[cntr][48] = "#6C7876";
                    reader = new UserInfoReader();
                    value = reader.extractValue(activity, "BACKCOL", MyAV.devices[cntr][1]);
                    if (value != null)
                        MyAV.devices[cntr][49] = value;
                    else
                        MyAV.devices[cntr][49] = "#000000";
                    reader = new UserInfoReader();
                    value = reader.extractValue(activity, "BUTSTYLE", MyAV.devices[cntr][1]);
                    // With no saved style, the button style defaults to "0".
                    if (value == null)
                        MyAV.devices[cntr][37] = "0";
                    else {
                        MyAV.devices[cntr][37] = value;
                    }
                    String deviceMake = MyAV.devices[cntr][0];
                    // Column 38 holds the IR ratio and stays "1" unless a matching product row is
                    // found below.
                    MyAV.devices[cntr][38] = "1";

                        Double irRatio = Double.valueOf(1.0D);

                        // Both the bundled and the user IR databases are queried with the same
                        // SQL, and their cursors are merged in array order, so myIRDB rows come
                        // first. Single quotes in make, codeset and type are doubled to fit the
                        // quoted literals, and type is matched as a prefix through LIKE.
                        String[] databases = {"myIRDB", "myuserIRDB"};

                        DatabaseHelper[] myDbHelper = new DatabaseHelper[databases.length];
                        Cursor[] myCursor = new Cursor[databases.length];
                        for (int d = 0; d < databases.length; d++) {
                            myDbHelper[d] = new DatabaseHelper(context, databases[d], null, 1);
                            myCursor[d] = myDbHelper[d].getReadableDatabase().rawQuery("SELECT " + "irratio" + " FROM " + "products" + " WHERE  " + "make" + "=" + "'" + String.valueOf(deviceMake).replace("'", "''") + "'" + " AND " + "setnumber" + "=" + "'" + String.valueOf(codeset).replace("'", "''") + "'" + " AND " + "type" + " LIKE" + "'" + type.replace("'", "''") + "%'" + " ", null);
                        }
                        MergeCursor mc = (MergeCursor) MergeCursor.class.cast(new MergeCursor(myCursor));

                        // Only the first merged row's irratio is used, e.g. 1.5 makes column 38
                        // "1.5".
                        if (mc.getCount() > 0) {
                            mc.moveToFirst();
                            irRatio = Double.valueOf(mc.getDouble(0));
                            MyAV.devices[cntr][38] = ("" + irRatio);
                        }
                        // The merged cursor is closed first, then each source cursor and its
                        // helper. The button query below repeats this pattern.
                        mc.close();
                        for (int d = 0; d < databases.length; d++) {
                            myCursor[d].close();
                            myDbHelper[d].close();
                        }

                        String replyLogic = "";
                        String buttonName = "";
                        String codeString = "";
                        String command = "";
                        String buttonType = "";
                        int loop = 0;
                        int buttondelay = 0;
                        String code = "";

                        myDbHelper = new DatabaseHelper[databases.length];
                        myCursor = new Cursor[databases.length];
                        for (int d = 0; d < databases.length; d++) {
                            myDbHelper[d] = new DatabaseHelper(context, databases[d], null, 1);
                            // GROUP BY command keeps one row per command name, and the groups are
                            // ordered by _id, which sets the button order.
                            myCursor[d] = myDbHelper[d].getReadableDatabase().rawQuery("SELECT " + "code,command,repeat,type,name,delay,replylogic,loop" + " FROM " + "buttons" + " WHERE  " + "make" + "=" + "'" + String.valueOf(deviceMake).replace("'", "''") + "'" + " AND " + "codeset" + "=" + "'" + String.valueOf(codeset).replace("'", "''") + "'" + " AND " + "type" + " LIKE" + "'" + type.replace("'", "''") + "%'" + " GROUP BY command ORDER BY _id ASC", null);
                        }
                        mc = (MergeCursor) MergeCursor.class.cast(new MergeCursor(myCursor));

                        // buttonCount is reset to 0 only when the query returns rows. With no rows
                        // it keeps its previous value, which then bounds the clearing loop below.
                        if (mc.getCount() > 0) {
                            MyAV.buttonCount = 0;
                            mc.moveToFirst();
                            // A loop count of 0 is stored as 1. Codes are packed as
                            // IR--loop--delay--code, e.g. loop 0, delay 40 and code ABC give
                            // IR--1--40--ABC.
                            loop = mc.getInt(7);
                            if (loop == 0) {
                                loop = 1;
                            }
                            buttondelay = mc.getInt(5);
                            code = mc.getString(0);
                            codeString = "IR--" + loop + "--" + buttondelay + "--" + code;
                            // The first row is always stored in packed form and skips the feature
                            // checks applied to later rows. Its columns are: 0 code, 2 command, 3
                            // \CORE, 4 empty, 5 repeat, 6 type, 7 reply logic and 8 name.
                            MyAV.buttons[cntr][0][MyAV.buttonCount] = codeString;
                            command = mc.getString(1);
                            MyAV.buttons[cntr][2][MyAV.buttonCount] = command;
                            MyAV.buttons[cntr][3][MyAV.buttonCount] = "\\CORE";
                            MyAV.buttons[cntr][4][MyAV.buttonCount] = "";
                            MyAV.buttons[cntr][5][MyAV.buttonCount] = ("" + mc.getInt(2));
                            buttonType = mc.getString(3);
                            MyAV.buttons[cntr][6][MyAV.buttonCount] = buttonType;
                            replyLogic = mc.getString(6);
                            MyAV.buttons[cntr][7][MyAV.buttonCount] = replyLogic;
                            buttonName = mc.getString(4);
                            MyAV.buttons[cntr][8][MyAV.buttonCount] = buttonName;
                            MyAV.buttonCount = (1 + MyAV.buttonCount);

                            while (mc.moveToNext()) {
                                loop = mc.getInt(7);
                                if (loop == 0) {
                                    loop = 1;
                                }
                                buttondelay = mc.getInt(5);
                                command = mc.getString(1);
                                code = mc.getString(0);
                                // From the second row on, a CHSEND code is stored raw instead of
                                // packed.
                                if (command.equals("CHSEND")) {
                                    codeString = code;
                                } else {
                                    codeString = "IR--" + loop + "--" + buttondelay + "--" + code;
                                }
                                MyAV.buttons[cntr][0][MyAV.buttonCount] = codeString;
                                MyAV.buttons[cntr][2][MyAV.buttonCount] = command;
                                MyAV.buttons[cntr][3][MyAV.buttonCount] = "\\CORE";
                                MyAV.buttons[cntr][4][MyAV.buttonCount] = "";
                                MyAV.buttons[cntr][5][MyAV.buttonCount] = ("" + mc.getInt(2));
                                buttonType = mc.getString(3);
                                MyAV.buttons[cntr][6][MyAV.buttonCount] = buttonType;
                                replyLogic = mc.getString(6);
                                MyAV.buttons[cntr][7][MyAV.buttonCount] = replyLogic;
                                buttonName = mc.getString(4);
                                MyAV.buttons[cntr][8][MyAV.buttonCount] = buttonName;

                                // Column 33 was set to "" above, so each matching command appends
                                // a comma-terminated tag. Example: a CURSORRIGHT followed by a
                                // TVVOLUP yields NAVPAD,TVVOLPAD,
                                if ((MyAV.buttons[cntr][2][MyAV.buttonCount] != null) && MyAV.devices[cntr][33] != null) {
                                    if (MyAV.buttons[cntr][2][MyAV.buttonCount].equals("CHSEND")) {
                                        // For CHSEND, column 21 records its button position and
                                        // column 20 its repeat value.
                                        MyAV.devices[cntr][21] = "" + MyAV.buttonCount;
                                        MyAV.devices[cntr][20] = MyAV.buttons[cntr][5][MyAV.buttonCount];
                                    }
                                    if (MyAV.buttons[cntr][2][MyAV.buttonCount].equals("CURSORENTER") || MyAV.buttons[cntr][2][MyAV.buttonCount].equals("CURSORRIGHT")) {
                                        MyAV.devices[cntr][33] = (MyAV.devices[cntr][33] + "NAVPAD,");
                                    }
                                    // PLAY or RED, and 1 or 2, count only when the button's own
                                    // type equals the device type.
                                    if ((MyAV.buttons[cntr][2][MyAV.buttonCount].equals("PLAY") || MyAV.buttons[cntr][2][MyAV.buttonCount].equals("RED")) && MyAV.buttons[cntr][6][MyAV.buttonCount].equals(MyAV.devices[cntr][2])) {
                                        MyAV.devices[cntr][33] = (MyAV.devices[cntr][33] + "TRANSPAD,");
                                    }
                                    if ((MyAV.buttons[cntr][2][MyAV.buttonCount].equals("1") || MyAV.buttons[cntr][2][MyAV.buttonCount].equals("2")) && MyAV.buttons[cntr][6][MyAV.buttonCount].equals(MyAV.devices[cntr][2])) {
                                        MyAV.devices[cntr][33] = (MyAV.devices[cntr][33] + "NUMBERPAD,");
                                    }
                                    if (MyAV.buttons[cntr][2][MyAV.buttonCount].equals("TVVOLUP")) {
                                        MyAV.devices[cntr][33] = (MyAV.devices[cntr][33] + "TVVOLPAD,");
                                    }
                                    if (MyAV.buttons[cntr][2][MyAV.buttonCount].equals("?TVVOLUME")) {
                                        MyAV.devices[cntr][33] = (MyAV.devices[cntr][33] + "TVVOLUME,");
                                    }
                                    if (MyAV.buttons[cntr][2][MyAV.buttonCount].equals("CHANNELUP")) {
                                        MyAV.devices[cntr][33] = (MyAV.devices[cntr][33] + "TVCHANPAD,");
                                    }

                                    // Reply logic 101 adds CUSTOMCOLS, and reply logic 99 adds
                                    // USESBOTBAR.
                                    if ((MyAV.buttons[cntr][7][MyAV.buttonCount] != null) && (MyAV.buttons[cntr][7][MyAV.buttonCount].equals("101"))) {
                                        MyAV.devices[cntr][33] = (MyAV.devices[cntr][33] + "CUSTOMCOLS,");
                                    }

                                    // For TVs, an HDMI2, HDMI3 or HDMI4 button raises column 12
                                    // from its default "1". The last such button in query order
                                    // decides the value.
                                    if (type.equals("TV") && MyAV.buttons[cntr][2][MyAV.buttonCount].startsWith("HDMI")) {
                                        if (MyAV.buttons[cntr][2][MyAV.buttonCount].equals("HDMI2"))
                                            MyAV.devices[cntr][12] = "2";
                                        if (MyAV.buttons[cntr][2][MyAV.buttonCount].equals("HDMI3"))
                                            MyAV.devices[cntr][12] = "3";
                                        if (MyAV.buttons[cntr][2][MyAV.buttonCount].equals("HDMI4"))
                                            MyAV.devices[cntr][12] = "4";
                                    }

                                    if ((MyAV.buttons[cntr][7][MyAV.buttonCount] != null) && MyAV.buttons[cntr][7][MyAV.buttonCount].equals("99")) {
                                        MyAV.devices[cntr][33] = (MyAV.devices[cntr][33] + "USESBOTBAR,");
                                    }

                                    // Only the first PWON code seen for this slot is kept in
                                    // irPowerOns; later PWON codes do not overwrite it.
                                    if ((MyAV.buttons[cntr][2][MyAV.buttonCount].equals("PWON")) &&
                                            (MyAV.irPowerOns.get(slot) == null)) {
                                        MyAV.irPowerOns.set(slot, "IR--" + loop + "--" + buttondelay + "--" + code);
                                    }
                                }

                                MyAV.buttonCount = (1 + MyAV.buttonCount);
                            }
                        }
                        mc.close();
                        for (int d = 0; d < databases.length; d++) {
                            myCursor[d].close();
                            myDbHelper[d].close();
                        }


                    // Nulls columns 0 to 8 at every position from buttonCount up to 400. This
                    // drops entries left in this row by an earlier device and marks the end for
                    // the scans below.
                    for (int b = MyAV.buttonCount; b < 400; b++)
                        for (int col = 0; col < 9; col++) {
                            MyAV.buttons[cntr][col][b] = null;
                        }
                    // Column 2 now holds the type written above, so these equals calls never see
                    // null.
                    if (MyAV.devices[cntr][2].equals("TV"))
                        MyAV.tvDevice = cntr;
                    if (MyAV.devices[cntr][2].equals("!PROJECTOR"))
                        MyAV.projectorDevice = cntr;
                    if ((MyAV.devices[cntr][2].equals("AVR")) || (MyAV.devices[cntr][2].equals("AMP"))) {
                        // volumes[2] takes the part of column 14 before the first comma, e.g.
                        // "30,80" gives "30". A null column gives "0".
                        if (MyAV.devices[cntr][14] != null) {
                            if (MyAV.devices[cntr][14].contains(",")) {
                                String[] arrayOfString = MyAV.devices[cntr][14].split(",");
                                MyAV.volumes[2] = arrayOfString[0];
                            } else {
                                MyAV.volumes[2] = MyAV.devices[cntr][14];
                            }
                        } else {
                            MyAV.volumes[2] = "0";
                        }

                        InputStore inputStore = new InputStore();
                        inputStore.initialize();
                        new InputStore2().loadInputs(activity, context, deviceKey);

                        // The size is read only after InputStore2 has loaded inputs for deviceKey.
                        // A size of 0 or less builds the inputs from column 9.
                        int size = inputStore.size();

                        //if there are no custom inputs
                        if(size <= 0) {
                            // Example: the entry AVHOME!AVHOME splits into display AVHOME and
                            // command AVHOME. Entries without '!' are skipped.
                            String [] commands = MyAV.devices[cntr][9].split(";");
                            for(String cmd : commands) {
                                String [] desc = cmd.split("!");
                                if (desc.length < 2)
                                    continue;
                                String avrDisplay = desc[0];
                                String avrCommand = desc[1];
                                //find in button table to get settings
                                String paletteCol = "";
                                String textCol = "";
                                int btnIndex = -1;
                                // A button matches when its command equals the entry's command or
                                // appears in square brackets, e.g. [HDMI1] matches HDMI1. The last
                                // match wins, and with no match the index stays -1. The scan stops
                                // at the first empty position.
                                for (int j = 0; j < 400; j++) {
                                    if (MyAV.buttons[cntr][2][j] == null)
                                        break;
                                    if (MyAV.buttons[cntr][2][j].equals(desc[1]) || desc[1].equals("[" + MyAV.buttons[cntr][2][j] + "]")) {
                                        paletteCol = MyAV.buttons[cntr][0][j];
                                        textCol = MyAV.buttons[cntr][1][j];
                                        btnIndex = j;
                                    }
                                }

                                inputStore.addInput(999, avrDisplay,"","","",paletteCol,textCol,-1,-1,-1,btnIndex,-1,avrCommand,"","","","");
                            }
                        //if the inputs have already been customized, refresh their entries from the current button table
                        } else {
                            MyAV.devices[cntr][9] = "REARRANGED";//set to rearranged
                            // For each saved input, list index 11 holds the command. A match
                            // rewrites index 4 (code), index 5 (column-1 value) and index 9
                            // (button position). A null command or exactly NOAVR-999 sets index 9
                            // to 999 instead.
                            for(int r = 0; r < size; r++) {
                                List<String> details = inputStore.getDetails(r);
                                String avrCommand = details.get(11);
                                if((avrCommand != null) && !avrCommand.equals("NOAVR-999")) {
                                    for(int j = 0;j < 400;j++) {
                                        if (MyAV.buttons[cntr][2][j] == null)
                                            break;
                                        if (MyAV.buttons[cntr][2][j].equals(avrCommand) || avrCommand.equals("[" + MyAV.buttons[cntr][2][j] + "]")) {
                                            details.set(4, MyAV.buttons[cntr][0][j]);
                                            details.set(5, MyAV.buttons[cntr][1][j]);
                                            details.set(9, j + "");
                                        }
                                    }
                                } else {
                                    details.set(9, "999");//set to AVR button
                                }
                                inputStore.updateInput(r,details);
                            }
                        }

                        if (MyAV.devices[cntr][2].equals("AVR")) {
                            // Commands that contain "!" are collected into at most 15 rows. Any
                            // further such buttons are skipped.
                            MyAV.soundModes = new String[15][7];
                            int cntr2 = 0;
                            for (int x2 = 0; x2 < 400; x2++)
                                if (MyAV.buttons[cntr][2][x2] == null)
                                    break;
                                else {
                                    if (MyAV.buttons[cntr][2][x2].contains("!") && cntr2 < 15) {
                                        // Each sound-mode row keeps the command, code, column-1
                                        // value (NULLED when null), name and button position as a
                                        // string. Columns 4 and 6 are left null.
                                        MyAV.soundModes[cntr2][0] = MyAV.buttons[cntr][2][x2];
                                        MyAV.soundModes[cntr2][1] = MyAV.buttons[cntr][0][x2];
                                        if (MyAV.buttons[cntr][1][x2] == null)
                                            MyAV.soundModes[cntr2][2] = "NULLED";
                                        else
                                            MyAV.soundModes[cntr2][2] = MyAV.buttons[cntr][1][x2];
                                        MyAV.soundModes[cntr2][3] = MyAV.buttons[cntr][8][x2];
                                        MyAV.soundModes[cntr2][5] = ("" + x2);
                                        cntr2++;
                                    }
                                }
                        }
                        // The AVR or AMP becomes the main device before the focus logic below
                        // runs.
                        MyAV.mainDevice = cntr;
                    } else if (MyAV.mainDevice == 999) {
                        // no AVR yet: register the device itself as an input
                        InputStore inputStore = new InputStore();
                        String deviceMac = MyAV.devices[cntr][31];
                        if (deviceMac == null)
                            deviceMac = "";
                        System.out.println("ADDING====" + cntr + MyAV.devices[cntr][1] + " mac" + deviceMac);
                        // The device's own row fills the index arguments, and its command is
                        // NOAVR-<row>, e.g. NOAVR-3 for row 3. This is the form the
                        // customized-input refresh above tells apart from button commands.
                        inputStore.addInput(999, MyAV.devices[cntr][2], MyAV.devices[cntr][1], MyAV.devices[cntr][2], deviceMac, "", "", cntr, -1, cntr, 999, -1, "NOAVR-" + cntr, "", "", "", "");
                    }



                    MyAV.questionCount = 0;

                    if ((MyAV.devices[cntr][2] != null)) {
                        if (((MyAV.devices[cntr][2].equals("AVR")) || (MyAV.devices[cntr][2].equals("AMP")))
                                || (MyAV.mainDevice == 999)) {
                            if (MyAV.mainDevice == 999) {
                                // With no main device, a differing MAC after an earlier match
                                // posts a RefreshRunnable and suppresses focus. A MAC equal to
                                // lastDeviceMac only sets pendingDeviceMatched. In every other
                                // case setFocus keeps its initial true.
                                if ((MyAV.pendingDeviceMatched) && (MyAV.lastDeviceMac != null) && (!MyAV.lastDeviceMac.equals(MyAV.devices[cntr][31]))) { //the MAC differs from the last source
                                    activity.runOnUiThread(new RefreshRunnable(this,activity, context, cntr));
                                    setFocus = false;
                                }else {
                                    if ((MyAV.lastDeviceMac != null) && (MyAV.devices[cntr][31] != null) && (MyAV.lastDeviceMac.equals(MyAV.devices[cntr][31]))) { //same MAC as the last source
                                        MyAV.pendingDeviceMatched = true;
                                    }
                                }
                            } else {
                                setFocus = true;
                            }

                            // An AVR or AMP always takes the main device and the focus, whatever
                            // the branch above decided.
                            if ((MyAV.devices[cntr][2].equals("AVR")) || (MyAV.devices[cntr][2].equals("AMP"))) {
                                MyAV.mainDevice = cntr;
                                setFocus = true;
                            }

                            // Focusing makes this row the current layout and posts
                            // DeviceSetupRunnable for it. Non-AVR devices installed while a main
                            // device already exists get IrSetupRunnable instead.
                            if(setFocus == true) {
                                MyAV.currentLayout = cntr;
                                activity.runOnUiThread(new DeviceSetupRunnable(this, activity,
                                        context, cntr, 0, cntr));
                            }
                        } else {
                            activity.runOnUiThread(new IrSetupRunnable(this,activity, context, cntr));
                        }
                    }
                    MyAV.lastMessage = "";

                    // Only the first AVR row among the 20 is touched. Column 5 of each of its
                    // entries is reset to "0" until an entry with no column 3 is met.
                    for (int dev = 0; dev < 20; dev++)
                        if ((MyAV.devices[dev][2] != null) && (MyAV.devices[dev][2].equals("AVR"))) {
                            for (int s = 0; s < 200; s++) {
                                if (MyAV.entries[dev][s][3] == null)
                                    break;
                                MyAV.entries[dev][s][5] = ("0");
                            }
                            break;
                        }
                }

                // Set after every call that passed the counter test, duplicates included.
                GlobalState.counter = 11;
                MyAV.pendingStatus = "";
        }
    }
}
