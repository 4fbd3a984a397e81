/*
 * Click handler that opens an AdvancedMenu for the clicked view, passing its tag, its parent's id
 * and a row parsed from its content description.
 */
package com.ixveren.myav.listeners;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;

import com.ixveren.myav.pairing.AdvancedMenu;

public class TagClickListener implements View.OnClickListener {
    public void onClick(View view) {


        Activity activity = view.getContext() instanceof Activity ? (Activity) view.getContext() : null;
        Context context = view.getContext();
        // Unwraps ContextWrapper layers until the hosting Activity is found.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                activity = (Activity) context;
                break;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        String label = (String) view.getTag();
        // The parent must be a View, or the cast throws.
        View viewpa = (View)view.getParent();
        int id = viewpa.getId();
        int row = 0;
        int col =0;
        String descrip = (String) view.getContentDescription();
        // For example, "5%-%2" gives row 5 and "5" also gives row 5.
        if (descrip.contains("%-%")){
            String[] ids = descrip.split("%-%");
            row = Integer.parseInt(ids[0]);
            col = Integer.parseInt(ids[1]);
        }else{
            row = Integer.parseInt((String) view.getContentDescription());
        }
        new AdvancedMenu().buildMenu(activity,context,row,label, id);
    }
}
