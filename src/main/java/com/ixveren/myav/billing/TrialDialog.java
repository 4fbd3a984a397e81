/*
 * Builds a full-screen popup for an expired trial: a heading, an HTML body ending with the device
 * ID, and purchase panels. There is one panel per buy-list entry, each with an OK button wired to
 * BuyItemClickListener. With an empty buy list, a single panel's button opens the store page
 * instead. The popup is kept in the static popup field and shown through ShowPopupTask only when
 * the main view is visible. selectedSku is cleared on each build and set later by the click
 * listener.
 */
package com.ixveren.myav.billing;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.SkuDetails;
import com.ixveren.myav.MyAV;
import com.ixveren.myav.data.DialogStore;
import com.ixveren.myav.ui.CircleIconView;
import com.ixveren.myav.ui.RoundRectView;
import com.ixveren.myav_pana_trial.R;

import java.util.ArrayList;
import java.util.List;

public class TrialDialog {
    /**
     * Static, so ShowPopupTask can reach the most recently built popup; each build call replaces
     * it.
     */
    public static PopupWindow popup;
    /**
     * Cleared at the start of build and set by BuyItemClickListener when a tapped SKU matches a
     * purchase entry.
     */
    public static String selectedSku;

    /**
     * Set by build. BuyItemClickListener launches billing against it and ShowPopupTask looks up
     * R.id.main in it, so both depend on build having run first.
     */
    public Activity activity;
    public Context context;

