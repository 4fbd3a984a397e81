/*
 * Foreground service that keeps the device's Wi-Fi awake, posts an ongoing notification with
 * remote-control buttons, and starts an UpnpReceiver thread. onCreate puts the service in the
 * foreground at once with a bare notification. Each onStartCommand resets the static running flag
 * and takes the Wi-Fi lock. While the lock is held, it builds small and large control layouts
 * whose buttons send broadcasts to NoteListener carrying a do_action extra. The full notification
 * is posted through the notification manager on Android O and later, and through startForeground
 * before that; onDestroy releases the lock held in the shared static field.
 */
package com.ixveren.myav.DeviceDiscovery;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.widget.RemoteViews;

import com.ixveren.myav.MyAV;
import com.ixveren.myav.NoteListener;
import com.ixveren.myav_pana_trial.R;

import java.net.InetAddress;
import java.net.MulticastSocket;

public class UpnpListener extends Service
{
    Handler handler = new ToastHandler( this );
    /**
     * Static, so it survives across start commands; each new start command first leaves the
     * foreground and clears it.
     */
    public static boolean running;
    public static MulticastSocket multicastSocket;
    public static InetAddress multicastAddress;
    public static WifiManager.WifiLock wifiLock;

    @Override
    public void onCreate() {
        super.onCreate();
        Notification notify = blankNotification(this);
        // Going foreground right away with id 1 keeps the service in the foreground from creation,
        // before any start command builds the full notification.
        startForeground(1, notify);
    }

