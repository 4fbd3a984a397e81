/*
 * Loads one page of the receiver's net-audio list into the grid. It waits for other loads through
 * the static MyAV.listLoading flag, posts GetNetAudioStatus, parses the reply with NetAudioXml and
 * checks that the receiver's list position equals stationIndex plus one. On a match it builds a
 * grid item per line and, when firstIndex exceeds lastIndex, scrolls down seven lines and starts a
 * load for the next page; otherwise it scrolls toward the expected position and restarts the load.
 * Paging counters live in the NetAudioController passed in, while browse state and the loading
 * flag are static.
 */
package com.ixveren.myav.grid;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;

import com.ixveren.myav.MyAV;
import com.ixveren.myav.dlna.SectionHeaderDispatcher;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

class NowPlayingThread extends Thread {

    final int zone;
    final String itemClass;
    final String action;
    final Activity activity;
    final Context context;
    private final NetAudioController controller;

    NowPlayingThread(NetAudioController controller, String itemClass, String action, int zone, Activity activity, Context context) {
        this.controller = controller;
        this.itemClass = itemClass;
        this.action = action;
        this.zone = zone;
        this.activity = activity;
        this.context = context;
    }

    @Override
    public void run() {

        Bitmap folder = MyAV.loadBitmap("folder_icon", MyAV.resourcePath + "images/folder_icon.png");
        Bitmap music = MyAV.loadBitmap("music_icon", MyAV.resourcePath + "images/music_icon.png");
        Bitmap video = MyAV.loadBitmap("video_icon", MyAV.resourcePath + "images/video_icon.png");
        BitmapDrawable folder_icon = new BitmapDrawable(folder);
        BitmapDrawable music_icon = new BitmapDrawable(music);
        BitmapDrawable video_icon = new BitmapDrawable(video);

        System.out.println("DENON==new====starting==" + itemClass + " stnIN=" + action
                + " LOOPER==" + Looper.myLooper());

        String stnIN = action;

        // "START" waits 1450 ms and then loads from index 0; any other action has to be a decimal
        // index, or parseInt throws and the thread ends.
        if (stnIN.equals("START")) {
            try {
                Thread.sleep(1450);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            stnIN = "0";
        }


        controller.stationIndex = Integer.parseInt(stnIN);


        // wait until a running list load has finished
        synchronized (NowPlayingThread.class) {
            while (MyAV.listLoading) {
                MyAV.browseState = 1;
                System.out.println("DENON===gui99isrunning");
            }
            MyAV.listLoading = true;
        }
        // A load at index 0 pauses 950 ms and resets browse state to 0, which the parsing below
        // requires; later pages parse only if the state is already 0.
        if (controller.stationIndex == 0) {
            try {
                Thread.sleep(950);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            MyAV.browseState = 0;
        }

        MyAV.listLoading = true;

        int newStation = 0;

        // 999 marks the item count as unknown.
        controller.itemCount = 999;

        try {
            String url;

            System.out.println("DENON===HTTP START");

            HttpClient Client = new DefaultHttpClient();
            url = "http://" + MyAV.devices[zone][3] + "/goform/AppCommand.xml";

            String setcardbyindex = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\r" +
                    "<tx>\r" +
                    "<cmd id=\"1\">GetNetAudioStatus</cmd>\r" +
                    "</tx>\r";
            HttpPost postM = new HttpPost(url);
            StringEntity seM = new StringEntity(setcardbyindex, HTTP.UTF_8);

            postM.setEntity(seM);

            postM.addHeader("Content-Type", "text/xml; charset=\"utf-8\"");
            postM.addHeader("Sser-Agent", " CyberGarage-HTTP/1.1 DLNADOC/1.50");

            HttpResponse response = Client.execute(postM);
            HttpEntity entity = response.getEntity();

            // If the request throws, the reply from an earlier request stays in the static field
            // and is parsed below.
            MyAV.netAudioResponse = EntityUtils.toString(entity);
            System.out.println("DENON==CURRENTURI RESPONSE=" + MyAV.netAudioResponse.replace("\n", "").replace("\r", ""));
        } catch (Exception e) {

            e.printStackTrace();


        }


        String lpos;
        int listPos;

        if (MyAV.netAudioResponse != null) {
            // In any browse state other than 0 the thread skips parsing and paging and goes
            // straight to clearing the loading flag.
            if (MyAV.browseState == 0) {

                // Entities are rewritten before parsing; &amp; becomes "and" so the SAX parser
                // never sees it.
                MyAV.netAudioResponse = MyAV.netAudioResponse.replaceAll("&apos;", "'");
                MyAV.netAudioResponse = MyAV.netAudioResponse.replaceAll("&amp;", "and");

                try {
                    SAXParserFactory spf = SAXParserFactory.newInstance();
                    SAXParser sp = spf.newSAXParser();
                    XMLReader xr = sp.getXMLReader();
                    NetAudioXml.XmlStatusHandler xsh = new NetAudioXml.XmlStatusHandler();

                    xr.setContentHandler(xsh);
                    // getBytes uses the platform default charset.
                    ByteArrayInputStream ins = new ByteArrayInputStream(MyAV.netAudioResponse.getBytes());

                    InputSource is = new InputSource(ins);
                    xr.parse(is);

                } catch (Exception e) {
                }

                // The result is read from a static field of the handler class, not from the
                // instance passed to the reader.
                NetAudioXml.NetAudioStatus status = NetAudioXml.XmlStatusHandler.status;

                if (status != null) {
                    ArrayList<String> stations = status.getLines();
                    ArrayList<String> ilist = status.getLineTypes();
                    ArrayList<String> dstat = status.getScreenInfo();
                    ArrayList<String> portlist = status.getListInfo();

                    // Indexing below needs at least one line, four screen-info entries and six
                    // list-info entries; screen info 1 and list info 3 and 4 are read.
                    if (stations.size() > 0 && dstat.size() > 3 && portlist.size() > 5) {
                        lpos = dstat.get(1) + "";

                        // When screen info 1 is "home" or contains "popup", the section header is
                        // cleared and a new load from index 0 is started, while this reply is
                        // still processed.
                        if (lpos.equals("home") || lpos.contains("popup")) {
                            SectionHeaderDispatcher dispatcher = new SectionHeaderDispatcher();
                            dispatcher.updateSectionHeader(activity, context, "");
                            NetAudioController audioController = new NetAudioController();
                            audioController.startCommand(activity, context, zone, MyAV.devices[zone][17], "0");
                            MyAV.listLoading = false;
                        }

                        String tp = portlist.get(4) + "";

                        if (tp != null && tp != null) {
                            NetAudioState.listPosition = Integer.parseInt(tp);
                        }

                        if (controller.stationIndex == 0) {
                            newStation = 0;
                            listPos = NetAudioState.listPosition;
                        }

                        listPos = NetAudioState.listPosition;


                        // The receiver's position is one above the requested index: a load at
                        // index 0 expects position 1, and one at index 7 expects 8.
                        if (listPos == controller.stationIndex + 1) {
                            String li = portlist.get(3) + "";
                            controller.firstIndex = Integer.parseInt(li);

                            for (int i = 0; i < stations.size(); i++) {

                                // Line i becomes item stationIndex + i, so a page at index 7
                                // builds items 7, 8, 9 and on.
                                newStation = controller.stationIndex + i;

                                if (MyAV.browseState == 0) {
                                    // Browse state is checked again for each line, so a change
                                    // from another thread stops further items while the loop runs
                                    // on.
                                    new GridController().buildItem(activity, context, newStation + "", stations.get(i) + "", controller.firstIndex, zone + "", ilist.get(i) + "", folder_icon, music_icon);
                                }
                                // Above position 7, once position plus i equals firstIndex, it
                                // scrolls up by the current position and stops building items;
                                // with position 8 and firstIndex 10 that happens at i 2 with value
                                // 8.
                                if (NetAudioState.listPosition > 7) {
                                    if (NetAudioState.listPosition + i == controller.firstIndex) {
                                        controller.sendScroll(1, NetAudioState.listPosition, zone);
                                        break;
                                    }
                                }
                            }


                            // The next page starts seven items on, matching the seven-line scroll
                            // sent below.
                            controller.lastIndex = controller.stationIndex + 7;
                        } else {
                            if (listPos > controller.stationIndex + 1) {
                                // Scrolls by the difference toward the expected position, e.g.
                                // position 5 against expected 1 sends direction 1 with value 4;
                                // the other branch sends direction 0 with the positive difference.
                                controller.sendScroll(1, listPos - (controller.stationIndex + 1), zone);
                            } else {
                                controller.sendScroll(0, (controller.stationIndex + 1) - listPos, zone);
                            }

                            System.out.println("currentlistpos not expected, restarting");

                            // The flag is cleared before the restart so that the new thread can
                            // get past its wait loop.
                            MyAV.listLoading = false;

                            if (MyAV.browseState == 0) {
                                NetAudioState.listPosition = 0;
                                NetAudioController audioController = new NetAudioController();
                                audioController.startCommand(activity, context, zone, MyAV.devices[zone][17], controller.stationIndex + "");
                            }
                            MyAV.listLoading = false;
                        }
                    }
                }
            }
        }

        // ********************* end station list

        // if not on last page, go to end and call again



        if (MyAV.browseState == 0) {

            // Both indexes stay 999 unless the matched branch set them, so only a matched page
            // leads to the next one.
            if (controller.lastIndex != 999 && controller.firstIndex != 999) {

                if (controller.firstIndex > controller.lastIndex) {

                    // Example: a page at index 0 sets lastIndex 7; if list info 3 gave firstIndex
                    // 25, the list scrolls down seven lines and a new load starts at index 7.
                    controller.sendScroll(0, 7, zone);

                    NetAudioController audioController = new NetAudioController();
                    audioController.startCommand(activity, context, zone, MyAV.devices[zone][17], controller.lastIndex + "");

                }
            }
        }

        // Releases the flag so a waiting NowPlayingThread can leave its wait loop.
        MyAV.listLoading = false;
        MyAV.listLoading = false;
    }  // end of run
}
