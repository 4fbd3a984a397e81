/*
 * Finds the first product whose stored model pattern matches any of three candidate model strings,
 * ignoring rows with core 9999. It returns make, model, type and xmladdr in slots 0–3 of a
 * 20-element array. All slots are null when nothing matches.
 */
package com.ixveren.myav.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import com.ixveren.myav.DatabaseHelper;
import com.ixveren.myav.MyAV;

public class ProductQuery {
    public String[] queryProductInfo(Context context, String make, String model1, String model2, String model3, String mac) {
        String[] retstuff = new String[20];
        SQLiteOpenHelper sdb = new DatabaseHelper(context, "myDB", null, 1);
        // The stored model is the LIKE pattern and the argument is the text being tested. For
        // example, a stored "ABC%" matches a model1 of "ABC123". Null candidates become the
        // literal "null".
        Cursor productCursor = sdb.getReadableDatabase().rawQuery("SELECT make,model,type,xmladdr,port FROM products WHERE  (? LIKE model OR ?  LIKE model OR  ? LIKE model) AND NOT core=9999",
                new String[]{String.valueOf(model1), String.valueOf(model2), String.valueOf(model3)});
        int icount = productCursor.getCount();
        String port = null;
        if (productCursor != null) {

            if (icount > 0) {

                productCursor.moveToFirst();
                productCursor.getString(productCursor.getColumnIndex("make"));
                retstuff[0] = productCursor.getString(0);
                retstuff[1] = productCursor.getString(1);
                retstuff[2] = productCursor.getString(2);
                retstuff[3] = productCursor.getString(3);
                port = productCursor.getString(4);
            }
            productCursor.close();
        }

        sdb.close();
        // A product reached over IR (port ":IR") yields null instead of the array when irMode is
        // 1.
        if (port != null && port.equals(":IR") && MyAV.irMode == 1) {
            retstuff = null;
        }
        return retstuff;
    }
}
