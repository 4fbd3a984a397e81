package com.ixveren.myav;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.ixveren.myav.DeviceDiscovery.UpnpListener;
import com.ixveren.myav_pana_trial.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest {

    @Test
    public void theNotificationVolumeButtonTurnsUpTheReceiver() throws Exception {
        try (DenonAtHome denon = new DenonAtHome()) {
            AppRun run = denon.install();
            Application app = RuntimeEnvironment.getApplication();
            // the OS runs the service the program's start asked for
            Intent started = null;
            for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
                if (UpnpListener.class.getName().equals(i.getComponent().getClassName())) started = i;
            }
            assertNotNull("the start asks for the notification service", started);
            Robolectric.buildService(UpnpListener.class, started).create().startCommand(0, 1);

            NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
            Notification note = shadowOf(nm).getNotification(1337);
            assertNotNull("the ongoing remote is posted", note);
            assertTrue((note.flags & Notification.FLAG_ONGOING_EVENT) != 0);
            View big = note.bigContentView.apply(app, null);
            big.findViewById(R.id.volUp).performClick();
            run.settle();
            assertTrue(denon.await("MVUP", 5000).contains("MVUP"));
        }
    }
}
