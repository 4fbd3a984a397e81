/*
 * Asks a lookup server for the device's country code and trial status with a blocking HTTP POST,
 * then stores the answers in MyAV statics and the "UserInfo" preferences. The request carries one
 * form field built from the device id, name, serial and MAC. The reply is scanned with two
 * regexes, one for an expiry marker and one for a two-letter code. Any exception is printed and
 * swallowed, which leaves the earlier values in place.
 */
package com.ixveren.myav.images;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.ixveren.myav.MyAV;
import com.ixveren.myav.billing.BillingManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class CountryCodeFetcher {

	String countryCode = null;

	public  void fetchCountryCode(final Activity act,
			final Context con) {
		System.out.println("LCC=== " + "STARTING");
		

		List<BasicNameValuePair> lcc_urlParams = new ArrayList<BasicNameValuePair>(
				2);
		String shortawrmac = "";
		// Only the second half of the serial is sent; a null serial, or one of two characters or
		// fewer, contributes an empty string.
		if (MyAV.deviceSerial != null && MyAV.deviceSerial.length() > 2) {
			int shortint = MyAV.deviceSerial.length() / 2;
			shortawrmac = MyAV.deviceSerial.substring(shortint);
		}

		String shortdevicemac = "";
		// The MAC is halved the same way: "AA:BB:CC" has length 8, so substring(4) keeps "B:CC",
		// which becomes "BCC" once colons are stripped below.
		if (MyAV.deviceMac != null && MyAV.deviceMac.length() > 2) {
			int shortint = MyAV.deviceMac.length() / 2;
			shortdevicemac = MyAV.deviceMac.substring(shortint);
		}
		System.out.println("LCC=== " + "STARTING" + "  shortdevicemac="
				+ MyAV.deviceMac + " short shortdevicemac=" + shortdevicemac);

		String dName = "";
		if (MyAV.deviceName != null) {
			dName = MyAV.deviceName.toString() + "-" + shortawrmac + "-" + shortdevicemac;
			// Spaces, double quotes, single quotes and colons are removed from the whole joined
			// name; with a null deviceName the field is just the device id followed by "-".
			dName = dName.replace(" ", "");
			dName = dName.replace("\"", "");
			dName = dName.replace("'", "");
			dName = dName.replace(":", "");
		}
		System.out.println("LCC=== " + "STARTING" + "  dName=" + dName);
		lcc_urlParams
				.add(new BasicNameValuePair("android_id", MyAV.deviceId + "-"
						+ dName));
		

		HttpPost lcc_httppost = null;
		HttpResponse lcc_response = null;
		HttpClient lcc_httpclient = null;
		String lcc_retval = null;

		try {
			HttpParams lcc_httpParameters = new BasicHttpParams();
			// Connect and read timeouts are both 3000 ms, which bounds how long each phase of the
			// call can block its caller.
			int lcc_timeoutConnection = 3000;
			HttpConnectionParams.setConnectionTimeout(lcc_httpParameters,
					lcc_timeoutConnection);
			// Set the default socket timeout (SO_TIMEOUT)
			// in milliseconds which is the timeout for waiting for data.
			int lcc_timeoutSocket = 3000;
			HttpConnectionParams.setSoTimeout(lcc_httpParameters,
					lcc_timeoutSocket);

			lcc_httpclient = new DefaultHttpClient(lcc_httpParameters);
			lcc_httppost = new HttpPost("http://" + MyAV.hostFor("www.lookup-service.example") + "/countrylook.asp");
			lcc_httppost.setParams(lcc_httpParameters);

			lcc_httppost.setEntity(new UrlEncodedFormEntity(lcc_urlParams));

			// Execute HTTP Post Request
			lcc_response = lcc_httpclient.execute(lcc_httppost);
			lcc_retval = EntityUtils.toString(lcc_response.getEntity());

			if (lcc_retval != null) {

				// Expire a trial version when the server reports it as expired
				com.ixveren.myav.settings.RegexMatcher RM = new com.ixveren.myav.settings.RegexMatcher();
				// The lookbehind and lookahead match exactly three characters inside an Exp
				// element, and only the value "EXP" triggers expiry.
				String Exp = RM.findMatch("(?<=<Exp>)...(?=</Exp>)",
						lcc_retval);
				System.out.println("LCC===BILLING" + lcc_retval);
				// Expiry applies only to package names that contain "trial" and do not contain
				// "test".
				if (Exp != null && MyAV.packageName != null
						&& MyAV.packageName.contains("trial")
						&& !MyAV.packageName.contains("test")) {
					if (Exp.equals("EXP")) {
						MyAV.forceTrial = true;
						// Only trialVersion is persisted, as TRIALVERSION; the zeroed installTime
						// changes just the in-memory value.
						MyAV.trialVersion = 999;
						MyAV.installTime = (long) 0;
						SharedPreferences.Editor editor = act
								.getSharedPreferences("UserInfo",
										0).edit();
						editor.putInt("TRIALVERSION", MyAV.trialVersion);

						editor.commit();

					}
				}

				// Exactly two characters between CountryCode tags are accepted; any other length
				// leaves countryCode null and MyAV.countryCode unchanged.
				countryCode = RM.findMatch("(?<=<CountryCode>)..(?=</CountryCode>)",
						lcc_retval);
				if (countryCode != null) {
					MyAV.countryCode = countryCode;
					SharedPreferences.Editor editor = act
							.getSharedPreferences("UserInfo",
									0).edit();
					editor.putString("COUNTRYCODE", MyAV.countryCode);
					editor.commit();

					System.out.println("COUNTRYCODE===" + MyAV.countryCode);
				}
				

				System.out.println("LCC=== countryCode" + countryCode);
			}

		} catch (Exception lcc_e) {
			lcc_e.printStackTrace();
		}

		// forceTrial is a static that may already be true from earlier, so billing is set up
		// whether or not this reply expired the trial.
		if (MyAV.forceTrial) {
			BillingManager BM = new BillingManager(act, con, false);

		}

		System.out.println("LCC=== " + "ENDING");
		
	}

}
