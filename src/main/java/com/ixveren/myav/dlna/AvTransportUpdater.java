/*
 * Starts playback of one playlist entry on a UPnP renderer from a background thread. It patches
 * the shared transport control URL when that URL holds a "null" host, builds DIDL-Lite metadata
 * from the track's list fields, and POSTs a SOAP SetAVTransportURI request. After the request,
 * whatever its outcome, it updates the now-playing text, sends Play through TransportController
 * and starts loading the album art. It reads and writes MyAV static state, such as currentTrack
 * and transportControlUrl, that the monitor thread also uses.
 */
package com.ixveren.myav.dlna;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.ixveren.myav.MyAV;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

class AvTransportUpdater extends Thread {
    final PlayRequest request;
    final int position;
    final Activity mActivity;
    final Context mContext;

    AvTransportUpdater(PlayRequest request, int position, Activity mActivity, Context mContext) {
       this.request = request;
       this.position = position;
       this.mActivity = mActivity;
       this.mContext = mContext;
    }

    /**
     * currentTrack is set before any network work, so other readers see the new position even if
     * the request fails. Position must be a valid MyAV.playlist index. The track is a positional
     * list: 0 item id, 1 parent id, 3 title, 4 class, 5 profile id, 6 creator, 8 artist, 9 album,
     * 10 genre, 11 track number, 13 resource URI, 14 album art URI, and 15 onward res attributes.
     */
    public void run() {
       List trackinfo = null;
       MyAV.currentTrack = this.position;
       trackinfo = new ArrayList();
       trackinfo = (ArrayList)MyAV.playlist.get(this.position);
       HttpPost httppost = null;

       try {
          DefaultHttpClient timeoutSocket = new DefaultHttpClient();
          // replace the "null" placeholder in the control URL with a known device address
          if (MyAV.transportControlUrl != null && MyAV.transportControlUrl.contains("null")) {
             String deviceip = MyAV.transportControlUrl.replace("http://", "");
             deviceip = deviceip.replace("null", "");
             String actualip = "";
             int fi;
             // A replacement is looked up only when the host appears at least once in
             // deviceHosts. Otherwise actualip stays empty and "null" is simply removed from the
             // URL.
             if (Collections.frequency(MyAV.upnpTransports, deviceip) > 0) {
                // upnpTransports and deviceIps are read as parallel lists. The first index, from
                // the first to the last occurrence of the key, whose deviceIps entry is non-null
                // supplies the address.
                fi = MyAV.upnpTransports.indexOf(deviceip);
                int lastIndex = MyAV.upnpTransports.lastIndexOf(deviceip);
                if (fi >= 0) {
                   while(fi < lastIndex + 1) {
                      String match = (String)MyAV.upnpTransports.get(fi);
                      if (match != null && match.equals(deviceip) && MyAV.deviceIps.get(fi) != null) {
                         actualip = (String)MyAV.deviceIps.get(fi);
                         break;
                      }

                      ++fi;
                   }
                }
             }

             // replace changes every "null" in the URL. The patched URL is stored back, so later
             // calls skip this block once the marker is gone.
             MyAV.transportControlUrl = MyAV.transportControlUrl.replace("null", actualip);
          }

          httppost = new HttpPost(MyAV.transportControlUrl);
          String meta = "<DIDL-Lite xmlns:dc=\"http://purl.org/dc/elements/1.1/\" xmlns:upnp=\"urn:schemas-upnp-org:metadata-1-0/upnp/\" xmlns=\"urn:schemas-upnp-org:metadata-1-0/DIDL-Lite/\" xmlns:dlna=\"urn:schemas-dlna-org:metadata-1-0/\">";
          // Each optional field is appended only when its entry is non-null. At this stage only
          // the title is HTML-escaped; the other values are inserted as they are.
          if (trackinfo.get(0) != null) {
             meta = meta + "<item id=\"" + (String)trackinfo.get(0) + "\" parentID=\"" + (String)trackinfo.get(1) + "\" restricted=\"true\">";
          }

          if (trackinfo.get(3) != null) {
             meta = meta + "<dc:title>" + TextUtils.htmlEncode((String)trackinfo.get(3)) + "</dc:title>";
          }

          if (trackinfo.get(4) != null) {
             meta = meta + "<upnp:class>" + (String)trackinfo.get(4) + "</upnp:class>";
          }

          if (trackinfo.get(6) != null) {
             meta = meta + "<dc:creator>" + (String)trackinfo.get(6) + "</dc:creator>";
          }

          if (trackinfo.get(8) != null) {
             meta = meta + "<upnp:artist>" + (String)trackinfo.get(8) + "</upnp:artist>";
          }

          if (trackinfo.get(9) != null) {
             meta = meta + "<upnp:album>" + (String)trackinfo.get(9) + "</upnp:album>";
          }

          if (trackinfo.get(10) != null) {
             meta = meta + "<upnp:genre>" + (String)trackinfo.get(10) + "</upnp:genre>";
          }

          if (trackinfo.get(11) != null) {
             meta = meta + "<upnp:originalTrackNumber>" + (String)trackinfo.get(11) + "</upnp:originalTrackNumber>";
          }

          // The profileID form is used only when entry 5 is longer than one character.
          if (trackinfo.get(14) != null) {
             String profileId = (String)trackinfo.get(5);
             if (profileId != null && profileId.length() > 1) {
                meta = meta + "<upnp:albumArtURI dlna:profileID=\"" + profileId + "\" xmlns:dlna=\"urn:schemas-dlna-org:metadata-1-0/\">" + (String)trackinfo.get(14) + "</upnp:albumArtURI>";
             } else {
                meta = meta + "<upnp:albumArtURI>" + (String)trackinfo.get(14) + "</upnp:albumArtURI>";
             }
          }

          int index;
          // entries from 15 on are "name,@value" attributes of the <res> element
          if (trackinfo.get(15) != null) {
             meta = meta + "<res";
             index = 15;

             while(index < trackinfo.size()) {
                // Each entry is split on ",@" into a name and a value. For example,
                // "protocolInfo,@http-get:*:audio/mpeg:*" becomes
                // protocolInfo="http-get:*:audio/mpeg:*". The loop runs to the end of the list, so
                // every entry from 15 on must have this form.
                String[] part = ((String)trackinfo.get(index)).split(",@");
                String attr = " " + part[0] + "=\"" + part[1] + "\"";
                meta = meta + attr;
                System.out.println("mango============resInfo" + attr);
                ++index;
             }

             // The resource URI in entry 13 becomes the text of the res element, and it is also
             // sent as CurrentURI.
             meta = meta + ">" + (String)trackinfo.get(13) + "</res>";
          }

          meta = meta + "</item></DIDL-Lite>";
          index = 0;
          // The whole DIDL-Lite document is HTML-escaped, so it travels as text inside
          // CurrentURIMetaData rather than as nested XML.
          meta = TextUtils.htmlEncode(meta);
          // index is reused here as the InstanceID and is 0 at this point.
          String params = "<?xml version=\"1.0\" encoding=\"utf-8\" standalone=\"yes\"?>\n<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\" s:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\"><s:Body><u:SetAVTransportURI xmlns:u=\"urn:schemas-upnp-org:service:AVTransport:1\"><InstanceID>" + index + "</InstanceID>" + "<CurrentURI>" + (String)trackinfo.get(13) + "</CurrentURI>" + "<CurrentURIMetaData>" + meta + "</CurrentURIMetaData>" + "</u:SetAVTransportURI>" + "</s:Body></s:Envelope>";
          httppost.setEntity(new StringEntity(params, "UTF-8"));
          httppost.addHeader("Content-Type", "text/xml; charset=utf-8");
          // SOAPACTION names the same service and action as the envelope body.
          httppost.addHeader("SOAPACTION", "\"urn:schemas-upnp-org:service:AVTransport:1#SetAVTransportURI\"");
          HttpResponse rsp = timeoutSocket.execute(httppost);
          String act = EntityUtils.toString(rsp.getEntity());
       } catch (Exception e) {
          e.printStackTrace();
          System.out.println("mango=== ERROR PLAYING=" + e);
          e.printStackTrace();
       }

       // These follow-up steps come after the catch, so they run even when building or sending the
       // SOAP request threw.
       String albumArtUri = (String)trackinfo.get(14);
       (new NowPlayingDispatcher()).updateNowPlaying(this.mActivity, this.mContext, this.position);
       (new TransportController()).sendCommand(this.mActivity, this.mContext, "Play");
       (new AlbumArtDisplay()).loadAlbumArt(this.mActivity, this.mContext, (String)trackinfo.get(14));
    }
 }
