package com.ixveren.myav.lightsettings;

import android.app.Activity;
import android.content.SharedPreferences;

class PrefsEntryWriter extends Thread {
    final PrefsEntryLauncher launcher;
    final String oldvalue;
    final Activity activity;
    final String key;
    final String newvalue;

    PrefsEntryWriter(final PrefsEntryLauncher launcher, final String oldvalue, final Activity activity, final String key, final String newvalue) {
        super();
         this.launcher = launcher;
         this.oldvalue = oldvalue;
         this.activity = activity;
         this.key = key;
         this.newvalue = newvalue;

    }

    @Override
    public void run() {	    
         if (this.oldvalue!=null)
         {
                 // read shared preferences named UserInfo in Android Preferences
                 final SharedPreferences settings = this.activity.getSharedPreferences("UserInfo", 0);
                 // get the current value for the key
                 final String data1 = settings.getString(this.key, "");                // set default to empty string so it gets set below
                 String data2=null;
                 // Values of three characters or fewer are replaced with a single new entry.
                 if (data1!=null && data1.length() > 3)
                 {
                         if (data1!=null)
                         {
                         	if (data1.contains("%@"+this.oldvalue))
                            {
                                 // position of the %@ separator before the value
                                 final int temp=data1.indexOf("%@"+this.oldvalue);
                                 // The search starts before the entry's "%@" to find the previous
                                 // "----"; when none is found, the entry starts at the beginning
                                 // of the string.
                                 final int sublen=data1.lastIndexOf("----", temp-1);                        // find the start of this entry
                                 String subtemp="";
                                 if (sublen>0)
                                 {
                                         subtemp=data1.substring(sublen+4, temp);                        // get everything up to it
                                 }
                                 else
                                {
                                         subtemp=data1.substring(0, temp);                        // get everything up to it
                                }
                                 subtemp=subtemp+"%@"+this.oldvalue;
                                 // Replaces every occurrence of the old entry text, not only the
                                 // first one.
                                 data2=data1.replace(subtemp, this.newvalue+"%@"+this.oldvalue);
                             }
                            else
                            {
                                 // append a new entry to the end of the string
                                 data2=data1+"----"+this.newvalue+"%@"+this.oldvalue;
                            }
                         }
                 }
                 else
                 {
                         data2=this.newvalue+"%@"+this.oldvalue;                                                // just write the value
                 }
                 final SharedPreferences.Editor editor = settings.edit();
                 editor.putString(this.key, data2);
                 // commit() writes synchronously, which is acceptable here because this runs on a
                 // background thread.
                 editor.commit();
            }
    }
}
