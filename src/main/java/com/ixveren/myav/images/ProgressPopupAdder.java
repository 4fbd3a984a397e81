/*
 * Builds the progress popup on the UI thread: a vertical layout holding the app logo, a black
 * strip with the message text and an empty row, sized from the screen width. It first clears the
 * target container and then attaches the popup there. The ids it assigns, 50011 for the layout and
 * 60011 for the text, are how ProgressPopup and ProgressTextUpdater find it later.
 */
package com.ixveren.myav.images;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixveren.myav.MyAV;
import com.ixveren.myav_pana_trial.R;

class ProgressPopupAdder implements Runnable {
    final ProgressPopup popup;
    final String postText;
    /**
     * test is the view with id 50001 that ProgressPopup looked up and may be null; test2 is the
     * main area, used as the fallback.
     */
    final RelativeLayout test;
    final RelativeLayout test2;

    ProgressPopupAdder(ProgressPopup popup, RelativeLayout relativeLayout, RelativeLayout relativeLayout2, String str) {
        this.popup = popup;
        this.test = relativeLayout;
        this.test2 = relativeLayout2;
        this.postText = str;
    }

    @Override
    public void run() {
        double doubleValue;
        // Every child of the container is removed first, so the popup replaces whatever that
        // container showed.
        if (this.test != null) {
            this.test.removeAllViews();
        } else {
            this.test2.removeAllViews();
        }
        int size = MyAV.screenWidth;
        android.widget.LinearLayout linearLayout = new android.widget.LinearLayout(this.popup.con);
        linearLayout.setGravity(49);
        linearLayout.setId(50011);
        linearLayout.setOrientation(1);
        android.widget.LinearLayout linearLayout2 = new android.widget.LinearLayout(this.popup.con);
        linearLayout2.setGravity(49);
        linearLayout2.setOrientation(0);
        ImageView imageView = new ImageView(this.popup.act);
        imageView.setBackgroundResource(R.drawable.myav_logo);
        linearLayout2.addView(imageView);
        linearLayout.addView(linearLayout2);
        android.widget.LinearLayout linearLayout3 = new android.widget.LinearLayout(this.popup.con);
        linearLayout3.setGravity(49);
        linearLayout3.setOrientation(0);
        android.widget.LinearLayout linearLayout4 = new android.widget.LinearLayout(this.popup.con);
        linearLayout4.setGravity(49);
        linearLayout4.setBackgroundColor(-16777216);
        TextView textView = new TextView(this.popup.con);
        textView.setId(60011);
        textView.setText(this.postText);
        textView.setTextColor(-1);
        doubleValue = Double.valueOf((double) MyAV.screenWidth).doubleValue();
        Double.isNaN(doubleValue);
        // Text size is 3.6 percent of the screen width, or 2.6 percent when screenScale is below
        // 1; a width of 1080 gives 38 or 28 after truncation to int.
        int i = (int) (doubleValue * 0.036d);
        if (MyAV.screenScale < 1.0d) {
            doubleValue = Double.valueOf((double) MyAV.screenWidth).doubleValue();
            Double.isNaN(doubleValue);
            i = (int) (0.026d * doubleValue);
        }
        textView.setTextSize(0, (float) i);
        textView.setGravity(49);
        linearLayout4.addView(textView);
        linearLayout.addView(linearLayout4);
        linearLayout.addView(linearLayout3);
        linearLayout.setGravity(17);
        // The container is looked up again here rather than reusing test, and the main area is
        // used when no view has id 50001.
        android.widget.RelativeLayout relativeLayout = (android.widget.RelativeLayout) this.popup.act.findViewById(50001);
        if (relativeLayout != null) {
            relativeLayout.setGravity(49);
            relativeLayout.addView(linearLayout);
        } else {
            this.test2.setGravity(49);
            this.test2.addView(linearLayout);
        }
    }
}
