package com.ixveren.myav;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J1: from Android 8 a service enters the foreground only on a notification channel; the start's services do. */
@RunWith(RobolectricTestRunner.class)
public class ForegroundServiceTest {

    @Test
    public void theStartsDiscoveryServicesEnterTheForegroundOnAChannel() {
        AppRun run = AppRun.launch().agreeEula();
        Map<String, String> channels = new HashMap<>();
        DiscoveryRun.waitFor(run, 30000, () -> {
            for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
                Service service = Robolectric.buildService(type(i), i).create().startCommand(0, 1).get();
                Notification note = shadowOf(service).getLastForegroundNotification();
                channels.put(service.getClass().getSimpleName(), note == null ? null : note.getChannelId());
            }
            return channels.containsKey("UpnpListener") && channels.containsKey("MdnsListener");
        });
        assertEquals(channels.toString(), "channel_01", channels.get("UpnpListener"));
        assertEquals(channels.toString(), "channel_01", channels.get("MdnsListener"));
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Service> type(Intent started) {
        try {
            return (Class<? extends Service>) Class.forName(started.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
