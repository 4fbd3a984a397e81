/*
 * Stand-in for the Google Play License Verification Library's server-managed policy, under the
 * obfuscated name the app uses (com.google.android.vending.licensing.n), which only Google's SDK
 * tools serve. The stand-in checker refuses every check without consulting it.
 */
package com.google.android.vending.licensing;

import android.content.Context;

public class n implements Policy {

    public n(Context context, Obfuscator obfuscator) {
    }
}
