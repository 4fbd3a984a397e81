/*
 * Shared state for one MenuClickListener, which is created with this object as its owner when a
 * ClickState is built.
 */
package com.ixveren.myav.listeners;

import android.app.Activity;
import android.content.Context;
import android.view.View;

public class ClickState {

    public View.OnClickListener clickListener = new MenuClickListener(this);
    Context context;
    Activity activity;
    /**
     * Stays 0 until a restore press arms it, so the first restore press always asks for
     * confirmation.
     */
    public long lastPressTime = 0L;
    public static boolean active;
}
