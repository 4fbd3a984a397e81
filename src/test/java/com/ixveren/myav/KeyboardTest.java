package com.ixveren.myav;

import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.widget.EditText;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockWebServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** J26: the keyboard key opens the text dialog; the typed text goes to the TV, then its enter command; Cancel sends its exit. */
@RunWith(RobolectricTestRunner.class)
public class KeyboardTest {

    @Test
    public void typedTextIsSentToTheTv() throws Exception {
        LinkedBlockingQueue<String> frames = new LinkedBlockingQueue<>();
        Remote.samsung(new MockWebServer(), new MockWebServer(), frames);
        Remote remote = Remote.start().remoteShows("PWON");

        remote.press("SHORTCUT-50109-cust1").press("KEYBOARDINPUT");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText text = firstEditText(dialog.getWindow().getDecorView());
        text.setText("The Crown");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        remote.run.settle();

        String typed = frames.poll(5, TimeUnit.SECONDS);
        assertTrue(typed, typed.contains("\"Cmd\":\"VGhlIENyb3du") && typed.contains("\"TypeOfRemote\":\"SendInputString\""));
        String enter = frames.poll(5, TimeUnit.SECONDS);
        assertTrue(enter, enter.contains("\"TypeOfRemote\":\"SendInputEnd\""));

        remote.press("KEYBOARDINPUT");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        remote.run.settle();
        String exit = frames.poll(5, TimeUnit.SECONDS);
        assertTrue("Cancel closes the TV's keyboard: " + exit, exit != null && exit.contains("\"DataOfCmd\":\"KEY_RETURN\""));
    }

    static EditText firstEditText(android.view.View v) {
        if (v instanceof EditText) return (EditText) v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                EditText e = firstEditText(((android.view.ViewGroup) v).getChildAt(i));
                if (e != null) return e;
            }
        }
        return null;
    }
}
