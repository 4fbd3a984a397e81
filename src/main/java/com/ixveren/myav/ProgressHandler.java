/*
 * Drives the shared MyAV.progressDialog from message bundles. Update 0 shows a new dialog, 1
 * changes its message and 2 cancels it, and the "cancel" flag is applied on every message.
 */
package com.ixveren.myav;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

 class ProgressHandler extends Handler {

    final MyAV owner;

    ProgressHandler(MyAV owner) {
        super();
        this.owner = owner;
    }


     @Override
     public void handleMessage(Message msg)
     {
         Bundle data = msg.getData();

         String title = data.getString("title");
         String mess = data.getString("mess");
         Boolean cancel = data.getBoolean("cancel");
         int update = data.getInt("update");

         // A bundle without "update" reads as 0 and so opens a new dialog. Any other value needs
         // an existing dialog, or setCancelable below throws.
         if (update == 0){
             MyAV.progressDialog = ProgressDialog.show(owner, title, mess, true, true);
         }
         MyAV.progressDialog.setCancelable(cancel);
         if (update == 1){MyAV.progressDialog.setMessage(mess);}
         if (update == 2){
             MyAV.progressDialog.cancel();}

     }




}
