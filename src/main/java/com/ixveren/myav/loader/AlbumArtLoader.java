package com.ixveren.myav.loader;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Loads the album art of one player on a background thread (ArtLoader) and shows it in view 50105
 * (ArtSetter).
 */
public class AlbumArtLoader {

	Drawable artwork = null;

	/**
	 * path is either an http URL of the image or the image itself as hex text, as the receiver's
	 * jacket-art answer carries it.
	 */
	public void load(Activity activity, Context context, String path, int player) {

		ArtLoader loader = new ArtLoader(this, path, context, activity, player);
		Thread loadThread = new Thread(loader);
		loadThread.start();
	}

	/**
	 * Returns null when the image cannot be fetched or decoded.
	 */
	Bitmap loadBitmap(String path) {
		if (path.startsWith("http")) {
			InputStream in = null;
			try {
				in = new URL(path).openStream();
				return BitmapFactory.decodeStream(in);
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}

		// Two hex digits per byte; a last odd digit is dropped.
		byte[] data = new byte[path.length() / 2];
		for (int i = 0; i < data.length; i++) {
			int high = Character.digit(path.charAt(2 * i), 16);
			int low = Character.digit(path.charAt(2 * i + 1), 16);
			if (high < 0 || low < 0)
				return null;
			data[i] = (byte) ((high << 4) | low);
		}
		return BitmapFactory.decodeByteArray(data, 0, data.length);
	}
}
