package com.ixveren.myav;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import okhttp3.mockwebserver.MockWebServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J24: volume keys, the volume label from the receiver's answer and the label's scale. */
@RunWith(RobolectricTestRunner.class)
public class VolumeTest {

    @Test
    public void volumeKeysSendAndTheLabelShowsTheReceiversLevel() throws Exception {
        Loopback denon = Remote.denon(new MockWebServer(), q -> q.contains("MV?") ? "MV45\r" : null);
        Remote remote = Remote.start().remoteShows("VOLUP");

        remote.hold("VOLDOWN", 50);
        remote.press("MUTE");
        String got = denon.await("MUON\r", 5000);
        assertTrue(got, got.contains("MVDOWN\r") && got.contains("MUON\r"));

        TextView label = remote.run.activity.findViewById(50026);
        long end = System.currentTimeMillis() + 10000;
        while (!"45".equals(label.getText().toString()) && System.currentTimeMillis() < end) remote.run.settle();
        assertEquals("the receiver's level", "45", label.getText().toString());

        remote.press("VOLCHANGE-");
        assertEquals("shown in dB after a tap on the label", "-35", label.getText().toString());
    }
}
