/*
 * Startup sequence run off the UI thread. It polls every 300 ms until EulaClickListener sets
 * MyAV.eulaOK, then runs the Preloader and polls every 200 ms until it reports finished. After
 * that it calls loadProductsFound and posts StartupUiRunnable to the UI thread.
 */
package com.ixveren.myav;

import com.ixveren.myav.images.Preloader;

class StartupThread extends Thread {
    final MyAV owner;

    StartupThread(MyAV owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void run() {
        System.out.println("STARTUP==  THREAD");
        System.out.println("STARTUP== waiting for EULA recreating==" + MyAV.activityRecreating);
        while (MyAV.eulaOK == null) {
            try {
                sleep(300);
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            }
        }

        System.out.println("STARTUP== starting preloader" + MyAV.eulaOK);
        if (MyAV.eulaOK != null) {
            Preloader preloader = new Preloader();
            preloader.runPreload(this.owner.thisActivity, this.owner.thisContext);
            System.out.println("STARTUP== preloader finished");
            while (!Preloader.preloaderFinished) {
                try {
                    sleep(200);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }
            }

            this.owner.loadProductsFound();
            this.owner.runOnUiThread(new com.ixveren.myav.StartupUiRunnable(this));
        }
        // Set after the UI work has been posted. The value 11 does not end DiscoveryQueueRunnable,
        // whose loop stops only at 1.
        GlobalState.counter = 11;
    }
}
