package com.ixveren.myav.billing;

import android.app.Activity;

/**
 * Hands out the Google Play licensing public key. The tree ships no key and none is made here, so
 * publicKey stays null: the licence check cannot pass, and ShowPopupTask keeps showing the trial
 * popup.
 */
public class PublicKeyProvider {
    public static String publicKey;

    public String getPublicKey(Activity activity) {
        return publicKey;
    }
}
