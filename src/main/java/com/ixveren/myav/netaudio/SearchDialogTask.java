/*
 * Builds and shows the search dialog on the UI thread: a single-line text field whose editor
 * actions go to SearchEditorListener, an OK button handled by SearchOkListener and a Cancel button
 * handled by SearchCancelListener. The builder and dialog are stored on the owning NetAudioSearch
 * so the listeners can reach and dismiss them, and the brand, zone, activity and context fields
 * here are what those listeners read.
 */
package com.ixveren.myav.netaudio;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.text.InputType;
import android.widget.EditText;

class SearchDialogTask implements Runnable {
    final String brand;
    final Activity activity;
    final Context context;
    final NetAudioSearch owner;
    final int zone;

    SearchDialogTask(NetAudioSearch owner, Context context, String brand, Activity activity, int zone) {
        this.owner = owner;
        this.context = context;
        this.brand = brand;
        this.activity = activity;
        this.zone = zone;
    }

    @Override
    public void run() {

        owner.dialogBuilder = new AlertDialog.Builder(context);

        owner.dialogBuilder.setTitle("Search " );

        final EditText input = new EditText(context);

        input.setInputType(InputType.TYPE_CLASS_TEXT);

        input.setSingleLine();

        input.setOnEditorActionListener(new SearchEditorListener(this));

        owner.dialogBuilder.setPositiveButton("OK", new SearchOkListener(this, input));

        owner.dialogBuilder.setNegativeButton("Cancel", new SearchCancelListener(this));
        owner.dialogBuilder.setView(input);

        owner.dialog = owner.dialogBuilder.create();

        owner.dialog.show();
    }
}
