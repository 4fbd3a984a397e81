/*
 * Mirrors an edited IR code into storage on every text change. The text is stripped of single
 * quotes and line breaks, saved in memory with an IR--1--0-- prefix, and written without the
 * prefix to the code column of the database row matched by command, make, type and codeset.
 */
package com.ixveren.myav.pairing;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.Editable;
import android.text.TextWatcher;

import com.ixveren.myav.DatabaseHelper;
import com.ixveren.myav.MyAV;

class   CodeTextWatcher implements TextWatcher {
    final IrCodeEditor owner;
    final int group;
    final int button;
    final Context context;

    CodeTextWatcher(IrCodeEditor irCodeEditor, int group, int button, Context context)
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
            String rawCode = (new StringBuilder("")).append(charsequence).toString();
            String cleanedCode = rawCode.replace("'","").replace("\r", "").replace("\n", "");
            // Example: text "12 34" followed by a newline becomes "IR--1--0--12 34" in slot 0,
            // while the database receives "12 34".
            MyAV.buttons[group][0][button] = (new StringBuilder("IR--1--0--")).append(cleanedCode).toString();
            SQLiteOpenHelper setupDB = new DatabaseHelper(context, "myuserIRDB", null, 1);
            SQLiteDatabase sqlDB=setupDB.getWritableDatabase();
            // Only the cleaned code goes into the database; the prefix lives only in the in-memory
            // entry.
            sqlDB.execSQL("UPDATE buttons set code=? WHERE COMMAND=? AND codeset=" + MyAV.devices[group][11] + " and make=? AND type=? ",
                    new Object[] {cleanedCode, MyAV.buttons[group][2][button], MyAV.devices[group][0], MyAV.devices[group][2]});
            setupDB.close();
        }
    }
}
