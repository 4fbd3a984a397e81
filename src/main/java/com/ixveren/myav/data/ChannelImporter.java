/*
 * Imports a device's app list into the local user_channels database as rows of genre and type APP
 * in the channels table. The app ids, names and icon URLs come from one of two places: a JSON
 * array whose key names are given in appjsonarr, or an XML reply parsed by the AppListXml handler
 * that lwh names. Icons marked APPICONLOAD-- are fetched by sending a per-device button command
 * and polling GlobalState.responseBuffers for the reply, which can be Base64-decoded into a PNG
 * file. All rows go in through one multi-row INSERT after a per-device APPS_ column is added, and
 * the presence of that column later marks the device as already imported.
 */
package com.ixveren.myav.data;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.ixveren.myav.DatabaseHelper;
import com.ixveren.myav.GlobalState;
import com.ixveren.myav.MyAV;
import com.ixveren.myav.remote.CommandDispatcher3;
import com.ixveren.myav.remote.RemoteCommand;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class ChannelImporter {

    String lastResult = null;

    /**
     * Returns the number of list entries as a string, "" when this device's apps are already
     * present, or null when the database file is missing or no names were obtained. cci must index
     * both MyAV.devices and MyAV.buttons. On the XML path lwh must be non-null. appurl is
     * dereferenced whenever the icon list comes back empty.
     */
    public String importChannels(Context mCntxt, Activity mActvty, int cci, String result, String lwh, String appurl,
                          JSONArray rootArray,String[] appjsonarr,int num){

        // 999 is the "not found" marker. The scan starts at column num of button row 2 and stops
        // at the first null slot or at "$APPICONLOAD". For example, with num=5 and slots 5–7
        // filled and slot 7 equal to "$APPICONLOAD", xiii becomes 7. That column then selects the
        // load URL (row 0), the parse pattern (row 1), the encoding flag (row 7) and the transport
        // flag (row 13).
        int xiii=999;
        if(num > 0) {
            for (int ii = num; ii < 400; ii++) {
                if (MyAV.buttons[cci][2][ii] != null) {
                    if (MyAV.buttons[cci][2][ii].equals("$APPICONLOAD")) {
                        xiii = ii;
                        break;
                    }
                } else break;
            }
        }
        // Nothing is imported unless the user_channels database file already exists. Without it
        // the method skips straight to returning null.
        Boolean ispres = new File(MyAV.resourcePath + "databases/" + "user_channels").exists();

        if (ispres) {
            AppListXml.ResultHolder apps = null;
            if (appurl != null) appurl = appurl.replace("<controlip>", MyAV.devices[cci][3]);
            String chan = MyAV.devices[cci][1];
            ArrayList<String> appauid = null;
            ArrayList<String> appIconUrl = null;
            ArrayList<String> appName = null;

            // The JSON path is taken only when both rootArray and the device name
            // (devices[cci][1]) are present. appjsonarr[1], [2] and [3] are the keys for the id,
            // the name and the optional icon URL.
            if(rootArray != null && chan != null){
                appauid = new ArrayList<>();
                appIconUrl = new ArrayList<>();
                appName = new ArrayList<>();
                for (int jj = 0; jj < rootArray.length(); jj++) {
                    try {
                        String tmp = null;
                        JSONObject jsonObj = rootArray.getJSONObject(jj);
                        // String concatenation turns any value into text, so a JSON null is stored
                        // as "null".
                        String jauid = "" + jsonObj.get(appjsonarr[1]);
                        String jname = "" + jsonObj.get(appjsonarr[2]);
                        // With no fourth key the icon URL is "". Otherwise backslashes are removed
                        // from it.
                        if (appjsonarr.length > 3) tmp = "" + jsonObj.get(appjsonarr[3]);
                        if (tmp == null) tmp = "";
                        else tmp = tmp.replace("\\", "");
                        appauid.add(jauid);
                        appName.add(jname);
                        appIconUrl.add(tmp);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            else{
                // The parsed list is not returned by the parser. Each handler publishes it in its
                // own static result field, which is read after parsing. Any parse failure is only
                // logged.
                try {
                    SAXParserFactory saxPF = SAXParserFactory.newInstance();
                    SAXParser saxP = null;
                    saxP = saxPF.newSAXParser();
                    XMLReader xmlR = saxP.getXMLReader();
                    if(lwh.equals("LGTVXMLHandler")){
                        AppListXml.LgXmlHandler lgh = new AppListXml.LgXmlHandler();
                        xmlR.setContentHandler(lgh);
                    }
                    if(lwh.equals("SONYBDPXMLHandler")){
                        AppListXml.SonyXmlHandler sxh = new AppListXml.SonyXmlHandler();
                        xmlR.setContentHandler(sxh);
                    }
                    if(lwh.equals("ROKUXMLHandler")){
                        AppListXml.RokuXmlHandler rok = new AppListXml.RokuXmlHandler();
                        // The Roku handler reads the device address from a static field, so it
                        // must be set before parse runs.
                        AppListXml.RokuXmlHandler.ip = MyAV.devices[cci][31];
                        xmlR.setContentHandler(rok);
                    }
                    ByteArrayInputStream bais = new ByteArrayInputStream(result.getBytes());
                    xmlR.parse(new InputSource(bais));
                }
                catch(Exception e){
                    System.out.println("SAX Error");
                }
                // If lwh matches none of the three handler names, apps stays null, appName stays
                // null, and the method returns null without writing anything.
                if(lwh.equals("LGTVXMLHandler")){
                    apps = AppListXml.LgXmlHandler.result;
                }
                if(lwh.equals("SONYBDPXMLHandler")){
                    apps = AppListXml.SonyXmlHandler.result;
                }
                if(lwh.equals("ROKUXMLHandler")){
                    apps = AppListXml.RokuXmlHandler.result;
                }
            }
            // Handler results replace the lists built from JSON, if any.
            if(apps != null){
                appName = apps.getNames();
                appauid = apps.getIds();
                appIconUrl = apps.getIconUrls();
            }
            System.out.println("APP== ADDING apps for =" + chan);
            if (appName != null && chan != null) {
                String jm = "";
                List<Object> bindArgs = new ArrayList<>();
                int num_on_list = appName.size();
                // % and _ are stripped from the device name. The remaining double quotes are
                // doubled and the result is quoted to form the column identifier. For example,
                // My_TV"1 becomes "APPS_MyTV""1".
                chan = chan.replace("%", "");
                chan = chan.replace("_", "");
                String appsColumn = "\"APPS_" + chan.replace("\"", "\"\"") + "\"";
                DatabaseHelper dsd = new DatabaseHelper(mCntxt, "user_channels", null, 1);
                ColumnLister idd = new ColumnLister();
                List list = idd.getColumnNames(mActvty, mCntxt, "channels", dsd);
                for (int jk = 0; jk < list.size(); jk++) {
                }
                // An existing APPS_<name> column means this device was imported before, so nothing
                // is written and "" is returned.
                if (list != null && list.contains("APPS_" + chan)) {
                    return "";
                } else {
                    // New ids start at 9000, or at the current maximum plus 1000 when that is
                    // already 9000 or more. For example, a maximum of 9500 gives 10500, 10501 and
                    // so on. On an empty table MAX returns NULL, which getInt reads as 0, giving
                    // 9000.
                    Cursor ccc = dsd.getReadableDatabase().rawQuery("SELECT MAX(_id) FROM channels", null);
                    ccc.moveToFirst();
                    int result_start = ccc.getInt(0);
                    ccc.close();
                    if (result_start < 9000) result_start = 9000;
                    else result_start = result_start + 1000;
                    // Each app with a non-null name and id appends one tuple for
                    // (_id,name,genre,logo,type,paytv,visible,scaled,APPS_ column). The values in
                    // bindArgs must follow the ? placeholders in order: the name, then the logo
                    // only when it is bound, then the id. Skipped entries still consume jk, so
                    // they leave gaps in the ids.
                    for (int jk = 0; jk < num_on_list; jk++) {
                        // The counter increases for every list entry, including entries skipped
                        // for a null name or id.
                        MyAV.appCounter++;
                        String mnamec = appName.get(jk);
                        String murl = appauid.get(jk);
                        if (mnamec != null && murl != null) {
                            String jmjm = "";
                            if (jm.length() > 0) {
                                jmjm = ",";
                            }
                            jmjm = jmjm + "(" + (jk + result_start) + ",";
                            jmjm = jmjm + "?,'APP',";
                            bindArgs.add(mnamec);
                            // With icon URLs present, a logo is kept only if it contains "http" or
                            // the APPICONLOAD-- marker; anything else is stored as NULL. The icon
                            // list is indexed by jk, so it must be as long as the name list.
                            if (appIconUrl.size() > 0) {
                                String mloADimage = appIconUrl.get(jk) + "";
                                System.out.println("APP== ADDING ICON =" + mnamec + " auid==" + murl + " icon==" + mloADimage);
                                if (!mloADimage.contains("http") && !mloADimage.contains("APPICONLOAD--")) {
                                    jmjm = jmjm + "Null";
                                } else {
                                    System.out.println("apP== ADDING to db=" + mloADimage);
                                    // The text after APPICONLOAD-- is an icon id that replaces
                                    // <appiconid> in the button's load URL. The request goes
                                    // through RemoteCommand when a transport flag is set on the
                                    // button or on the device (devices[cci][55]). Otherwise it
                                    // goes through CommandDispatcher3, wrapped with the prefix in
                                    // devices[cci][5] and the suffix in devices[cci][6].
                                    if(mloADimage != null && mloADimage.contains("APPICONLOAD--")){
                                        String lUrl = MyAV.buttons[cci][0][xiii];
                                        String JSParse = MyAV.buttons[cci][1][xiii];
                                        String b64 = MyAV.buttons[cci][7][xiii];
                                        mloADimage = mloADimage.replace("APPICONLOAD--","");
                                        if(lUrl != null){
                                            lUrl = lUrl.replace("<appiconid>",mloADimage);
                                            System.out.println("APP===iconLoad====NAME="+mnamec+" iconLoadUrl="+lUrl);
                                            String useNT = MyAV.buttons[cci][13][xiii];
                                            if(useNT == null)useNT = MyAV.devices[cci][55];
                                            if(useNT != null){
                                                new RemoteCommand().send(mActvty,mCntxt,cci,9999,lUrl,null);
                                            }
                                            else{
                                                CommandDispatcher3.dispatch(mActvty, mCntxt, (MyAV.devices[cci][5] + lUrl + MyAV.devices[cci][6]), cci, lUrl, 9999, null,null);
                                            }

                                            // Polling runs only if the device already has a
                                            // response buffer. It makes up to 10 tries 100 ms
                                            // apart, roughly 1 s, matching the row-1 pattern
                                            // against the buffer. Setting attempts to 22 ends the
                                            // loop at the first match, and the loop also stops
                                            // once GlobalState.counter is 1.
                                            String oldJSResult = null;
                                            if(GlobalState.responseBuffers[cci] != null){
                                                int attempts = 0;
                                                while(GlobalState.counter != 1 && attempts < 10){
                                                    attempts++;
                                                    oldJSResult = MyAV.extractMatch(JSParse,GlobalState.responseBuffers[cci].toString());
                                                    if(oldJSResult != null)attempts = 22;
                                                    try{ Thread.sleep(100);}catch(InterruptedException qq){qq.printStackTrace();}
                                                }
                                                System.out.println("APP===JSON====NAME="+mnamec+" result="+oldJSResult);
                                                if(oldJSResult != null && GlobalState.responseBuffers[cci] != null){
                                                    // After a match, the first 95% of the buffer is
                                                    // dropped so the next icon's poll does not match
                                                    // this reply again. For example, 2000 chars becomes
                                                    // delete(0,1900), keeping the last 100.
                                                    GlobalState.responseBuffers[cci].delete(0,(int)((GlobalState.responseBuffers[cci].length())*0.95));
                                                    // If button row 7 contains BASE64, the match is
                                                    // decoded and written as a PNG under channellogos
                                                    // with a millisecond-timestamp name, and the logo
                                                    // becomes a file:/ path. Without that flag, or if
                                                    // decoding fails, the logo stays the bare icon id.
                                                    if(b64 != null && b64.contains("BASE64")){
                                                        try {
                                                            Bitmap bm = decodeBitmap(oldJSResult);
                                                            String image_f = "appicon"+new Date().getTime();
                                                            String rdpath = MyAV.resourcePath+"channellogos/"+image_f+".png";
                                                            File file1 = new File(rdpath);
                                                            FileOutputStream fos = new FileOutputStream(file1);
                                                            bm.compress(Bitmap.CompressFormat.PNG, 100, fos);
                                                            fos.close();
                                                            mloADimage = "file:/"+rdpath;
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                }
                                                else{
                                                    // No match within the polling window leaves the logo
                                                    // NULL.
                                                    mloADimage = null;
                                                }
                                            }
                                        }
                                    }
                                    // Logos of two characters or fewer are stored as NULL. Spaces
                                    // are removed from stored logos.
                                    if (mloADimage != null && mloADimage.length() > 2) {
                                        jmjm = jmjm + "?";
                                        bindArgs.add(mloADimage.replace(" ", ""));
                                    } else {
                                        jmjm = jmjm + "Null";
                                    }
                                }
                            } else {
                                jmjm = jmjm + "?";
                                bindArgs.add(appurl.replace("<appauid>", murl) + mnamec.replace(" ", "+"));
                            }
                            jmjm = jmjm + ",'APP',0,1,0,?";
                            bindArgs.add(murl);
                            jmjm = jmjm + ")";
                            jm = jm + jmjm;
                        }
                    }
                }
                SQLiteOpenHelper fdb = dsd;
                System.out.println("APP=====VALUES==" + jm);
                // The column is added before the INSERT because the INSERT names it. Both
                // statements run only if at least one tuple was built, so a device with no usable
                // apps gets no marker column and is processed again on the next call.
                if (jm.length() > 0) {
                    fdb.getWritableDatabase().execSQL("ALTER TABLE channels ADD COLUMN " + appsColumn + " TEXT");
                    fdb.getWritableDatabase().execSQL("INSERT INTO channels (_id,name,genre,logo,type,paytv,visible,scaled, " + appsColumn + ") VALUES " + jm, bindArgs.toArray());
                }
                fdb.close();
                SharedPreferences GetRemoteType;
                // The logo-resize flag is set to 1 and saved in the UserInfo preferences even when
                // no rows were inserted.
                MyAV.resizeChanLogos = 1;
                GetRemoteType = mActvty.getSharedPreferences("UserInfo", 0);
                GetRemoteType.edit();
                GetRemoteType.edit().putInt("RESIZECHANLOGOS", MyAV.resizeChanLogos).apply();
                // The count is the full list size, including entries that were skipped.
                return num_on_list+"";
            }
        }
        return null;
    }

    /**
     * Decodes a Base64 string into a bitmap.
     */
    public Bitmap decodeBitmap(String base64String)
    {
        // Bad Base64 throws, and bytes that are not an image make BitmapFactory return null. The
        // caller catches both cases around the compress and save.
        byte[] bytes = Base64.decode(base64String, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
}
