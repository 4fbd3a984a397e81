package com.ixveren.myav;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;

import com.ixveren.myav_pana_trial.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {

    @Test
    public void theWidgetMutesTheReceiverAndItsLogoOpensMyAV() throws Exception {
        try (DenonAtHome denon = new DenonAtHome()) {
            AppRun run = denon.install();
            Application app = RuntimeEnvironment.getApplication();
            // the user places the widget: the launcher binds it and the OS sends the update to WidgetListener
            AppWidgetManager manager = AppWidgetManager.getInstance(app);
            int widget = shadowOf(manager).createWidget(WidgetListener.class, R.layout.widget_layout);
            View shown = shadowOf(manager).getViewFor(widget);

            shown.findViewById(R.id.mute).performClick();
            run.settle();
            assertTrue(denon.await("MUON", 5000).contains("MUON"));

            shown.findViewById(R.id.MyAVlogo).performClick();
            Intent opened = shadowOf(app).getNextStartedActivity();
            assertEquals(MyAV.class.getName(), opened.getComponent().getClassName());
            assertEquals("android.intent.action.MyAV", opened.getAction());
        }
    }
}
