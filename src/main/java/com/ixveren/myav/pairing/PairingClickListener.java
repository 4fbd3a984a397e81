/*
 * Handles clicks on the pairing screen's controls, telling them apart by the view tag and finding
 * the device row from the content description. A REFRESH click sends the stop command and then the
 * start command that PairingMenu located; a DROPCONNECTION stop is handed to a RefreshThread
 * instead. A PIN or USERPASS click either sends the pin through the configured send-pin command or
 * stores it as the device's auth value and recreates the activity. The button indices and flags
 * are read from the PairingMenu that owns this listener, where 999 means no such button.
 */
package com.ixveren.myav.pairing;

import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.ixveren.myav.MyAV;
import com.ixveren.myav.settings.Base64Encoder;
import com.ixveren.myav.remote.CommandDispatcher3;
import com.ixveren.myav.remote.RemoteCommand;
import com.ixveren.myav.pairing2.PairingPayloadBuilder;
import com.ixveren.myav.cert.CertificateManager;
import com.ixveren.myav.cert.TcpSslConnector;
import com.ixveren.myav.data.TemplateResolver;

import java.security.KeyStoreException;
import java.security.cert.Certificate;

import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocket;

class PairingClickListener implements View.OnClickListener {
    final PairingMenu state;

    PairingClickListener(PairingMenu state) {
        this.state = state;
    }

