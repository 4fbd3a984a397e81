/*
 * Moves the per-model input list between the avrinputs table of the settings SQLite database and
 * InputStore. loadInputs reads the model's rows in prodorder order and passes each one to
 * InputStore.addInput. saveInputs replaces the model's rows with the current InputStore contents,
 * and deleteInputs only clears them. Each method opens and closes its own DatabaseHelper.
 */
package com.ixveren.myav.commands;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ixveren.myav.DatabaseHelper;
import com.ixveren.myav.MyAV;

import java.util.ArrayList;
import java.util.List;

public class InputStore2 {
	public void deleteInputs(Activity activity, Context context, String avrModel) {
		DatabaseHelper dbHelper = new DatabaseHelper(context, "settings", null, 1);	    
	    SQLiteDatabase db = dbHelper.getWritableDatabase();
	    // Removes every row for this model; saveInputs starts with the same delete.
	    db.execSQL("DELETE FROM avrinputs WHERE avrmodel=?", new Object[]{String.valueOf(avrModel)});
	    dbHelper.close();
	}
	public void loadInputs(Activity activity, Context context, String avrModel) {
		InputStore inputs = new InputStore();
		DatabaseHelper dbHelper = new DatabaseHelper(context, "settings", null, 1);
		// Rows come back sorted by prodorder, which saveInputs fills with each entry's store
		// index, so loading follows the saved order.
		Cursor locCursor = dbHelper.getReadableDatabase().rawQuery("SELECT command,defaultlabel,userlabel,assignedto,sendpoweron,macro,prodorder,bgcolour,selectedcolour,type FROM avrinputs WHERE avrmodel=? ORDER BY prodorder ASC", new String[]{String.valueOf(avrModel)});
		int count = locCursor.getCount();				
		if (count > 0 && locCursor != null) {
			for (int i=0; i < count; i++) {
				locCursor.moveToPosition(i);
				String deflabel = locCursor.getString(1);
				String command = locCursor.getString(0);
				String assignedTo = locCursor.getString(3);
				int vol = -1;
				// assignedto becomes an int only when it is a real integer; null, the text "null"
				// or anything non-numeric leaves -1.
				if (assignedTo!=null && !assignedTo.equals("null")  && MyAV.isInteger(assignedTo)) {
					vol = Integer.parseInt(assignedTo);
				}
				String sendPowerOn = locCursor.getString(4);
				String macro = locCursor.getString(5);
				int prodOrder = -1;
				// macro is parsed the same way, defaulting to -1, and is passed in addInput's
				// prodOrder position.
				if (macro!=null && MyAV.isInteger(macro)) {
					prodOrder = Integer.parseInt(macro);
				}
				String userlabel = locCursor.getString(2);
				// A stored literal "null" label is turned back into an empty string.
				if (userlabel!=null && userlabel.equals("null")) {
					userlabel = "";
				}
				String bgColour = locCursor.getString(7);
				String selectedColour = locCursor.getString(8);
				locCursor.getString(9);
				
				// Positions not read from the table are passed as 999, empty strings or -1.
				inputs.addInput(999, deflabel, "", "", "", "", "", vol, -1, -1, -1, prodOrder, command, sendPowerOn, userlabel, bgColour, selectedColour);
			}
		}
		locCursor.close();
		dbHelper.close();
	}
	public void saveInputs(Activity activity, Context context, String avrModel) {
		DatabaseHelper dbHelper = new DatabaseHelper(context, "settings", null, 1);	    
	    SQLiteDatabase db = dbHelper.getWritableDatabase();
	    // The delete runs before the inserts with no transaction, so if an insert fails the model
	    // keeps only the rows written before it.
	    db.execSQL("DELETE FROM avrinputs WHERE avrmodel=?", new Object[]{String.valueOf(avrModel)});

		InputStore inputs = new InputStore();
		int count = inputs.size();
		
		for (int i=0; i < count; i++) {
			List<String> row = inputs.getDetails(i);
			String deflabel = row.get(0);
			String command = row.get(11);

			boolean ignoreDeletedColumn = false;
			// NOAVR- entries are written only when the main device index is 999, and then always
			// as "NOAVR-999"; for any other main device they are left out of the table.
			if (command!=null && command.startsWith("NOAVR-")) {
				if (MyAV.mainDevice!=999) {
					ignoreDeletedColumn = true;
				} else {
					command = "NOAVR-999";
				}
			}
			if (!ignoreDeletedColumn) {
				String assignedTo = row.get(6);
				String userlabel = row.get(13);
				String bgColour = row.get(10);
				String sendPowerOn = row.get(16);
				String macro = row.get(14);
				String type = row.get(15);
				String selectedColour = row.get(2);
				
				List<Object> args = new ArrayList<Object>();
				args.add(String.valueOf(avrModel));
				String sql = "INSERT INTO avrinputs (avrmodel,command,defaultlabel,userlabel,assignedto,sendpoweron,macro,bgcolour,selectedcolour,type,prodorder) VALUES (?";
				// Each non-null value adds a ? and one bound argument, while a null is written as
				// the SQL literal null, which keeps the placeholder count equal to args.size().
				if (command!=null) {
					sql = sql + ",?";
					args.add(command);
				} else {
					sql = sql + ",null";
				}
				if (deflabel!=null) {
					sql = sql + ",?";
					args.add(deflabel);
				} else {
					sql = sql + ",null";
				}
				if (sendPowerOn!=null) {
					sql = sql + ",?";
					args.add(sendPowerOn);
				} else {
					sql = sql + ",null";
				}
				if (assignedTo!=null) {
					sql = sql + ",?";
					args.add(assignedTo);
				} else {
					sql = sql + ",null";
				}
				if (userlabel!=null) {
					sql = sql + ",?";
					args.add(userlabel);
				} else {
					sql = sql + ",null";
				}
				if (bgColour!=null) {
					sql = sql + ",?";
					args.add(bgColour);
				} else {
					sql = sql + ",null";
				}
				if (macro!=null) {
					sql = sql + ",?";
					args.add(macro);
				} else {
					sql = sql + ",null";
				}
				if (selectedColour!=null) {
					sql = sql + ",?";
					args.add(selectedColour);
				} else {
					sql = sql + ",null";
				}
				if (type!=null) {
					sql = sql + ",?";
					args.add(type);
				} else {
					sql = sql + ",null";
				}
				// The last value is the loop index i, so a skipped entry leaves a gap: with entry
				// 1 skipped, entries 0 and 2 are stored with 0 and 2.
				sql = sql + "," + i + ");";
				
				db.execSQL(sql, args.toArray());				
			}
		}
		dbHelper.close();
	}
}
