/*
 * Handles drops of a dragged item onto three targets. Each ACTION_DRAG_LOCATION event records the
 * x position, id and tag of the view under the drag. On ACTION_DROP, the view at
 * MyAV.dragItemViewId supplies the command tag, which InputStore resolves to its details and
 * position. The last recorded id then selects the action: 50041 opens a rename dialog, 50040
 * removes the item's view and rearranges the rest, and 50043 loads the item's product layout.
 * Afterwards the three targets are hidden.
 */
package com.ixveren.myav.listeners;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.text.InputType;
import android.view.DragEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ixveren.myav.GlobalState;
import com.ixveren.myav.MyAV;
import com.ixveren.myav.commands.InputRearranger;
import com.ixveren.myav.commands.InputStore;
import com.ixveren.myav.dialog.ScreenLayout;

import java.util.List;

public class ItemDragListener implements View.OnDragListener {
	
	Activity activity;
	Context context;
	int downX;
	int downViewId;
	String downTag;

	@Override
    public boolean onDrag(View v, DragEvent event) {

    	this.activity = v.getContext() instanceof Activity ? (Activity) v.getContext() : null;
		this.context = v.getContext();
		while (this.context instanceof ContextWrapper) {
	            // get the base context if it is ContextWrapper
	            if (this.context instanceof Activity) {
	            	this.activity = (Activity) this.context;
	                    break;
	            }
	            this.context = ((ContextWrapper) this.context).getBaseContext();
		}
		
		// These lookups run on every drag event and need the activity found above, so the view
		// must sit inside an Activity.
		LinearLayout downloadView = (LinearLayout)activity.findViewById(50040);
		LinearLayout renameView = (LinearLayout)activity.findViewById(50041);
		LinearLayout favoritesView = (LinearLayout)activity.findViewById(50043);
		
    	switch (event.getAction()) {

    	case DragEvent.ACTION_DRAG_LOCATION:

    	// These fields survive between events, so a drop acts on whichever target the last
    	// location event saw.
    	downX = (int) event.getX();
    	
    	downViewId = v.getId();

    	downTag = (String)v.getTag();

    	break;

    	case DragEvent.ACTION_DROP:
    	
    	RelativeLayout dumpView = (RelativeLayout)activity.findViewById(MyAV.dragItemViewId);
    	String item = (String)dumpView.getTag();

	    InputStore db = new InputStore();
		int i = db.indexOfCommand(item);
		List<String> list = db.getDetails(i);
		// The stored position also serves as the view id of the item's row, which the remove
		// branch below uses to find and detach it.
		int position = db.getPosition(i);
		
    	if (downViewId == 50041)
        {	
    		String itemHeading = null;
    		
    		AlertDialog.Builder builder = new AlertDialog.Builder(context);
    	    itemHeading = list.get(0);
    	    builder.setTitle("Rename " + itemHeading);

    	   // Set up the input
    	   final EditText input = new EditText(context);
    	   input.setInputType(InputType.TYPE_CLASS_TEXT);
    	   // RenameDialogListener receives the input field, position, store and index so it can
    	   // apply the new name when OK is pressed.
    	   builder.setPositiveButton("OK", new RenameDialogListener(this, input, position, db, i));
    	    builder.setNegativeButton("Cancel", new DismissDialogListener(this)); 

    	    builder.setView(input);

    	    builder.show();
        }
    	else if (downViewId == 50040)
    	{
    		
    		RelativeLayout actionView = (RelativeLayout)activity.findViewById(position);
    		actionView.getChildAt(0);
    		LinearLayout frameView = (LinearLayout)activity.findViewById(50042);
    		frameView.removeView(activity.findViewById(position));
			
    		InputRearranger ir = new InputRearranger(); 
		     ir.rearrange(activity, context, true);  
    	}
    	
    	else if (downViewId == 50043) {
			
			int productId = db.getProductNumber(i);
			// A negative product number means the item has no layout, and the drop then changes
			// nothing.
			if (productId >= 0) {

				// The counter is set to 10 before the reload and 11 after it. The loop clears
				// column 13 of the layout's rows, stopping at the first row with an empty first
				// cell or at 200.
				GlobalState.counter = 10;
				MyAV.deviceHistory[1][0] = productId + "";
				MyAV.profileLoadMode = 1;
				MyAV.currentLayout = productId;
				MyAV.dlnaFolderIndex = 0;
				MyAV.pauseRefresh = true;
				MyAV.pauseRefresh = true;
				for (int row = 0; row < 200; ++row) {
					if (MyAV.entries[productId][row][0] == null) {
						break;
					}
					MyAV.entries[MyAV.currentLayout][row][13] = "";
				}
				ScreenLayout sl = new ScreenLayout();
				sl.resizeLayout(activity, context, productId, 1);
				GlobalState.counter = 11;

			}
		}
		// The targets are hidden only if a location event recorded a positive x and view id.
		if (downX > 0 && downViewId > 0) {
	        downloadView.setVisibility(View.INVISIBLE);
	        renameView.setVisibility(View.INVISIBLE);
	        favoritesView.setVisibility(View.INVISIBLE);
		}
		break;

	default:
		break;
	}
	// Returning true for every action keeps this view receiving the rest of the drag's events.
	return true;
	}
}
