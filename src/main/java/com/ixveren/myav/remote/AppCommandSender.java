package com.ixveren.myav.remote;

import android.app.Activity;
import android.content.Context;

import com.ixveren.myav.MyAV;

public class AppCommandSender {
    /**
     * chosenApp is split on "---" and needs at least five parts, because parts 2 and 4 fill the
     * placeholders. This handles every "APPLOAD" button up to the first null command or 400.
     */
    public void sendAppCommand(Activity activity, Context c, String chosenApp, int p){

        int k;
        String[] appss = chosenApp.split("---");
        System.out.println("WSS==APPCHSEND="+ chosenApp);
        String rsrn = appss[0];
        for (k = 0; k < 400; k++) {
            if (MyAV.buttons[p][2][k] == null) break;

            if ((MyAV.buttons[p][2][k].equals("APPLOAD"))) {
                String send = MyAV.buttons[p][0][k].replace("<appauid>", appss[2]).replace("<appnamefull>", appss[4]);
                String ssid = MyAV.buttons[p][13][k];
                if(ssid == null)ssid = MyAV.devices[p][55];

                // Without an ssid from the button or product column 55, the first match is sent
                // through CommandDispatcher3 and the method returns. Otherwise every match is sent
                // through RemoteCommand.
                if (ssid == null) {
                    CommandDispatcher3.dispatch(activity, c, MyAV.devices[p][5] + send + MyAV.devices[p][6], p, send, k, null, null);
                    return;
                }

                RemoteCommand sim = new RemoteCommand();
                sim.send(activity, c, p, k, send, null);


            }
        }
    }
}
