/*
 * Copies the current contents of the given text field to the system clipboard as a plain-text clip
 * labelled prontotext when the bound view is clicked.
 */
package com.ixveren.myav.pairing;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.view.View;
import android.widget.EditText;

class CopyTextClickListener implements View.OnClickListener {
    final Activity activity;
    final IrCodeEditor owner;
    final EditText textField;

    CopyTextClickListener(IrCodeEditor irCodeEditor, Activity activity1, EditText editText)
    {
        owner = irCodeEditor;
        activity = activity1;
        textField = editText;
    }

    public void onClick(View v) {
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService("clipboard");
        // textField must be non-null here, because its text is read directly.
        ClipData clip = ClipData.newPlainText("prontotext", textField.getText());
        clipboard.setPrimaryClip(clip);
    }
}
