/*
 * Loads dialog texts from a bundled SQLite database into three static lists that share indexes:
 * tags, images and texts. loadDialogs first refreshes the on-disk copy from the dialogs.db asset
 * when needed, then reads each row's tag, image and English text. It uses the device-language
 * column instead when the table has one. lookupText reads those lists, so it returns "" until
 * loadDialogs has filled them.
 */
package com.ixveren.myav.data;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import com.ixveren.myav.DatabaseHelper;
import com.ixveren.myav.MyAV;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class DialogStore {
    /**
     * The same index in tags, images and texts describes one dialog row. The lists are replaced
     * only when the query returns rows, so otherwise the previous load stays in place.
     */
    public static List<String> tags;
    public static List<String> images;
    public static List<String> texts;

    public void loadDialogs(Activity activity, Context context){

        Boolean ispres = new File(MyAV.resourcePath + "databases/" + "dialogs").isFile();
        String isoCode = Locale.getDefault().getLanguage();
        String country = Locale.getDefault().getCountry();
        System.out.println("APPDIALOGS==country="+country+" isoCode="+isoCode+" curVersion=="+MyAV.currentVersion+"lastVersion=="+MyAV.lastVersion);
        // The asset is copied on a first run (lastVersion 0), when the file is missing, or when
        // the app version has increased since the last run.
        if(MyAV.lastVersion == 0 || !ispres || MyAV.currentVersion > MyAV.lastVersion){
            System.out.println("APPDIALOGS==making folder= last version="+MyAV.lastVersion+" ispres="+ispres+" ");
            try {
                File df = new File(MyAV.resourcePath + "databases/");
                df.mkdirs();
                df.mkdirs();
                File file = new File(MyAV.resourcePath + "databases/dialogs");
                InputStream myInput = activity.getAssets().open("dialogs.db");
                System.out.println("APPDIALOGS==copying db");
                // Open the empty db as the output stream
                OutputStream myOutput = new FileOutputStream(file);
                // transfer bytes from the inputfile to the outputfile
                byte[] buffer = new byte[1024];
                int length;
                // read returns -1 at end of stream, so the loop ends there. Each chunk writes only
                // the bytes actually read.
                while ((length = myInput.read(buffer)) > 0) {
                    myOutput.write(buffer, 0, length);
                }
                // Close the streams
                myOutput.flush();
                myOutput.close();
                myInput.close();
            } catch (IOException e) {
                e.printStackTrace();
                // A failed copy deletes the partial file and returns early, leaving the lists
                // untouched.
                new File(MyAV.resourcePath + "databases/dialogs").delete();
                return;
            }
        }
        SQLiteOpenHelper m_DB = new DatabaseHelper(context, "dialogs", null, 1);

        String searchQuery;
        Cursor myCursor = m_DB.getReadableDatabase().rawQuery("PRAGMA table_info(dialogs);", null);
        int icount = myCursor.getCount();
        String tcolname;
        Boolean isp = false;
        if (icount > 0 && myCursor != null) {
            for (int ii = 0; ii < icount; ii++) {
                myCursor.moveToPosition(ii);
                tcolname = myCursor.getString(1);
                System.out.println("APPDIALOGS==tcolname==" + tcolname);
                if (tcolname != null && isoCode != null && tcolname.equals(isoCode)) {
                    isp = true;
                }
            }
        }

        Boolean doEnglish = false;
        // For example, a device language of "fr" with an fr column gives SELECT tag,image,en,fr.
        // English devices, and languages without a column, use English only.
        if (!isoCode.equals("en") && isp) {
            if (isp) {
                searchQuery = "SELECT tag,image,en," + isoCode + " FROM dialogs";
            } else {
                searchQuery = "";
            }
        } else {
            searchQuery = "SELECT tag,image,en FROM dialogs";
            doEnglish = true;
        }

        myCursor = m_DB.getReadableDatabase().rawQuery(searchQuery, null);
        icount = myCursor.getCount();

        if (icount > 0 && myCursor != null) {

            String output;
            tags = new ArrayList<>();
            images = new ArrayList<>();
            texts = new ArrayList<>();

            for (int ii = 0; ii < icount ; ii++) {

                String tag;
                myCursor.moveToPosition(ii);
                tag = myCursor.getString(0);
                String image = myCursor.getString(1);
                // A null image, or the literal text "null", becomes "".
                if (image == null || image != null &&
                        image.equalsIgnoreCase("null")) {
                    image = "";
                }
                /*
                 * Get the textual key. First retrieve in English.
                 * If there is a counterpart in selected language, use it.
                 */
                String text = myCursor.getString(2);
                // The translated text replaces the English text unless it is null or the literal
                // "null", so missing translations fall back to English.
                if (!doEnglish) {
                    output = myCursor.getString(3);
                    if (output != null && output != null &&
                            !output.equalsIgnoreCase("null")) {
                        text = output;
                    }
                }

                // The lists are new and filled in row order, so add(ii, ...) simply appends.
                tags.add(ii, tag);
                images.add(ii, image);
                texts.add(ii, text);
            }
        }
        myCursor.close();
        m_DB.close();
    }

    public String lookupText(String tag) {
        // indexOf returns the first matching tag. Unknown tags, or lists that were never loaded,
        // give "".
        int i = tags == null ? -1 : tags.indexOf(tag);
        if (i >= 0) {
            return texts.get(i);
        } else {
            return "";
        }
    }
}
