/*
 * Rebuilds the playlist ListView on the UI thread from MyAV.playlist. The list is found by view
 * id, or failing that by its "playlist" tag among the pager's pages. It then gets a click listener
 * that starts playback and an adapter of track titles.
 */
package com.ixveren.myav.dlna;

import android.app.Activity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ixveren.myav.MyAV;
import com.ixveren.myav.ViewListPagerAdapter;
import com.ixveren.myav_pana_trial.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class PlaylistViewUpdater implements Runnable {
    final PlaylistUpdater updater;
    final Activity mActivity;

    PlaylistViewUpdater(PlaylistUpdater updater, Activity mActivity) {
       this.updater = updater;
       this.mActivity = mActivity;
    }

    /**
     * If neither lookup finds a list, nothing on screen changes.
     */
    public void run() {
       ListView list = (ListView)this.mActivity.findViewById(50106);
       List tracks = new ArrayList();
       if (list == null) {
          // the playlist may live as a page of the pager instead
          android.support.v4.view.ViewPager pl = (android.support.v4.view.ViewPager)this.mActivity.findViewById(50109);
          if (pl != null) {
             ViewListPagerAdapter mt = (ViewListPagerAdapter)pl.getAdapter();

             // Each pass reads the page at the loop counter, so the tag check looks at every page.
             for(int page = 0; page < mt.getCount(); ++page) {
                View view = mt.getPage(page);
                String tagname = (String)view.getTag();
                // If several pages carry the tag, the last one wins.
                if (tagname != null && tagname.equals("playlist")) {
                   list = (ListView)view;
                }
             }
          }
       }

       if (list != null) {
          list.setOnItemClickListener(new PlaylistItemClickListener());
          Iterator i = MyAV.playlist.iterator();

          while(i.hasNext()) {
             List track = (List)i.next();
             // Only entries with a non-null title and a class containing "Item" are listed. The
             // match is case-sensitive, so "object.item.audioItem" qualifies through "audioItem"
             // and "object.container" does not.
             if (track.get(3) != null) {
                String classtype = (String)track.get(4);
                if (classtype.contains("Item")) {
                   String title = (String)track.get(3);
                   tracks.add(title);
                }
             }
          }

          ArrayAdapter aa = new ArrayAdapter(this.mActivity, R.layout.simpleline, tracks);
          list.setAdapter(aa);
       }
    }
 }
