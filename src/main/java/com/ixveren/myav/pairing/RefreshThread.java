/*
 * Runs off the UI thread when the pairing stop command is DROPCONNECTION. It closes the TLS
 * sockets and clears the device's stored pin. After a 750 ms pause it re-sends the pairing start
 * command found by PairingMenu and marks the menu as dropping.
 */
package com.ixveren.myav.pairing;

import com.ixveren.myav.MyAV;
import com.ixveren.myav.remote.CommandDispatcher3;
import com.ixveren.myav.cert.CertificateManager;
import com.ixveren.myav.cert.TcpSslConnector;

import java.io.IOException;

class RefreshThread extends Thread {
    final PairingClickListener owner;
    final int slot;

    RefreshThread(PairingClickListener owner, int slot) {
        this.owner = owner;
        this.slot = slot;
    }

    @Override
    public void run() {
        // The protocol comes from row 13 of the start button, with device column 55 as the
        // fallback.
        String protocol = MyAV.buttons[this.slot][13][owner.state.startIndex];
        String protocolOption = MyAV.buttons[this.slot][14][owner.state.startIndex];
        String hostSetting = MyAV.devices[this.slot][3];
        System.out.println("ATV===REFRESH363=protocol==" + protocol);
        if (protocol == null) {
            protocol = MyAV.devices[this.slot][55];
            hostSetting = MyAV.devices[this.slot][4];
        }

        // Only TCPSSL protocols go on, and any other protocol returns without sending the start
        // command.
        if (protocol == null || protocol == null || !protocol.startsWith("TCPSSL")) {
            return;
        }

        // The protocol is parsed as in PairingClickListener, so "TCPSSL-3-tv" selects socket slot
        // 23 and any two-part protocol selects the device's own slot.
        String[] parts = protocol.split("-");
        String deviceMac = parts[1];
        int attempt = this.slot;
        if (parts.length > 2) {
            attempt = Integer.parseInt(parts[1]) + 20;
            deviceMac = parts[2];
        }

        // Close any connected socket in the three socket banks; stop at the first failure
        try {
            // Slots 0 through 59 are visited, so the socket array must have at least 60 entries.
            for (int i = 0; i < 20; ++i) {
                if (TcpSslConnector.sockets[i] != null && TcpSslConnector.sockets[i].isConnected()) {
                    TcpSslConnector.sockets[i].close();
                }
                if (TcpSslConnector.sockets[i + 20] != null && TcpSslConnector.sockets[i + 20].isConnected()) {
                    TcpSslConnector.sockets[i + 20].close();
                }
                if (TcpSslConnector.sockets[i + 40] != null && TcpSslConnector.sockets[i + 40].isConnected()) {
                    TcpSslConnector.sockets[i + 40].close();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        String deviceMac2 = "";
        if (MyAV.devices[this.slot][31] != null) {
            deviceMac2 = MyAV.devices[this.slot][31].replace(":", "");
        }

        if (CertificateManager.keyStore != null) {
            System.out.println("ATV===deviceMacM==" + deviceMac2);
        }

        // The stored pin for this device is cleared. Columns 34 and 59 of device row 0 are reset
        // whatever the slot is.
        MyAV.devices[this.slot][38] = null;

        MyAV.devices[0][34] = "0";
        MyAV.devices[0][59] = null;

        try {
            // Closes the socket chosen from the protocol again, even if the loop already closed
            // it; a null entry is skipped.
            if (TcpSslConnector.sockets[attempt] != null) {
                TcpSslConnector.sockets[attempt].close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            // The thread sleeps for 750 ms between closing the sockets and sending the start
            // command.
            Thread.sleep(750);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        CommandDispatcher3.dispatch(owner.state.activity, owner.state.context, MyAV.buttons[this.slot][0][owner.state.startIndex], this.slot, MyAV.buttons[this.slot][0][owner.state.startIndex], owner.state.startIndex, null, null);
        // dropping is set after the dispatch, so later REFRESH clicks also leave the start command
        // to this thread's path.
        owner.state.dropping = true;
    }
}
