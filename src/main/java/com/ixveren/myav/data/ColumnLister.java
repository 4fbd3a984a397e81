package com.ixveren.myav.data;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;

import com.ixveren.myav.DatabaseHelper;

import java.util.ArrayList;
import java.util.List;

public class ColumnLister {

	public List<String> getColumnNames(Activity activity, Context context, String tableName, DatabaseHelper databaseHelper) {
		
		Cursor cursor = databaseHelper.getReadableDatabase().rawQuery("PRAGMA table_info(" + tableName + ");", null);
		
		int notEmpty = cursor.getCount();
		List<String> columnList = new ArrayList<String>();
				
		// A table with no columns, as happens for a table name that does not exist, yields null
		// rather than an empty list.
		if (notEmpty > 0 && cursor != null) {

			int length = notEmpty;

			for (int i = 0; i < length; i++) {
			
				cursor.moveToPosition(i);
				
				columnList.add(cursor.getString(1));
				
				
			}
			
			cursor.close();
			return columnList;

		} else {
			cursor.close();
			return null;
		}
		
		
	}
	
}
