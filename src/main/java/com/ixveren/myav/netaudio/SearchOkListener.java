/*
 * Handles the search dialog's OK button: it reads the entered text and, depending on the brand
 * value, sends it as a command through CommandDispatcher3 or fills the account template, posts it
 * to the receiver and starts a list load from the beginning. The dialog closes through
 * AlertDialog's own button handling, not here.
 */
package com.ixveren.myav.netaudio;

import android.content.DialogInterface;
import android.widget.EditText;

import com.ixveren.myav.MyAV;
import com.ixveren.myav.grid.NetAudioController;
import com.ixveren.myav.remote.CommandDispatcher3;
import com.ixveren.myav.http.SimplePostClient;

class SearchOkListener implements DialogInterface.OnClickListener {
    final EditText input;
    final SearchDialogTask task;

    SearchOkListener(SearchDialogTask task, EditText input) {
        this.task = task;
        this.input = input;
    }

    public void onClick(DialogInterface dialog, int parm) {

        String email = input.getText().toString();

        if (task.brand.equals("ONKYO")) {
            CommandDispatcher3.dispatch(task.activity, task.context,
                    MyAV.devices[task.zone][5] + "NKY" + email + MyAV.devices[task.zone][6],
                    task.zone, "NKY" + email, 9999, null, null);
        }

        if (task.brand.equals("DENON")) {
            // The filled template is stored back on the owner, so this listener and
            // SearchEditorListener share the same value.
            String line7 = task.owner.accountTemplate.replace("ACCOUNTIDDATA", email);
            task.owner.accountTemplate = line7;
            // The reply is ignored; the list load started below runs on its own thread and, with
            // "START", waits 1450 ms first.
            new SimplePostClient().postWithHeaderString(
                    "http://" + MyAV.devices[task.zone][3] + "/goform/AppCommand.xml",
                    task.owner.accountTemplate,
                    "Content-Type,@text/xml; charset=\"utf-8\"%@User-Agent,@CyberGarage-HTTP/1.1 DLNADOC/1.50", 1000);

            NetAudioController networkAudioController = new NetAudioController();
            networkAudioController.startCommand(task.activity, task.context, MyAV.currentLayout, MyAV.devices[MyAV.currentLayout][17], "START");
        }

        return;
    }
}
