/*
 * Builds the controls of each home-screen widget of this provider. It inflates widget_layout and
 * binds the volume, power, channel and mute buttons to broadcasts to NoteListener, each carrying a
 * "do_action" value. The logo is bound to a PendingIntent that opens MyAV. A single Intent is
 * reused, and its "do_action" extra is overwritten before each PendingIntent is made.
 */
package com.ixveren.myav;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.ixveren.myav_pana_trial.R;

import java.util.Random;

public class WidgetListener extends AppWidgetProvider {
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        System.out.println("Widget===");
        // The loop covers every instance the manager knows for this provider, while each intent
        // still carries the appWidgetIds passed in.
        int[] appWidgetIds1 = appWidgetManager.getAppWidgetIds( new ComponentName(context, WidgetListener.class) );
        for( int widgetId : appWidgetIds1 ) {
            int number = (new Random().nextInt(100));
            RemoteViews views = new RemoteViews(context.getPackageName(),
                    R.layout.widget_layout);
            // Broadcasts use the standard widget-update action, and the pressed button is named
            // only by the "do_action" extra.
            Intent intent = new Intent(context, NoteListener.class);
            intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
            intent.putExtra("do_action","VOLUP");
            // Each button gets its own request code, from 0 to 7. PendingIntents that differ only
            // in extras match, so with one shared code FLAG_UPDATE_CURRENT would leave every
            // button with the last "do_action" value.
            PendingIntent pendingIntent1 = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            views.setOnClickPendingIntent(R.id.volUp, pendingIntent1);

            intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
            intent.putExtra("do_action","VOLDOWN");
            PendingIntent pendingIntent2 = PendingIntent.getBroadcast(context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            views.setOnClickPendingIntent(R.id.volDown, pendingIntent2);
            // updateAppWidget pushes the bindings set so far, and later calls resend the same
            // views with more buttons bound.
            appWidgetManager.updateAppWidget(widgetId,views);
            intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
            intent.putExtra("do_action","ALLPOWERON");
            PendingIntent pendingIntent3 = PendingIntent.getBroadcast(context, 2, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            views.setOnClickPendingIntent(R.id.powerOn, pendingIntent3);
            appWidgetManager.updateAppWidget(widgetId,views);
            intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
            intent.putExtra("do_action","ALLPOWEROFF");
            PendingIntent pendingIntent4 = PendingIntent.getBroadcast(context, 3, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            views.setOnClickPendingIntent(R.id.powerOff, pendingIntent4);

            intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
            intent.putExtra("do_action","CHANNELUP");
            PendingIntent ChpendingIntent5 = PendingIntent.getBroadcast(context, 4, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            views.setOnClickPendingIntent(R.id.chanup, ChpendingIntent5);

            intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
            intent.putExtra("do_action","CHANNELDOWN");
            PendingIntent ChDpendingIntent5 = PendingIntent.getBroadcast(context, 5, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            views.setOnClickPendingIntent(R.id.chandown, ChDpendingIntent5);

            // The logo opens the MyAV activity through an explicit intent with the launcher
            // category.
            Intent intent19 = new Intent(context, MyAV.class);
            intent19.setAction("android.intent.action.MyAV");
            intent19.addCategory("android.intent.category.LAUNCHER");
            PendingIntent intent19Ref = PendingIntent.getActivity(context, 6, intent19, PendingIntent.FLAG_UPDATE_CURRENT);
            views.setOnClickPendingIntent(R.id.MyAVlogo, intent19Ref);
            appWidgetManager.updateAppWidget(widgetId,views);

            intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
            intent.putExtra("do_action","MUTE");
            PendingIntent MutependingIntent3 = PendingIntent.getBroadcast(context, 7, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            views.setOnClickPendingIntent(R.id.mute, MutependingIntent3);
            // Only this last call carries every binding, including mute.
            appWidgetManager.updateAppWidget(widgetId,views);


        }
    }
}
