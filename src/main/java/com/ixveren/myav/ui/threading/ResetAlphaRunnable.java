package com.ixveren.myav.ui.threading;

class ResetAlphaRunnable implements Runnable {
	final VolumeButtonLoader thread;

	ResetAlphaRunnable(VolumeButtonLoader volumeButtonLoader) {
		thread = volumeButtonLoader;
	}

	@Override
	public void run() {
		// Restore full opacity and, if loaded, the released button image
		if (thread.holder.view != null) {
			// Runs on the UI thread after VolumeButtonLoader has finished loading.
			thread.holder.view.setAlpha((float) 1);
			if (thread.withImage) thread.holder.view.setBackgroundDrawable(thread.holder.drawable);
			// The drawable is cleared so the next load starts fresh.
			thread.holder.drawable = null;
		}
	}
}
