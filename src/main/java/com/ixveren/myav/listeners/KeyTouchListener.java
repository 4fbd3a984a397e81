/*
 * Handles remote-control key presses. Each touch finds the pressed button in MyAV.buttons by its
 * tag, then starts or stops a RepeatRunner on a Handler and swaps the button image between pressed
 * and normal. The view's content description gives the channel and an optional start row as
 * "channel%-%row". The matched row's code goes into the label field and its row into index and
 * holdCount, which RepeatRunner can reach through this listener. When connected, a long code on a
 * device whose column 32 starts with "9" opens IrCodeEditor instead.
 */
package com.ixveren.myav.listeners;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

import com.ixveren.myav.GlobalState;
import com.ixveren.myav.MyAV;
import com.ixveren.myav.ui.threading.ButtonImageHolder;
import com.ixveren.myav.ui.threading.PressedButtonImageHolder;
import com.ixveren.myav.pairing.IrCodeEditor;

public class KeyTouchListener implements View.OnTouchListener {

    /**
     * Static, so it is shared by every instance. It is reset to 0 on each touch event and set only
     * when the matched row has a column 5 value.
     */
    public static int holdCount =0;

    public boolean onTouch(View view, MotionEvent motionEvent) {
        this.activity = null;
        this.context = view.getContext();
        while (this.context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                activity = (Activity) context;
                break;
            }else{
                context = ((ContextWrapper) context).getBaseContext();
            }
        }
        holdCount = 0;
        this.view = view;
        String label = (String) view.getTag();
        int id = view.getId();
        // Runs on every touch event, so both the press and the release vibrate.
        if (MyAV.hapticFeedback==2) {
            MyAV.vibrator.vibrate(50);
        }
        String descrip = (String) view.getContentDescription();
        // For example, "3%-%10" gives channel 3 and starts the search at row 10, while "3" gives
        // channel 3 and row 0.
        if (descrip.contains("%-%")){
            String[] ids = descrip.split("%-%");
            channel = Integer.parseInt(ids[0]);
            row = Integer.parseInt(ids[1]);
        }else{
            channel = Integer.parseInt((String) view.getContentDescription());
            row= 0;
        }
        // find the button with this tag and take its code and repeat count
        for (;row<400;row++){
            if (MyAV.buttons[channel][2][row]==null){
                break;
            }
            if (MyAV.buttons[channel][2][row].equals(label)){
                // The field this.label gets the button's code from column 0, while the local label
                // keeps the view's tag for the checks below.
                this.label = MyAV.buttons[channel][0][row];
                index= row;
                if (MyAV.buttons[channel][5][row]!=null){
                    holdCount = Integer.parseInt(MyAV.buttons[channel][5][row]);
                }
                break;
            }
        }
        if (GlobalState.connected) {
            // Skipped when the search ran past the last row or the row holds no code.
            if (this.row < 400 && MyAV.buttons[this.channel][0][this.row] != null) {
                if (MyAV.buttons[this.channel][0][this.row].length() > 15) {
                    if (MyAV.devices[this.channel][32].startsWith("9")) {
                        new IrCodeEditor().show(activity,context, label, channel, row, view);
                        // Returns before any Handler is created, so no repeat starts for this
                        // touch.
                        return false;
                    }
                }
            }
        }
        int action = motionEvent.getAction();

        switch (action) {
            case MotionEvent.ACTION_CANCEL:
                // With no handler, no repeat is running and there is nothing to stop.
                if (handler == null) {
                    return true;
                }else {
                    // Callbacks are removed before label is cleared, so a pending repeat cannot
                    // run with a half-reset state.
                    handler.removeCallbacks(repeater);
                    this.label = null;
                    handler = null;
                    // On cancel, only VOLUP and VOLDOWN get their normal image reloaded.
                    if (label.equals("VOLUP") || label.equals("VOLDOWN")) {
                        new ButtonImageHolder().loadButtonImage(activity, context, id, true, channel);
                    }
                    view.setPressed(false);
                }
                break;
            case MotionEvent.ACTION_DOWN:
                // A down while a handler is still set only stops the running repeat; it does not
                // start a new one.
                if (handler != null) {
                    handler.removeCallbacks(repeater);
                    handler = null;
                    return true;
                }
                // The Handler binds to the looper of the thread delivering touches, and post runs
                // the repeater on its next pass.
                handler = new  Handler();
                handler.post(repeater);
                // The six volume and channel keys load their pressed image with the flag true; all
                // other keys use false.
                if (label.equals("VOLUP") || label.equals("VOLDOWN") || label.equals("TVVOLDOWN") ||
                        label.equals("TVVOLUP") || label.equals("CHANNELUP") || label.equals("CHANNELDOWN")) {
                    new PressedButtonImageHolder().loadPressedButtonImage(activity, context, id, true, channel);
                }else{
                    new PressedButtonImageHolder().loadPressedButtonImage(activity, context, id, false, channel);
                }
                return false;

            case MotionEvent.ACTION_UP:
                if (handler == null) {
                    return true;
                }else {
                    handler.removeCallbacks(repeater);
                    this.label = "";
                    handler = null;
                    if (label.equals("VOLUP") || label.equals("VOLDOWN") || label.equals("TVVOLDOWN") ||
                            label.equals("TVVOLUP") || label.equals("CHANNELUP") || label.equals("CHANNELDOWN")) {
                        new ButtonImageHolder().loadButtonImage(activity, context, id, true, channel);
                    }else{
                        new ButtonImageHolder().loadButtonImage(activity, context, id, false, channel);
                    }
                    view.setPressed(false);
                }
                break;
            // Action 4 is MotionEvent.ACTION_OUTSIDE; it is handled the same way as ACTION_UP.
            case 4:  {
                if (handler == null) {
                    return true;
                }else {
                    handler.removeCallbacks(repeater);
                    this.label = "";
                    handler = null;
                    if (label.equals("VOLUP") || label.equals("VOLDOWN") || label.equals("TVVOLDOWN") ||
                            label.equals("TVVOLUP") || label.equals("CHANNELUP") || label.equals("CHANNELDOWN")) {
                        new ButtonImageHolder().loadButtonImage(activity, context, id, true, channel);
                    }else{
                        new ButtonImageHolder().loadButtonImage(activity, context, id, false, channel);
                    }
                    view.setPressed(false);
                }
                break;
            }
        }
        return false;
    }
    Runnable repeater = new RepeatRunner(KeyTouchListener.this);
    View view;
    Handler handler;
    Activity activity;
    Context context;
    int channel =0;
    int row =0;
    /**
     * Stays 9999 until a button row is matched.
     */
    int index =9999;
    String label="";

}
