/*
 * Holds decoded album art and puts it on screen. loadAlbumArt hands the URI to a background
 * AlbumArtLoader, which fills albumArt and then posts a LoaderStarter to the UI thread.
 */
package com.ixveren.myav.dlna;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;

import com.ixveren.myav_pana_trial.R;

public class AlbumArtDisplay {
   /**
    * Written by AlbumArtLoader on its worker thread; left null when downloading or decoding fails.
    */
   Drawable albumArt = null;

   public void loadAlbumArt(Activity mActivity, Context mContext, String currenturi) {
      (new AlbumArtLoader(this, currenturi, mActivity, mContext)).start();
   }

   /**
    * The drawable argument, not the field, decides what is shown, and null falls back to
    * no_album_art. Nothing happens if view 50105 is absent; otherwise the scroll view is also
    * reset to its left edge.
    */
   public void showAlbumArt(final Activity mActivity, Context mContext, final Drawable albumArt) {
      ImageView artView = (ImageView)mActivity.findViewById(50105);
      if (artView != null) {
         if (albumArt != null) {
            artView.setBackgroundDrawable(albumArt);
         } else {
            artView.setBackgroundResource(R.drawable.no_album_art);
         }

         final HorizontalScrollView hsv = (HorizontalScrollView)mActivity.findViewById(50107);
         if (hsv != null) {
            hsv.smoothScrollTo(0, 0);
         }
      }

   }
}
