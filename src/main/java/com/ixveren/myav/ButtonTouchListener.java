/*
 * Implements press-and-hold for remote-control buttons. Each touch event first finds the touched
 * button in MyAV.buttons, using the row from the view's content description and the view's tag
 * text, and records its name, column and repeat delay. ACTION_DOWN sets owner.holding, shows the
 * pressed image and posts a WidgetRefresher built on this listener. UP, CANCEL and OUTSIDE remove
 * that callback, clear holding and restore the normal image. A non-null handler field marks a
 * pending repeat between events.
 */
package com.ixveren.myav;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

import com.ixveren.myav.ui.threading.ButtonImageHolder;
import com.ixveren.myav.ui.threading.PressedButtonImageHolder;

class ButtonTouchListener implements View.OnTouchListener {
    View view;
    Handler handler;
    final MyAV owner;
    int row;
    int column;
    /**
     * Column of the last matched button. It is 9999 until a press finds one, and a search that
     * matches nothing leaves it unchanged.
     */
    int position;
    String selectedName;
    Runnable repeatRunnable;

    ButtonTouchListener(MyAV owner) {
        this.owner = owner;
        row = 0;
        column = 0;
        position = 9999;
        selectedName = "";
        repeatRunnable = new WidgetRefresher(this);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Reset on every event, so a button whose column-5 entry is null repeats with delay 0
        // instead of inheriting the previous button's delay.
        owner.repeatDelay = 0;
        this.view = view;

        String displayText = (String) view.getTag();
        int imageId = view.getId();

        String positionDescription = (String) view.getContentDescription();

        // The description is either "row%-%column" or a bare row number. For example, "3%-%7"
        // gives row 3 with the search starting at column 7, and a bare row is searched from column
        // 0. Non-numeric parts throw NumberFormatException.
        if (positionDescription.contains("%-%")) {
            String parts[] = positionDescription.split("%-%");
            row = Integer.parseInt(parts[0]);
            column = Integer.parseInt(parts[1]);
        } else {
            row = Integer.parseInt(positionDescription);
            column = 0;
        }

        // find the pressed button in its row and read its repeat delay
        while (column < 400 && MyAV.buttons[row][2][column] != null) {
            // Slot [2] holds the tag text matched here, [0] the name copied to selectedName, and
            // [5] the repeat delay as a decimal string. The scan stops at column 400 or at the
            // first null.
            if (!MyAV.buttons[row][2][column].equals(displayText)) {
                column++;
            } else {
                selectedName = MyAV.buttons[row][0][column];
                position=column;
                if (MyAV.buttons[row][5][column] != null) {
                    owner.repeatDelay = Integer.parseInt(MyAV.buttons[row][5][column]);
                }
                break;
            }
        }
        System.out.println("repeatbut===" + owner.repeatDelay);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                owner.holding = true;
                // A second DOWN while a repeat is pending cancels it and consumes the event
                // instead of starting another. Holding stays true and the image is not changed.
                if (handler != null) {
                    handler.removeCallbacks(repeatRunnable);
                    handler = null;
                    return true;
                }
                handler = new Handler();
                handler.post(repeatRunnable);

                // Only these six volume and channel tags pass true to the image loader; every
                // other button passes false.
                if (displayText.equals("VOLUP") || displayText.equals("VOLDOWN") || displayText.equals("TVVOLDOWN") ||
                        displayText.equals("TVVOLUP") || displayText.equals("CHANNELUP") || displayText.equals("CHANNELDOWN")) {
                    PressedButtonImageHolder imageHolder = new PressedButtonImageHolder();
                    imageHolder.loadPressedButtonImage(owner.thisActivity, owner.thisContext, imageId, true, row);
                } else {
                    PressedButtonImageHolder imageHolder = new PressedButtonImageHolder();
                    imageHolder.loadPressedButtonImage(owner.thisActivity, owner.thisContext, imageId, false, row);
                }
                break;

            case MotionEvent.ACTION_CANCEL:
                // With no pending repeat there is nothing to stop, so the event is consumed and
                // the image is left as it is.
                if (handler == null) {
                    return true;
                }
                handler.removeCallbacks(repeatRunnable);
                // CANCEL sets selectedName to null, whereas UP and OUTSIDE set it to an empty
                // string. CANCEL also restores the released image only for VOLUP and VOLDOWN.
                selectedName = null;
                handler = null;
                owner.holding = false;

                if (displayText.equals("VOLUP") || displayText.equals("VOLDOWN")) {
                    ButtonImageHolder imageHolder = new ButtonImageHolder();
                    imageHolder.loadButtonImage(owner.thisActivity, owner.thisContext, imageId, true, row);
                }

                view.setPressed(false);
                break;

            case MotionEvent.ACTION_UP:
                if (handler == null) {
                    return true;
                }
                handler.removeCallbacks(repeatRunnable);
                selectedName = "";
                handler = null;
                owner.holding = false;
                if (displayText.equals("VOLUP") || displayText.equals("VOLDOWN") || displayText.equals("TVVOLDOWN") ||
                        displayText.equals("TVVOLUP") || displayText.equals("CHANNELUP") || displayText.equals("CHANNELDOWN")) {
                    ButtonImageHolder imageHolder = new ButtonImageHolder();
                    imageHolder.loadButtonImage(owner.thisActivity, owner.thisContext, imageId, true, row);
                } else {
                    ButtonImageHolder imageHolder = new ButtonImageHolder();
                    imageHolder.loadButtonImage(owner.thisActivity, owner.thisContext, imageId, false, row);
                }
                view.setPressed(false);
                break;

            case MotionEvent.ACTION_OUTSIDE:
                if (handler == null) {
                    return true;
                }
                handler.removeCallbacks(repeatRunnable);
                selectedName = "";
                handler = null;
                owner.holding = false;

                if (displayText.equals("VOLUP") || displayText.equals("VOLDOWN") || displayText.equals("TVVOLDOWN") ||
                        displayText.equals("TVVOLUP") || displayText.equals("CHANNELUP") || displayText.equals("CHANNELDOWN")) {
                    ButtonImageHolder imageHolder = new ButtonImageHolder();
                    imageHolder.loadButtonImage(owner.thisActivity, owner.thisContext, imageId, true, row);
                } else {
                    ButtonImageHolder imageHolder = new ButtonImageHolder();
                    imageHolder.loadButtonImage(owner.thisActivity, owner.thisContext, imageId, false, row);
                }
                view.setPressed(false);

                break;
        }
        // Returning false leaves the event unconsumed, so the view's own touch handling also runs.
        return false;
    }
}
