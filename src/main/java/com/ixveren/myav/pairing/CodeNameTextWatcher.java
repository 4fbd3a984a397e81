/*
 * Keeps a button's user-set name in step with an edit field. On every text change it strips single
 * quotes, stores the result in the in-memory button table and writes it to the name column of the
 * matching row in the local IR database. The row is picked by the button's command and the
 * device's make, type and codeset, all read from the shared MyAV arrays through the group and
 * button indexes given at construction.
 */
package com.ixveren.myav.pairing;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.Editable;
import android.text.TextWatcher;

import com.ixveren.myav.DatabaseHelper;
import com.ixveren.myav.MyAV;

class  CodeNameTextWatcher implements TextWatcher {
    final IrCodeEditor owner;
    final int group;
    final int button;
    final Context context;

    CodeNameTextWatcher(IrCodeEditor irCodeEditor, int group, int button, Context context)
    {
        owner = irCodeEditor;
        this.group = group;
        this.button = button;
        this.context = context;
    }

    public void afterTextChanged(Editable edittext) {
    }

    public void beforeTextChanged(CharSequence charsequence, int i, int j, int k) {
    }

    public void onTextChanged(CharSequence charsequence, int i, int j, int k) {
        if (charsequence != null) {
            // Example: typing Bob's TV stores Bobs TV, both in memory and in the database.
            String buttonName = ((new StringBuilder("")).append(charsequence).toString()).replace("'", "");
            System.out.println((new StringBuilder("IRLEARN:")).append(buttonName).append(" COMMAND=").append(MyAV.buttons[group][2][button]).append(" MAKE=").append(MyAV.devices[group][0]).append("CODESET=").append(MyAV.devices[group][11]).append(" TYPE=").append(MyAV.devices[group][2]).toString());
            MyAV.buttons[group][8][button] = buttonName;
            // A new helper and connection are opened and closed on each keystroke.
            SQLiteOpenHelper setupDB = new DatabaseHelper(context, "myuserIRDB", null, 1);
            SQLiteDatabase sqlDB =setupDB.getWritableDatabase();
            sqlDB.execSQL("UPDATE buttons set name=? WHERE COMMAND=? AND codeset=" + MyAV.devices[group][11] + " and make=? AND type=? ",
                    new Object[] {buttonName, MyAV.buttons[group][2][button], MyAV.devices[group][0], MyAV.devices[group][2]});
            setupDB.close();
        }
    }
}
