/*
 * Builds one command for a device on a background thread and sends it, reading settings from the
 * shared MyAV.devices and MyAV.buttons tables and filling in placeholders such as tokens, cookies,
 * message ids and MAC addresses. The run method picks one transport in a fixed order. Repeated
 * codes and IR codes go back to the dispatchers. A button with HTTP headers, or a device body
 * template, goes over HTTP. A ">port" goes over UDP, a "ws" port over a websocket, and anything
 * left goes to an open TCP socket. Several steps write back into the shared tables (the message id
 * counter, stepped values and connection markers), so each press can depend on what earlier
 * presses stored.
 */
package com.ixveren.myav.remote;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.ixveren.myav.GlobalState;
import com.ixveren.myav.HttpRequestTask;
import com.ixveren.myav.MyAV;
import com.ixveren.myav.data.AesCipher;
import com.ixveren.myav.data.TemplateResolver;
import com.ixveren.myav.http.HttpRequester;
import com.ixveren.myav.http.HttpsPoster;
import com.ixveren.myav.http.OkHttpRequester;
import com.ixveren.myav.socket.SecureSocketConnector;
import com.ixveren.myav.socket.SocketManager;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Sends one command to a device over HTTP, websocket, UDP or TCP, depending on the device settings.
 */
final class CommandThread extends Thread {
    /**
     * The raw command text. run checks it for markers such as ",@", "IR--" and "<level>" and
     * builds the outgoing text from it.
     */
    final String command;
    final int deviceId;
    /**
     * Payload that works alongside command. It is split into codes for ",@" and IR sends, and is
     * the URL for HTTP buttons without a verb marker. It fills <code> in body templates and is
     * sent as hex on TCP when it starts with "Hx".
     */
    final String data;
    final Activity activity;
    final Context context;
    /**
     * Index of the pressed button into the MyAV.buttons rows. 9999 marks a send with no button, as
     * used for the connect string at <initcon>. Values of 999 skip level and delay lookups, and
     * values of 500 or more skip response tagging.
     */
    final int itemIndex;
    final View view;
    /**
     * When not null, this replaces the whole resolved header text on the HTTP path that takes its
     * URL from data. It is also passed on to nested dispatches.
     */
    final String bodyOverride;

    /**
     * Only stores the arguments; nothing is sent until the thread runs.
     */
    CommandThread(String cmd, int id, String newData, Activity act, Context ctx, int idx, View btn, String body) {
        this.command = cmd;
        this.deviceId = id;
        this.data = newData;
        this.activity = act;
        this.context = ctx;
        this.itemIndex = idx;
        this.view = btn;
        this.bodyOverride = body;
    }

