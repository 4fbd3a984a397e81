/*
 * Same tile rebuild as the FeedbackThread variant: it clears the fourth child of the given layout
 * and adds one 20-pixel holder with a CircleIconView for the stored index. Every new view is built
 * from the Context handed to the constructor rather than one taken from the owner, so the caller
 * chooses which context creates the views.
 */
package com.ixveren.myav.status;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ixveren.myav.MyAV;
import com.ixveren.myav.ui.CircleIconView;

class AddTileWithContextTask implements Runnable {
    final PowerProbe owner;
    final Context context;
    final RelativeLayout parent;
    final int index;

    AddTileWithContextTask(PowerProbe owner, RelativeLayout parent, Context context, int index) {
        this.owner = owner;
        this.parent = parent;
        this.context = context;
        this.index = index;
    }

    @Override
    public void run() {
        LinearLayout lowerLayout = (LinearLayout) this.parent.getChildAt(3);
        lowerLayout.removeAllViews();
        lowerLayout.removeAllViews();
        RelativeLayout circleHolder = new RelativeLayout(this.context);
        double d = 100;
        // 0.2 * 100 = 20 pixels for the holder. The circle then gets 10 and (int)(20 * 0.45) = 9.
        int circleHolderDim = (int) (0.2d * d);
        circleHolder.setLayoutParams(new RelativeLayout.LayoutParams(circleHolderDim, circleHolderDim));
        CircleIconView circle = new CircleIconView(this.context, circleHolderDim / 2, 255, -1907998, this.index, (int) (((double) circleHolderDim) * 0.45d), (int) (((double) MyAV.screenHeight) * 0.003d), "", -1, MyAV.mainFont, null, null, 0.0d);
        circleHolder.addView(circle);
        lowerLayout.addView(circleHolder);
    }
}
