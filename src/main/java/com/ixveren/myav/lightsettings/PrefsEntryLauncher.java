package com.ixveren.myav.lightsettings;

import android.app.Activity;

/*
 * Replaces an entry in the UserInfo shared preferences for a given key.
 */
public class PrefsEntryLauncher {
    /**
     * Writes on a separate thread, so the new value may not be stored yet when this returns.
     */
    public void replaceEntry(final Activity a, final String key, final String oldvalue, final String newvalue) {
         // nothing is written when oldvalue is null
         new PrefsEntryWriter(this, oldvalue, a, key, newvalue).start();
    }
}
