/*
 * Looks up the first product whose model equals myprod1 exactly in the myDB products table. It
 * returns make, model, type, xmladdr and port in slots 0–4 of a six-element array. Slot 5 is never
 * set, and with no match every slot is null.
 */
package com.ixveren.myav.data;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import com.ixveren.myav.DatabaseHelper;

public class ProductByModel{
    public String[]  queryProductByModel(Activity act_mm, Context mcontext, String myprod1){
        String[] retstuff = new String[6];

        SQLiteOpenHelper sdb = new DatabaseHelper(mcontext, "myDB", null, 1);

        // String.valueOf turns a null model into the text "null", which is then matched literally.
        Cursor cr = sdb.getReadableDatabase().rawQuery("SELECT make,model,type,xmladdr,port FROM products WHERE model= ? ", new String[]{String.valueOf(myprod1)});
        int icount = cr.getCount();
        if(cr != null){
            if (icount > 0){
                cr.moveToFirst();
                cr.getString(cr.getColumnIndex("make"));
                retstuff[0] = cr.getString(0);
                retstuff[1] = cr.getString(1);
                retstuff[2] = cr.getString(2);
                retstuff[3] = cr.getString(3);
                retstuff[4] = cr.getString(4);
            }
            cr.close();
        }
        sdb.close();
        return retstuff;
    }
}
