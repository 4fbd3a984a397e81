/*
 * Horizontal scroll view that reports every scroll change to one optional StatusCallback, after
 * the base class has handled it. Setting a callback replaces the previous one, and setting null
 * stops reporting.
 */
package com.ixveren.myav;

import android.content.Context;
import android.widget.HorizontalScrollView;

public class ObservableScrollView extends HorizontalScrollView {
    private StatusCallback listener = null;

    public ObservableScrollView(Context context) {
        super(context);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (listener != null) {
            listener.onStatusChanged(this, l, t, oldl, oldt);
        }
    }

    public void setScrollViewListener(StatusCallback scrollViewListener) {
        this.listener = scrollViewListener;

    }
}
