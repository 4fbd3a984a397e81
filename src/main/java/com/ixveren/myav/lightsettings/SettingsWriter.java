/*
 * Moves the channel rows between GlobalState.channelRows and a table of the "settings" database,
 * on its own thread. In delete mode it empties the named table and then, only for
 * "lightingsettings", inserts one row per list entry. Otherwise it replaces
 * GlobalState.channelRows with a new list built from every row of the table. SettingsSync.busy is
 * set while the work runs and cleared in the finally block, so a SettingsSync created later can
 * start another writer.
 */
package com.ixveren.myav.lightsettings;

import android.app.Activity;
import android.database.Cursor;

import com.ixveren.myav.DatabaseHelper;
import com.ixveren.myav.GlobalState;

import java.util.ArrayList;
import java.util.List;

class SettingsWriter extends Thread {
    final SettingsSync sync;
    final boolean deleteInsteadOfInsert;
    final String lighttable;
    final Activity activity;

    SettingsWriter(final SettingsSync sync, final Activity activity, final boolean deleteInsteadOfInsert, final String lighttable) {
        super();
         this.sync = sync;
         this.activity = activity;
         this.deleteInsteadOfInsert = deleteInsteadOfInsert;
         this.lighttable = lighttable;

    }

    @Override
    public void run() {
         // read or write the channel row data from and to the lighting database
         // ====================================================================
         SettingsSync.busy=true;
         // Opened for both modes and closed in the finally block, whichever branch runs or throws.
         final DatabaseHelper helper = new DatabaseHelper(this.activity.getBaseContext(), "settings",null,1);
         try {
         if (this.deleteInsteadOfInsert)
         {
                 // delete the data from the table we're going to write to
                 helper.getWritableDatabase().execSQL("DELETE FROM "+this.lighttable);

                 // The delete above runs for any table name, but rows are written back only for
                 // this one, so any other table is left empty.
                 if (this.lighttable.equals("lightingsettings"))
                 {
                         // Row positions 0 to 24 map in order onto the columns uuid through
                         // rgbcolourcode. A row with fewer than 25 entries makes row.get throw,
                         // and the finally block still clears busy.
                         final int updcols=25;                                                                           // number of columns written from each row
                         String dbsyntax;
                         int rowCount2=GlobalState.channelRows.size();
                         for(int i=0; i<rowCount2; i++)
                         {
                                 final List<String> row = GlobalState.channelRows.get(i);
                                 // The list index becomes _id, so ids restart at 0 on every write;
                                 // for example, the third row gets _id 2.
                                 dbsyntax="INSERT INTO "+this.lighttable+" (_id,uuid,system,tn,type,name,brightscale,bri,onoff,hue,sat,ct,xy,reachable,profilenumber,lightgroup,favbar,lightnum,lightoncode,lightoffcode,briupcode,bridowncode,commandelay,hsvcode,hsvrange,rgbcolourcode) VALUES ("+i;
                                 for(int j=0; j<updcols; j++)
                                 {
                                      String value=row.get(j);
                                      if (value!=null) value=value.replace("'", "''");                         // escape single quotes for SQL
                                      // Example: the value Bob's is appended as ,'Bob''s' and a
                                      // null entry is appended as ,null.
                                      if (value!=null){ dbsyntax=dbsyntax+",'"+value+"'"; } else dbsyntax=dbsyntax+",null";
                                 }
                                 dbsyntax=dbsyntax+");";
                                 helper.getWritableDatabase().execSQL(dbsyntax);
                         }	       	
                 }
         }
         else
         {
                 // refill channelrows arrayList so it contains an up to date set of entries
                 final Cursor mCursor5 = helper.getReadableDatabase().rawQuery("SELECT * FROM "+this.lighttable,null);
                 final int rowCount = mCursor5.getCount();
                 // The list is replaced before the row count is checked, so an empty table leaves
                 // channelRows as an empty list rather than the old rows.
                 GlobalState.channelRows=new ArrayList<List<String>>();
                 if (rowCount > 0)
                 {
                         if (mCursor5!=null)
                         {
                                 for(int i=0; i<rowCount; i++)
                                 {
                                      mCursor5.moveToPosition(i);
                                      final List<String> row = new ArrayList<String>();
                                      // Cursor column 0 is skipped and columns 1 to 25 are read,
                                      // giving 25 entries per row, the same count that the insert
                                      // path writes.
                                      for(int j=1; j<26; j++)
                                      {
                                               String value=mCursor5.getString(j);
                                               if (value!=null) value=value.replace("''", "'");                         // unescape single quotes
                                               row.add(value);
                                      }
                                      GlobalState.channelRows.add(row);
                                 }
                         }
                 }
                 mCursor5.close();
            }
         } finally {
         helper.close();
         // Cleared at the end so the next SettingsSync request can start, even if an exception
         // occurred above.
         SettingsSync.busy=false;
         }
    }
}
