/*
 * Holds list-paging counters for NowPlayingThread and sends line-scroll commands to the receiver.
 * startCommand hands this controller to a new NowPlayingThread, which sets itemCount,
 * stationIndex, firstIndex and lastIndex on it and calls sendScroll while it pages.
 */
package com.ixveren.myav.grid;

import android.app.Activity;
import android.content.Context;

import com.ixveren.myav.MyAV;
import com.ixveren.myav.http.SimplePostClient;

public class NetAudioController {

    public static String lastValue;

    int itemCount;
    int stationIndex;
    int firstIndex;
    int lastIndex;
    int lastPos = 0;

    public NetAudioController() {
        // 999 marks an index as not yet known; NowPlayingThread pages onward only when neither
        // index is 999.
        firstIndex = 999;
        lastIndex = 999;
    }

    public void startCommand(Activity activity, Context context, int zone, String itemClass, String action) {
        NowPlayingThread networkAudioThread = new NowPlayingThread(this, itemClass, action, zone, activity, context);
        networkAudioThread.start();
    }

    /**
     * Callers pass direction 0 when the target list position is above the current one and 1 when
     * it is below, with jump as the positive distance; the reply is only logged.
     */
    protected void sendScroll(int up1, int jump, int zone) {

        String strReturn = "";

        String denonURL = "http://" + MyAV.devices[zone][3] + "/goform/AppCommand.xml";

        String scrollxml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n" +
                "<tx>\r" +
                "<cmd id=\"1\">SetNetAudioLineScroll</cmd>\n" +
                "<direction>" + up1 + "</direction>\n" +
                "<value>" + jump + "</value>\n" +
                "</tx>\n";

        String headerdata = "Content-Type,@text/xml; charset=\"utf-8\"%@User-Agent,@CyberGarage-HTTP/1.1 DLNADOC/1.50";
        strReturn = new SimplePostClient().postWithHeaderString(denonURL, scrollxml,
                headerdata, 1000);

        System.out.println("XML===" + strReturn);
    }

}
