/*
 * Applies an already parsed colour to a background drawable on the UI thread for
 * BackgroundColourSetter. MULTIPLY mode scales each colour channel of the drawable by the colour's
 * channel.
 */
package com.ixveren.myav.ui.threading;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

class ColorFilterRunnable implements Runnable {
	final BackgroundColourSetter tinter;

	// Tints a background drawable with the given colour
	final Drawable d;
	final int clr;

	ColorFilterRunnable(BackgroundColourSetter backgroundColourSetter, Drawable drawable, int tint) {
		tinter = backgroundColourSetter;
		d = drawable;
		clr = tint;
	}

	@Override
	public void run() {
		d.setColorFilter(clr, PorterDuff.Mode.MULTIPLY);
	}
}
