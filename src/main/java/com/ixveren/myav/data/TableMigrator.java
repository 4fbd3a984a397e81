package com.ixveren.myav.data;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteOpenHelper;

import com.ixveren.myav.DatabaseHelper;
import com.ixveren.myav.MyAV;

public class TableMigrator {

	public void migrateTable(Context context, String databaseName, String tableName, String rowName) {

		String rowList = "";
		String creationBuilder = "(";
		boolean skip = false;
		SQLiteOpenHelper databaseHelper = new DatabaseHelper(context, databaseName, null, 1);

		// table_info gives one row per column, with the name at index 1, the declared type at 2,
		// the not-null flag at 3, the default value at 4 and the primary-key position at 5.
		Cursor cursor = databaseHelper.getReadableDatabase().rawQuery("PRAGMA table_info(" + tableName + ");", null);

		int columnCount = cursor.getCount();

		if (columnCount > 0 && cursor != null) {

			for (int i = 0; i < columnCount; i++) {

				cursor.moveToPosition(i);

				String foundRow = cursor.getString(1);
				if (foundRow != null && !foundRow.equals(rowName)) {
					// Example: with columns id INTEGER primary key, name TEXT and flag, and
					// rowName flag, this builds ("id" INTEGER PRIMARY KEY ,"name" TEXT , and the
					// rowList id,name, whose trailing commas are cut off below.
					creationBuilder += "\"" + foundRow + "\" ";

					rowList += foundRow + ",";

				} else { // column found is the one to skip
					// A column whose name is null also lands here and sets skip.
					skip = true;
					continue;
				}

				String foundType = cursor.getString(2);
				if (foundType != null) {
					creationBuilder += foundType + " ";
				}

				int foundNotNull = cursor.getInt(3);

				String foundDefaultValue = cursor.getString(4);
				if (foundDefaultValue != null) {
					creationBuilder += "DEFAULT (" + foundDefaultValue + ") ";
				}

				int foundPrimaryKey = cursor.getInt(5);
				if (foundPrimaryKey == 1) {
					creationBuilder += "PRIMARY KEY ";
				}

				creationBuilder += ",";
			}

		}

		if (skip == true) {

			// After the decrement, columnCount equals the number of names in valueList, which is
			// how many values each copied row supplies.
			columnCount--;
			String tableCreation = creationBuilder.substring(0, creationBuilder.length() - 1);
			tableCreation += ")";
			String valueList = rowList.substring(0, rowList.length() - 1);

			databaseHelper.getWritableDatabase().execSQL("DROP TABLE IF EXISTS " + tableName + "_old;");

			databaseHelper.getWritableDatabase().execSQL("ALTER TABLE " + tableName + " RENAME TO " + tableName + "_old;");
			databaseHelper.getWritableDatabase()
					.execSQL("CREATE TABLE " + tableName + tableCreation);

			// Only rows where the removed column is NULL are copied. Rows that hold a value in
			// that column stay in tableName_old and are lost when it is dropped.
			cursor = databaseHelper
					.getReadableDatabase().rawQuery(
							"SELECT " + valueList + " FROM " + tableName + "_old WHERE " + rowName + " IS NULL;",
							null);
			int valueCount = cursor.getCount();

			if (valueCount > 0 && cursor != null) {

				// check for each value row
				String insertBuilder = "";

				for (int i = 0; i < valueCount; i++) {

					cursor.moveToPosition(i);

					String currentValueTuple = "(";
					for (int j = 0; j < columnCount; j++) {

						// if type is 3 >= get the value with "'"
						int currentType = cursor.getType(j);

						// Cursor types above 2 are FIELD_TYPE_STRING and FIELD_TYPE_BLOB, and
						// those values are quoted. Nulls, integers and floats are pasted in raw; a
						// null becomes the text null through string concatenation, and SQLite
						// reads that as NULL.
						if (currentType > 2) {
							currentValueTuple += DatabaseUtils.sqlEscapeString(cursor.getString(j));
						} else {
							currentValueTuple += cursor.getString(j);
						}

						currentValueTuple += ",";
					}

					currentValueTuple = currentValueTuple.substring(0, currentValueTuple.length() - 1);
					currentValueTuple += ")";

					// Above log level 15, all tuples are joined into one multi-row INSERT that
					// runs after the loop. Otherwise each row gets its own INSERT.
					if (MyAV.logLevel > 15) {
						if (i == 0) {
							insertBuilder += currentValueTuple;
						} else {
							insertBuilder += "," + currentValueTuple;
						}

					} else {
						databaseHelper.getWritableDatabase()
								.execSQL("INSERT INTO " + tableName + " (" + valueList + ") VALUES " + currentValueTuple);
					}

				}

				if (MyAV.logLevel > 15) {
					databaseHelper.getWritableDatabase().execSQL(
							"INSERT INTO " + tableName + " (" + valueList + ") VALUES " + insertBuilder);
				}

				// The getWritableDatabase call below opens the database again after this close.
				databaseHelper.close();

			}

			databaseHelper.getWritableDatabase().execSQL("DROP TABLE " + tableName + "_old;");

		}

		cursor.close();
		databaseHelper.close();
	}

}
