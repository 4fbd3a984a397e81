package com.ixveren.myav;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Runs MyAV in Robolectric as a user starts it: launch, answer the EULA, let the app's own threads settle. */
public final class AppRun {
    public final ActivityController<MyAV> controller;
    public final MyAV activity;

    private AppRun(ActivityController<MyAV> controller) {
        this.controller = controller;
        this.activity = controller.get();
    }

    /** Launches MyAV through create, start and resume, then lets the screen settle. */
    public static AppRun launch() {
        AppRun run = new AppRun(Robolectric.buildActivity(MyAV.class).create().start().resume().visible());
        run.settle();
        return run;
    }

    /** The dialog on top, if one shows. */
    public AlertDialog dialog() {
        return ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()
                ? (AlertDialog) ShadowDialog.getLatestDialog() : null;
    }

    /** Presses the EULA's Agree button, as the user does on a fresh install, and waits for the main screen. */
    public AppRun agreeEula() {
        AlertDialog eula = dialog();
        eula.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        return this;
    }

    /** Runs the main looper while the app's threads work, until the screen has not changed for a while. */
    public AppRun settle() {
        String last = "";
        long stableSince = System.currentTimeMillis();
        long end = stableSince + 60000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            String now = screen();
            if (!now.equals(last)) {
                last = now;
                stableSince = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - stableSince > 2500) {
                break;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            }
        }
        return this;
    }

    /** The texts of every shown TextView: the activity's window, then the dialog on top. */
    public List<String> texts() {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        AlertDialog dialog = dialog();
        if (dialog != null) collect(dialog.getWindow().getDecorView(), texts);
        return texts;
    }

    private String screen() {
        StringBuilder sb = new StringBuilder();
        count(activity.getWindow().getDecorView(), sb);
        return sb.append(texts()).append(dialog()).toString();
    }

    private static void count(View v, StringBuilder sb) {
        sb.append(v.getId()).append(',');
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) count(((ViewGroup) v).getChildAt(i), sb);
        }
    }

    private static void collect(View v, List<String> texts) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) texts.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), texts);
        }
    }

    /** Draws the activity's window (and the dialog on top) into a PNG. */
    public void screenshot(File file) throws IOException {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
        android.graphics.Canvas canvas = new android.graphics.Canvas(bitmap);
        decor.draw(canvas);
        AlertDialog dialog = dialog();
        if (dialog != null) {
            View top = dialog.getWindow().getDecorView();
            canvas.translate((decor.getWidth() - top.getWidth()) / 2f, (decor.getHeight() - top.getHeight()) / 2f);
            top.draw(canvas);
        }
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
