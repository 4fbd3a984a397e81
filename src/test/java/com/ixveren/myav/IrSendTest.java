package com.ixveren.myav;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** J20: a key of an IR device sends its Pronto code through the phone's IR blaster. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PhoneIrBlaster.class)
public class IrSendTest {

    @Test
    public void keyOfAnIrTvGoesOutOfThePhonesBlaster() throws Exception {
        Remote remote = Remote.start();
        remote.press("SETTINGS-ADV").press("MANIR").press("TV").press("MAKESELECTED%%LG").press("APPLIST")
                .press("MENUBACK").press("AVHOME");
        PhoneIrBlaster.transmitted.clear();

        remote.press("1");

        long end = System.currentTimeMillis() + 5000;
        while (PhoneIrBlaster.transmitted.isEmpty() && System.currentTimeMillis() < end) Thread.sleep(20);
        assertEquals(1, PhoneIrBlaster.transmitted.size());
        String[] sent = PhoneIrBlaster.transmitted.get(0).split("[:,]");
        assertTrue("a 38 kHz carrier: " + sent[0], Math.abs(Integer.parseInt(sent[0]) - 38000) < 200);
        assertEquals("34 on/off pairs", 68, sent.length - 1);
        assertTrue("NEC lead-in, a 9 ms mark: " + sent[1], Math.abs(Integer.parseInt(sent[1]) - 9000) < 900);
        assertTrue("then a 4.5 ms space: " + sent[2], Math.abs(Integer.parseInt(sent[2]) - 4500) < 450);
    }
}
