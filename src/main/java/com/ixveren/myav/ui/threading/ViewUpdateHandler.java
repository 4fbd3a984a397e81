/*
 * A Handler that applies view updates carried in a message's Bundle, on the thread of the Looper
 * it is bound to. setActivity must be called before any message arrives, because the view lookup
 * uses the activity. setContext must be called before any beep message. Each message either plays
 * the notification sound or restyles the one view found by viewID. A TextView gets text, colour
 * and alpha, a RelativeLayout gets tint, alpha and blinking, and a LinearLayout gets background
 * colour and alpha.
 */
package com.ixveren.myav.ui.threading;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.IOException;

public class ViewUpdateHandler extends Handler {

	Context context;
	private Activity activity;

	public void setContext(Context context) {
		this.context = context;
	}

	@Override
	public void handleMessage(Message msg) {

			// Missing keys read as defaults: 0 for viewID, alpha and beep, false for blinker, and
			// null for text and colour. A message without alpha therefore makes the view fully
			// transparent. The colour must be present; an empty string leaves the colour
			// unchanged.
			Bundle data = msg.getData();
			int viewID = data.getInt("viewID");
			String text = data.getString("text");
			String colour = data.getString("colour");
			Float alpha = data.getFloat("alpha");
			Boolean blinker = data.getBoolean("blinker");
			int beep = data.getInt("beep");

			TextView tv;
			RelativeLayout rl;
			LinearLayout ll;

			View x = activity.findViewById(viewID);
			// A positive beep is used as the audio stream type for the sound, and the view update
			// is skipped. Any failure is only printed.
			if (beep > 0) {
				try {
					playNotificationSound(context, beep);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (x != null) {
				// Matching is by the end of the class name, so subclasses whose names end the same
				// way also match. No class name can end in two of these suffixes, so at most one
				// branch applies.
				String type = x.getClass().toString().trim();
				if (type.endsWith("TextView")) {
					tv = (TextView) x;
					tv.setText(text);
					if (colour.length() > 0) tv.setTextColor(Color.parseColor(colour));
					if (blinker) {
						Animation blinkanimation;
						// Fades from alpha to 0.5 over 500 ms, then reverses, repeating 20 times:
						// 21 half-second runs, about 10.5 s in all.
						blinkanimation = new AlphaAnimation(alpha, (float) 0.5);
						blinkanimation.setDuration(500);
						blinkanimation.setInterpolator(new LinearInterpolator());
						blinkanimation.setRepeatCount(20);
						blinkanimation.setRepeatMode(Animation.REVERSE);
						tv.startAnimation(blinkanimation);
					} else {
						tv.clearAnimation();
						tv.setAlpha(alpha);
					}
				}
				if (type.endsWith("RelativeLayout")) {
					rl = (RelativeLayout) x;
					if (colour.length() > 0) {
						Drawable dr = rl.getBackground();
						if (dr != null) dr.setColorFilter(Color.parseColor(colour), PorterDuff.Mode.MULTIPLY);
					}
					if (blinker) {
						Animation blinkanimation;
						blinkanimation = new AlphaAnimation(alpha, (float) 0.5);
						blinkanimation.setDuration(500);
						blinkanimation.setInterpolator(new LinearInterpolator());
						blinkanimation.setRepeatCount(20);
						blinkanimation.setRepeatMode(Animation.REVERSE);
						rl.startAnimation(blinkanimation);
					} else {
						rl.clearAnimation();
						rl.setAlpha(alpha);
					}
				}
				if (type.endsWith("LinearLayout")) {
					ll = (LinearLayout) x;
					if (colour.length() > 0) ll.setBackgroundColor(Color.parseColor(colour));
					ll.setAlpha(alpha);
				}
			}
	}

	public void setActivity(Activity a) {
		this.activity = a;
	}

	public void playNotificationSound(Context context, int stream) throws IOException {
		Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		MediaPlayer mMediaPlayer = new MediaPlayer();
		// Set only after start succeeds. Until then, the finally block releases the player,
		// including when setDataSource or prepare throws an IOException.
		boolean started = false;
		try {
			mMediaPlayer.setDataSource(context, notification);
			final AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
			// The sound is skipped when that stream is muted. The player is released when playback ends or is skipped.
			if (am.getStreamVolume(stream) != 0) {
				mMediaPlayer.setAudioStreamType(stream);
				mMediaPlayer.setLooping(false);
				mMediaPlayer.prepare();
				mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						mp.release();
					}
				});
				mMediaPlayer.start();
				started = true;
			}
		} finally {
			if (!started) mMediaPlayer.release();
		}
	}
}
