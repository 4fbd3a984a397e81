/*
 * Handles the search dialog's Cancel button: for one brand value it sends the NTCRETURN command
 * through CommandDispatcher3, then dismisses the dialog.
 */
package com.ixveren.myav.netaudio;

import android.content.DialogInterface;

import com.ixveren.myav.MyAV;
import com.ixveren.myav.remote.CommandDispatcher3;

class SearchCancelListener implements DialogInterface.OnClickListener {
    final SearchDialogTask task;

    SearchCancelListener(SearchDialogTask task) {
        this.task = task;
    }

    public void onClick(DialogInterface dialog, int parm)
    {
        // Uses MyAV.currentLayout rather than the task's zone, wrapping the command in the device
        // entry's values at indexes 5 and 6.
        if (task.brand.equals("ONKYO")) {
            CommandDispatcher3.dispatch(task.activity, task.context,
                    MyAV.devices[MyAV.currentLayout][5] + "NTCRETURN" + MyAV.devices[MyAV.currentLayout][6],
                    MyAV.currentLayout, "NTCRETURN", 9999, null, null);
        }

        // Canceled.
        dialog.dismiss();

        return;
    }
}
