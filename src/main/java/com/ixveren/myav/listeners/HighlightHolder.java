/*
 * Holds one HighlightTouchListener, created with this holder as its owner, for attaching to views.
 */
package com.ixveren.myav.listeners;

import android.view.View;

public class HighlightHolder {
    public View.OnTouchListener listener = new HighlightTouchListener(this);

}
