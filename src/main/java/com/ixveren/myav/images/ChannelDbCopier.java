/*
 * Copies a channel database from the app assets into a given file, preferring one named after the
 * current country code and falling back to a blank one. It also records in the "UserInfo"
 * preferences and in MyAV statics which of the two was used.
 */
package com.ixveren.myav.images;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.ixveren.myav.MyAV;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

public class ChannelDbCopier {

	public Boolean copyChannelDatabase(Activity act, Context con,
			File newchandbfile) {
		// Use the country's channel db from the assets folder if present,
		// otherwise the blank channel db
		com.ixveren.myav.settings.AssetFileChecker AFH = new com.ixveren.myav.settings.AssetFileChecker();

		// Lower-casing with Locale.US keeps the asset name the same under any device locale; a
		// country code of "GB" gives "gb_channels.db".
		String chandbfilename = MyAV.countryCode.toLowerCase(Locale.US)
				+ "_channels.db";

		Boolean dbfound = AFH.isFileInAssets(act, chandbfilename);
		if (dbfound) {
			SharedPreferences.Editor editor = act.getSharedPreferences(
					"UserInfo", 0).edit();
			editor.putInt("CHANDBFOUND", 1);
			editor.commit();
			MyAV.chanDbFound = 1;
		} else {
			// copy blankchanneldb to new user_channels file
			chandbfilename = "blank_channels.db";

			SharedPreferences.Editor editor = act.getSharedPreferences(
					"UserInfo", 0).edit();
			editor.putInt("CHANDBFOUND", 0);
			editor.putInt("RESIZECHANLOGOS", 0);
			MyAV.resizeChanLogos = 0;
			MyAV.chanLogoState = 0;

			editor.commit();

			MyAV.chanDbFound = 0;
		}

		InputStream channels = null;

		try {
			// Any existing file at newchandbfile is overwritten, and IO errors are printed, not
			// rethrown.
			channels = act.getAssets().open(chandbfilename);

			FileOutputStream chnChannels = new FileOutputStream(newchandbfile);

			byte[] buffer = new byte[1024];
			int len3 = 0;
			while ((len3 = channels.read(buffer)) > 0) {
				chnChannels.write(buffer, 0, len3);
			}

			chnChannels.close();
		} catch (FileNotFoundException FN3) {
			FN3.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// The result reports only which asset was chosen, not whether the copy succeeded.
		if (dbfound) {
			return true;
		} else {
			return false;
		}
	}

}
