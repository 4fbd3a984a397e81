package com.ixveren.myav;

import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowToast;

/** What the IR job tests do on screen: find the view a user presses (by its tag or content description), wait for a toast. */
final class IrScreens {
    private IrScreens() {
    }

    /** The shown view with this tag or content description: the activity's window first, then the popup. */
    static View find(AppRun run, String key) {
        View v = find(run.activity.getWindow().getDecorView(), key);
        if (v == null && MyAV.popupWindow != null && MyAV.popupWindow.isShowing()) v = find(MyAV.popupWindow.getContentView(), key);
        if (v == null) throw new AssertionError("no view " + key + " on screen: " + run.texts());
        return v;
    }

    private static View find(View v, String key) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (key.equals(v.getTag()) || key.equals(v.getContentDescription())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), key);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Presses each view in turn, letting the screen settle after each. */
    static void press(AppRun run, String... keys) {
        for (String key : keys) {
            find(run, key).performClick();
            run.settle();
        }
    }

    /** The shown CheckBox with this text. */
    static CheckBox checkBox(View v, String text) {
        if (v instanceof CheckBox && v.isShown() && text.contentEquals(((CheckBox) v).getText())) return (CheckBox) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                CheckBox found = checkBox(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * What a user does to make a custom IR TV and learn its key 1 through an Orvibo AllOne: settings, "Search for
     * devices" (the blaster answers), "Enable IR learning", IR device, TV, make "Bush" and model "Kitchen TV", Add,
     * then key 1 while the blaster's receiver catches the original remote. Waits for the status shown then (OK).
     */
    static void learnKeyOne(AppRun run, OrviboAllOne allone) throws InterruptedException {
        learnKeyOne(run, allone, "OK");
    }

    static void learnKeyOne(AppRun run, OrviboAllOne allone, String expectedStatus) throws InterruptedException {
        learnKeyOne(run, () -> allone.got("6864001e636c"), expectedStatus);
    }

    /** The same through any blaster: found tells when the app has taken in the blaster's answer to the search. */
    static void learnKeyOne(AppRun run, BooleanSupplier found, String expectedStatus) throws InterruptedException {
        press(run, "SETTINGS-ADV", "MANSEARCH");
        long end = System.currentTimeMillis() + 15000;
        while (!found.getAsBoolean() && System.currentTimeMillis() < end) run.settle();
        press(run, "GENERAL");
        checkBox(run.activity.getWindow().getDecorView(), "Enable IR learning").performClick();
        press(run, "MANIR", "TV");
        ((EditText) run.activity.findViewById(60001)).setText("Bush");
        ((EditText) run.activity.findViewById(60002)).setText("Kitchen TV");
        press(run, "IRLEARNMAKE-TV");
        find(run, "1%-%8").performClick();
        TextView status = run.activity.findViewById(50028);
        end = System.currentTimeMillis() + 20000;
        while (!expectedStatus.contentEquals(status.getText()) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // the app shows OK, then stores the learnt code
        while ("OK".equals(expectedStatus) && keyOneCode(run) == null && System.currentTimeMillis() < end) Thread.sleep(50);
    }

    /** Key 1's code as stored in myuserIRDB for the custom Bush TV, or null. */
    static String keyOneCode(AppRun run) {
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(run.activity.getDatabasePath("myuserIRDB").getPath(), null,
                SQLiteDatabase.OPEN_READONLY);
             Cursor key = db.rawQuery("SELECT code FROM buttons WHERE make='BUSH' AND type='TV' AND codeset=900 AND command='1'", null)) {
            return key.moveToFirst() ? key.getString(0) : null;
        }
    }

    /** Runs the main looper until the toast with this text shows, for at most 5 s; answers the latest toast. */
    static String toast(String expected) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (expected.equals(ShadowToast.getTextOfLatestToast())) break;
            Thread.sleep(20);
        }
        return ShadowToast.getTextOfLatestToast();
    }
}
