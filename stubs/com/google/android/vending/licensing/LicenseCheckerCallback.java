/*
 * Stand-in for the Google Play License Verification Library
 * (com.google.android.vending.licensing.LicenseCheckerCallback), which only Google's SDK tools serve.
 */
package com.google.android.vending.licensing;

public interface LicenseCheckerCallback {
    void allow(int reason);

    void dontAllow(int reason);

    void applicationError(int errorCode);
}
