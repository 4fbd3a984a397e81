/*
 * Runs on the UI thread to set the art view's background from a loader's artwork, and shows the
 * placeholder drawable when artwork is null or does nothing when the view is absent.
 */
package com.ixveren.myav.grid;

import android.widget.ImageView;

import com.ixveren.myav_pana_trial.R;

class AlbumArtUpdater implements Runnable {
    final AlbumArtLoader loader;

    AlbumArtUpdater(AlbumArtLoader loader) {
        this.loader = loader;
    }

    public void run()
    {
        ImageView iv = (ImageView)  loader.activity.findViewById(50105);

        if (iv == null) {
            return;
        }

        if (loader.artwork != null) iv.setBackgroundDrawable(loader.artwork);
        else iv.setBackgroundResource(R.drawable.no_album_art);

        return;
    }  // end run
}
