/*
 * Runs one SQL query against several databases and returns the first column of every result row. A
 * MergeCursor joins the results in the order of databaseNames. For example, names {a, b}, with row
 * x in a and rows y and z in b, give [x, y, z].
 */
package com.ixveren.myav.data;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.MergeCursor;

import com.ixveren.myav.DatabaseHelper;

import java.util.ArrayList;
import java.util.List;

public class QueryMerger {
	
	public static List<String> queryAll(Activity activity,
										Context context,
										String[] databaseNames,
										String query) {
		
		int loops = databaseNames.length;

		DatabaseHelper[] databaseHelper = new DatabaseHelper[loops];
		Cursor[] cursor = new Cursor[loops];
		
		for (int x = 0; x < loops; x++) {
			databaseHelper[x] = new DatabaseHelper(context, databaseNames[x], null, 1);
			cursor[x] = databaseHelper[x].getReadableDatabase()
					.rawQuery(query, null);
		}

		List<String> tableArray = new ArrayList<String>();
		Cursor mergeCursor = new MergeCursor(cursor);

		// When no database returns a row, the result is an empty list, never null.
		if (mergeCursor.getCount() > 0) {
			mergeCursor.moveToFirst();
			tableArray.add(mergeCursor.getString(0));
			while (mergeCursor.moveToNext()) {

				tableArray.add(mergeCursor.getString(0));  

			}
		}

		mergeCursor.close();
		
		// Helpers are closed only after every row has been read, because each cursor reads from
		// its helper's open database.
		for (int x = 0; x < loops; x++) {
			cursor[x].close();
			databaseHelper[x].close();
		}

		return tableArray;
	}

}
