/*
 * Shows a dropdown for choosing a profile, but only when more than one profile name exists.
 */
package com.ixveren.myav.dialog;

import android.app.Activity;
import android.content.Context;
import android.widget.LinearLayout;

import com.ixveren.myav.MyAV;
import com.ixveren.myav.data.DialogStore;
import com.ixveren.myav.listeners.ClickState;
import com.ixveren.myav.pairing.DropdownMenu;

import java.util.ArrayList;

public class ProfileListDialog {

	
	public void showProfiles(Activity act,Context con,int ty,LinearLayout touchedTemp,int lp) {
		
    	int s = MyAV.profileNames.size();
    	if (s > 1) {
    	    // Three parallel lists hold, per row, a label, a command and the lp value. Row 0 is a
    	    // SKIP placeholder in place of the first profile. For profiles [A, B, C] the labels
    	    // are [SKIP, B, C] and the commands [SKIP, PROFILE-1, PROFILE-2].
    	    ArrayList<String> parsedLine = new ArrayList<>();
    	    ArrayList<String> parsedLine2 = new ArrayList<>();
    	    ArrayList<String> parsedLine3 = new ArrayList<>();
    		parsedLine.add("SKIP");
    		parsedLine2.add("SKIP");
    		parsedLine3.add(lp+""); 
    		for (int n=1;n<s;n++) {
    			parsedLine.add(MyAV.profileNames.get(n));
    			parsedLine2.add("PROFILE-"+n);
    			parsedLine3.add(lp+"");
    		}

			// The title text comes from the dialog_profile entry of DialogStore.
			new DropdownMenu().build(act,con,touchedTemp, 
					new DialogStore().lookupText("dialog_profile"),
					parsedLine, null,parsedLine2,parsedLine3,MyAV.currentProfile,new ClickState().clickListener,10000);
	    	
	    }
	}
}
