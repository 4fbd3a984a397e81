package com.ixveren.myav;

import android.app.Activity;
import android.content.Context;

/* setup to always have a non null activity in any toast/ui request 
 * 
 */


public class ToastHelper {
    public void showToast(Activity activity, Context context, String msg, Boolean longTime) {
        // When the activity is null, the toast is silently dropped.
        if (activity != null) {
            activity.runOnUiThread(new ToastRunnable(this, longTime, context, msg));
        }
    }
    
   
}
