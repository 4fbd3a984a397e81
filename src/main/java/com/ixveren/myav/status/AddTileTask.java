/*
 * Replaces everything inside the fourth child of the given layout with one small square holder
 * that contains a CircleIconView for the stored index. The constructor only stores its arguments
 * and run does all the view work, so run must execute on the UI thread.
 */
package com.ixveren.myav.status;

import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ixveren.myav.MyAV;
import com.ixveren.myav.ui.CircleIconView;

class AddTileTask implements Runnable {
    final FeedbackThread owner;
    final RelativeLayout parent;
    final int index;

    AddTileTask(FeedbackThread owner, RelativeLayout parent, int index) {
        this.owner = owner;
        this.parent = parent;
        this.index = index;
    }

    @Override
    public void run() {
        // getChildAt(3) is the fourth child. If that child is not a LinearLayout the cast throws,
        // and if it is absent the next call throws.
        LinearLayout lowerLayout = (LinearLayout) this.parent.getChildAt(3);
        lowerLayout.removeAllViews();
        lowerLayout.removeAllViews();
        RelativeLayout circleHolder = new RelativeLayout(this.owner.context);
        double d = 100;
        // 0.2 * 100 gives a 20-pixel square. The circle then gets half of that, 10, and (int)(20 *
        // 0.45) = 9 as its next size argument.
        int circleHolderDim = (int) (0.2d * d);
        circleHolder.setLayoutParams(new RelativeLayout.LayoutParams(circleHolderDim, circleHolderDim));
        CircleIconView circle = new CircleIconView(this.owner.context, circleHolderDim / 2, 255, -1907998, this.index, (int) (((double) circleHolderDim) * 0.45d), (int) (((double) MyAV.screenHeight) * 0.003d), "", -1, MyAV.mainFont, null, null, 0.0d);
        circleHolder.addView(circle);
        lowerLayout.addView(circleHolder);
    }
}
