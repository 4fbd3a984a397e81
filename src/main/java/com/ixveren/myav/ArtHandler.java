/*
 * Loads album art for messages posted to this handler. While MyAV.discoveryState is 0, it takes
 * the "ArtURL" string from the message bundle and passes it, with the owner's activity and
 * context, to a new AlbumArtDisplay.
 */
package com.ixveren.myav;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.ixveren.myav.dlna.AlbumArtDisplay;

class ArtHandler extends Handler {
    final MyAV owner;

    ArtHandler(MyAV owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg)
    {
        // Messages that arrive while discovery is active are dropped, not deferred.
        if (MyAV.discoveryState == 0) {
            Bundle data = msg.getData();
            String pos = data.getString("Name");
            String creator = data.getString("Creator");
            String artist = data.getString("Artist");
            String album = data.getString("Album");
            String url = data.getString("ArtURL");

            AlbumArtDisplay artDisplay = new AlbumArtDisplay();
            artDisplay.loadAlbumArt(this.owner.thisActivity, this.owner.thisContext, url);
        }
    }
}
