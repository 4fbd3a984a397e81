package com.ixveren.myav.status;

import com.ixveren.myav.MyAV;

/**
 * Runnable that sets MyAV.activityRecreating before calling recreate on the owner's activity, so
 * the flag is already true once recreation begins.
 */
class RecreateTask implements Runnable {
    final FeedbackThread owner;

    RecreateTask(FeedbackThread owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        MyAV.activityRecreating = true;
        this.owner.owner.activity.recreate();
    }
}