    /**
     * Each BuyList entry is read by position: 0 is the SKU, 1 the price, 2 the title and 3 the
     * description. An inner list shorter than four throws from get. purchases is handed to every
     * buy button's listener to resolve the tapped SKU.
     */
    public void build(Activity _activity, Context _context, final ArrayList<List<String>> BuyList, BillingClient billingClient, List<SkuDetails> purchases) {
        activity = _activity;
        context = _context;
        selectedSku = null;
        System.out.println("BILLING====build at trialpop==" + "google");

        final String headText = new DialogStore().lookupText("dialog_trial_expired_title");
        // The body goes through Html.fromHtml below, so any markup in the stored text is rendered
        // rather than shown literally.
        final String bodyText = new DialogStore().lookupText("dialog_trial_expired") + "\rID=" + MyAV.deviceId;

        ScrollView sv = new ScrollView(activity);
        LinearLayout tl = new LinearLayout(activity);
        tl.setOrientation(LinearLayout.VERTICAL);
        tl.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        LinearLayout hl = new LinearLayout(activity);
        hl.setOrientation(LinearLayout.VERTICAL);
        final TextView txv = new TextView(activity);
        txv.setTypeface(MyAV.mainFont, Typeface.NORMAL);
        txv.setTextColor(Color.BLACK);
        txv.setText(headText);
        // Text sizes are set in pixels as fractions of screen height. For example, a height of
        // 1920 gives a heading of (int)(1920 * 0.042) = 80 px, or (int)(1920 * 0.034) = 65 px on
        // the compact layout.
        double s = MyAV.screenHeight;
        // A screenScale below 1.0 selects the compact layout. This means smaller text, panels and
        // separators stacked vertically, and no fixed panel width.
        if(MyAV.screenScale < 1.0) {
            txv.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(s * 0.034));
        } else {
            txv.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (s * 0.042));
        }
        txv.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        hl.addView(txv);
        hl.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        tl.addView(hl);
        LinearLayout bl = new LinearLayout(activity);
        bl.setOrientation(LinearLayout.VERTICAL);
        final TextView txblank = new TextView(activity);
        txblank.setTextColor(Color.BLACK);
        txblank.setClickable(true);
        // LinkMovementMethod lets links inside the HTML body respond to taps.
        txblank.setMovementMethod(LinkMovementMethod.getInstance());
        txblank.setText(Html.fromHtml(bodyText));
        txblank.setMovementMethod(LinkMovementMethod.getInstance());
        if(MyAV.screenScale < 1.0) {
            txblank.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (s * 0.025));
        } else {
            txblank.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (s * 0.034));
        }
        txblank.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        bl.addView(txblank);
        bl.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        tl.addView(bl);

        // Created here but configured and given its content only after the whole view tree is
        // assembled below.
        popup = new PopupWindow(activity);

        LinearLayout tl2 = new LinearLayout(activity);
        // Holds the panels: a column on compact screens, otherwise a row that the fixed panel
        // widths divide up.
        if(MyAV.screenScale < 1.0) {
            tl2.setOrientation(LinearLayout.VERTICAL);
        } else {
            tl2.setOrientation(LinearLayout.HORIZONTAL);
        }
        System.out.println("BILLINGNEW==BuyList.size()=" + BuyList.size());
        // This branch and the loop below never both add panels, because the loop runs zero times
        // when the list is empty.
        if(BuyList.size() == 0) { //We have no buy list
            LinearLayout t2l = new LinearLayout(activity);
            t2l.setOrientation(LinearLayout.VERTICAL);
            t2l.setBackgroundColor(0xffedebff);
            if(!(MyAV.screenScale < 1.0)) {
                t2l.setLayoutParams(new LinearLayout.LayoutParams((int) (MyAV.screenWidth * 1.0), LinearLayout.LayoutParams.MATCH_PARENT));
            }
            t2l.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            LinearLayout t2ltxb = new LinearLayout(activity);
            t2ltxb.setOrientation(LinearLayout.VERTICAL);
            TextView t2ltx = new TextView(activity);
            t2ltx.setTypeface(MyAV.mainFont, Typeface.NORMAL);
            t2ltx.setTextColor(Color.BLACK);
            t2ltx.setText("Go to Google Play Store");
            if(MyAV.screenScale < 1.0) {
                t2ltx.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (s * 0.034));
            } else {
                t2ltx.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (s * 0.042));
            }
            t2ltx.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            t2ltxb.addView(t2ltx);
            t2ltxb.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            t2l.addView(t2ltxb);
            RelativeLayout cb = new RelativeLayout(activity);
            // The button is a square 12% of screen height, e.g. (int)(1920 * 0.12) = 230 px, and
            // the circle's radius is half that.
            int csize = (int) (MyAV.screenHeight * 0.12);
            cb.setLayoutParams(new RelativeLayout.LayoutParams(csize, csize));
            cb.addView(new CircleIconView(context, csize / 2, 255, 0xffffffff, 0xff000000, (int) (csize * 0.45), (int) (MyAV.screenHeight * 0.01), "OK", 0xffffffff, MyAV.mainFont, null, null, 0.0));
            RelativeLayout.LayoutParams cbp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            cbp.addRule(RelativeLayout.ALIGN_BASELINE);
            cb.setTag("TAG");
            cb.setContentDescription("DES");
            cb.setLayoutParams(new RelativeLayout.LayoutParams(csize, csize));
            cb.setOnClickListener(new UrlLaunchExitListener(this, "https://play.google.com/store/apps/details?id=com.ixveren.myav_trial"));
            t2l.addView(cb);
            tl2.addView(t2l);
        }
        // One panel per buy-list entry, in list order, so a button's tag equals its entry's
        // position.
        for(int i = 0; i < BuyList.size(); i++) {
            LinearLayout t2l = new LinearLayout(activity);
            t2l.setOrientation(LinearLayout.VERTICAL);
            t2l.setBackgroundColor(0xffedebeb);
            if(!(MyAV.screenScale < 1.0)) {
                // In the row layout each panel takes an equal share of screen width. For example,
                // a width of 1080 with 3 entries gives (int)(1080 * (1.0 / 3)) = 360 px per panel.
                t2l.setLayoutParams(new LinearLayout.LayoutParams((int) (MyAV.screenWidth * (1.0/BuyList.size())), LinearLayout.LayoutParams.MATCH_PARENT));
            }
            t2l.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            List<String> strings = BuyList.get(i);
            String skuL = strings.get(0);
            String priceL = strings.get(1);
            String titleL = strings.get(2);
            String descrL = strings.get(3);
            LinearLayout t2ltxb = new LinearLayout(activity);
            t2ltxb.setOrientation(LinearLayout.VERTICAL);
            TextView t2ltx = new TextView(activity);
            t2ltx.setTypeface(MyAV.mainFont, Typeface.NORMAL);
            t2ltx.setTextColor(Color.BLACK);
            // Only the title and price are shown; the description read above is not placed in the
            // view.
            t2ltx.setText(titleL + "\nPrice=" + priceL);
            if(MyAV.screenScale < 1.0) {
                t2ltx.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (s * 0.034));
            } else {
                t2ltx.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (s * 0.042));
            }
            t2ltx.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            t2ltxb.addView(t2ltx);
            t2ltxb.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            t2l.addView(t2ltxb);
            RelativeLayout cb = new RelativeLayout(activity);
            int csize = (int) (MyAV.screenHeight * 0.12);
            cb.setLayoutParams(new RelativeLayout.LayoutParams(csize, csize));
            cb.addView(new CircleIconView(context, csize / 2, 255, 0xffffffff, 0xff000000, (int) (csize * 0.45), (int) (MyAV.screenHeight * 0.01), "OK", 0xffffffff, MyAV.mainFont, null, null, 0.0));
            RelativeLayout.LayoutParams cbp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            cbp.addRule(RelativeLayout.ALIGN_BASELINE);
            // The tag carries the entry index and the content description carries the SKU.
            // BuyItemClickListener parses the tag as an integer and matches the description
            // against purchases, so both must stay set this way.
            cb.setTag(i);
            cb.setContentDescription(skuL);
            cb.setLayoutParams(new RelativeLayout.LayoutParams(csize, csize));
            cb.setOnClickListener(new BuyItemClickListener(this, purchases, billingClient));
            t2l.addView(cb);
            tl2.addView(t2l);
            // Separators go only between panels, so n entries get n - 1 of them. They are
            // 1%-of-height bars across the column when compact, or 1%-of-width bars down the row
            // otherwise.
            if(!(i == BuyList.size() - 1)) { //If we do not have the last entry in the purchase list
                LinearLayout t2lb = new LinearLayout(context);
                t2lb.setBackgroundColor(0xff808080);
                if (MyAV.screenScale < 1.0) {
                    t2lb.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (MyAV.screenHeight * 0.01)));
                } else {
                    t2lb.setLayoutParams(new LinearLayout.LayoutParams((int) (MyAV.screenWidth * 0.01), LinearLayout.LayoutParams.MATCH_PARENT));
                }
                tl2.addView(t2lb);
            }
        }
        tl.addView(tl2);
        sv.addView(tl);

        // Touches outside do not dismiss the popup. The transparent background leaves the drawing
        // to the RoundRectView added below.
        popup.setOutsideTouchable(false);
        popup.setTouchable(true);
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The popup covers the full screen, taking its size directly from MyAV's recorded screen
        // dimensions.
        popup.setHeight((int)(MyAV.screenHeight * 1.0));
        popup.setWidth((int)(MyAV.screenWidth * 1.0));
        RelativeLayout mainPupView = new RelativeLayout(activity);
        mainPupView.setLayoutParams(new RelativeLayout.LayoutParams((int)(MyAV.screenWidth * 1.0), (int)(MyAV.screenHeight * 1.0)));
        // Added before the scroll view, so RelativeLayout draws it underneath as the rounded
        // backdrop for the content.
        mainPupView.addView(new RoundRectView(context, 0, 230, 0xffc0ffc0, (int)(MyAV.screenHeight * 0.045), (int)(MyAV.screenHeight * 0.045), (int)(MyAV.screenWidth * 1.0), (int)(MyAV.screenHeight * 1.0), 0));
        RelativeLayout.LayoutParams svlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // The scroll view fills the backdrop from the top, so long content scrolls inside the
        // fixed full-screen popup.
        svlp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        mainPupView.addView(sv, svlp);
        popup.setContentView(mainPupView);
        tl.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        // The popup is built on every call but shown from here only when the main view exists and
        // is visible. ShowPopupTask then applies its own public key and test mode check before
        // displaying it.
        if (activity.findViewById(R.id.main) != null && activity.findViewById(R.id.main).isShown()) {
            //If the main screen is shown
            activity.runOnUiThread(new ShowPopupTask(this));
        }
    }
}
