/*
 * Sets or clears the section header inside GridLayout 50100 on the UI thread. Text longer than one
 * character replaces the layout's contents with a row holding an empty image and the text. Shorter
 * text removes the first row only when that row shows "LOADING".
 */
package com.ixveren.myav.dlna;

import android.app.Activity;
import android.content.Context;
import android.text.SpannableString;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixveren.myav.MyAV;

class SectionHeaderUpdater implements Runnable {
    final SectionHeaderDispatcher dispatcher;
    final Activity activity;
    final String text;
    final Context context;

    SectionHeaderUpdater(SectionHeaderDispatcher dispatcher, Activity activity, String text, Context context) {
       this.dispatcher = dispatcher;
       this.activity = activity;
       this.text = text;
       this.context = context;
    }

    public void run() {
       GridLayout layout = (GridLayout)this.activity.findViewById(50100);
       if (layout != null) {
          // A single-character text takes the clearing path, just like an empty one.
          if (this.text.length() > 1) {
             layout.removeAllViewsInLayout();
             LinearLayout sub = new LinearLayout(this.context);
             TextView tickim = new TextView(this.context);
             // The text size is 2.5% of the screen height, for example 20 on an 800-pixel-high
             // screen.
             tickim.setTextSize(0, (int)(0.025 * (double)MyAV.screenHeight));
             tickim.setTextColor(-1);
             tickim.setGravity(49);
             tickim.setText(this.text);
             sub.addView(new ImageView(this.context));
             sub.addView(tickim);
             layout.addView(sub);
          } else {
             // an empty text only clears a "LOADING" header
             LinearLayout sub = (LinearLayout)layout.getChildAt(0);
             if (sub != null) {
                // Child 1 is the text view because the set branch adds the image first.
                TextView tickim = (TextView)sub.getChildAt(1);
                if (tickim != null) {
                   SpannableString ss = new SpannableString(tickim.getText());
                   String ossited = ss.toString();
                   if (ossited.equals("LOADING")) {
                      layout.removeViewAt(0);
                   }
                }
             }
          }
       }

    }
 }
