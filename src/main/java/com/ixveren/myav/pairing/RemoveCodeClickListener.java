/*
 * Clears the learned IR code of one button. It resets the in-memory entry to the bare IR--1--0--
 * prefix, sets the code column to NULL in the matching database row, updates two status displays,
 * sets GlobalState.connected and dismisses MyAV.popupWindow.
 */
package com.ixveren.myav.pairing;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.view.View;

import com.ixveren.myav.DatabaseHelper;
import com.ixveren.myav.GlobalState;
import com.ixveren.myav.MyAV;

class RemoveCodeClickListener implements View.OnClickListener {
    final IrCodeEditor owner;
    final int group;
    final int button;
    final View view;
    final Context context;

    RemoveCodeClickListener(IrCodeEditor irCodeEditor, int group, int button, View view, Context context)
    {
        owner = irCodeEditor;
        this.group = group;
        this.button = button;
        this.view = view;
        this.context = context;
    }

    public void onClick(View v) {
        // This is the same prefix CodeTextWatcher puts before a code, with nothing after it.
        MyAV.buttons[group][0][button] = "IR--1--0--";
        MyAV.showStatus("Code Removed", "#00FF00", 50028, 1.0F, false, 0);
        // The id of the view given at construction selects which status display is cleared after
        // the update.
        int id = view.getId();
        SQLiteOpenHelper setupDB = new DatabaseHelper(context, "myuserIRDB", null, 1);
        SQLiteDatabase sqlDB=setupDB.getWritableDatabase();
        sqlDB.execSQL("UPDATE buttons set code=Null WHERE COMMAND=? AND codeset=" + MyAV.devices[group][11] + " and make=? AND type=? ",
                new Object[] {MyAV.buttons[group][2][button], MyAV.devices[group][0], MyAV.devices[group][2]});
        setupDB.close();
        MyAV.showStatus("", "", id, 0.3F, false, 0);
        GlobalState.connected = true;
        MyAV.popupWindow.dismiss();
        System.out.println("DIMISS==15877");
    }
}
