/*
 * Background watchdog that polls the renderer's transport state and steps in when it disagrees
 * with MyAV.playState. Each pass stores the fetched state in MyAV.transportState, then either
 * re-sends Play or starts the next audio track, using MyAV.lastPlayTime to space these actions
 * out. The stop flag is checked only at the top of a pass, so a stop request takes effect after
 * the current sleep ends.
 */
package com.ixveren.myav.dlna;

import android.app.Activity;
import android.content.Context;

import com.ixveren.myav.MyAV;

import java.util.Date;

/**
 * Polling loop that runs until MyAV.monitorStopRequested is set. It reads the transport state every
 * pollInterval milliseconds and recovers playback.
 */
class TransportMonitor extends Thread {
    final TransportMonitorStarter starter;
    final Activity mActivity;
    final Context mContext;

    TransportMonitor(TransportMonitorStarter starter, Activity mActivity, Context mContext) {
       this.starter = starter;
       this.mActivity = mActivity;
       this.mContext = mContext;
    }

    public void run() {
       while(true) {
          int timeout;
          if (!MyAV.monitorStopRequested) {
             // monitorRunning is true while the loop runs and false once it exits, so other code
             // can see whether a monitor is alive.
             MyAV.monitorRunning = true;
             MyAV.transportState = (new TransportInfoFetcher()).fetchTransportState(this.mActivity, this.mContext);
             if (MyAV.transportState != null) {
                // renderer stuck in TRANSITIONING: send Play again
                if (MyAV.transportState.equals("TRANSITIONING") && MyAV.playState.equals("PLAYING") && (new Date()).getTime() - MyAV.lastPlayTime >= 4000L) {
                   MyAV.lastPlayTime = (new Date()).getTime();
                   System.out.println("FAIL DETECTED" + MyAV.transportState);
                   MyAV.transportState = "PLAYING";
                   (new TransportController()).sendCommand(this.mActivity, this.mContext, "Play");
                   System.out.println("POSTPAUSE");
                }

                // renderer stopped while playing: move on to the next audio track
                if (MyAV.transportState.equals("STOPPED") && MyAV.playState.equals("PLAYING") && (new Date()).getTime() - MyAV.lastPlayTime >= 7000L) {
                   MyAV.lastPlayTime = (new Date()).getTime();
                   timeout = (int)((new Date()).getTime() - MyAV.lastPlayTime);
                   System.out.println("TRANSPORTINFO===" + MyAV.transportState + " lastplaytime=" + timeout);
                   // The search for the next audio entry starts at currentTrack + 1. The result is
                   // stored as the current track and played.
                   MyAV.currentTrack = (new MediaTypeIndexFinder()).findMediaIndex("audio", true, MyAV.currentTrack + 1);
                   (new PlayRequest()).startPlay(this.mActivity, this.mContext, MyAV.currentTrack);
                }
             }

             try {
                // An interrupt is only printed, so the loop carries on and the monitor does not
                // stop.
                Thread.sleep((long)MyAV.pollInterval);
             } catch (InterruptedException e) {
                e.printStackTrace();
             }
          } else {
             MyAV.monitorRunning = false;
             return;
          }
       }
    }
 }
