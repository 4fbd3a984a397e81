/*
 * Builds and shows a popup that lists devices as buttons. Entries come from MyAV.deviceList split
 * on "%@". Each entry's name is pulled from its ${...}$ marker and shown as the label, and the
 * remainder becomes the button's tag. The popup replaces any one already showing in the shared
 * MyAV.popupWindow, is sized from the screen dimensions, and is anchored on the main view.
 */
package com.ixveren.myav.dlna;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.ixveren.myav.MyAV;
import com.ixveren.myav.listeners.AlertDismissListener;
import com.ixveren.myav.listeners.HighlightHolder;
import com.ixveren.myav_pana_trial.R;

public class DeviceSelectionPopup {
   /**
    * devicename becomes the heading. deviceidnumber is copied into every button's content
    * description, so all buttons in one popup carry the same number.
    */
   public void showSelectionPopup(final Activity mActivity, Context mContext, String deviceip, int deviceidnumber, String devicename) {
      ScrollView sv = new ScrollView(mContext);
      LinearLayout ll = new LinearLayout(mContext);
      ll.setOrientation(1);
      ll.setId(50003);
      ll.setGravity(49);
      TableLayout tl = new TableLayout(mContext);
      TableRow tr = new TableRow(mContext);
      tr.setGravity(17);
      LinearLayout ll2 = new LinearLayout(mContext);
      ll2.setPadding(3, 6, 3, 3);
      ll2.setBackgroundColor(-1);
      LinearLayout ll3 = new LinearLayout(mContext);
      ll3.setOrientation(1);
      TextView tw = new TextView(mContext);
      tw.setTextColor(-16777216);
      tw.setText(devicename);
      // The heading text size is 4% of the screen height, for example 40 on a 1000-pixel-high
      // screen.
      tw.setTextSize(0, (int)(0.04 * (double)MyAV.screenHeight));
      tw.setTypeface(MyAV.mainFont, 0);
      ll3.addView(tw);
      ll2.setGravity(49);
      ll2.addView(ll3);
      tr.addView(ll2);
      tl.addView(tr);
      TableRow tr2 = new TableRow(mContext);
      tr2.setGravity(49);
      // A thin row with 2-pixel bottom padding serves as a separator under the heading.
      LinearLayout linearline = new LinearLayout(mContext);
      linearline.setOrientation(1);
      linearline.setPadding(0, 0, 0, 2);
      linearline.setBackgroundColor(-16777216);
      tr2.addView(linearline);
      tl.addView(tr2);
      String[] devices = MyAV.deviceList.split("%@");

      for(int m = 0; m < devices.length; ++m) {
         TableRow ro = new TableRow(mContext);
         ro.setGravity(49);
         LinearLayout ll4 = new LinearLayout(mContext);
         Button headbat = new Button(mContext);
         // entries look like "<address>${<name>}$"
         String devicenames = MyAV.extractMatch("((?<=\\$\\{).*(?=\\}\\$))", devices[m]);
         String dv = devices[m].replace("${" + devicenames + "}$", "");
         headbat.setTextSize(0, (int)(0.025 * (double)MyAV.screenHeight));
         headbat.setTypeface(MyAV.mainFont, 0);
         headbat.setText(devicenames);
         headbat.isClickable();
         headbat.setBackgroundColor(-16098086);
         headbat.setTextColor(-1);
         headbat.setOnTouchListener((new HighlightHolder()).listener);
         headbat.setContentDescription("" + deviceidnumber);
         headbat.setWidth((int)(0.3 * (double)MyAV.screenWidth));
         headbat.setOnClickListener(new ItemClickListener());
         headbat.setTag(dv);
         ll4.addView(headbat);
         ro.addView(ll4);
         ll4.setPadding(0, 4, 0, 4);
         tl.addView(ro);
      }

      ll.addView(tl);
      sv.addView(ll);
      // Only one popup is kept in the shared MyAV.popupWindow field, so a visible one is dismissed
      // before the field is overwritten.
      if (MyAV.popupWindow != null && MyAV.popupWindow.isShowing()) {
         MyAV.popupWindow.dismiss();
         System.out.println("DIMISS==4586");
      }

      MyAV.popupWindow = new PopupWindow(mContext);
      MyAV.popupWindow.setOutsideTouchable(true);
      MyAV.popupWindow.setTouchable(true);
      Drawable d = mActivity.getApplicationContext().getResources().getDrawable(R.drawable.deviceselbg);
      // An alpha of 227 out of 255 leaves the background slightly translucent.
      d.setAlpha(227);
      MyAV.popupWindow.setBackgroundDrawable(d);
      // Screens with a scale below 1 get a wide popup at 90% of the width; others get 30%. The
      // height is 70% either way. For example, a 1280x800 screen at scale 1 gives a popup of 384
      // by 560.
      if (MyAV.screenScale < 1.0D) {
         MyAV.popupWindow.setWidth((int)(0.9D * (double)MyAV.screenWidth));
         MyAV.popupWindow.setHeight((int)(0.7D * (double)MyAV.screenHeight));
      } else {
         MyAV.popupWindow.setHeight((int)(0.7D * (double)MyAV.screenHeight));
         MyAV.popupWindow.setWidth((int)(0.3D * (double)MyAV.screenWidth));
      }

      MyAV.popupWindow.setContentView(sv);
      ll.setGravity(49);
      MyAV.popupWindow.showAtLocation((android.view.View) mActivity.findViewById(R.id.main), 17, 0, 0);
      MyAV.popupWindow.setOnDismissListener(new AlertDismissListener());
   }
}
