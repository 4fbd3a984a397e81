/*
 * On the UI thread, shows the loaded album art, or the bundled placeholder when none is set, in
 * the image view with id 50105.
 */
package com.ixveren.myav.loader;

import android.widget.ImageView;

import com.ixveren.myav.GlobalState;
import com.ixveren.myav_pana_trial.R;

class ArtSetter implements Runnable {

	final ArtLoader holder;

	ArtSetter(ArtLoader owner) {
		holder = owner;
	}

	@Override
	public void run() {
		final ImageView iView = (ImageView) holder.activity.findViewById(50105);
		if (iView != null) {
			if(holder.owner.artwork != null)
				iView.setBackgroundDrawable(holder.owner.artwork);
			else
				iView.setBackgroundResource(R.drawable.no_album_art);
			// Then drops the first 90% of the player's response buffer, so 1000 characters shrink
			// to the last 100.
			GlobalState.responseBuffers[holder.index].delete(0, (int) (GlobalState.responseBuffers[holder.index].length() * 0.9));
		}
	}
}
