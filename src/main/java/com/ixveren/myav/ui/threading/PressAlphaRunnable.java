package com.ixveren.myav.ui.threading;

import android.media.AudioManager;

class PressAlphaRunnable implements Runnable {
	final PressedButtonLoader thread;

	PressAlphaRunnable(PressedButtonLoader pressedButtonLoader) {
		thread = pressedButtonLoader;
	}

	@Override
	public void run() {
		// Dim the view, play a click and, if loaded, show the pressed button image
		if (thread.holder.view != null) {
			// Pressed state: half opacity.
			thread.holder.view.setAlpha((float) 0.5);
			thread.holder.view.playSoundEffect(AudioManager.FX_KEY_CLICK);
			if (thread.withImage) thread.holder.view.setBackgroundDrawable(thread.holder.drawable);
			thread.holder.drawable = null;
		}
	}
}
