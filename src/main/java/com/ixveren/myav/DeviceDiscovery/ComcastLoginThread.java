/*
 * Logs in to the xip service on a background thread and adds each set-top box the account returns
 * to MyAV's parallel device lists. Credentials come from the first stored entry whose make is
 * COMCAST, or else from the HomeScreen prompt, whose answer is polled through static fields. A
 * bad-password reply clears stored credentials and starts a fresh login. A reply carrying a
 * consumerKey leads to an account query whose devices are added or refreshed. When any device is
 * new, the country code is saved and the activity is recreated. UI feedback goes to the UI thread
 * through the small Runnable classes, which read this thread's activity field.
 */
package com.ixveren.myav.DeviceDiscovery;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.ixveren.myav.GlobalState;
import com.ixveren.myav.MyAV;
import com.ixveren.myav.data.ProductSaver;
import com.ixveren.myav.http.HttpRequester;
import com.ixveren.myav.http.OkHttpRequester;
import com.ixveren.myav.pairing.HomeScreen;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class ComcastLoginThread extends Thread
{
    /**
     * Read by the status and restart Runnables to find the status view and to recreate the
     * activity, so it must belong to the screen showing the login.
     */
    final Activity activity;
    final Context context;
    /**
     * Used only to read and set the prompt message shown to the user.
     */
    final ComcastLoginStarter owner;
    final String source;
    /**
     * Passed to HomeScreen.show when prompting; a rejected login restarts with false.
     */
    final Boolean remember;

    ComcastLoginThread(final ComcastLoginStarter owner, final Activity activity, final Context context, final Boolean remember, final String s)
    {
        this.owner = owner;
        this.activity = activity;
        this.context = context;
        this.remember = remember;
        source = s;
    }

    @Override
    public void run()
    {
        Boolean.valueOf(false);
        // Index of the first stored device whose make is COMCAST; -1 means no credentials are
        // stored, so the user is prompted.
        int i = MyAV.deviceMakes.indexOf("COMCAST");
        String username;
        String password;
        if (i < 0)
        {
            HomeScreen homeScreen = new HomeScreen();
            // A message already set on the starter is shown as it is; otherwise the default prompt
            // is used.
            if (owner.message == null)
                owner.message = "Please enter your Xfinity username and password in order to connect to your X1 box";
            homeScreen.show(activity, context, owner.message, true, remember);
            // Polls every 400 ms until the prompt has filled both screenKey and screenArg, or
            // GlobalState.counter becomes 1; in that case either value may still be null, and the
            // null check below skips the login.
            while ((GlobalState.counter != 1) && ((HomeScreen.screenKey == null) || (HomeScreen.screenArg == null)))
                try
                {
                    Thread.sleep(400L);
                }
                catch (final InterruptedException e)
                {
                    e.printStackTrace();
                }
            username = HomeScreen.screenKey;
            password = HomeScreen.screenArg;
        }
        else
        {
            // usernames and passwords run parallel to deviceMakes, so index i picks the
            // credentials stored with that entry.
            username = MyAV.usernames.get(i);
            password = MyAV.passwords.get(i);
        }
        // A missing username or password ends the thread with no request and no status update.
        if ((username != null) && (password != null))
        {
            final ArrayList<String> headers = new ArrayList<String>();
            final List<String> params = new ArrayList<String>();
            // Each parameter is written as its name, then ",@", then the value, which is the form
            // execute2 receives here; the headers list stays empty.
            params.add("username,@" + username);
            params.add("password,@" + password); //param pword
            params.add("deviceId,@" + MyAV.deviceId); //param deviceId
            params.add("deviceName,@" + MyAV.deviceName); //param deviceName
            params.add("deviceType,@Android"); //param deviceType
            params.add("appId,@X1Remote"); //param appId
            
            final okhttp3.Response response = new OkHttpRequester().execute2("https://" + MyAV.hostFor("xip.comcast.net") + "/xip/login", headers, params, null, null, null, "POST");
            try
            {
                // If the response or its body is null, the resulting NullPointerException is
                // caught below and the thread ends with no status shown.
                final String megaResult = response.body().string();
                String cookies = response.header("Set-cookie");
                // The reply is classified by substring: the failure text first, then a consumerKey
                // field, and anything else shows the error status.
                if (megaResult != null)
                    if (megaResult.contains("Incorrect username or password"))
                    {
                        activity.runOnUiThread(new LoginFailedRunnable(this));
                        // Clears credentials in every COMCAST entry from i up to index 254, so the
                        // retried login prompts instead of reusing the rejected pair; with i of -1
                        // nothing is stored to clear.
                        if (i >= 0)
                            for (int x=i;x<255;x++)
                            {
                                if ((MyAV.deviceMakes.get(x).equals("COMCAST")))
                                {
                                    MyAV.usernames.set(x, null);
                                    MyAV.passwords.set(x, null);
                                }
                            }
                        MyAV.retryCount--;
                        // Clearing the password makes the next prompt's polling wait for a fresh
                        // entry, because both screenKey and screenArg must be non-null.
                        HomeScreen.screenArg = null;
                        // The retry runs on a new thread with remember set to false; this thread
                        // ends afterwards, since nothing follows in this branch.
                        new ComcastLoginStarter().startLogin(activity, context, source, false, true);
                    }
                    else if (megaResult.contains("consumerKey"))
                    {
                        //tv logged in
                        activity.runOnUiThread(new LoginSuccessRunnable(this));
                        // consumerKey, consumerSecret and greetingName are all required; a missing
                        // one throws JSONException, which the catch below swallows.
                        final JSONObject level1 = new JSONObject(megaResult);
                        final String consumerKey = level1.getString("consumerKey");
                        final String consumerSecret = level1.getString("consumerSecret");
                        final String greeting = level1.getString("greetingName");
                        
                        // Requests the unified account record, passing the consumer key and
                        // secret; the first string of the first returned row is taken as the JSON
                        // body.
                        final ArrayList<List<String>> result2 = new HttpRequester().sendRequest(null, "https://" + MyAV.hostFor("xip.comcast.net") + "/xip/proxy/rtune/account/unified/", null, null, "GET", consumerKey, consumerSecret,0);
                        String masterResult2 = null;
                        if (result2 != null)
                        {
                            masterResult2 = result2.get(0).get(0);
                            if ((masterResult2) != null && masterResult2.contains("account"))
                            {
                                // Set only when a device is added, not when a known one is
                                // refreshed; it alone decides whether the country code is saved
                                // and the activity restarted.
                                boolean foundDev = false;
                                final JSONObject level2 = new JSONObject(masterResult2);
                                final JSONObject account = new JSONObject(level2.getString("account"));
                                final JSONArray devices = new JSONArray(level2.getString("devices"));
                                final int count = devices.length();
                                for (int m = 0; m < count; m++)
                                {
                                    final JSONObject newDevice = devices.getJSONObject(m);
                                    final String newDevName = newDevice.getString("name");
                                    final String newDevType = newDevice.getString("type");
                                    final String newDevDeviceId = newDevice.getString("deviceId");
                                    // Each device must carry name, type, deviceId and an rtune
                                    // object holding deviceKey; one missing field stops the whole
                                    // loop via the catch below.
                                    final JSONObject newDevRtune = new JSONObject(newDevice.getString("rtune"));
                                    final String newDevDeviceKey = newDevRtune.getString("deviceKey");
                                    if (newDevDeviceId != null)
                                    {
                                        // deviceId is the key in productsFound; a known id only
                                        // gets its key, secret and address refreshed.
                                        final int arrayLocation = MyAV.productsFound.indexOf(newDevDeviceId);
                                        if (arrayLocation < 0)
                                        {
                                            // The id is appended, and its index is then used to
                                            // set the matching slot of each parallel list; set is
                                            // used, not add, so those lists must already reach
                                            // that index.
                                            MyAV.productsFound.add(newDevDeviceId);
                                            final int newIndex2 = MyAV.productsFound.indexOf(newDevDeviceId);
                                            MyAV.usernames.set(newIndex2, username);
                                            MyAV.passwords.set(newIndex2, password);
                                            MyAV.friendlyNames.set(newIndex2, newDevName);
                                            MyAV.deviceMakes.set(newIndex2, "COMCAST");
                                            MyAV.deviceTypes.set(newIndex2, "CABLE");
                                            MyAV.modelNames.set(newIndex2, "XFINITYX1");
                                            MyAV.deviceMacs.set(newIndex2, newDevDeviceId);
                                            // The address slot holds the WEB--- prefix and the
                                            // device key instead of an IP; for example key k7 is
                                            // stored as WEB---k7.
                                            MyAV.deviceIps.set(newIndex2, "WEB---" + newDevDeviceKey);
                                            // serials and controlUrls carry the consumer key and
                                            // secret for this device rather than a serial and a
                                            // URL.
                                            MyAV.serials.set(newIndex2, consumerKey);
                                            MyAV.controlUrls.set(newIndex2, consumerSecret);
                                            foundDev = true;
                                            // Products are saved after every new device, not once
                                            // after the loop.
                                            new ProductSaver().saveProducts(activity, context);
                                        }
                                        else
                                        {
                                            MyAV.serials.set(arrayLocation, consumerKey);
                                            MyAV.controlUrls.set(arrayLocation, consumerSecret);
                                            MyAV.deviceIps.set(arrayLocation, "WEB---" + newDevDeviceKey);
                                        }
                                    }
                                } //for
                                if (foundDev)
                                {
                                    MyAV.countryCode = "US";
                                    final SharedPreferences preferences = activity.getSharedPreferences("UserInfo", 0);
                                    final SharedPreferences.Editor editor = preferences.edit();
                                    editor.putString("COUNTRYCODE", "US");
                                    // commit writes synchronously, so the country code is stored
                                    // before the restart is posted.
                                    editor.commit();
                                    activity.runOnUiThread(new RestartAppRunnable(this));
                                }
                            } //if masterResult2
                        } //if result2
                    } //else
                    else
                    {
                        // A reply with neither the failure text nor consumerKey only shows Error;
                        // no retry is started.
                        activity.runOnUiThread(new LoginErrorRunnable(this));
                    }
                //if.megaResult
            } //try
    
            catch (final Exception e)
            {
                // failures are ignored
            }
        } //if parameters
    }
}
