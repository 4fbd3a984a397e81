/*
 * Prepares pairing for one device by scanning its button table for pairing roles and recording
 * where each role sits. The PIN prompt text and label are taken from the pairing message button. A
 * PAIRINGSTART button is either marked as entry-only, which sets flags, or dispatched right away.
 * The pairing views are then posted to the UI thread once, and a PairingPoller starts when the
 * start button has a row-1 value. The click listener shares these fields.
 */
package com.ixveren.myav.pairing;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixveren.myav.MyAV;
import com.ixveren.myav.remote.CommandDispatcher3;
import com.ixveren.myav_pana_trial.R;

public class PairingMenu {
    public boolean entryOnly = false;
    boolean dropping = false;
    String message = "";
    /**
     * The value 999 means no button with that role was found, and PairingClickListener tests for
     * it before using an index.
     */
    int startIndex = 999;
    int stopIndex = 999;
    int sendPinIndex = 999;
    int refreshIndex = 999;
    String label = "";
    TextView titleView = null;
    int pinLength = 15;
    String suffix = null;
    boolean combined = false;
    boolean base64Pin = false;
    /**
     * The listener is built during field initialisation and reads this object's fields when a
     * click arrives, after the constructor has filled them.
     */
    public View.OnClickListener clickListener = new PairingClickListener(this);
    Context context;
    Activity activity;

    public PairingMenu(Activity activity, Context context, int deviceIndex) {
        System.out.println("VIZ======PairingMenuSTART");

        this.pinLength = 15;
        MyAV.menuState = 0;
        this.context = context;
        this.activity = activity;
        this.titleView = new TextView(this.context);
        RelativeLayout mainLayout = (RelativeLayout) this.activity.findViewById(R.id.main);
        RelativeLayout subLayout = (RelativeLayout) this.activity.findViewById(50001);

        // At most 400 entries are scanned, and the scan stops at the first null role in row 2. Row
        // 0 holds the command text and row 8 holds the message.
        for (int i = 0; i < 400; ++i) {
            if (MyAV.buttons[deviceIndex][2][i] == null) {
                break;
            }

            if (MyAV.buttons[deviceIndex][2][i].equals("PAIRINGMSG")) {
                this.message = MyAV.buttons[deviceIndex][8][i];
                this.label = MyAV.buttons[deviceIndex][0][i];
                // A dashed label such as "A-B-C" keeps "A" as the label and "C" as the suffix, so
                // it needs at least three parts.
                if (this.label.contains("-")) {
                    String[] labelParts = this.label.split("-");
                    this.label = labelParts[0];
                    this.suffix = labelParts[2];
                }
            }

            if (MyAV.buttons[deviceIndex][2][i].equals("PAIRINGSENDPIN")) {
                this.sendPinIndex = i;
            }

            if (MyAV.buttons[deviceIndex][2][i].equals("PAIRINGSTOP")) {
                this.stopIndex = i;
            }

            if (MyAV.buttons[deviceIndex][2][i].equals("PAIRINGREFRESH")) {
                this.refreshIndex = i;
            }

            if (MyAV.buttons[deviceIndex][2][i].equals("PAIRINGSTART")) {
                // An ENTRYONLY start sends nothing; "<b64>" and "combine" in its text set the
                // flags that PairingClickListener applies to the pin.
                if (MyAV.buttons[deviceIndex][0][i].startsWith("ENTRYONLY")) {
                    this.entryOnly = true;
                    if (MyAV.buttons[deviceIndex][0][i].contains("<b64>")) {
                        this.base64Pin = true;
                    }

                    if (MyAV.buttons[deviceIndex][0][i].contains("combine")) {
                        this.combined = true;
                    }
                } else {
                    String scmd = MyAV.buttons[deviceIndex][0][i];
                    if (MyAV.deviceMac != null) {
                        scmd = scmd.replace("<devicemac>", MyAV.deviceMac).replace("<devicemacm>", MyAV.deviceMac.replace(":", ""));
                    }

                    if (MyAV.deviceName != null) {
                        scmd = scmd.replace("<devicename>", MyAV.deviceName);
                    }
                    // The raw command is passed as the third argument and the MAC- and
                    // name-substituted text as the fifth. Each matching PAIRINGSTART is
                    // dispatched, and startIndex keeps the last one found.
                    CommandDispatcher3.dispatch(this.activity, this.context, MyAV.buttons[deviceIndex][0][i], deviceIndex, scmd, i, null, null);
                    this.startIndex = i;
                }
            }
        }

        // The views are built only when view 50010 does not exist yet and the device index is
        // below 900.
        if (this.activity.findViewById(50010) == null && deviceIndex < 900) {
            this.activity.runOnUiThread(new PairingViewUpdater(this, subLayout, mainLayout, deviceIndex));
            if (this.startIndex != 999 && MyAV.buttons[deviceIndex][1][this.startIndex] != null) {
                (new PairingPoller(this, deviceIndex)).start();
            }
        }

    }
}
