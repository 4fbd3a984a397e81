/*
 * Runs on the UI thread to empty the scroll view with id 50103 and put a new vertical GridLayout
 * with id 50100 into it, so the grid starts empty. Activity and context come from the poll
 * thread's NetAudioState.
 */
package com.ixveren.myav.grid;

import android.widget.GridLayout;
import android.widget.ScrollView;
import android.widget.TableRow;

class PlaylistClearTask implements Runnable {
    final NetAudioPollThread state;

    PlaylistClearTask(NetAudioPollThread state) {
        this.state = state;
    }

    public void run()
    {
        ScrollView sc = (ScrollView)  state.state.activity.findViewById(50103);

        if (sc == null) {
            return;
        }
        sc.removeAllViews();

        GridLayout gridLayout2 = new GridLayout(state.state.context);
        gridLayout2.setId(50100);
        gridLayout2.setOrientation(GridLayout.VERTICAL);

        // -1 is MATCH_PARENT for both the width and the height.
        TableRow.LayoutParams wparam = new TableRow.LayoutParams(-1, -1);
        gridLayout2.setLayoutParams(wparam);

        // The scroll view was found above, so the new grid can be added to it.
        sc.addView(gridLayout2);

        return;
    }
}