    @Override
    public void onDestroy() {
        System.out.println("onDestroySERVICE");
        // Checked first because a reference-counted lock released while not held throws.
        if (wifiLock != null && wifiLock.isHeld()) {
            wifiLock.release();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service is driven only by start commands.
        return null;
    }

    public static Notification blankNotification(Service service) {
        // On Android O and later the notification is built on channel_01, created first with low
        // importance; older versions get an empty Notification with no icon or text.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager nm = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
            if (nm != null) {
                nm.createNotificationChannel(new NotificationChannel("channel_01", "MyAV", NotificationManager.IMPORTANCE_LOW));
            }
            return new Notification.Builder(service, "channel_01").setSmallIcon(R.drawable.myav_logo_noti).build();
        }
        return new Notification();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        System.out.println("UpnpListener== Service starting  is running=="+running);
        // Clearing running here means the check below always passes, so each start command
        // re-enters the foreground, reacquires the lock if needed and starts another receiver
        // thread.
        if(running){
            stopForeground(true);
            running=false;
        }
        if(!running) {
            running = true;
            Notification notify = blankNotification(this);
            startForeground(1, notify);
            WifiManager wm = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wm != null) {
                // The lock object is made once and kept in the static field, so onDestroy can
                // release it.
                if (wifiLock == null) {
                    wifiLock = wm.createWifiLock(WifiManager.WIFI_MODE_FULL_HIGH_PERF, "mywlock");
                }
                // Acquired only when not held, so repeated start commands do not raise the lock's
                // reference count.
                if (!wifiLock.isHeld()) {
                    wifiLock.acquire();
                }
            }
            // The notification controls and the receiver thread are set up only while the lock is
            // held.
            if(wifiLock.isHeld()) {
                Intent intent0 = new Intent(this, MyAV.class);
                intent0.setAction(Intent.ACTION_MAIN);
                intent0.addCategory(Intent.CATEGORY_LAUNCHER);
                // Opens the main activity from the logo button; its request code 0 does not clash
                // with the VOLUP broadcast using 0, since activity and broadcast PendingIntents
                // are kept apart.
                PendingIntent mla_intent = PendingIntent.getActivity(this, 0, intent0, 0);
                Intent intent1 = new Intent(this, NoteListener.class);
                PendingIntent mdu_intent = PendingIntent.getService(this, 0, intent1, 0);
                intent0.setFlags(intent0.FLAG_ACTIVITY_CLEAR_TOP
                        | intent0.FLAG_ACTIVITY_SINGLE_TOP);
                RemoteViews remote_sml = new RemoteViews(getPackageName(), R.layout.notification_widglayout);
                RemoteViews remote = new RemoteViews(getPackageName(), R.layout.notification_widglayout);
                Intent voldoIntent = new Intent(this, NoteListener.class);
                voldoIntent.putExtra("do_action", "VOLDOWN");
                // Each action gets its own request code, 0 to 7, because the system treats
                // PendingIntents whose intents differ only in extras as the same; with shared
                // codes every button would send one do_action.
                PendingIntent pendingvoldoIntent = PendingIntent.getBroadcast(this, 1, voldoIntent, 0);
                // The small layout wires the volume, logo, power and close buttons.
                remote.setOnClickPendingIntent(R.id.volDown, pendingvoldoIntent);
                Intent voluoIntent = new Intent(this, NoteListener.class);
                voluoIntent.putExtra("do_action", "VOLUP");
                PendingIntent pendingvoluoIntent = PendingIntent.getBroadcast(this, 0, voluoIntent, 0);
                remote.setOnClickPendingIntent(R.id.volUp, pendingvoluoIntent);
                remote.setOnClickPendingIntent(R.id.MyAVlogo, mla_intent);
                Intent muoIntent = new Intent(this, NoteListener.class);
                muoIntent.putExtra("do_action", "ALLPOWERON");
                PendingIntent pendingmuoIntent = PendingIntent.getBroadcast(this, 2, muoIntent, 0);
                remote.setOnClickPendingIntent(R.id.powerOn, pendingmuoIntent);
                Intent mudoIntent = new Intent(this, NoteListener.class);
                mudoIntent.putExtra("do_action", "ALLPOWEROFF");
                PendingIntent pendingmudoIntent = PendingIntent.getBroadcast(this, 3, mudoIntent, 0);
                remote.setOnClickPendingIntent(R.id.powerOff, pendingmudoIntent);
                Intent mcloseIntent = new Intent(this, NoteListener.class);
                mcloseIntent.putExtra("do_action", "MYAVCLOSE");
                PendingIntent pendingmcloseIntent = PendingIntent.getBroadcast(this, 4, mcloseIntent, 0);
                remote.setOnClickPendingIntent(R.id.closeapp, pendingmcloseIntent);
                RemoteViews remoteLayout = new RemoteViews(getPackageName(), R.layout.notification_widglayout);
                RemoteViews remoteLayoutb = new RemoteViews(getPackageName(), R.layout.notification_widglayout_big);
                Intent voldoIntentb = new Intent(this, NoteListener.class);
                voldoIntentb.putExtra("do_action", "VOLDOWN");
                // The big layout reuses the small layout's request code and extra for each action,
                // so getBroadcast with flags 0 hands back the same PendingIntents.
                PendingIntent pendingvoldoIntentb = PendingIntent.getBroadcast(this, 1, voldoIntentb, 0);
                remoteLayoutb.setOnClickPendingIntent(R.id.volDown, pendingvoldoIntentb);
                Intent voluoIntentb = new Intent(this, NoteListener.class);
                voluoIntentb.putExtra("do_action", "VOLUP");
                PendingIntent pendingvoluoIntentb = PendingIntent.getBroadcast(this, 0, voluoIntentb, 0);
                remoteLayoutb.setOnClickPendingIntent(R.id.volUp, pendingvoluoIntentb);
                remoteLayoutb.setOnClickPendingIntent(R.id.MyAVlogo, mla_intent);
                Intent muoIntentb = new Intent(this, NoteListener.class);
                muoIntentb.putExtra("do_action", "ALLPOWERON");
                PendingIntent pendingmuoIntentb = PendingIntent.getBroadcast(this, 2, muoIntentb, 0);
                remoteLayoutb.setOnClickPendingIntent(R.id.powerOn, pendingmuoIntentb);
                Intent mudoIntentb = new Intent(this, NoteListener.class);
                mudoIntentb.putExtra("do_action", "ALLPOWEROFF");
                PendingIntent pendingmudoIntentb = PendingIntent.getBroadcast(this, 3, mudoIntentb, 0);
                remoteLayoutb.setOnClickPendingIntent(R.id.powerOff, pendingmudoIntentb);
                Intent mcloseIntentb = new Intent(this, NoteListener.class);
                mcloseIntentb.putExtra("do_action", "MYAVCLOSE");
                PendingIntent pendingmcloseIntentb = PendingIntent.getBroadcast(this, 4, mcloseIntentb, 0);
                remoteLayoutb.setOnClickPendingIntent(R.id.closeapp, pendingmcloseIntentb);
                // Only the big layout gets channel up, channel down and mute.
                Intent mchupIntentb = new Intent(this, NoteListener.class);
                mchupIntentb.putExtra("do_action", "CHANNELUP");
                PendingIntent pendingmchupIntentb = PendingIntent.getBroadcast(this, 5, mchupIntentb, 0);
                remoteLayoutb.setOnClickPendingIntent(R.id.chanUp, pendingmchupIntentb);
                Intent mchdoIntentb = new Intent(this, NoteListener.class);
                mchdoIntentb.putExtra("do_action", "CHANNELDOWN");
                PendingIntent pendingmchdoIntentb = PendingIntent.getBroadcast(this, 6, mchdoIntentb, 0);
                remoteLayoutb.setOnClickPendingIntent(R.id.chanDown, pendingmchdoIntentb);
                Intent mMuteIntentb = new Intent(this, NoteListener.class);
                mMuteIntentb.putExtra("do_action", "MUTE");
                PendingIntent pendingmMuteIntentb = PendingIntent.getBroadcast(this, 7, mMuteIntentb, 0);
                remoteLayoutb.setOnClickPendingIntent(R.id.mute, pendingmMuteIntentb);
                int currentapiVersion = android.os.Build.VERSION.SDK_INT;
                // From API 26 a notification must carry a channel, so this branch creates
                // channel_01 and posts through a Notification.Builder on it.
                if (currentapiVersion >= android.os.Build.VERSION_CODES.O) {
                    NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    NotificationChannel mChannel =
                            new NotificationChannel("channel_01", "MyAV", NotificationManager.IMPORTANCE_LOW);
                    if (mNotificationManager != null) {
                        Notification.Builder mBuilder =
                                new Notification.Builder(this, "channel_01")
                                        .setContentTitle("MyAV")
                                        .setSmallIcon(R.drawable.myav_logo_noti)
                                        .setCustomBigContentView(remoteLayoutb)
                                        .setCustomContentView(remote)
                                        .setOngoing(true)
                                        .setChannelId("channel_01");
                        // The content intent comes from a task stack ending in the close intent;
                        // FLAG_NO_CREATE only looks up an existing matching PendingIntent instead
                        // of making one.
                        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
                        stackBuilder.addNextIntent(mcloseIntent);
                        PendingIntent resIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_NO_CREATE);
                        mBuilder.setContentIntent(resIntent);
                        // The channel must exist before notify, since a post to a missing channel
                        // is not shown.
                        mNotificationManager.createNotificationChannel(mChannel);
                        // Posted under id 1337 through the manager, separate from the id 1
                        // foreground notification set above.
                        mNotificationManager.notify(1337, mBuilder.build());
                    }
                } else if(currentapiVersion >= android.os.Build.VERSION_CODES.N){
                    Notification notification = new Notification.Builder(this)
                            .setContentTitle("MyAV")
                            .setContentText("MyAV is Running")
                            .setSmallIcon(R.drawable.myav_logo_noti)
                            .setPriority(Notification.PRIORITY_MAX)
                            .setContent(remote)
                            .setCustomBigContentView(remoteLayoutb)
                            .setOngoing(true)
                            .build();
                    // NO_CLEAR and ONGOING_EVENT keep the notification from being dismissed by the
                    // user or by clear-all.
                    notification.flags |= Notification.FLAG_NO_CLEAR;
                    notification.flags |= Notification.FLAG_ONGOING_EVENT;
                    // On these versions the full notification becomes the foreground notification
                    // under id 1337.
                    startForeground(1337, notification);
                }else{
                    Notification notification = new Notification.Builder(this)
                            .setContentTitle("MyAV")
                            .setContentText("MyAV is Running")
                            .setSmallIcon(R.drawable.myav_logo_noti)
                            .setPriority(Notification.PRIORITY_MAX)
                            .setContent(remote)
                            .setOngoing(true)
                            .build();
                    notification.flags |= Notification.FLAG_NO_CLEAR;
                    notification.flags |= Notification.FLAG_ONGOING_EVENT;
                    startForeground(1337, notification);
                }
                // The receiver gets this service and runs on its own new thread.
                Runnable runnable = new UpnpReceiver(this);
                new Thread(runnable).start();
            }
        }
        // START_NOT_STICKY: if the system kills the service, it is not recreated unless new start
        // intents are pending.
        return Service.START_NOT_STICKY;
    }
}
