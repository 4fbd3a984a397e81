/*
 * Drives a light group button: a tap toggles power for every row in lightRows, and a hold ramps
 * their level through LightRefreshRunnable. onTouch keeps the view and tag and resets
 * pendingDelay. On down it posts the runnable; on up, cancel or outside it removes it and flips
 * the view tag between "D" and "U", so each hold goes the opposite direction. onLongClick sets
 * longPressed, which lets the runnable step. The click that follows a hold skips the toggle and
 * clears the flag.
 */
package com.ixveren.myav.listeners;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

import com.ixveren.myav.GlobalState;
import com.ixveren.myav.MyAV;
import com.ixveren.myav.remote.CommandDispatcher3;

import java.util.List;

public class LightTouchListener implements View.OnLongClickListener,
        View.OnTouchListener, View.OnClickListener {

    /**
     * Non-null while the refresh runnable is posted; LightRefreshRunnable reposts itself through
     * it.
     */
    Handler handler;

    Runnable holdRunnable;
    /**
     * Set by onLongClick and cleared at the end of every onClick; LightRefreshRunnable steps
     * levels only while it is true.
     */
    public boolean longPressed;
    /**
     * "D" makes LightRefreshRunnable lower the level; any other tag raises it.
     */
    String lastTag = "";
    String code = "";
    String name = "";
    int deviceIndex = 999;
    int channel = 9999;
    int rowIndex = 999;
    int delayBase = 0;
    /**
     * The runnable's repost interval. It is copied from delayBase on each touch event, and set to
     * 0 on release, which also stops the stepping.
     */
    int pendingDelay = 0;
    View touchedView = null;

    List<Integer> lightRows;

    Context context;
    Activity activity;
    /**
     * Id of the icon view; the level label has this id minus one.
     */
    int backgroundViewId;

    public LightTouchListener(Activity activity, Context context, String tag,
                              int deviceIndex, String code, String label, String value, String name,
                              int channel, int rowIndex,
                              String description,
                              int bgd, int delayBase, List<Integer> lightRows) {

        // A single runnable per listener, so removeCallbacks can find the instance that was
        // posted.
        holdRunnable = new LightRefreshRunnable(this);

        this.deviceIndex = deviceIndex;
        this.context = context;
        this.activity = activity;
        this.code = code;
        this.channel = channel;
        this.delayBase = delayBase;
        this.name = name;
        backgroundViewId = bgd;
        this.rowIndex = rowIndex;
        this.lightRows = lightRows;
    }

    @Override
    public void onClick(View v) {

        System.out.println("JSONtagCLICK=" + lastTag + " longclick=" + longPressed + deviceIndex + " code" + code + " delay=" + pendingDelay);

        String localTag = (String) v.getTag();

        lastTag = localTag;

        if (localTag != null) {

            if (longPressed == false) {

                // The power state of rowIndex decides for the whole group. If it is off, each row
                // gets its on code (column 17); otherwise each row gets its off code (column 18).
                Boolean powerTest = Boolean.parseBoolean(GlobalState.channelRows.get(rowIndex).get(7));

                for (int i = 0; i < lightRows.size(); i++) {

                    System.out.println("HUE=====" + lightRows.get(i) + " tag=" + localTag);
                    List<String> details = GlobalState.channelRows.get(lightRows.get(i));

                    String code = details.get(19);

                    int deviceId = Integer.parseInt(details.get(2));
                    int codeIndex = Integer.parseInt(details.get(14));

                    Boolean powerstat = false;

                    String background = "lighton";

                    if (powerTest == false) {
                        System.out.println("HUE=====on" + lightRows.get(i));
                        powerstat = true;
                        // send power on code
                        CommandDispatcher3.dispatch(activity, context, MyAV.devices[deviceId][5] + details.get(17) + MyAV.devices[deviceId][6], deviceId, details.get(17), channel, v, null);
                    } else {
                        background = "lightoff";
                        powerstat = false;
                        // send power off code
                        CommandDispatcher3.dispatch(activity, context, MyAV.devices[deviceId][5] + details.get(18) + MyAV.devices[deviceId][6], deviceId, details.get(18), channel, v, null);
                    }

                    View layout = null;

                    layout = (View) v.getParent().getParent();

                    if (layout != null) {
                        View currentView = layout.findViewById(backgroundViewId);
                        if (currentView != null) {

                            Bitmap bill = MyAV.loadBitmap(background, MyAV.resourcePath + "images/" + background + ".png");
                            BitmapDrawable ib = new BitmapDrawable(bill);

                            float alpha2 = 1.0f;

                            if (powerstat == true) {

                                // When on, column 6 sets the icon alpha to level/255, floored at
                                // 0.3: 128 gives about 0.5, and 50 gives 0.3.
                                int val = Integer.parseInt(details.get(6));

                                int outputcolor = Color.parseColor("#FFFFFF");

                                String hv = details.get(8);
                                if (hv != null) {
                                    int s = 1;
                                    String sv = details.get(9);
                                    if (sv != null) {
                                        s = Integer.parseInt(sv);
                                    }
                                    // Column 8 is scaled from the row's hue range (column 23,
                                    // default 360) to degrees; for example, 32768 over a range of
                                    // 65535 is about 180. Column 9 (default 1) supplies both
                                    // saturation and value.
                                    int h = Integer.parseInt(hv);

                                    // hue is stored on a device specific range, default 360
                                    float hvc = 360;
                                    String hrange = (String) details.get(23);
                                    if (hrange != null) {
                                        hvc = Integer.parseInt(details.get(23));
                                    }
                                    float hue = ((float) h / hvc) * 360;

                                    outputcolor = Color.HSVToColor(new float[]{hue, s, s});
                                }

                                System.out.println("HUE====powerstat=" + powerstat + " outputcolour" + outputcolor + " alpha=" + 1.0f);

                                if (powerstat == true) {
                                    alpha2 = ((float) val / 255);
                                    if (alpha2 < 0.3f) {
                                        alpha2 = 0.3f;
                                    }
                                } else {
                                    outputcolor = Color.parseColor("#FFFFFF");
                                    alpha2 = 1.0f;
                                }

                                System.out.println("HUE====powerstat=" + powerstat + " outputcolour" + outputcolor + " alpha=" + alpha2);

                                ib.setColorFilter(outputcolor, PorterDuff.Mode.MULTIPLY);
                            }

                            currentView.setBackgroundDrawable(ib);
                            currentView.setAlpha(alpha2);
                        }
                    }

                    // The new power state is written back, so the next tap toggles the other way.
                    details.set(7, powerstat + "");

                    GlobalState.channelRows.set(lightRows.get(i), details);
                }
            }
        }
        longPressed = false;
    }

    @Override
    public boolean onLongClick(View v) {

        touchedView = v;

        longPressed = true;

        // Returning false lets the click still fire on release; onClick then sees longPressed,
        // skips the toggle and clears it.
        System.out.println("JSONtag=long click" + lastTag + " " + deviceIndex + " code" + code + " delay=" + pendingDelay);

        return false;

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        touchedView = v;

        lastTag = (String) v.getTag();
        pendingDelay = delayBase;

        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:

                System.out.println("JSONDOWN");
                // refresh per interval time all selected lights

                GlobalState.counter = 10;
                // A down while a runnable is still posted removes it instead of posting a new one,
                // so that touch starts no ramp. The counter is 10 from down until release sets it
                // to 11.
                if (handler != null) {
                    handler.removeCallbacks(holdRunnable);
                    handler = null;
                    break;
                }
                handler = new Handler();
                handler.post(holdRunnable);

                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:

                GlobalState.counter = 11;
                if (handler != null) {
                    handler.removeCallbacks(holdRunnable);
                }

                pendingDelay = 0;

                v.setAlpha(1.0f);

                handler = null;
                // The tag is flipped after each release and onClick reads it afterwards, so a hold
                // that raised the level is followed by one that lowers it.
                if (lastTag.equals("D")) {
                    v.setTag("U");
                } else {
                    v.setTag("D");
                }

                break;

            default:
                return false;

        }
        return false;
    }

}
