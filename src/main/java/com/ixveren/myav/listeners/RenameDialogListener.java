/*
 * Dialog OK handler that renames an entry. It strips ; and ! from the typed text, finds the view
 * whose id is row, and takes the first child of that view's second child. If that child is a plain
 * TextView, it sets the text and stores the label in the InputStore at position. When
 * selectedDevice is not 999, it also saves the inputs through InputStore2 and sets the device's
 * column 9 to REARRANGED.
 */
package com.ixveren.myav.listeners;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixveren.myav.MyAV;
import com.ixveren.myav.commands.InputStore;
import com.ixveren.myav.commands.InputStore2;

class RenameDialogListener implements DialogInterface.OnClickListener {
    final InputStore channel;
    final ItemDragListener owner;
    final int position;
    final int row;
    final EditText input;

    RenameDialogListener(ItemDragListener owner, EditText input, int row, InputStore channel, int n2) {
        super();
        this.owner = owner;
        this.input = input;
        this.row = row;
        this.channel = channel;
        this.position = n2;
    }

    public void onClick(DialogInterface dialog, int n) {
        String label= this.input.getText().toString();

            // Empty input closes the dialog with nothing changed.
            if ((label == null) || (label.length() <= 0)) {
                return;
            }
            // For example, "TV;1!" becomes "TV1".
            label = label.replace(";","");
            label=label.replace("!","");
            View rvm7 = owner.activity.findViewById(this.row);
            // The found view must be a RelativeLayout whose child 1 is a LinearLayout, or the
            // casts throw.
            LinearLayout hold = (LinearLayout) ((RelativeLayout) rvm7).getChildAt(1);
            View viewl=hold.getChildAt(0);

            String str = viewl.getClass().toString();

            // The exact class name is compared, so TextView subclasses such as Button do not match
            // and nothing is renamed.
            if (str.equals("class android.widget.TextView")) {
                ((TextView) viewl).setText(label);
                this.channel.setUserLabel(this.position, label);

                if (MyAV.selectedDevice != 999) {

                    InputStore2 ins = new InputStore2();
                    ins.saveInputs(owner.activity, owner.context, MyAV.devices[MyAV.selectedDevice][1]);
                    // REARRANGED does not start with "$", so DropListener picks user_channels when
                    // this device's layout is current.
                    MyAV.devices[MyAV.selectedDevice][9] = "REARRANGED";
                }
            }



    }
}
