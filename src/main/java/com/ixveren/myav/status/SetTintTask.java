/*
 * Runnable that applies the stored colour to the stored drawable as a PorterDuff MULTIPLY colour
 * filter.
 */
package com.ixveren.myav.status;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

class SetTintTask implements Runnable {
    final FeedbackThread owner;
    final Drawable drawable;
    final int color;

    SetTintTask(FeedbackThread owner, Drawable drawable, int color) {
        this.owner = owner;
        this.drawable = drawable;
        this.color = color;
    }

    @Override
    public void run() {
        // MULTIPLY scales each channel by the colour's channel, so the drawable keeps its shading
        // while taking on the colour.
        this.drawable.setColorFilter(this.color, PorterDuff.Mode.MULTIPLY);
    }
}
