/*
 * Second half of startup, run on the UI thread after preloading. It clears the main layout and the
 * keep-screen-on flag, optionally adds the device panel, and restores Wi-Fi. It then starts the
 * UpnpListener service and launches the discovery and question steps in a fixed order.
 */
package com.ixveren.myav;

import android.content.Intent;
import android.os.Build;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.ixveren.myav.DeviceDiscovery.DeviceDiscoveryPanel;
import com.ixveren.myav.DeviceDiscovery.MdnsDiscovery.ShoutOut;
import com.ixveren.myav.DeviceDiscovery.UpnpListener;
import com.ixveren.myav.images.Preloader;
import com.ixveren.myav.status.QuestionAsker;
import com.ixveren.myav.pairing.DeviceListBuilder;
import com.ixveren.myav_pana_trial.R;

class StartupUiRunnable implements Runnable {
    final StartupThread startup;

    StartupUiRunnable(StartupThread startup) {
        this.startup = startup;
    }

    @Override
    public void run() {
        RelativeLayout rl = (RelativeLayout) this.startup.owner.thisActivity.findViewById(R.id.main);
        rl.removeAllViewsInLayout();
        rl.removeAllViews();
        this.startup.owner.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // The device panel for the current profile is added only when currentLayout is 999.
        if (MyAV.currentLayout == 999) {
            DeviceListBuilder builder = new DeviceListBuilder();
            builder.addDevicePanel(this.startup.owner.thisActivity, this.startup.owner.thisContext, rl, MyAV.currentProfile);
        }
        // Passes Preloader.wifiEnabledByApp, as left by preloading, to restoreWifi.
        this.startup.owner.restoreWifi(this.startup.owner.thisActivity, Preloader.wifiEnabledByApp);


        System.out.println("starting run listeners");
        Intent serviceIntent = new Intent(startup.owner.thisActivity, UpnpListener.class);

        // From API 26, a service started this way must call startForeground promptly or the system
        // stops it. Older versions use a plain startService.
        if (Build.VERSION.SDK_INT >= 26)
        {
            this.startup.owner.thisContext.startForegroundService(serviceIntent);
        }
        else
        {
            this.startup.owner.thisContext.startService(serviceIntent);
        }
        // Discovery is restarted only after the listener service start has been requested.
        this.startup.owner.restartDiscovery();
        // A scanTimeout of 999 skips ShoutOut.
        if (MyAV.scanTimeout != 999) {
            ShoutOut shoutOut = new ShoutOut();
            shoutOut.startShoutOut();
        }

        DeviceDiscoveryPanel panel = new com.ixveren.myav.DeviceDiscovery.DeviceDiscoveryPanel();
        panel.startAddDevices(startup.owner.thisActivity, startup.owner.thisContext);
        QuestionAsker asker = new QuestionAsker();
        asker.ask(startup.owner.thisActivity, startup.owner.thisContext);
        com.ixveren.myav.DeviceDiscovery.Discoverer discoverer = new com.ixveren.myav.DeviceDiscovery.Discoverer();
        discoverer.startSearch(startup.owner.thisActivity, startup.owner.thisContext, false, false);
    }
}
