package com.ixveren.myav;

import static org.junit.Assert.assertEquals;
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

/** J52's mistake case: the notification's buttons pressed before any device is installed. */
@RunWith(RobolectricTestRunner.class)
public class NotificationNoDeviceTest {

    @Test
    public void withNoDeviceYetTheButtonsAreIgnored() throws Exception {
        try (Loopback receiverNotAdded = Loopback.tcp(23, null)) {
            DenonAtHome.phoneHasAndroidId();
            AppRun run = AppRun.launch().agreeEula();
            Application app = RuntimeEnvironment.getApplication();
            Intent started = null;
            for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
                if (UpnpListener.class.getName().equals(i.getComponent().getClassName())) started = i;
            }
            assertNotNull("the start asks for the notification service", started);
            Robolectric.buildService(UpnpListener.class, started).create().startCommand(0, 1);

            Notification note = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1337);
            View big = note.bigContentView.apply(app, null);
            big.findViewById(R.id.volUp).performClick();
            big.findViewById(R.id.mute).performClick();
            run.settle();

            assertEquals("nothing is sent", "", receiverNotAdded.await("MV", 2000));
            assertTrue("MyAV stays on its main screen", run.texts().contains(" Room1 "));
        }
    }
}
