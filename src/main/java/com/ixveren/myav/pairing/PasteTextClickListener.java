/*
 * Replaces the contents of the given text field with the text of the first clipboard item when the
 * bound view is clicked. An empty or non-text clipboard leaves the field unchanged.
 */
package com.ixveren.myav.pairing;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.view.View;
import android.widget.EditText;

class PasteTextClickListener implements View.OnClickListener {
    final Activity activity;
    final IrCodeEditor owner;
    final EditText textField;

    PasteTextClickListener(IrCodeEditor irCodeEditor, Activity activity1, EditText editText) {

        owner = irCodeEditor;
        activity = activity1;
        textField = editText;
    }

    public void onClick(View v) {
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService("clipboard");
        ClipData clip = clipboard.getPrimaryClip();
        // Nothing to paste when the clipboard is empty or holds no text
        if (clip == null || clip.getItemCount() == 0 || clip.getItemAt(0).getText() == null) {
            return;
        }
        String textString = clip.getItemAt(0).getText().toString();
        if (textField != null) {
            // Setting the text notifies any TextWatcher attached to the field, just as typing
            // would.
            textField.setText((new StringBuilder("")).append(textString).toString());
        }
    }
}
