/*
 * A click handler that empties the given text field, and does nothing when no field was supplied.
 */
package com.ixveren.myav.pairing;

import android.view.View;
import android.widget.EditText;

class ClearTextClickListener implements View.OnClickListener {

    final IrCodeEditor owner;
    final EditText textField;

    ClearTextClickListener(IrCodeEditor irCodeEditor, EditText editText) {

        owner = irCodeEditor;
        textField = editText;
    }

    public void onClick(View v) {

        if (textField != null) {
            textField.setText("");
        }
    }
}