    @Override
    public void run() {
        // cmdStr is rewritten step by step below, and its final form goes to whichever transport
        // is chosen.
        String cmdStr = command;
        // 999 is a sentinel. Column 42 must parse below 255 for a username and password to be
        // looked up, so a device without that column sends no credentials.
        int idx = 999;
        String host = null;
        String port = "";
        String remoteUser = null;
        String remotePass = null;

        // Host, port and credentials are read only for device ids below 40. For larger ids host
        // stays null and port stays empty, while later steps still index MyAV.devices by the same
        // id.
        if (deviceId < 40) {
            if (MyAV.devices[deviceId][42] != null)
                idx = Integer.parseInt(MyAV.devices[deviceId][42]);
            if (idx < 255) {
                remoteUser = MyAV.usernames.get(idx);
                remotePass = MyAV.passwords.get(idx);
            }
            host = MyAV.devices[deviceId][3];
            port = MyAV.devices[deviceId][4];
            String prefix = MyAV.devices[deviceId][5];
            String suffix = MyAV.devices[deviceId][6];
            // Column 51 holds the control URL, which the port template can embed as <controlurl>.
            if (MyAV.devices[deviceId][51] != null && port != null) {
                port = port.replace("<controlurl>", MyAV.devices[deviceId][51]);
            }
        }

        // The marker is tested on command, but the codes come from data. Each code is wrapped in
        // the device prefix (column 5) and suffix (column 6) and dispatched on its own. Example:
        // data "A,@B" with a delay of 300 sends A, sleeps 300 ms, then sends B; no sleep follows
        // the last code.
        if (cmdStr.contains(",@")) {
            // several codes in a row, with the button's delay between them
            String[] codes = data.split(",@");
            for (int k = 0; k < codes.length; k++) {
                CommandDispatcher3.dispatch(activity, context, MyAV.devices[deviceId][5] + codes[k] + MyAV.devices[deviceId][6], deviceId, codes[k], itemIndex, view, bodyOverride);
                if (itemIndex < 999 && MyAV.buttons[deviceId][4][itemIndex] != null && (codes.length - 1) > k) {
                    long sleepMs = Integer.parseInt(MyAV.buttons[deviceId][4][itemIndex]);
                    try {
                        Thread.sleep(sleepMs);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else if (cmdStr.contains("IR--")) {
            // IR codes are sent only when irMode is 2, and then only if data is longer than 15
            // characters or the global connected flag is set. The data is split on "--" before
            // dispatch.
            if (MyAV.irMode == 2) {
                if (data.length() > 15 || GlobalState.connected) {
                    String[] b = data.split("--");
                    CommandDispatcher.dispatchCommand(activity, context, b, deviceId, itemIndex, 999, view);
                }
            }
        } else {
            // level commands: the new value is the current status value plus the step
            if (cmdStr.contains("<level>") && itemIndex < 999 && MyAV.buttons[deviceId][2][itemIndex] != null) {
                // The matching status entry is the one whose query in column 7 ends with "?" plus
                // the button name minus "DOWN". This lets a DOWN button and its partner read the
                // same status.
                String baseCmd = MyAV.buttons[deviceId][2][itemIndex].replace("DOWN", "");
                // Scans at most 100 entries and stops at the first empty row. Setting j to 100
                // after a match ends the loop at the first hit.
                for (int j = 0; j < 100; j++) {
                    if (MyAV.entries[deviceId][j][0] == null) {
                        break;
                    }
                    if (MyAV.entries[deviceId][j][7].endsWith("?" + baseCmd)) {
                        // The button template in row 0 splits on "<level>" into prefix, step,
                        // fallback value and suffix. Example: "VOL<level>-5<level>40<level>X" with
                        // "30" in column 13 of the entry gives "VOL25X", then wrapped in the
                        // device prefix and suffix. With no stored status, 40 is used instead and
                        // gives "VOL35X".
                        String[] parts = MyAV.buttons[deviceId][0][itemIndex].split("<level>");
                        boolean isDecimal = false;
                        boolean hasExtra = false;
                        // Decimal arithmetic is chosen when the stored status contains a dot. With
                        // no stored status, it is chosen when the step or the fallback contains
                        // one.
                        if (MyAV.entries[deviceId][j][13] != null && MyAV.entries[deviceId][j][13].length() > 0) {
                            hasExtra = true;
                            if (MyAV.entries[deviceId][j][13].contains(".")) {
                                isDecimal = true;
                            }
                        } else if (parts[1].contains(".") || parts[2].contains(".")) {
                            isDecimal = true;
                        }
                        if (isDecimal) {
                            // Concatenating a Double gives text such as "25.0", even when the
                            // result is a whole number.
                            Double sum = 0.0;
                            if (hasExtra) {
                                sum = Double.parseDouble(MyAV.entries[deviceId][j][13]) + Double.parseDouble(parts[1]);
                            } else {
                                sum = Double.parseDouble(parts[2]) + Double.parseDouble(parts[1]);
                            }
                            cmdStr = MyAV.devices[deviceId][5] + parts[0] + sum + parts[3] + MyAV.devices[deviceId][6];
                        } else {
                            int newVal = 0;
                            if (hasExtra) {
                                newVal = Integer.parseInt(MyAV.entries[deviceId][j][13]) + Integer.parseInt(parts[1]);
                            } else {
                                newVal = Integer.parseInt(parts[2]) + Integer.parseInt(parts[1]);
                            }
                            System.out.println("LEVEL== value=" + newVal + " 13=" + MyAV.entries[deviceId][j][13] + " bits=" + parts[1] + " qn" + j);
                            cmdStr = MyAV.devices[deviceId][5] + parts[0] + newVal + parts[3] + MyAV.devices[deviceId][6];
                        }
                        j = 100;
                    }
                }
            }

            // After level handling, <code> in the port template takes the finished command.
            if (port != null) port = port.replace("<code>", cmdStr);
            // Column 16 is the device body template. It gets the cookie from column 38, the token
            // from column 54 and numbered tokens from columns 61 to 69 (slot 63 fills "<token3>").
            // Templates are then resolved against column 1.
            String body = MyAV.devices[deviceId][16];
            if (body != null) {
                if (MyAV.devices[deviceId][38] != null) body = body.replace("<cookie>", MyAV.devices[deviceId][38]);
                if (MyAV.devices[deviceId][54] != null) body = body.replace("<token>", MyAV.devices[deviceId][54]);
                for (int j = 61; j < 70; j++) {
                    if (MyAV.devices[deviceId][j] != null) {
                        body = body.replace("<token" + (j - 60) + ">", MyAV.devices[deviceId][j]);
                    }
                }
                body = TemplateResolver.resolveTemplate(body, MyAV.devices[deviceId][1]);
            }

            int slDelay = 0;
            String headers = null;
            try {
                // Row 10 of the button holds its HTTP header text. When it is a UDP port, headers
                // and body are both cleared, so neither HTTP path below can match and the press
                // falls through to the UDP branch.
                if (itemIndex != 9999) {
                    headers = MyAV.buttons[deviceId][10][itemIndex];
                    if (headers != null) {
                        // a ">port" entry switches the button to UDP
                        if (headers.startsWith(">")) {
                            port = headers;
                            headers = null;
                            body = null;
                        }
                    }
                }

                // A device prefix containing "b64l" runs the command through template resolution
                // here, before the placeholders below are filled.
                if (MyAV.devices[deviceId][5] != null) {
                    if (MyAV.devices[deviceId][5].contains("b64l")) {
                        cmdStr = TemplateResolver.resolveTemplate(cmdStr, MyAV.devices[deviceId][1]);
                    }
                }
                // The message id is kept as text in column 53 and grows by one for each command
                // that uses it. <msgid> replaces every occurrence, while <msgidhex> replaces only
                // the first and wraps to 0 past 255. A stored 255 sends "ff" and stores 256; the
                // next send uses "0" and stores 1.
                int msgid = 0;
                if (MyAV.devices[deviceId][53] != null) {
                    msgid = Integer.parseInt(MyAV.devices[deviceId][53]);
                }
                if (cmdStr != null && cmdStr.contains("<msgid")) {
                    if (cmdStr.contains("<msgid>")) {
                        cmdStr = cmdStr.replace("<msgid>", "" + msgid);
                    }
                    if (cmdStr.contains("<msgidhex>")) {
                        if (msgid > 255) msgid = 0;
                        String s = Integer.toHexString(msgid);
                        cmdStr = cmdStr.replaceFirst("<msgidhex>", "" + s);
                    }
                    msgid++;
                    MyAV.devices[deviceId][53] = "" + msgid;
                }
                // <devicemac> takes MyAV.deviceMac as stored, and <devicemacm> takes the same
                // value without colons.
                if (MyAV.deviceMac != null) {
                    cmdStr = cmdStr.replace("<devicemac>", MyAV.deviceMac);
                    String macm = MyAV.deviceMac.replace(":", "");
                    cmdStr = cmdStr.replace("<devicemacm>", macm);
                }
                if (MyAV.devices[deviceId][51] != null) {
                    cmdStr = cmdStr.replace("<controlurl>", MyAV.devices[deviceId][51]);
                }
                if (MyAV.devices[deviceId][50] != null) {
                    cmdStr = cmdStr.replace("<serialnumber>", MyAV.devices[deviceId][50]);
                }
                if (MyAV.devices[deviceId][38] != null) {
                    cmdStr = cmdStr.replace("<cookie>", MyAV.devices[deviceId][38]);
                }
                if (MyAV.devices[deviceId][54] != null) {
                    cmdStr = cmdStr.replace("<token>", MyAV.devices[deviceId][54]);
                }
                // Uses the same numbering as the body: column 60 + n fills "<tokenn>".
                for (int j = 61; j < 70; j++) {
                    if (MyAV.devices[deviceId][j] != null) {
                        cmdStr = cmdStr.replace("<token" + (j - 60) + ">", MyAV.devices[deviceId][j]);
                    }
                }
                // <macm> is the device MAC from column 31 with its colons removed.
                if (MyAV.devices[deviceId][31] != null) {
                    String m = MyAV.devices[deviceId][31].replace(":", "");
                    cmdStr = cmdStr.replace("<macm>", m);
                }

                // stepped values: "step,limit" between the markers, kept per button
                if (cmdStr.contains("¬%") && deviceId < 20 && itemIndex < 400) {
                    // Without a stored value for this button, the first press sends and stores the
                    // default of 50.
                    int h = 0;
                    int lastValue = 0;
                    // Text between two "¬%" markers reads "step,limit", and the result replaces
                    // the markers and that text. This runs only for device ids below 20 and button
                    // indexes below 400.
                    String[] bitter = cmdStr.split("¬%");
                    String[] vvv = bitter[1].split(",");
                    if (MyAV.buttons[deviceId][11][itemIndex] != null) {
                        lastValue = Integer.parseInt(MyAV.buttons[deviceId][11][itemIndex]);
                        int max = Integer.parseInt(vvv[1]);
                        // Example: stored 40 and "5,60". An UP button gives 45, capped at 60. A
                        // DOWN button gives 35 and is raised to the limit when below it, so "5,0"
                        // gives 35. The value is stored for this button and for its neighbour
                        // (index - 1 for DOWN, index + 1 otherwise).
                        if (MyAV.buttons[deviceId][2][itemIndex].endsWith("DOWN")) {
                            h = lastValue - Integer.parseInt(vvv[0]);
                            if (h < max) h = max;
                            MyAV.buttons[deviceId][11][itemIndex - 1] = "" + h;
                        } else {
                            h = lastValue + Integer.parseInt(vvv[0]);
                            if (h > max) h = max;
                            MyAV.buttons[deviceId][11][itemIndex + 1] = "" + h;
                        }
                    } else {
                        MyAV.buttons[deviceId][11][itemIndex] = "50";
                        h = 50;
                    }
                    MyAV.buttons[deviceId][11][itemIndex] = "" + h;
                    cmdStr = bitter[0] + h + bitter[2];
                }
                // A "RAW:" payload discards everything built so far and uses data instead, with
                // the marker removed and templates resolved.
                if (data != null && data.startsWith("RAW:")) {
                    cmdStr = TemplateResolver.resolveTemplate(data.replace("RAW:", ""), MyAV.devices[deviceId][1]);
                }
                // test starts as the payload and later serves as an HTTP URL. The zone branch
                // below replaces it with the trimmed command.
                String test = data;
                if (MyAV.devices[deviceId][51] != null) {
                    test = test.replace("<controlurl>", MyAV.devices[deviceId][51]);
                }
                // Column 28 holds "from!to" pairs joined by "%@". They are applied in order as
                // plain replacements when column 2 is "AVR" and column 26 names a zone other than
                // "1". "@Z@" is removed in both branches.
                if (MyAV.devices[deviceId][2] != null && MyAV.devices[deviceId][2].equals("AVR")
                        && MyAV.devices[deviceId][26] != null && !MyAV.devices[deviceId][26].equals("1")
                        && MyAV.devices[deviceId][28] != null) {
                    // zone substitutions for receivers not on the main zone
                    String[] pairs = MyAV.devices[deviceId][28].split("%@");
                    for (int j = 0; j < pairs.length; j++) {
                        String kk = pairs[j];
                        String[] zonePars = kk.split("!");
                        cmdStr = cmdStr.replace(zonePars[0], zonePars[1]);
                    }
                    cmdStr = cmdStr.replace("@Z@", "");
                    test = cmdStr.trim();
                } else {
                    cmdStr = cmdStr.replace("@Z@", "");
                }
                // This path runs for a button with header text and ends at the return further
                // down, so UDP, websocket and TCP are not tried. <put> checked after <post> makes
                // PUT win, and <get> applies only when neither was found.
                if (itemIndex != 9999 && headers != null) {
                    Boolean jj = false;
                    String httpVerb = "GET";
                    if (cmdStr.contains("<post>")) {
                        jj = true;
                        httpVerb = "POST";
                        cmdStr = cmdStr.replace("<post>", "");
                    }
                    if (cmdStr.contains("<put>")) {
                        jj = true;
                        httpVerb = "PUT";
                        cmdStr = cmdStr.replace("<put>", "");
                    }
                    if (cmdStr.contains("<get>") && !jj) {
                        jj = true;
                        httpVerb = "GET";
                        cmdStr = cmdStr.replace("<get>", "");
                    }
                    // The header text gets the same cookie and token substitutions as the command.
                    if (MyAV.devices[deviceId][38] != null) {
                        headers = headers.replace("<cookie>", MyAV.devices[deviceId][38]);
                    }
                    if (MyAV.devices[deviceId][54] != null) {
                        headers = headers.replace("<token>", MyAV.devices[deviceId][54]);
                    }
                    for (int j = 61; j < 70; j++) {
                        if (MyAV.devices[deviceId][j] != null) {
                            headers = headers.replace("<token" + (j - 60) + ">", MyAV.devices[deviceId][j]);
                        }
                    }
                    // With a verb marker and a known host, the command becomes the URL with
                    // <controlip> filled in. A host starting with "WEB" has "WEB---" stripped.
                    if (jj) {
                        if (remoteUser == null && (cmdStr == null || !cmdStr.startsWith("https")) && !jj) {
                            new HttpRequestTask().execute("http://" + test.replace("<get>", "").replace("<controlip>", MyAV.devices[deviceId][3]), "" + deviceId, "");
                            return;
                        }
                        if (host != null) {
                            test = cmdStr.replace("<controlip>", host);
                        }
                        test = host != null && host.startsWith("WEB") ? test.replace("WEB---", "") : test;
                        List<String> headerList = null;
                        // "NOHEADERS" sends no header list; any other text is split into entries
                        // on "%@".
                        if (!headers.equals("NOHEADERS")) {
                            headerList = new ArrayList<>();
                            String[] hl = headers.split("%@");
                            for (String hh : hl) {
                                headerList.add(hh);
                            }
                        }
                        String uuuid = null;
                        // Text after "----" is the request payload, passed first to sendRequest.
                        // The -1 limit keeps a trailing empty part so aa[1] exists, and an empty
                        // payload stays null.
                        if (test != null && test.contains("----")) {
                            String[] aa = test.split("----", -1);
                            test = aa[0];
                            if (aa[1] != null && aa[1].length() > 0) {
                                uuuid = aa[1];
                            }
                        }

                        // The "https<ok>" prefix routes the request through OkHttpRequester. The
                        // response is closed at once and its body is not read.
                        if (test.startsWith("https<ok>")) {
                            String url = test.replace("<ok>", "");
                            OkHttpRequester req = new OkHttpRequester();
                            okhttp3.Response okResponse = req.execute2(url, headerList, null, null, null, uuuid, httpVerb); if (okResponse != null) okResponse.close();
                        } else {
                            HttpRequester hr = new HttpRequester();
                            // The first string of the first list is taken as the reply. When row 7
                            // of the button contains "<tag>", the reply is wrapped in a tag made
                            // from the button name, so "?Power" gives "<power>...</power>". Only
                            // device ids below 41 that have a buffer receive it.
                            ArrayList<List<String>> ret = hr.sendRequest(uuuid, test, headerList, null, httpVerb, remoteUser, remotePass, 0);
                            if (ret != null) {
                                String content = ret.get(0).get(0);
                                if (itemIndex < 500) {
                                    if (MyAV.buttons[deviceId][7][itemIndex] != null && MyAV.buttons[deviceId][7][itemIndex].contains("<tag>")) {
                                        String tag = MyAV.buttons[deviceId][2][itemIndex].replace("?", "").toLowerCase(Locale.US);
                                        content = "<" + tag + ">" + content + "</" + tag + ">";
                                    }
                                }
                                if (deviceId < 41 && GlobalState.responseBuffers[deviceId] != null) {
                                    GlobalState.responseBuffers[deviceId].append(content);
                                }
                            }
                        }
                    } else {
                        // Without a verb marker the URL comes from data, not from cmdStr, so the
                        // placeholders are filled again here on that copy.
                        String cmdData = data;
                        cmdData = TemplateResolver.resolveTemplate(cmdData, MyAV.devices[deviceId][1]);
                        if (MyAV.devices[deviceId][50] != null) cmdData = cmdData.replace("<serialnumber>", MyAV.devices[deviceId][50]);
                        if (MyAV.devices[deviceId][38] != null) cmdData = cmdData.replace("<cookie>", MyAV.devices[deviceId][38]);
                        if (MyAV.devices[deviceId][54] != null) cmdData = cmdData.replace("<token>", MyAV.devices[deviceId][54]);
                        for (int j = 61; j < 70; j++) {
                            if (MyAV.devices[deviceId][j] != null) {
                                cmdData = cmdData.replace("<token" + (j - 60) + ">", MyAV.devices[deviceId][j]);
                            }
                        }
                        if (MyAV.devices[deviceId][31] != null) {
                            cmdData = cmdData.replace("<macm>", MyAV.devices[deviceId][31].replace(":", ""));
                        }
                        // The button delay in row 4 is handed to the senders as slDelay.
                        if (MyAV.buttons[deviceId][4][itemIndex] != null) {
                            slDelay = Integer.parseInt(MyAV.buttons[deviceId][4][itemIndex]);
                        }
                        String poop = TemplateResolver.resolveTemplate(headers, MyAV.devices[deviceId][1]);
                        if (MyAV.devices[deviceId][38] != null) {
                            poop = poop.replace("<cookie>", MyAV.devices[deviceId][38]);
                        }
                        if (MyAV.devices[deviceId][54] != null) {
                            poop = poop.replace("<token>", MyAV.devices[deviceId][54]);
                        }
                        for (int j = 61; j < 70; j++) {
                            if (MyAV.devices[deviceId][j] != null) {
                                poop = poop.replace("<token" + (j - 60) + ">", MyAV.devices[deviceId][j]);
                            }
                        }
                        if (bodyOverride != null) {
                            poop = bodyOverride;
                        }
                        if (MyAV.devices[deviceId][3] != null) cmdData = cmdData.replace("<controlip>", MyAV.devices[deviceId][3]);
                        if (port != null) cmdData = cmdData.replace("<port>", port);

                        // "----" splits the URL from its payload, and <uuuid> in the URL takes
                        // column 23.
                        if (cmdData.contains("----")) {
                            String[] cmds = cmdData.split("----", -1);
                            String command = cmds[0];

                            if (MyAV.devices[deviceId][23] != null && command != null) {
                                command = command.replace("<uuuid>", MyAV.devices[deviceId][23]);
                            }
                            if (command.endsWith("<put>")) {
                                MyAV.sendPut("http://" + command.replace("<put>", ""), cmds[1], poop, deviceId, slDelay, null);
                                return;
                            }
                            if (command.startsWith("https")) {
                                if (command.startsWith("https://")) {
                                    HttpRequester hr = new HttpRequester();
                                    if (MyAV.devices[deviceId][3] != null && MyAV.devices[deviceId][3].startsWith("WEB---")) {
                                        command = command.replace("WEB---", "");
                                    }
                                    List<String> headerList = new ArrayList<>();
                                    String[] hl = poop.split("%@");
                                    for (String hh : hl) {
                                        headerList.add(hh);
                                    }
                                    ArrayList<List<String>> ret = hr.sendRequest(cmds[1], command, headerList, null, "POST", remoteUser, remotePass, 0);
                                    if (ret != null) {
                                        String content = ret.get(0).get(0);
                                        if (deviceId < 41 && GlobalState.responseBuffers[deviceId] != null) {
                                            GlobalState.responseBuffers[deviceId].append(content);
                                        }
                                    }
                                } else {
                                    String commandTest = command.replace("https", "");
                                    String uuuid = null;
                                    if (cmds.length > 1) {
                                        uuuid = cmds[1].replace("<authcid>", MyAV.authCid);
                                    }
                                    if (uuuid != null) {
                                        HttpsPoster ht = new HttpsPoster();
                                        ht.httpsSend(MyAV.devices[deviceId][3], commandTest, uuuid, poop, deviceId, slDelay, null);
                                    }
                                }
                                return;
                            }
                            // Remaining URLs go out as plain http, with the payload that followed
                            // "----".
                            MyAV.sendHttp("http://" + command, cmds[1], poop, deviceId, slDelay, null);
                        } else {
                            // Without "----" the payload is an empty string.
                            if (cmdData.endsWith("<put>")) {
                                MyAV.sendPut("http://" + cmdData.replace("<put>", ""), "", poop, deviceId, slDelay, null);
                                return;
                            }
                            MyAV.sendHttp("http://" + cmdData, "", poop, deviceId, slDelay, null);
                        }
                    }
                    // Every branch of the button HTTP path ends the thread here.
                    return;
                }
                // <initcon> first sends the connect string from column 10 with item index 9999. It
                // then pauses 250 ms before this command continues.
                if (cmdStr.contains("<initcon>")) {
                    cmdStr = cmdStr.replace("<initcon>", "");
                    String connect = MyAV.devices[deviceId][10];
                    CommandDispatcher3.dispatch(activity, context, connect, deviceId, MyAV.devices[deviceId][10], 9999,  view, bodyOverride);
                    try {
                        Thread.sleep(250);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // <wol> hands off to WolHelper with the MAC from column 31 and the credential
                // index, and nothing else is sent.
                if (cmdStr.contains("<wol>")) {
                    WolHelper wolh = new WolHelper();
                    wolh.wakeOnLan(activity, context, MyAV.devices[deviceId][31], 7, null, idx);
                    return;
                }

                // A body template longer than one character, together with a payload, selects the
                // device-level HTTP path. data fills <code> in both the command and the body
                // template, and the port template supplies the URL path.
                if (body != null && data != null && body.length() > 1) {
                    String command = cmdStr.replace("<code>", data);
                    String method = body.replace("<code>", data);
                    int delay = (int) 0;
                    if (itemIndex != 9999 && MyAV.buttons[deviceId][4][itemIndex] != null) {
                        delay = Integer.parseInt(MyAV.buttons[deviceId][4][itemIndex]);
                    }
                    String test2 = port.replace("<uuuid>", MyAV.devices[deviceId][23]);
                    test2 = test2.replace("<code>", command);
                    // Here the first verb marker found in the port wins, in the order post, put,
                    // get, unlike the button path above.
                    Boolean jj = false;
                    String httpVerb = "GET";
                    if (port.contains("<post>")) {
                        jj = true;
                        httpVerb = "POST";
                        port = port.replace("<post>", "");
                    }
                    if (!jj && port.contains("<put>")) {
                        jj = true;
                        httpVerb = "PUT";
                        port = port.replace("<put>", "");
                    }
                    if (!jj && port.contains("<get>")) {
                        jj = true;
                        httpVerb = "GET";
                        port = port.replace("<get>", "");
                    }

                    if (jj) {
                        String target;
                        if (host != null && host.startsWith("WEB")) {
                            target = port.replace("<controlip>", host).replace("WEB---", "");
                        } else if (port.startsWith("https")) {
                            target = port.replace("<controlip>", host);
                        } else {
                            target = test;
                        }
                        if (!port.contains("http")) {
                            target = "http://" + MyAV.devices[deviceId][3] + port;
                        }
                        List<String> headerList = null;
                        // The filled body template serves as the header text here, with
                        // "NOHEADERS" meaning none.
                        if (method != null) {
                            if (method.equals("NOHEADERS")) {
                                headerList = null;
                            } else {
                                headerList = new ArrayList<>();
                                String[] hl = method.split("%@");
                                for (String hh : hl) {
                                    headerList.add(hh);
                                }
                            }
                        }
                        HttpRequester hr = new HttpRequester();
                        // The command, with <code> filled, is the payload of this request.
                        ArrayList<List<String>> ret = hr.sendRequest(command, target, headerList, null, httpVerb, remoteUser, remotePass, 0);
                        if (ret != null) {
                            String content = ret.get(0).get(0);
                            if (itemIndex < 500) {
                                if (MyAV.buttons[deviceId][7][itemIndex] != null && MyAV.buttons[deviceId][7][itemIndex].contains("<tag>")) {
                                    String tag = MyAV.buttons[deviceId][2][itemIndex].replace("?", "").toLowerCase(Locale.US);
                                    content = "<" + tag + ">" + content + "</" + tag + ">";
                                }
                            }
                            if (deviceId < 41 && GlobalState.responseBuffers[deviceId] != null) {
                                GlobalState.responseBuffers[deviceId].append(content);
                            }
                        }
                    } else {
                        // Without a verb marker, a <put> in either the path or the command selects
                        // sendPut, with the marker removed from both.
                        if (!test2.contains("<put>") && !command.contains("<put>")) {
                            MyAV.sendHttp("http://" + MyAV.devices[deviceId][3] + test2, command, method, deviceId, delay, null);
                        } else {
                            MyAV.sendPut("http://" + MyAV.devices[deviceId][3] + test2.replace("<put>", ""), command.replace("<put>", ""), method, deviceId, delay, null);
                        }
                    }
                    return;
                } else {
                    // UDP: port written as ">number"
                    if (port != null && port.startsWith(">")) {
                        // Anything after "---" in the port is dropped before parsing. Example:
                        // ">9760---x" sends to port 9760 on the device host.
                        if (port.contains("---")) {
                            String[] fd = port.split("---");
                            port = fd[0];
                        }
                        cmdStr = TemplateResolver.resolveTemplate(cmdStr, MyAV.devices[deviceId][1]);
                        String sData2 = cmdStr;

                        int portNumUdp = 0;
                        if (port != null) portNumUdp = Integer.parseInt(port.replace(">", ""));
                        // getByName may perform a lookup, and an unknown host ends in the
                        // UnknownHostException handler.
                        InetAddress addressUdp = InetAddress.getByName(MyAV.devices[deviceId][3]);

                        byte[] data2 = new byte[1024];
                        // "Hx" commands are handed to PacketSender. When they contain "!@", they
                        // form a sequence whose parts are sent, waited on or skipped in order, and
                        // the thread stops after the sequence.
                        if (cmdStr != null && cmdStr.startsWith("Hx")) {
                            if (cmdStr.contains("!@")) {
                                String[] hexStrings = cmdStr.split("!@");
                                for (int i = 0; i < hexStrings.length; i++) {
                                    // The message id is reread from column 53 for each part, so
                                    // each part that uses one gets the next number.
                                    if (hexStrings[i] != null && hexStrings[i].contains("<msgid")) {
                                        if (MyAV.devices[deviceId][53] != null) {
                                            msgid = Integer.parseInt(MyAV.devices[deviceId][53]);
                                        }
                                        if (hexStrings[i].contains("<msgid>")) {
                                            hexStrings[i] = hexStrings[i].replace("<msgid>", "" + msgid);
                                        }
                                        if (hexStrings[i].contains("<msgidhex>")) {
                                            if (msgid > 255) msgid = 0;
                                            String s = Integer.toHexString(msgid);
                                            hexStrings[i] = hexStrings[i].replaceFirst("<msgidhex>", "" + s);
                                        }
                                        msgid++;
                                        MyAV.devices[deviceId][53] = "" + msgid;
                                    }
                                    if (hexStrings[i] != null && hexStrings[i].startsWith("HxW")) {
                                        // HxWAIT- clears the device's reply slot and polls it
                                        // until the reply starts with the given text or
                                        // GlobalState.counter becomes 1. now grows by 50 while
                                        // each pass sleeps 10 ms, so the wait ends after 40
                                        // passes, about 400 ms of sleep.
                                        if (hexStrings[i] != null && hexStrings[i].startsWith("HxWAIT-")) {
                                            // wait until the device reply starts with the given text
                                            long now = 0;
                                            sData2 = hexStrings[i].replace("HxWAIT-", "");
                                            GlobalState.slotNames[deviceId] = "";
                                            while (!GlobalState.slotNames[deviceId].startsWith(sData2) && GlobalState.counter != 1 && now < 2000) {
                                                now += 50;
                                                try {
                                                    Thread.sleep(10);
                                                } catch (InterruptedException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        } else {
                                            // "HxWsecs-N" sleeps for N milliseconds.
                                            long sleepMs = Integer.parseInt(hexStrings[i].replace("HxWsecs-", ""));
                                            try {
                                                Thread.sleep(sleepMs);
                                            } catch (InterruptedException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    } else if (hexStrings[i] != null && !hexStrings[i].contains("<")) {
                                        // Parts still holding a "<" placeholder are not sent.
                                        PacketSender.send2(activity, context, hexStrings[i], deviceId, 1, portNumUdp, addressUdp);
                                    }
                                }
                                return;
                            } else {
                                if (!sData2.contains("<")) {
                                    PacketSender.send2(activity, context, sData2, deviceId, 1, portNumUdp, addressUdp);
                                }
                                return;
                            }
                        } else if (sData2.contains("<$encryrptwithsalt")) {
                            // The text splits on "----" into message, key and IV, and the key can
                            // take the cookie. The regex removes the first span from "<$" to the
                            // nearest "$>", and what remains is encrypted with AES/CBC.
                            String[] vj = sData2.split("----");
                            String b64key = vj[1];
                            if (MyAV.devices[deviceId][38] != null) {
                                b64key = b64key.replace("<cookie>", MyAV.devices[deviceId][38]);
                            }
                            String ivstxt = vj[2];
                            String ssss = sData2.replaceFirst("(?=\\<\\$)(.*?(?<=\\$\\>))", "");
                            try {
                                AesCipher aesc = new AesCipher();
                                data2 = aesc.transform(ssss.getBytes("ISO-8859-1"), b64key, ivstxt, true, "UTF-8", "AES/CBC/PKCS5Padding", "AES");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            // ISO-8859-1 turns each character below 256 into exactly one byte.
                            data2 = sData2.getBytes("ISO-8859-1");
                        }

                        DatagramPacket packet = new DatagramPacket(data2, data2.length, addressUdp, portNumUdp);
                        // Sends through the device's UDP socket. When there is none, connect is
                        // called instead and this packet is not sent.
                        if (MyAV.udpSockets != null && MyAV.udpSockets[deviceId] != null) {
                            MyAV.udpSockets[deviceId].send(packet);
                        } else {
                            MyAV.connect(activity, context, deviceId);
                        }
                        return;
                    }
                }

                // websocket: ws:// or wss://
                if (port != null && port.startsWith("ws")) {
                    // "wss" ports use SecureSocketConnector and other "ws" ports use
                    // SocketManager. Each keeps its own per-slot connected flags and sockets.
                    Boolean wss = false;
                    String[] pp;
                    if (port != null && port.startsWith("wss")) {
                        wss = true;
                    }
                    int wsNum = deviceId;
                    if (!wss && SocketManager.connected != null) {
                        if (SocketManager.connected[wsNum] == null) {
                            SocketManager.connected[wsNum] = false;
                        }
                    }
                    String api = MyAV.devices[deviceId][4];
                    // The second socket uses slot deviceId + 20, so device 3 uses slot 23, with
                    // the URL taken from before the marker.
                    if (cmdStr.contains("~~~~")) {
                        // second socket of the device: "url~~~~message"
                        String[] ppp = cmdStr.split("~~~~");
                        wsNum = wsNum + 20;
                        api = ppp[0];
                        cmdStr = ppp[1];
                    }
                    if (!wss) {
                        if (SocketManager.connected[wsNum] == null) {
                            SocketManager.connected[wsNum] = false;
                        }
                    } else {
                        if (SecureSocketConnector.connected[wsNum] == null) {
                            SecureSocketConnector.connected[wsNum] = false;
                        }
                    }
                    // <socketurl> comes from column 52. When that column is missing, the URL keeps
                    // the marker, so no connection is started below.
                    if (api.contains("<socketurl>")) {
                        if (MyAV.devices[deviceId][52] != null) {
                            api = api.replace("<socketurl>", MyAV.devices[deviceId][52]);
                        } else {
                            if (!wss) {
                                SocketManager.connected[wsNum] = false;
                            }
                        }
                    }
                    // hj records whether the chosen slot is already connected.
                    Boolean hj = false;
                    if (!wss && SocketManager.connected[wsNum]) {
                        hj = true;
                    }
                    if (wss && SecureSocketConnector.connected[wsNum]) {
                        hj = true;
                    }
                    // When the slot is not connected, this press only starts a connection with the
                    // built URL, and its message is not sent.
                    if (!hj && !api.contains("<socketurl>")) {
                        if (api != null) {
                            if (api.contains("<controlip")) {
                                if (api.contains("<controlip+")) {
                                    // "<controlip+N>": last address byte raised by N
                                    pp = api.split("\\+");
                                    // Only one digit is read after "+". A host ending ".10" with
                                    // "<controlip+2>" connects to the same address ending ".12".
                                    int aa = Integer.parseInt(pp[1].substring(0, 1));
                                    int ll = MyAV.devices[deviceId][3].lastIndexOf(".");
                                    String ip = MyAV.devices[deviceId][3].substring(0, ll + 1);
                                    int fj = Integer.parseInt(MyAV.devices[deviceId][3].substring(ll + 1, MyAV.devices[deviceId][3].length())) + aa;
                                    api = api.replace("<controlip+" + aa + ">", ip + fj);
                                } else {
                                    api = api.replace("<controlip>", MyAV.devices[deviceId][3]);
                                }
                            }
                            if (!wss) {
                                SocketManager sm = new SocketManager(activity, context, api, deviceId, MyAV.devices[deviceId][10], wsNum);
                            } else {
                                List<String> xxxx = null;
                                // Secure sockets get the button's header text split on "%@",
                                // unless it is "NOHEADERS".
                                if (headers != null && !headers.equals("NOHEADERS")) {
                                    xxxx = new ArrayList<>();
                                    String[] zz = headers.split("%@");
                                    for (String jbk : zz) {
                                        xxxx.add(jbk);
                                    }
                                }
                                SecureSocketConnector sm = new SecureSocketConnector(activity, context, api, deviceId, "", wsNum, xxxx);
                            }
                        }
                    }
                    // A connected slot gets the resolved message. "RAW:" again takes data instead
                    // of the command, and <authcookie> takes column 38.
                    if (hj) {
                        String aa = cmdStr;
                        if (aa.startsWith("RAW:")) {
                            aa = TemplateResolver.resolveTemplate(data.replace("RAW:", ""), MyAV.devices[deviceId][1]);
                        } else {
                            aa = TemplateResolver.resolveTemplate(aa, MyAV.devices[deviceId][1]);
                        }
                        if (aa != null && aa.contains("<authcookie>")) {
                            if (MyAV.devices[deviceId][38] != null) {
                                aa = aa.replace("<authcookie>", MyAV.devices[deviceId][38]);
                            }
                        }
                        if (aa != null) {
                            if (wss) {
                                if (SecureSocketConnector.sockets != null && SecureSocketConnector.sockets[wsNum] != null) {
                                    SecureSocketConnector.sockets[wsNum].send(aa);
                                }
                            } else {
                                if (SocketManager.sockets != null && SocketManager.sockets[wsNum] != null) {
                                    System.out.println("pincode==WS==SENDING=" + "wsNum=" + wsNum);
                                    SocketManager.sockets[wsNum].send(aa);
                                }
                            }
                        }
                    }
                    return;
                }

                // <onklen> becomes one character whose code is the command length minus 23, with
                // the length counted while the marker is still in place. A 30-character command
                // gives code 7.
                if (cmdStr.contains("<onklen>")) {
                    char p = (char) (cmdStr.length() - 23);
                    cmdStr = cmdStr.replace("<onklen>", "" + p);
                }

                // TCP
                if (MyAV.tcpSockets[deviceId] != null) {
                    // TCP is used only when the device has a socket. Hx payloads are taken from
                    // data, not from cmdStr.
                    if (data != null && data.startsWith("Hx")) {
                        String sData = data;
                        int ddd = 0;
                        Boolean hj = false;
                        // A connect string starting with "$CONNECT" means a connection per
                        // command. When column 59 is already set, ddd becomes 1 and every send
                        // below is skipped. Otherwise the socket is closed, column 59 is marked
                        // and connect is called.
                        if (MyAV.devices[deviceId][10] != null && MyAV.devices[deviceId][10].startsWith("$CONNECT")) {
                            hj = true;
                            if (MyAV.tcpSockets[deviceId] != null && MyAV.devices[deviceId][59] != null) {
                                ddd = 1;
                            } else {
                                if (MyAV.tcpSockets[deviceId] != null) {
                                    MyAV.tcpSockets[deviceId].close();
                                }
                                MyAV.devices[deviceId][59] = "connected";
                                MyAV.connect(activity, context, deviceId);
                            }
                        }
                        // Parts of a "!@" sequence run in order. Hx parts are sent as packets or
                        // act as waits, and other parts go as text through TcpWriter after token
                        // filling.
                        if (sData.contains("!@")) {
                            String[] hexStrings = sData.split("!@");
                            for (int i = 0; i < hexStrings.length; i++) {
                                if (hexStrings[i] != null) {
                                    if (hexStrings[i].startsWith("Hx")) {
                                        if (hexStrings[i].startsWith("HxW")) {
                                            if (hexStrings[i] != null && hexStrings[i].startsWith("HxWAIT-")) {
                                                long now = 0;
                                                sData = hexStrings[i].replace("HxWAIT-", "");
                                                GlobalState.slotNames[deviceId] = "";
                                                // "regex-" waits for MyAV.extractMatch to find the
                                                // pattern in the reply slot, with the same 40-pass
                                                // limit as the prefix wait.
                                                if (sData.startsWith("regex-")) {
                                                    sData = sData.replace("regex-", "");
                                                    String bibbby = null;
                                                    while (bibbby == null && GlobalState.counter != 1 && now < 2000) {
                                                        now += 50;
                                                        bibbby = MyAV.extractMatch(sData, GlobalState.slotNames[deviceId]);
                                                        try {
                                                            Thread.sleep(10);
                                                        } catch (InterruptedException e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                } else {
                                                    while (!GlobalState.slotNames[deviceId].startsWith(sData) && GlobalState.counter != 1 && now < 2000) {
                                                        now += 50;
                                                        try {
                                                            Thread.sleep(10);
                                                        } catch (InterruptedException e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                }
                                            } else {
                                                long sleepMs = Integer.parseInt(hexStrings[i].replace("HxWsecs-", ""));
                                                try {
                                                    Thread.sleep(sleepMs);
                                                } catch (InterruptedException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        } else {
                                            if (ddd == 0) {
                                                PacketSender.send2(activity, context, hexStrings[i], deviceId, 0, 0, null);
                                            }
                                        }
                                    } else {
                                        cmdStr = hexStrings[i];
                                        if (MyAV.devices[deviceId][54] != null) {
                                            cmdStr = cmdStr.replace("<token>", MyAV.devices[deviceId][54]);
                                        }
                                        for (int j = 61; j < 70; j++) {
                                            if (MyAV.devices[deviceId][j] != null) {
                                                cmdStr = cmdStr.replace("<token" + (j - 60) + ">", MyAV.devices[deviceId][j]);
                                            }
                                        }
                                        if (ddd == 0) {
                                            TcpWriter sst = new TcpWriter();
                                            sst.sendString(activity, context, cmdStr, deviceId, false);
                                        }
                                    }
                                }
                            }
                        } else {
                            if (ddd == 0) {
                                PacketSender.send2(activity, context, sData, deviceId, 0, 0, null);
                            }
                        }
                        // In per-command connect mode, once sending is done, column 34 is set to
                        // "0", column 59 is cleared and the socket is closed.
                        Boolean dd3 = false;
                        if (hj) {
                            dd3 = true;
                        }
                        if ((dd3 & (MyAV.tcpSockets[deviceId] != null)) && ddd == 0) {
                            MyAV.devices[deviceId][34] = "0";
                            MyAV.devices[deviceId][59] = null;
                            MyAV.tcpSockets[deviceId].close();
                        }
                    } else {
                        // Payloads that are not Hx send cmdStr as text through TcpWriter.
                        TcpWriter sst = new TcpWriter();
                        sst.sendString(activity, context, cmdStr, deviceId, false);
                    }
                }
            } catch (UnknownHostException e) {
                e.printStackTrace();
            } catch (IOException e) {
                // An I/O failure closes the TCP socket, and the device reconnects only when column
                // 34 is "1".
                try {
                    if (MyAV.tcpSockets[deviceId] != null) {
                        MyAV.tcpSockets[deviceId].close();
                    }
                } catch (IOException ee) {
                    ee.printStackTrace();
                }
                if (MyAV.devices[deviceId][34] != null && MyAV.devices[deviceId][34].equals("1")) {
                    MyAV.connect(activity, context, deviceId);
                }
                e.printStackTrace();
            }
        }
    }
}
