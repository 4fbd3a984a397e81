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

/**
 * UI-thread part of startup: clears the main layout, then starts the discovery service, search and
 * prompts.
 */
class StartupUiRunnable implements Runnable {
    final StartupThread startup;

    StartupUiRunnable(StartupThread startup) {
        this.startup = startup;
    }

    @Override
    public void run() {
        RelativeLayout rl = (RelativeLayout) this.startup.owner.activity.findViewById(R.id.main);
        // The layout is emptied before the pairing panel or any discovery views are added.
        rl.removeAllViewsInLayout();
        rl.removeAllViews();
        this.startup.owner.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        if (MyAV.pairingMode == 999) {
            DeviceListBuilder builder = new DeviceListBuilder();
            builder.addDevicePanel(this.startup.owner.activity, this.startup.owner.context, rl, MyAV.pairingSlot);
        }
        this.startup.owner.restoreWifi(this.startup.owner.activity, Preloader.wifiEnabledByApp);


        System.out.println("starting run listeners");
        Intent serviceIntent = new Intent(startup.owner.activity, UpnpListener.class);

        // From API 26 a background-started service must be a foreground service, so
        // startForegroundService is used there.
        if (Build.VERSION.SDK_INT >= 26)
        {
            this.startup.owner.context.startForegroundService(serviceIntent);
        }
        else
        {
            this.startup.owner.context.startService(serviceIntent);
        }
        this.startup.owner.restartDiscovery();
        // Any mdnsMode other than 999 also starts the mDNS announcement.
        if (MyAV.mdnsMode != 999) {
            ShoutOut shoutOut = new ShoutOut();
            shoutOut.startShoutOut();
        }

        DeviceDiscoveryPanel panel = new com.ixveren.myav.DeviceDiscovery.DeviceDiscoveryPanel();
        panel.startAddDevices(startup.owner.activity, startup.owner.context);
        QuestionAsker asker = new QuestionAsker();
        asker.ask(startup.owner.activity, startup.owner.context);
        com.ixveren.myav.DeviceDiscovery.Discoverer discoverer = new com.ixveren.myav.DeviceDiscovery.Discoverer();
        discoverer.startSearch(startup.owner.activity, startup.owner.context, false, false);
    }
}
