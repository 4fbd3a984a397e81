package com.ixveren.myav;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotEquals;

import android.util.DisplayMetrics;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RotationTest {

    @Test
    public void turningThePhoneRebuildsTheRemoteAtTheNewWidth() throws Exception {
        try (DenonAtHome denon = new DenonAtHome()) {
            AppRun run = denon.install();
            int before = column(run);

            RuntimeEnvironment.setQualifiers("+land");
            run.controller.configurationChange();
            run.settle();

            DisplayMetrics metrics = run.activity.getResources().getDisplayMetrics();
            assertNotEquals(before, column(run));
            assertEquals((int) (metrics.widthPixels * (metrics.widthPixels < metrics.heightPixels ? 0.85 : 0.9)), column(run));
            assertNotNull("the remote's keys are back", DenonAtHome.tag(run, "CURSORUP"));
        }
    }

    /** The width the remote's main column was built with. */
    private static int column(AppRun run) {
        View area = run.activity.findViewById(50001);
        return ((View) area.getParent()).getLayoutParams().width;
    }
}
