/*
 * Reports whether a path names a file packaged in the app's assets by listing the asset folder
 * that holds it and looking for the exact name; a listing error counts as absent.
 */
package com.ixveren.myav.settings;

import android.app.Activity;
import android.content.res.AssetManager;

import java.io.File;
import java.io.IOException;

public class AssetFileChecker {
	
	public boolean isFileInAssets(Activity activity, String filePath) {
		boolean result = false;
		AssetManager assets = activity.getAssets();
		try {
			File f = new File(filePath);
			
			String parent = f.getParent();

			String path;
			// A bare name such as "a.png" has no parent, so the asset root "" is listed;
			// "images/a.png" lists "images" and looks for "a.png".
			if (parent == null) {
				path = "";
			} else {
				path = parent;
			}

			String fileName = f.getName();

			String[] list = assets.list(path);
			
			if (list != null && list.length > 0) {
				for (String file : list) {
					if (fileName.equals(file)) {
						result = true;
						break;
					}
				}
			}
		} catch (IOException e) {
		}
		return result;
	}
}
