/*
 * Handles drag events. Each drag-location event records the pointer x and the id of the view
 * reporting it, and a drop then acts on the dragged view whose id is MyAV.dragItemViewId. A drop
 * reported by view 50048 opens a RenumberDialog. Any other drop writes a visible value of 0 or 2
 * to MyAV.channelRows and to the channels table of the chosen database. The three drop-target
 * layouts are then hidden.
 */
package com.ixveren.myav.listeners;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.database.sqlite.SQLiteDatabase;
import android.view.DragEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.ixveren.myav.DatabaseHelper;
import com.ixveren.myav.MyAV;
import com.ixveren.myav.channels.RenumberDialog;

import java.io.File;

public class DropListener implements View.OnDragListener {
    Activity activity;
    Context context;
    /**
     * Kept between events and set only by ACTION_DRAG_LOCATION, so a drop with no earlier location
     * event sees 0 and does nothing.
     */
    int downX;
    int sourceId;

    public DropListener() {
        super();
    }

    public boolean onDrag(View view, DragEvent event) {
        this.activity = view.getContext() instanceof Activity ? (Activity) view.getContext() : null;
        this.context = view.getContext();
        // Unwraps ContextWrapper layers until an Activity is found, so a themed wrapper still
        // yields the hosting activity.
        while (this.context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                activity = (Activity) context;
                break;
            }else {
                context = ((ContextWrapper) context).getBaseContext();
            }
        }
        // These lookups run on every drag event, not only on a drop.
        LinearLayout line2 = (LinearLayout)activity.findViewById(50036);
        LinearLayout tempview = (LinearLayout)activity.findViewById(50039);
        LinearLayout tempview7 = (LinearLayout)activity.findViewById(50048);
        LinearLayout temp = (LinearLayout)activity.findViewById(MyAV.dragItemViewId);
        switch (event.getAction()) {

            case DragEvent.ACTION_DROP:
                int newvalue =0;
                // Only view 50039 gives 2; every other target keeps 0.
                if ((sourceId == 50039)){
                    newvalue = 2;
                }
                // Both values must be positive, which means at least one location event has been
                // seen during this listener's life.
                if ((downX > 0) && (sourceId >0)){
                    String productinfoX = (String)temp.getTag();
                    String descrip = (String)temp.getContentDescription();
                    // The tag must have at least four "---" parts; for example, "a---b---src---12"
                    // gives row 12.
                    String[] productinfoXX = productinfoX.split("---");
                    String source = productinfoXX[2];
                    int rowno = Integer.parseInt(productinfoXX[3]);

                    // use the device's own channel table when it has one
                    String str="";
                    // For example, if column 9 is "$x", column 31 is "AA:BB" and
                    // databases/device_channels_AABB exists, str becomes device_channels_AABB.
                    // Otherwise str is user_channels.
                    if ((MyAV.devices[MyAV.currentLayout][9]!=null)){
                        if ((MyAV.devices[MyAV.currentLayout][9].startsWith("$"))){
                            str = MyAV.devices[MyAV.currentLayout][31].replace(":","");
                            File file = new File(MyAV.resourcePath+"databases/device_channels_"+str);
                            if (file.exists()){
                                str = "device_channels_"+str;
                            }else{
                                str = "user_channels";
                            }
                        }else{
                            str = "user_channels";
                        }
                    }else{
                        str = "user_channels";
                    }
                    if (sourceId == 50048) {
                        // The dragged view's content description must parse as an int.
                        new RenumberDialog().showRenumberDialog(activity,context,rowno,Integer.parseInt(descrip));
                    }else {

                        // The in-memory row is updated first; column 8 of the same row gives the
                        // _id used in the update.
                        MyAV.channelRows[rowno][7] = "" + newvalue;
                        DatabaseHelper databaseHelper = new DatabaseHelper(context, str, null, 1);
                        // Get the underlying database for read/write
                        SQLiteDatabase db = databaseHelper.getWritableDatabase();
                        db.execSQL("UPDATE channels SET visible = ? WHERE _id = ?",
                                new Object[]{"" + newvalue, MyAV.channelRows[rowno][8]});
                        // Closing the helper also closes the database it opened.
                        databaseHelper.close();
                    }
                    if (sourceId==50036){
                        // Only a drop reported by view 50036 removes the dragged item from the
                        // layout.
                        temp.setVisibility(View.GONE);
                    }
                    line2.setVisibility(View.INVISIBLE);
                    tempview.setVisibility(View.INVISIBLE);
                    tempview7.setVisibility(View.INVISIBLE);
                }
                break;
            case DragEvent.ACTION_DRAG_LOCATION:
                downX = (int)event.getX();
                // Overwritten on each location event, so the last view to report a location is
                // taken as the drop target.
                sourceId = view.getId();
                break;

        }
        return true;
    }
}
