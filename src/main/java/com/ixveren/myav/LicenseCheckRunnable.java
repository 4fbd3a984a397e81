/*
 * Starts a licence check with the supplied LicenseChecker and passes it a new LicenceCheckCallback
 * bound to the owner to receive the result.
 */
package com.ixveren.myav;

import com.google.android.vending.licensing.LicenseChecker;

class LicenseCheckRunnable implements Runnable {
final MyAV owner;
final LicenseChecker checker;
    LicenseCheckRunnable(MyAV owner,LicenseChecker checker) {
        this.owner = owner;
        this.checker = checker;
    }
    @Override
    public void run() {

        System.out.println("LVL==ALLOW===DEVICEID=" + MyAV.deviceId);

        // The inner-class instance is created through owner, so the callback can reach that
        // activity.
        MyAV.LicenceCheckCallback handler = owner.new LicenceCheckCallback();
        System.out.println("LVL==649");
        checker.checkAccess(handler);
        System.out.println("LVL==651");
    }
}