    @Override
    public void onClick(View view) {
        String tag = (String) view.getTag();
        // The content description must hold the device index as a decimal string and the tag must
        // be set, because both are used without null checks.
        int deviceIndex = Integer.parseInt((String) view.getContentDescription());
        EditText pinField = (EditText) this.state.activity.findViewById(60001);
        EditText passwordField = (EditText) this.state.activity.findViewById(60002);
        // A missing field leaves its value empty rather than null, so the placeholder replacements
        // below always receive a string.
        String pin = "";
        String password = "";
        if (pinField != null) {
            pin = pinField.getText().toString();
        }

        if (passwordField != null) {
            password = passwordField.getText().toString();
        }

        if (tag.equals("REFRESH")) {
            if (pinField != null) {
                pinField.setText("");
            }

            // With a DROPCONNECTION stop command the RefreshThread closes the TLS sockets and
            // sends the start command itself; any other stop command is dispatched directly.
            if (this.state.stopIndex != 999) {
                if (MyAV.buttons[deviceIndex][0][this.state.stopIndex].equals("DROPCONNECTION")) {
                    // dropping is set before the thread starts, so the start dispatch below is
                    // skipped on this click.
                    this.state.dropping = true;
                    new RefreshThread(this, deviceIndex).start();
                } else {
                    System.out.println("ATV===428, SENDING STOPCODE");
                    CommandDispatcher3.dispatch(this.state.activity, this.state.context, MyAV.buttons[deviceIndex][0][this.state.stopIndex], deviceIndex, MyAV.buttons[deviceIndex][0][this.state.stopIndex], this.state.stopIndex, null, null);
                }

                try {
                    // This blocks the click handler for 450 ms between the stop command and the
                    // start command.
                    Thread.sleep(450);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            // The start command is skipped while dropping is set, because RefreshThread dispatches
            // it after its own delay.
            if (this.state.startIndex != 999 && !this.state.dropping) {
                System.out.println("ATV===423 sending REFRESH===after=protocol==");
                CommandDispatcher3.dispatch(this.state.activity, this.state.context, MyAV.buttons[deviceIndex][0][this.state.startIndex], deviceIndex, MyAV.buttons[deviceIndex][0][this.state.startIndex], this.state.startIndex, null, null);
            }
        }

        if (tag.equals("PIN") || tag.equals("USERPASS")) {
            if (this.state.sendPinIndex != 999) {
                // Row 13 of the button table holds a per-button protocol, and device column 55 is
                // the fallback. A null result selects the plain dispatcher path further down.
                String protocol = MyAV.buttons[deviceIndex][13][this.state.sendPinIndex];
                if (protocol == null) {
                    protocol = MyAV.devices[deviceIndex][55];
                }

                // The <pin> and <token> placeholders are filled in both the command and the body,
                // and the token comes from device column 54 only when that column is set.
                String command = MyAV.buttons[deviceIndex][0][this.state.sendPinIndex].replace("<pin>", pin);
                String body = MyAV.buttons[deviceIndex][10][this.state.sendPinIndex];
                if (MyAV.devices[deviceIndex][54] != null) {
                    command = command.replace("<token>", MyAV.devices[deviceIndex][54]);
                }

                if (body != null) {
                    body = body.replace("<pin>", pin);
                    if (MyAV.devices[deviceIndex][54] != null && body != null) {
                        body = body.replace("<token>", MyAV.devices[deviceIndex][54]);
                    }

                    // Template markers in the body are resolved against device column 1.
                    body = TemplateResolver.resolveTemplate(body, MyAV.devices[deviceIndex][1]);
                    if (body.contains("<pin64>")) {
                        // The pin is wrapped in the %b64l% template and resolved the same way as
                        // the body. The first two characters of the result are then cut off and
                        // surrounding whitespace is trimmed before the text replaces <pin64>.
                        String pin64 = "%b64l%:" + pin + "%/b64l%";
                        pin64 = TemplateResolver.resolveTemplate(pin64, MyAV.devices[deviceIndex][1]).substring(2);
                        pin64 = pin64.trim();
                        body = body.replace("<pin64>", pin64);
                    }
                }

                if (MyAV.deviceMac != null) {
                    // <devicemacm> takes the MAC with its colons removed, so "AA:BB:CC" becomes
                    // "AABBCC".
                    command = command.replace("<devicemac>", MyAV.deviceMac).replace("<devicemacm>", MyAV.deviceMac.replace(":", ""));
                }

                String aliasPrefix = "";
                int socketIndex = deviceIndex;
                // "TCPSSL-x" selects socket slot deviceIndex with alias prefix x, while
                // "TCPSSL-n-x" selects slot n+20. For example, "TCPSSL-3-tv" gives slot 23 and
                // prefix "tv". The protocol must contain at least one dash.
                if (protocol != null && protocol.startsWith("TCPSSL")) {
                    String[] parts = protocol.split("-");
                    aliasPrefix = parts[1];
                    if (parts.length > 2) {
                        socketIndex = Integer.parseInt(parts[1]) + 20;
                        aliasPrefix = parts[2];
                    }

                    if (command.contains("<androidpairingpayload>")) {
                        String mac = "";
                        if (MyAV.devices[deviceIndex][31] != null) {
                            mac = MyAV.devices[deviceIndex][31].replace(":", "");
                        }

                        // With prefix "tv" and device MAC "AA:BB", the client alias is
                        // "tvAABB-client".
                        String clientAlias = aliasPrefix + mac + "-client";
                        PairingPayloadBuilder builder = new PairingPayloadBuilder();
                        String payloadPin = pin;
                        int payloadDevice = deviceIndex;
                        SSLSocket socket = TcpSslConnector.sockets[socketIndex];
                        String payload = builder.buildPayload(payloadPin, payloadDevice, socket, clientAlias);
                        command = command.replace("<androidpairingpayload>", payload);
                    }
                }

                if (MyAV.deviceName != null) {
                    command = command.replace("<devicename>", MyAV.deviceName);
                }

                RemoteCommand remoteCommand;
                // With a protocol, the bare command goes through RemoteCommand without a body.
                // Otherwise the command is wrapped in device columns 5 and 6 and dispatched
                // together with the body.
                if (protocol != null) {
                    remoteCommand = new RemoteCommand();
                    remoteCommand.send(this.state.activity, this.state.context, deviceIndex, this.state.sendPinIndex, command, null);
                } else {

                    System.out.println("VIZ=======pairingSendPin===" + this.state.sendPinIndex);
                    CommandDispatcher3.dispatch(this.state.activity, this.state.context, MyAV.devices[deviceIndex][5] + command + MyAV.devices[deviceIndex][6], deviceIndex, command, this.state.sendPinIndex, null, body);
                }

                // After a one-second wait, the certificates are read from the same socket slot
                // that the payload used. A session without local certificates returns null here.
                if (protocol != null && protocol.startsWith("TCPSSL")) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    Certificate[] localCertificates = TcpSslConnector.sockets[socketIndex].getSession().getLocalCertificates();

                    try {
                        if (localCertificates == null) {
                            CertificateManager.keyStore.getCertificateChain(aliasPrefix + "-client");
                        }

                        // getPeerCertificates throws SSLPeerUnverifiedException when the peer is
                        // not verified. The exception is caught, and the pin is still saved
                        // afterwards.
                        Certificate[] peerCertificates = TcpSslConnector.sockets[socketIndex].getSession().getPeerCertificates();
                        String serverMac = "";
                        if (MyAV.devices[deviceIndex][31] != null) {
                            serverMac = MyAV.devices[deviceIndex][31].replace(":", "");
                        }

                        new CertificateManager();
                        // The server's first certificate is stored under the prefix, then the
                        // colon-free MAC, then "-server".
                        CertificateManager.storeServerCertificate(peerCertificates[0], aliasPrefix + serverMac + "-server");
                    } catch (SSLPeerUnverifiedException e) {
                        e.printStackTrace();
                    } catch (KeyStoreException e) {
                        e.printStackTrace();
                    }

                    // The pin goes into column 38 and is saved as AUTHCOOKIE keyed by device
                    // column 31. activityRecreating is set before recreate() runs.
                    MyAV.devices[deviceIndex][38] = pin;
                    MyAV.saveDeviceSetting(this.state.activity, this.state.context, "AUTHCOOKIE", MyAV.devices[deviceIndex][31], MyAV.devices[deviceIndex][38]);
                    MyAV.activityRecreating = true;
                    this.state.activity.recreate();
                }
            } else {
                // This branch runs when no send-pin button exists. With combined set, pin "1234"
                // and password "pw" become "1234:pw", which is base64-encoded afterwards if
                // base64Pin is set.
                if (this.state.combined) {
                    pin = pin + ":" + password;
                }

                if (this.state.base64Pin) {
                    Base64Encoder encoder = new Base64Encoder();
                    pin = encoder.encode(pin);
                }

                MyAV.devices[deviceIndex][38] = pin;
                // The value is persisted only for ENTRYONLY pairing. Otherwise it lives only in
                // device column 38.
                if (this.state.entryOnly) {
                    MyAV.saveDeviceSetting(this.state.activity, this.state.context, "AUTHCOOKIE", MyAV.devices[deviceIndex][31], MyAV.devices[deviceIndex][38]);
                }

                MyAV.activityRecreating = true;
                this.state.activity.recreate();
            }

            // The soft keyboard is toggled after either PIN branch finishes.
            InputMethodManager inputManager = (InputMethodManager) this.state.activity.getSystemService("input_method");
            inputManager.toggleSoftInput(1, 2);
        }

    }
}
