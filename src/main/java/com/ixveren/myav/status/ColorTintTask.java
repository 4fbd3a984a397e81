/*
 * Runnable that sets a MULTIPLY colour filter with the stored colour on the stored drawable.
 */
package com.ixveren.myav.status;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

class ColorTintTask implements Runnable {
    final FeedbackThread owner;
    final Drawable drawable;
    final int color;

    ColorTintTask(FeedbackThread owner, Drawable drawable, int color) {
        this.owner = owner;
        this.drawable = drawable;
        this.color = color;
    }

    @Override
    public void run() {
        // MULTIPLY multiplies each channel by the colour, so the drawable can only get darker or
        // keep its tone, never get lighter.
        this.drawable.setColorFilter(this.color, PorterDuff.Mode.MULTIPLY);
    }
}
