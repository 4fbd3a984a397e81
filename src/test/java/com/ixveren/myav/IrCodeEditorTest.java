package com.ixveren.myav;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** J50: in learn mode, a learnt key of a user IR device opens the code editor: test, label, code, paste, copy, clear, delete. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PhoneIrBlaster.class)
public class IrCodeEditorTest {
    static final String LEARNT = "0000 006b 0006 0000 0168 00b4 0016 0016 0016 0043 0016 0016 0016 0043 0016 0640 0008";

    @Test
    public void editTheLabelAndCodeOfALearntKeyThenDeleteIt() throws Exception {
        AppRun run = AppRun.launch().agreeEula();
        OrviboAllOne allone = new OrviboAllOne(IrLearnTest.CAUGHT);
        IrScreens.learnKeyOne(run, allone);
        IrScreens.find(run, "1%-%8").performClick();
        run.settle();
        assertTrue("the editor shows", MyAV.popupWindow.isShowing());
        View editor = MyAV.popupWindow.getContentView();
        EditText label = editor.findViewById(60001);
        EditText code = editor.findViewById(60005);
        assertEquals("1", label.getText().toString());
        assertEquals(LEARNT, code.getText().toString());

        editor.findViewWithTag("1").performClick();
        assertTrue("the test key sends the code through the AllOne", sentIr(allone));
        allone.close();

        editor.findViewWithTag("PASTE").performClick();
        assertEquals("nothing copied yet: the code stays", LEARNT, code.getText().toString());

        label.setText("Freeview 1");
        assertEquals("Freeview 1", stored("name"));

        editor.findViewWithTag("COPY").performClick();
        ClipboardManager clipboard = (ClipboardManager) run.activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(LEARNT, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        editor.findViewWithTag("CLEAR").performClick();
        assertEquals("", stored("code"));
        editor.findViewWithTag("PASTE").performClick();
        assertEquals(LEARNT, code.getText().toString());
        assertEquals(LEARNT, stored("code"));

        editor.findViewWithTag("REMOVEIRCODE").performClick();
        run.settle();
        assertFalse("the editor closes", MyAV.popupWindow.isShowing());
        assertNull("the code is deleted", stored("code"));
        assertEquals("Code Removed", ((TextView) run.activity.findViewById(50028)).getText().toString());
    }

    private static boolean sentIr(OrviboAllOne allone) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; Thread.sleep(50)) {
            synchronized (allone.received) {
                for (String packet : allone.received) if (packet.startsWith("6963" + OrviboAllOne.MAC, 8)) return true;
            }
        }
        return false;
    }

    private static String stored(String column) {
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(org.robolectric.RuntimeEnvironment.getApplication().getDatabasePath("myuserIRDB").getPath(), null, SQLiteDatabase.OPEN_READONLY);
             Cursor c = db.rawQuery("SELECT " + column + " FROM buttons WHERE make='BUSH' AND type='TV' AND codeset=900 AND command='1'", null)) {
            c.moveToFirst();
            return c.getString(0);
        }
    }
}
