package com.ixveren.myav.lightsettings;

import android.app.Activity;

/**
 * Reads or writes lighting settings from or to the local db.
 * 
 * A busy flag prevents a new operation from starting while one is in progress.
 */
public class SettingsSync {
    /**
     * Static; checked and set while holding the class lock, so only one writer is started at a time.
     */
    public static boolean busy;
    
    public SettingsSync(final Activity a, final String lighttable, final boolean deleteInsteadOfInsert) {
    	 // don't read or write if another SettingsSync object is at work
    	synchronized (SettingsSync.class)
    	{
    	if (!SettingsSync.busy)
         {	
             // A request made while busy is dropped without notice and is not queued.
             SettingsSync.busy = true;
             new SettingsWriter(this,a,deleteInsteadOfInsert,lighttable).start();
         }
    	}
 	}
}
