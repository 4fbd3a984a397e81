package com.ixveren.myav;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** J21: choosing a network IR blaster (an Orvibo AllOne) for an IR TV in its advanced settings; its keys then go out of that blaster. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PhoneIrBlaster.class)
public class IrEmitterTest {

    @Test
    public void keysGoOutOfTheChosenBlaster() throws Exception {
        OrviboAllOne allone = new OrviboAllOne(null);
        Remote remote = Remote.start();
        remote.press("SETTINGS-ADV").press("MANSEARCH");
        long end = System.currentTimeMillis() + 15000;
        while (!allone.got("6864001e636c") && System.currentTimeMillis() < end) remote.run.settle();
        remote.press("MANIR").press("TV").press("MAKESELECTED%%LG").press("APPLIST").press("MENUBACK").press("AVHOME");

        remote.press("SETTINGS-MYAV").press("SETTINGS-ADV").press("USEIR-ORV!AC:CF:23:A1:B2:C3!1").press("AVHOME");
        PhoneIrBlaster.transmitted.clear();
        remote.press("1");

        assertTrue("the AllOne is asked to send IR (hd..ic + its MAC): " + allone.received, sentIr(allone));
        assertTrue("not through the phone's blaster", PhoneIrBlaster.transmitted.isEmpty());
    }

    private static boolean sentIr(OrviboAllOne allone) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; Thread.sleep(50)) {
            synchronized (allone.received) {
                for (String packet : allone.received) if (packet.startsWith("6963" + OrviboAllOne.MAC, 8)) return true;
            }
        }
        return false;
    }
}
