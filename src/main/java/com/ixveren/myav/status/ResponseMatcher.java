/*
 * Processes one status entry for device i. An "ISALIVE" entry starts a PowerProbe. Any other entry
 * may first send a confirmation command built from status1 back to the device, then searches the
 * device's response buffer for the pattern status_pol. The method returns the first match, or null
 * when nothing matched or no search ran. The argument k gates both the probe and the confirmation,
 * which run only when k > 1.
 */
package com.ixveren.myav.status;

import android.app.Activity;
import android.content.Context;

import com.ixveren.myav.GlobalState;
import com.ixveren.myav.HttpRequestTask;
import com.ixveren.myav.MyAV;
import com.ixveren.myav.remote.CommandDispatcher3;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ResponseMatcher {

    public String match(Activity activity, Context context, String status_pol,  int i, String status1,  int k, int i_MSB, int tt_LSB) {
        String found = null;
            if (status1 != null) { //match responses
                if (status1.startsWith("ISALIVE")) {
                    // The probe runs only when device field 25 is set and k > 1.
                    if (MyAV.devices[i][25] != null && k > 1) {
                        String ip2probe = "";
                        // With an http marker, "ISALIVE" is removed and "<deviceip>" is replaced
                        // by device field 3. Otherwise an empty string is passed to the probe.
                        if (status1.contains("http")) {
                            ip2probe = status1.replace("ISALIVE", "");
                            ip2probe = ip2probe.replace("<deviceip>", MyAV.devices[i][3]);
                        }
                        new PowerProbe().refreshPower(activity, context, 1500, i, ip2probe);
                    }
                } else {
                    // A tt_LSB below 999 selects an entry. An entry whose field 7 contains
                    // "?TRIGGER", or whose field 0 is "NOCODE", sets k to 0. That skips the
                    // confirmation below but still allows matching.
                    if (tt_LSB < 999) {
                        if (MyAV.entries[i][tt_LSB][7] != null) {  //no confirmation if the command carries a trigger
                            if (MyAV.entries[i][tt_LSB][7].contains("?TRIGGER")) {
                                k = 0;
                            }
                        }
                        if (MyAV.entries[i][tt_LSB][0] != null) {  //no confirmation if command reads NOCODE
                            if (MyAV.entries[i][tt_LSB][0].equals("NOCODE")) {
                                k = 0;
                            }
                        }
                    }
                    // ACK and CONFIRM scheme if enabled
                    if (k > 1) {
                        // Confirmation also needs entry 0 field 11 set, GlobalState.counter at
                        // exactly 11, and MyAV.confirmDisabled false.
                        if (MyAV.entries[i][0][11] != null) {
                            if (GlobalState.counter == 11) {
                                if (!MyAV.confirmDisabled) {
                                    if (status1.contains("%@")) { //different commands in one
                                        // For example, "A%@B" sends field 5 + A + field 6, then
                                        // field 5 + B + field 6. The sends are 10 ms apart, with a
                                        // 150 ms pause after the last.
                                        String[] splt1 = status1.split("%@");

                                        for (int send = 0; send < splt1.length; send++) {
                                            String command2send = MyAV.devices[i][5] + splt1[send] + MyAV.devices[i][6];
                                            CommandDispatcher3.dispatch(activity, context, command2send, i, splt1[send], i_MSB, null, null);

                                            try {
                                                Thread.sleep(10);
                                            } catch (InterruptedException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        try {
                                            Thread.sleep(150);
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }

                                    } else {
                                        if (status1.startsWith("http:")) {
                                            // "<controlip>" becomes device field 3, and the device
                                            // index is passed to the request as a string.
                                            String url = status1.replace("<controlip>", MyAV.devices[i][3]);
                                            new HttpRequestTask().execute(url, i + "", "");
                                        } else {
                                            String command = status1;
                                            String prepend = MyAV.devices[i][5];
                                            // For example, "%pre%XY%/pre%CMD" uses "XY" in place
                                            // of field 5 and sends XY + CMD + field 6. The pattern
                                            // selects the text between the markers.
                                            if (status1.contains("%pre%")) { //prepend once different
                                                prepend = MyAV.extractMatch("(?<=%pre%)(.*?(?=(%/pre%)))", status1);
                                                command = status1.replace("%pre%" + prepend + "%/pre%", "");
                                            }
                                            if (MyAV.guiLayer != null && command.contains("<guilayer>")) {
                                                command = command.replace("<guilayer>", MyAV.guiLayer);
                                            }
                                            String bakk = prepend + command + MyAV.devices[i][6];
                                            // The dispatcher receives both the framed text and the
                                            // bare command.
                                            CommandDispatcher3.dispatch(activity, context, bakk, i, command, i_MSB, null, null);
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // AVR devices with field 26 set map the pattern through the replacement pairs of field 30
                    if (MyAV.devices[i][2].equals("AVR") && MyAV.devices[i][26] != null && !MyAV.devices[i][26].equals("1")) {
                        // Field 30 holds "from!to" pairs separated by "%@", applied to the pattern
                        // in order. For example, "a!b%@c!d" replaces a with b, then c with d.
                        String[] split1 = MyAV.devices[i][30].split("%@");
                        for (int k2 = 0; k2 < split1.length; k2++) {
                            String[] split2 = split1[k2].split("!");
                            status_pol = status_pol.replace(split2[0], split2[1]);
                        }
                    }

                    if (GlobalState.responseBuffers[i] != null) {
                        try {
                            // DOTALL lets . match line breaks, so a pattern can span a multi-line
                            // response.
                            int flags = Pattern.DOTALL;
                            Pattern pattern = Pattern.compile(status_pol, flags);
                            // The matcher reads the StringBuilder directly, so it searches the
                            // buffer as it stands, including any padding the reader added.
                            Matcher match1 = pattern.matcher(GlobalState.responseBuffers[i]);
                            boolean matched = match1.find();
                            if (matched) {
                                // group(0) is the whole text of the first match found.
                                found = match1.group(0);
                            }
                        } catch (IllegalStateException e) {
                            System.out.println("QUEST==ERROR" + e);
                        }
                    }
                }
            }
        return found;
    }
}
