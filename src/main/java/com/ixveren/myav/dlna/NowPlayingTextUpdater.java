/*
 * Runs on the UI thread and fills the now-playing text view from the title, artist and album
 * fields of the playlist entry at a given position.
 */
package com.ixveren.myav.dlna;

import android.app.Activity;
import android.widget.TextView;

import com.ixveren.myav.MyAV;

import java.util.ArrayList;
import java.util.List;

class NowPlayingTextUpdater implements Runnable {
    final NowPlayingDispatcher dispatcher;
    final Activity mActivity;
    final int position;

    NowPlayingTextUpdater(NowPlayingDispatcher dispatcher, Activity mActivity, int position) {
       this.dispatcher = dispatcher;
       this.mActivity = mActivity;
       this.position = position;
    }

    /**
     * Does nothing if view 50104 is absent or the position is past the end of MyAV.playlist.
     */
    public void run() {
       TextView npview = (TextView)this.mActivity.findViewById(50104);
       if (npview != null && MyAV.playlist.size() > this.position) {
          List mm = new ArrayList();
          mm = (ArrayList)MyAV.playlist.get(this.position);
          String title = (String)mm.get(3);
          // Entry 8 replaces the creator in entry 6 as the artist only when it is longer than two
          // characters.
          String artist = (String)mm.get(6);
          if (mm.get(8) != null && ((String)mm.get(8)).length() > 2) {
             artist = (String)mm.get(8);
          }

          String album = (String)mm.get(9);
          // When title, artist and album are all null, the view keeps its previous text.
          if (title != null || artist != null || album != null) {
             String desc = "";
             if (artist != null) {
                desc = "Artist:" + artist;
             }

             if (title != null) {
                desc = "   Title:" + title;
             }

             // With both artist and title set, the combined form wins. For example, artist A,
             // title T and album B give "Artist:A -    Title:T" followed by a second line "
             // Album:B".
             if (artist != null && title != null) {
                desc = "Artist:" + artist + " -    Title:" + title;
             }

             if (album != null) {
                desc = desc + "\n   Album:" + album;
             }

             npview.setText(desc);
             npview.setGravity(17);
          }
       }

    }
 }
