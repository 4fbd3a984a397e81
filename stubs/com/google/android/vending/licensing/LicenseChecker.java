/*
 * Stand-in for the Google Play License Verification Library
 * (com.google.android.vending.licensing.LicenseChecker), which only Google's SDK tools serve. No licence
 * server is reached: every check is refused as not licensed.
 */
package com.google.android.vending.licensing;

import android.content.Context;

public class LicenseChecker {

    public LicenseChecker(Context context, Policy policy, String encodedPublicKey) {
    }

    public void checkAccess(LicenseCheckerCallback callback) {
        callback.dontAllow(Policy.NOT_LICENSED);
    }
}
