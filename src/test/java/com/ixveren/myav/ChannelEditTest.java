package com.ixveren.myav;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.DragEvent;
import android.view.View;
import android.widget.EditText;

import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * J31's list edits: a channel dragged to the bin is hidden, one dragged to the number pad is renumbered, one
 * dragged along the list is moved there.
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelEditTest {

    /** A drag event as the OS delivers it to a drop target (DragEvent.obtain is hidden). */
    static DragEvent drag(int action, float x) throws Exception {
        return drag(action, x, null);
    }

    static DragEvent drag(int action, float x, View dragged) throws Exception {
        Method obtain = null;
        for (Method m : DragEvent.class.getDeclaredMethods()) {
            if (m.getName().equals("obtain") && (obtain == null || m.getParameterCount() > obtain.getParameterCount())) obtain = m;
        }
        obtain.setAccessible(true);
        Class<?>[] types = obtain.getParameterTypes();
        Object[] args = new Object[types.length];
        int floats = 0;
        for (int i = 0; i < types.length; i++) {
            if (types[i] == int.class) args[i] = i == 0 ? action : 0;
            else if (types[i] == float.class) args[i] = floats++ == 0 ? x : 10f;
            else if (types[i] == boolean.class) args[i] = false;
            else if (types[i] == Object.class) args[i] = dragged;
        }
        return (DragEvent) obtain.invoke(null, args);
    }

    /** The user long-presses the tile, then lets it go over the target. */
    static void dragTo(TvRig tv, View tile, int target) throws Exception {
        dragTo(tv, tile, tv.run.activity.findViewById(target), 20f);
    }

    static void dragTo(TvRig tv, View tile, View drop, float x) throws Exception {
        tile.performLongClick();
        tv.run.settle();
        // what the window's drag dispatch hands the drop target's listener
        java.lang.reflect.Field info = View.class.getDeclaredField("mListenerInfo");
        info.setAccessible(true);
        Object listeners = info.get(drop);
        java.lang.reflect.Field onDrag = listeners.getClass().getDeclaredField("mOnDragListener");
        onDrag.setAccessible(true);
        View.OnDragListener listener = (View.OnDragListener) onDrag.get(listeners);
        listener.onDrag(drop, drag(DragEvent.ACTION_DRAG_LOCATION, x, tile));
        listener.onDrag(drop, drag(DragEvent.ACTION_DROP, x, tile));
        tv.run.settle();
    }

    static String row(TvRig tv, String column, String name) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(tv.run.activity.getDatabasePath("user_channels").getPath(), null,
                SQLiteDatabase.OPEN_READONLY);
        Cursor c = db.rawQuery("SELECT " + column + " FROM channels WHERE name=?", new String[] {name});
        c.moveToFirst();
        String value = c.getString(0);
        c.close();
        db.close();
        return value;
    }

    @Test
    public void aChannelDroppedOnTheBinIsHiddenAndOneDroppedOnTheNumberPadIsRenumbered() throws Exception {
        try (TvRig tv = new TvRig("GB", null)) {
            tv.start();
            tv.waitFor(() -> tv.find(v -> TvRig.tagged(v, "---CHSEND---")) != null);

            dragTo(tv, tv.find(v -> TvRig.tagged(v, "---CHSEND---233---")), 50036);
            assertEquals("0", row(tv, "visible", "Sky News"));
            assertTrue(ChannelListTest.shown(tv), !ChannelListTest.shown(tv).contains("Sky News"));

            dragTo(tv, tv.find(v -> TvRig.tagged(v, "---CHSEND---104---")), 50048);
            AlertDialog renumber = (AlertDialog) ShadowDialog.getLatestDialog();
            assertTrue(renumber.isShowing());
            EditText number = (EditText) tv.find(v -> v instanceof EditText && v.getRootView() == renumber.getWindow().getDecorView());
            number.setText("4");
            renumber.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            tv.waitFor(() -> tv.find(v -> TvRig.tagged(v, "---CHSEND---004---")) != null
                    && "004".equals(row(tv, "lcn", "S4C")));
            assertEquals("the number is stored padded to three digits", "004", row(tv, "lcn", "S4C"));
            System.out.println("J31 edit shown " + ChannelListTest.shown(tv));

            View news = tv.find(v -> TvRig.tagged(v, "---CHSEND---231---"));
            android.view.ViewGroup list = (android.view.ViewGroup) news.getParent();
            dragTo(tv, news, list, list.getChildAt(0).getLeft() + 1);
            assertTrue(ChannelListTest.shown(tv), ChannelListTest.shown(tv).startsWith("BBC News,BBC One,BBC Two,"));
            assertEquals("0", row(tv, "userorder", "BBC News"));
            assertEquals("1", row(tv, "userorder", "BBC One"));
        }
    }
}
