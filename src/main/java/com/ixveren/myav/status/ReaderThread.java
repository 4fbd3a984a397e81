/*
 * Background reader that appends data from one socket in TcpSslConnector.sockets to the channel's
 * StringBuilder in GlobalState.responseBuffers. The pool's busy array, indexed by slot, keeps a
 * second reader off a busy slot: run returns at once if the slot is marked, and otherwise marks it
 * and clears it on exit. Reading continues while the socket exists and is connected,
 * GlobalState.counter is not 1, and device field 34 is "1".
 */
package com.ixveren.myav.status;

import com.ixveren.myav.GlobalState;
import com.ixveren.myav.MyAV;
import com.ixveren.myav.cert.TcpSslConnector;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

class ReaderThread extends Thread {
    final ReaderPool owner;
    final int channel;
    final int start_slot;

    /**
     * The slot comes before the channel. ReaderPool.startReader(i, i_MSB) passes i_MSB as the slot
     * and i as the channel.
     */
    ReaderThread(ReaderPool owner, int start_slot, int channel) {
        super();
        this.owner = owner;
        this.start_slot = start_slot;
        this.channel = channel;
    }

    @Override
    public void run() {
        // 54321 is the default kept when field 15 is missing or not a number. Reading is skipped
        // while max_resp still equals it, including when the field itself is "54321".
        int max_resp = 54321;
        if (!owner.busy[this.start_slot]) {
            owner.busy[this.start_slot] = true;
            if (MyAV.devices[this.channel][15] != null) {    // if maxresponse not null read
                try {
                    max_resp = Integer.parseInt(MyAV.devices[this.channel][15]);
                } catch (NumberFormatException e) {
                }
                double d = (double) max_resp;
                // Capacity is the maximum plus 10 percent plus 100. For example, 2000 gives 2000 +
                // 200 + 100 = 2300.
                int initLength = max_resp + ((int) (0.1d * d)) + 100;
                if (max_resp != 54321) { // a valid maximum response size was set
                    try {
                        // The buffer is created once per channel and then reused by later readers
                        // of that channel.
                        if (GlobalState.responseBuffers[this.channel] == null) {
                            GlobalState.responseBuffers[this.channel] = new StringBuilder(initLength);
                        }
                        InputStream in = null;
                        // If there is no socket, in stays null. The loop condition below makes the
                        // same checks, so it is then never entered.
                        if (TcpSslConnector.sockets != null && TcpSslConnector.sockets[this.start_slot] != null) {
                            in = TcpSslConnector.sockets[this.start_slot].getInputStream();
                        }
                        while (TcpSslConnector.sockets != null && TcpSslConnector.sockets[this.start_slot] != null && TcpSslConnector.sockets[this.start_slot].isConnected() && GlobalState.counter != 1 && MyAV.devices[this.channel][34] != null && MyAV.devices[this.channel][34].equals("1")) {
                            byte[] buffer = new byte[1024];
                            BufferedInputStream bis = new BufferedInputStream(in);
                            // Leaves the loop at end of stream, and the outer loop then stops as
                            // well.
                            int n;
                            while ((n = bis.read(buffer)) >= 0) {
                                if (TcpSslConnector.sockets[this.start_slot] == null) {
                                    break;
                                }
                                // While receivePause is not 0, bytes are still read from the
                                // socket but thrown away.
                                if (MyAV.receivePause == 0) {
                                    if (GlobalState.responseBuffers[this.channel] != null) {
                                        if (GlobalState.responseBuffers[this.channel].length() < max_resp / 2) {
                                            GlobalState.responseBuffers[this.channel].setLength(max_resp);
                                        }
                                        // Only the bytes filled by the current read are
                                        // converted.
                                        String str = new String(buffer, 0, n);
                                        if (GlobalState.responseBuffers[this.channel] != null) {
                                            GlobalState.responseBuffers[this.channel].append(str);
                                        }
                                    }
                                }
                            }
                            // A negative n means end of stream.
                            if (n < 0) {
                                break;
                            }
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        // The slot is cleared here and again below, so an I/O error frees it for a
                        // new reader.
                        owner.busy[this.start_slot] = false;
                    }
                }
            }

            // Reached after every normal or IOException exit once the slot has been marked.
            owner.busy[this.start_slot] = false;
        }
    }
}
