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
    @SuppressWarnings("unchecked")
    public void theStartsDiscoveryServicesEnterTheForegroundOnAChannel() throws Exception {
        AppRun.launch().agreeEula();
        Map<String, String> channels = new HashMap<>();
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            Class<? extends Service> type = (Class<? extends Service>) Class.forName(i.getComponent().getClassName());
            Notification note = shadowOf(Robolectric.buildService(type, i).create().startCommand(0, 1).get()).getLastForegroundNotification();
            channels.put(type.getSimpleName(), note == null ? null : note.getChannelId());
        }
        assertEquals(channels.toString(), "channel_01", channels.get("UpnpListener"));
        assertEquals(channels.toString(), "channel_01", channels.get("MdnsListener"));
    }
}
