/*
 * Handles both EULA dialog buttons. Decline finishes the activity and exits the process. Agree
 * stores the acceptance and sets MyAV.eulaOK, which StartupThread polls before it continues.
 */
package com.ixveren.myav;

import android.content.DialogInterface;

import java.util.Date;

class EulaClickListener implements DialogInterface.OnClickListener {
    final MyAV owner;

    EulaClickListener(MyAV owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // the negative (decline) button quits the app
        if (which < -1) {
            System.out.println("not accepted SO QUIT");
            owner.finish();
            System.exit(0);
        } else {
            System.out.println("Accepted Continue");
            MyAV.saveDeviceSetting(owner.thisActivity, owner.thisContext, "EULA", "NOMODEL", "OK");
            MyAV.eulaOK = "OK";
            MyAV.installTime = 0;
            MyAV.busyState = 0;
            // installTime is set to the moment of acceptance, in milliseconds since the epoch.
            Date date2 = new Date();
            MyAV.installTime = date2.getTime();
        }
    }
}
