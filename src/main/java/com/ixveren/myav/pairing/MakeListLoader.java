/*
 * Builds a vertical list of make buttons for one or more device types away from the UI thread. It
 * finds the list container, queries the make names into MyAV.queryResults and sizes one cell per
 * make from the screen size. Finally it posts LayoutRefresher, which swaps the new contentLayout
 * into the container. The host's fields are written here and read by the refresher, so they must
 * be set before it is posted.
 */
package com.ixveren.myav.pairing;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableRow;

import com.ixveren.myav.GlobalState;
import com.ixveren.myav.MyAV;
import com.ixveren.myav.data.QueryMerger;
import com.ixveren.myav.buttonmenu.devicepick.DeviceSetupClickListener;
import com.ixveren.myav.listeners.HighlightHolder;
import com.ixveren.myav.ui.RoundRectLabelView;

/**
 * Background thread that loads the "make" list for a given device type,
 * builds the make-picker rows, then posts back to the UI thread to
 * swap out the stale list container.
 */
class MakeListLoader extends Thread {
    final MakeListHost holder;
    final Activity activity;
    final Context context;
    final String type;

    MakeListLoader(MakeListHost holder, Activity activity, Context context, String type) {
        this.holder = holder;
        this.activity = activity;
        this.context = context;
        this.type = type;
    }

    @Override
    public void run() {
        // Looks up the container by the fixed id 50053, the same id LayoutRefresher uses.
        holder.listLayout = (LinearLayout) activity.findViewById(50053);

        // ── Build a fresh container for the rows ──────────────────────────────
        holder.contentLayout = new LinearLayout(context);
        if (holder.listLayout != null) {
            // The loading runnable is posted only when the container exists.
            activity.runOnUiThread(new LoadingRunnable(this));
        }

        // ── Query DB for matching makes ───────────────────────────────────────
        if (type != null) {
            MyAV.selectedType = type;

            // Turns a comma list into OR clauses with single quotes doubled: "TV,DVD" becomes
            // type='TV' OR type='DVD' once the query's opening quote is added.
            String[] typeList = type.split(",");
            String typeClause = typeList[0].replace("'", "''");
            for (int i = 1; i < typeList.length; i++) {
                typeClause += "' OR type='" + typeList[i].replace("'", "''");
            }
            typeClause += "'";

            String[] dbs = {"myIRDB", "myuserIRDB"};
            String query;

            // With screenType 1 and a connection, only the user database's blankproducts table is
            // read; with screenType 1 and no connection, products is read from both IR databases;
            // any other screen type reads products from myDB.
            if (MyAV.screenType == 1) {
                if (GlobalState.connected) {
                    dbs = new String[]{"myuserIRDB"};
                    query = "SELECT make FROM blankproducts WHERE type='" + typeClause
                            + " GROUP by make ORDER BY make ASC";
                } else {
                    query = "SELECT make FROM products WHERE type='" + typeClause
                            + " GROUP by make ORDER BY make ASC";
                }
            } else {
                dbs = new String[]{"myDB"};
                query = "SELECT make FROM products WHERE type='" + typeClause
                        + " GROUP by make ORDER BY make ASC";
            }

            // When type is null no query runs, and the previous MyAV.queryResults are listed
            // again.
            MyAV.queryResults = new QueryMerger().queryAll(
                    activity, context, dbs, query);
        }

        // ── Compute cell dimensions ───────────────────────────────────────────
        double vWidth = MyAV.screenWidth * 0.20;
        // Cells are 20% of screen width by 10% of height, e.g. 216×192 on a 1080×1920 screen; a
        // scale below 1.0 switches to 80% by 11%, giving 864×211.
        int displayWidth = (int) vWidth;
        double vHeight = MyAV.screenHeight * 0.10;
        int displayHeight = (int) vHeight;

        if (MyAV.screenScale < 1.0) {
            double widthPadding = MyAV.screenWidth * 0.80;
            displayWidth = (int) widthPadding;
            double hPercentage = MyAV.screenHeight * 0.11;
            displayHeight = (int) hPercentage;
        }

        holder.contentLayout.setOrientation(LinearLayout.VERTICAL);
        int rowCount = MyAV.screenHeight;

        // ── Build one row per make entry ──────────────────────────────────────
        for (int i = 0; i < MyAV.queryResults.size(); i++) {
            // Spacer above each row
            LinearLayout spacer = new LinearLayout(context);
            // A spacer of 0.5% of screen width and height precedes every row.
            double spacerWidth = MyAV.screenWidth * 0.005;
            spacer.setLayoutParams(new TableRow.LayoutParams(
                    (int) spacerWidth,
                    (int) (MyAV.screenHeight * 0.005)));
            holder.contentLayout.addView(spacer);

            RelativeLayout btn = new RelativeLayout(context);
            btn.setLayoutParams(new TableRow.LayoutParams(displayWidth, displayHeight));

            String name = MyAV.queryResults.get(i);
            RoundRectLabelView roundRectLabelView = new RoundRectLabelView(
                    context, (int) (displayHeight * 0.05),
                    255, Color.WHITE, Color.BLACK, 35,
                    (int) (displayWidth * 0.95),
                    (int) (displayHeight * 0.95),
                    (int) (MyAV.screenHeight * 0.015),
                    name, -1,
                    MyAV.mainFont);
            btn.addView(roundRectLabelView);

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, -1);
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);

            btn.setOnTouchListener(new HighlightHolder().listener);
            // The click listener is built with no arguments, so the type travels in the tag and
            // the make travels in the content description after the MAKESELECTED%% marker.
            btn.setTag(MyAV.selectedType);
            btn.setContentDescription("MAKESELECTED%%" + name);
            btn.setLayoutParams(new TableRow.LayoutParams(displayWidth, displayHeight));
            btn.setGravity(Gravity.CENTER_HORIZONTAL);
            btn.setOnClickListener(new DeviceSetupClickListener());
            holder.contentLayout.addView(btn);
        }

        // ── Post the refreshed layout back to the UI thread ──────────────────
        activity.runOnUiThread(new LayoutRefresher(this));
    }
}
