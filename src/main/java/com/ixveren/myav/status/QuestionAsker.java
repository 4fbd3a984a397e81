/*
 * Starts a FeedbackThread for the given activity and context unless the static running flag is
 * set.
 */
package com.ixveren.myav.status;

import android.app.Activity;
import android.content.Context;

public class QuestionAsker {
     public String album = "";
     public String artist = "";
     /**
      * Being static, the flag is shared by every instance. It is read here but not set in this
      * class.
      */
     public static boolean running = false;
     public static boolean enabled = true;
     /**
      * Set on every call before the thread starts, so it always holds the most recent caller's
      * activity.
      */
     Activity activity;

    public void ask(Activity activity, Context context) {
        this.activity = activity;
        System.out.println("QUESTIONASKER==STARTING=== running==" + running);
        if (!running) {
            new FeedbackThread(this, activity, context).start();  //start the new thread
        }
    }
}
