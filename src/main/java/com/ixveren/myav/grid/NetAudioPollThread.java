/*
 * Polls the receiver's net-audio status over HTTP and moves its list cursor toward targetPos,
 * using a NetAudioState for the zone, context and flags. The run first handles cases that start a
 * fresh "refresh" poll and end this one, then reads the title, play status and list position from
 * the reply and scrolls by the difference. When scrollPending is set it sends a follow-up command
 * and, depending on the item class prefix, clears the grid and reloads the list or fetches album
 * art. Clearing active skips each later step.
 */
package com.ixveren.myav.grid;

import com.ixveren.myav.HttpRequestTask;
import com.ixveren.myav.MyAV;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

class NetAudioPollThread extends Thread {
    final int position;
    final int targetPos;
    final String itemClass;
    final String action;
    final NetAudioState state;

    NetAudioPollThread(NetAudioState state, String itemClass, String action, int position, int targetPos) {
        this.state = state;
        this.itemClass = itemClass;
        this.action = action;
        this.position = position;
        this.targetPos = targetPos;
    }

    @Override
    public void run() {
        // Item classes starting with "rtrt" that are not refreshes start a new refresh poll at the
        // same position, wait 550 ms, then end this poll.
        if (itemClass.startsWith("rtrt") && !action.equals("refresh")) {
            NetAudioState networkAudioState = new NetAudioState();
            networkAudioState.startPoll(state.activity, state.context, state.zone, position, itemClass, "refresh");

            try {
                Thread.sleep(550);
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            }

            // Clearing active here skips the status request below, so only the refresh poll
            // started above does that work.
            state.active = false;
            state.scrollPending = false;
        }

        if (state.active) {
            try {
                String url = "http://" + MyAV.devices[state.zone][3] + "/goform/AppCommand.xml";

                String setcardbyindex = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\r" +
                        "<tx>\r" +
                        "<cmd id=\"1\">GetNetAudioStatus</cmd>\r" +
                        "</tx>\r";

                HttpClient Client = new DefaultHttpClient();

                HttpPost postM = new HttpPost(url);
                StringEntity seM = new StringEntity(setcardbyindex, HTTP.UTF_8);

                postM.setEntity(seM);
                postM.addHeader("Content-Type", "text/xml; charset=\"utf-8\"");
                postM.addHeader("Sser-Agent", " CyberGarage-HTTP/1.1 DLNADOC/1.50");

                HttpResponse response = Client.execute(postM);
                HttpEntity entity = response.getEntity();

                // The reply goes into the static MyAV.netAudioResponse; if the request throws, the
                // value from an earlier request stays and is what gets parsed below.
                MyAV.netAudioResponse = EntityUtils.toString(entity);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The lookbehind and lookahead keep the tags out of the match, and the lazy quantifier
            // stops at the first closing text tag.
            state.titleText = MyAV.extractMatch("(?<=\"title\">)(?!\"title\">)(.*?(?=</text>))", MyAV.netAudioResponse);
            state.playStatus = MyAV.extractMatch("(?<=<playstatus>)(?!<playstatus>)(.*?(?=</playstatus>))", MyAV.netAudioResponse);

            System.out.println("DENON==new====getdenonstatusandmove== itemclass="
                    + itemClass + " ttitle=" + state.titleText
                    + " =playstat=" + state.playStatus
                    + " denopos=" + NetAudioState.listPosition);

            // On the "Now Playing" title a non-refresh poll sends CurLeft, waits, starts a refresh
            // poll unless the class is MOVEBACK, and ends; a refresh poll falls through and keeps
            // scrolling.
            if (state.titleText != null && state.titleText.equals("Now Playing")) {
                if (!action.equals("refresh")) {
                    String url = "http://" + MyAV.devices[state.zone][3] + "/goform/formiPhoneAppNetAudioCommand.xml?CurLeft";

                    HttpRequestTask task = new HttpRequestTask();
                    task.execute(new String[]{url, "", ""});

                    try {
                        // The fixed pause spaces the next request from the command started just
                        // above.
                        Thread.sleep(550);
                    } catch (InterruptedException localInterruptedException) {
                        localInterruptedException.printStackTrace();
                    }

                    if (!itemClass.equals("MOVEBACK")) {
                        NetAudioState networkAudioState = new NetAudioState();
                        networkAudioState.startPoll(state.activity, state.context, state.zone, position, itemClass, "refresh");
                    }

                    state.active = false;
                    state.scrollPending = false;
                }
            }

            if (state.active) {
                // MOVEBACK polls end after the Now Playing check and never scroll.
                if (itemClass.equals("MOVEBACK")) {
                    state.active = false;
                    state.scrollPending = false;
                }

                if (state.active) {
                    String lpos = MyAV.extractMatch("(?<=<listposition>)(?!<listposition>)(.*?(?=</listposition>))", MyAV.netAudioResponse);
                    if (lpos != null) {
                        // parseInt throws NumberFormatException on non-numeric text, which nothing
                        // here catches, so the thread ends.
                        NetAudioState.listPosition = Integer.parseInt(lpos);
                    }

                    if (state.active) {

                        // Example: target 6 at position 2 sends direction 0 with value 4, and
                        // target 2 at position 6 sends direction 1 with value 4. scrollPending
                        // starts true in a new NetAudioState, so on equal positions the follow-up
                        // below still runs.
                        if (targetPos > NetAudioState.listPosition) {
                            new NetAudioController().sendScroll(0, targetPos - NetAudioState.listPosition, state.zone);
                            state.scrollPending = true;
                        }
                        if (targetPos < NetAudioState.listPosition) {
                            new NetAudioController().sendScroll(1, NetAudioState.listPosition - targetPos, state.zone);
                            state.scrollPending = true;
                        }

                        // Refresh polls pause 450 ms after their scroll before the follow-up
                        // command.
                        if (action.equals("refresh")) {
                            try {
                                Thread.sleep(450);
                            } catch (InterruptedException localInterruptedException1) {
                                localInterruptedException1.printStackTrace();
                            }
                        }
                    }

                    if (state.scrollPending) {

                        String url = "http://" + MyAV.devices[state.zone][3] + "/goform/formiPhoneAppNetAudioCommand.xml?CurRight";

                        HttpRequestTask task = new HttpRequestTask();
                        task.execute(new String[]{url, "", ""});

                        // Classes starting with "d" clear the grid on the UI thread, set browse
                        // state 1 and raise the refresh count, and all except "ds$" start a new
                        // list load from index 0 with the zone's device entry at index 17 as the
                        // item class.
                        if (itemClass != null && itemClass.startsWith("d")) {

                            state.activity.runOnUiThread(new PlaylistClearTask(this));

                            MyAV.browseState = 1;
                            MyAV.refreshCount++;

                            if (!itemClass.equals("ds$")) {
                                NetAudioController networkAudioController = new NetAudioController();
                                networkAudioController.startCommand(state.activity, state.context, state.zone, MyAV.devices[state.zone][17], "0");
                            }
                        }

                        // Classes starting with "p" or "cp" load album art on this same thread
                        // after a 4050 ms delay, from a URL built on the same host.
                        if (itemClass.startsWith("p") || itemClass.startsWith("cp")) {
                            MyAV.browseState = 1;

                            new AlbumArtLoader().load(state.activity, state.context, state.zone, 0, "http://" + MyAV.devices[state.zone][3] + "/NetAudio/art.asp-jpg", 4050, 8250, null);
                        }
                    }
                }
            }
        }
    }
}
