/*
 * Handles editor actions from the search field. For one brand it sends the typed text as a command
 * before it even checks the action. On Done, Search or an Enter key-down it sends that command
 * again, or for the other brand posts the filled account template and starts a new list load, then
 * toggles the soft keyboard and returns true. Any other action dismisses the dialog and returns
 * false.
 */
package com.ixveren.myav.netaudio;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.ixveren.myav.MyAV;
import com.ixveren.myav.grid.NetAudioController;
import com.ixveren.myav.remote.CommandDispatcher3;
import com.ixveren.myav.http.SimplePostClient;

class SearchEditorListener implements TextView.OnEditorActionListener {
    final SearchDialogTask task;

    SearchEditorListener(SearchDialogTask task) {
        this.task = task;
    }

    public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent)
    {
        // Concatenation turns the editable text into a String.
        String email = textView.getText() + "";

        if (task.brand.equals("ONKYO")) {
            CommandDispatcher3.dispatch(task.activity, task.context,
                    MyAV.devices[task.zone][5] + "NKY" + email + MyAV.devices[task.zone][6],
                    task.zone, "NKY" + email, 9999, null, null);
        }

        // For IME actions the key event can be null, so the null check comes before it is read.
        if (i == EditorInfo.IME_ACTION_DONE || i == EditorInfo.IME_ACTION_SEARCH ||
                (keyEvent != null && keyEvent.getAction() == KeyEvent.ACTION_DOWN && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {

        } else {

            task.owner.dialog.dismiss();

            return false;
        }

        if (task.brand.equals("ONKYO")) {
            CommandDispatcher3.dispatch(task.activity, task.context,
                    MyAV.devices[task.zone][5] + "NKY" + email + MyAV.devices[task.zone][6],
                    task.zone, "NKY" + email, 9999, null, null);
        }

        if (task.brand.equals("DENON")) {
            // The filled template is written back into the owner's field, which SearchOkListener
            // also reads and writes.
            task.owner.accountTemplate = task.owner.accountTemplate.replace("ACCOUNTIDDATA", email);
            new SimplePostClient().postWithHeaderString(
                    "http://" + MyAV.devices[task.zone][3] + "/goform/AppCommand.xml",
                    task.owner.accountTemplate,
                    "Content-Type,@text/xml; charset=\"utf-8\"%@User-Agent,@CyberGarage-HTTP/1.1 DLNADOC/1.50", 1000);
            NetAudioController networkAudioController = new NetAudioController();
            // "START" makes NowPlayingThread wait 1450 ms and then load from index 0, for
            // MyAV.currentLayout rather than the task's zone.
            networkAudioController.startCommand(task.activity, task.context, MyAV.currentLayout, MyAV.devices[MyAV.currentLayout][17], "START");
        }

        InputMethodManager imm = (InputMethodManager) task.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput switches the keyboard's visibility instead of only hiding it.
        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);

        return true;
    }
}
