/*
 * Tears down the device state and connections for the current profile, then restarts discovery for
 * the chosen profile, all on a background thread. It pauses briefly and resets the session,
 * credential and response globals. It then reallocates MyAV's device, button and entry arrays and
 * closes the TCP, UDP, SSL and telnet sockets kept in static arrays for 20 device slots. Next it
 * stores the new profile, reads that profile's last device MAC, posts a UiResetTask to rebuild the
 * grid, and starts a Discoverer search. GlobalState.counter holds 8 during the reset and is set to
 * 11 before discovery.
 */
package com.ixveren.myav.lightsettings;

import android.app.Activity;
import android.content.Context;

import com.ixveren.myav.DeviceDiscovery.Discoverer;
import com.ixveren.myav.GlobalState;
import com.ixveren.myav.MyAV;
import com.ixveren.myav.cert.TcpSslConnector;
import com.ixveren.myav.commands.InputStore;
import com.ixveren.myav.pairing2.SessionState;
import com.ixveren.myav.settings.UserInfoReader;
import com.ixveren.myav.socket.SocketManager;

import java.io.IOException;
import java.util.ArrayList;

class StartupThread extends Thread {
	final StartupLauncher launcher;
    final int profileNumPlusOne;
    final Activity activity;
    final Context context;

    StartupThread(final StartupLauncher launcher, final int profileNumPlusOne, final Activity activity, final Context context) {
        super();
         this.launcher = launcher;
         this.profileNumPlusOne = profileNumPlusOne;
         this.activity = activity;
         this.context = context;

    }

    @Override
    public void run() {
         // StartupLauncher.start3 sets this same value before starting the thread, so it is
         // already in place when run begins.
         GlobalState.counter=8;
         // Passed as the third argument of startSearch at the end, and it is always false here.
         final Boolean SHORTCUT=false;
         MyAV.taskCount=0;
         try
         {
                 // If the sleep is interrupted, the stack trace is printed and the reset carries
                 // on.
                 Thread.sleep(300);
         }
         catch (InterruptedException e1)
         {
                 e1.printStackTrace();
         }
         new InputStore().initialize();
         SessionState.current=null;
         GlobalState.serverAddress=null;
         GlobalState.userName=null;
         GlobalState.password=null;
         // A new array of 40 null entries replaces the old buffers.
         GlobalState.responseBuffers=new StringBuilder[40];
         GlobalState.running=false;
         GlobalState.password=null;
         GlobalState.serverAddress=null;
         GlobalState.userName=null;
         // reset the device and command arrays
         MyAV.currentLayout=999;
         // These device indexes are reset to 999; PowerProbe skips row recolouring for device 999.
         MyAV.pendingDevice=999;
         MyAV.tvDevice=999;
         MyAV.listSize=0;
         MyAV.devices=new String[20][99];
         MyAV.selectedDevice=999;
         MyAV.buttons = new String[20][20][400];
         MyAV.statusText=MyAV.titleText=MyAV.infoText=MyAV.detailText=MyAV.footerText="";
         MyAV.questionCount=0;
         MyAV.selectedItem=null;
         // 30*60 gives 1800.
         MyAV.sleepTimeout=30*60;
         MyAV.questionCount=0;
         MyAV.labels=new String[3];
         MyAV.entries=new String[20][200][20];
         MyAV.nameList.clear();
         // clear() empties the old list for any code still holding it, and a new list copied from
         // blankRows then takes its place; indexList is handled the same way below.
         MyAV.nameList=new ArrayList<>(MyAV.blankRows);
         MyAV.indexList.clear();
         MyAV.indexList=new ArrayList<>(MyAV.blankRows);
         MyAV.lastInput="";
         // Device slot i owns indexes i, i+20 and i+40 in the UDP and SSL arrays, and i and i+20
         // in SocketManager. For example, slot 3 closes udpSockets 3, 23 and 43, so those arrays
         // need at least 60 entries.
         for (int i=0; i<20; i++)
         {
            // clear the lock column for this device
            MyAV.devices[i][59]=null;

            // An IOException from any close skips the rest of this slot's cleanup, and the loop
            // moves on to the next slot.
            try
            {
                 // ---------- UDP ------------------------------------------
                 // remove devices from array and close sockets
               	 if (MyAV.tcpSockets[i]!=null) if (MyAV.tcpSockets[i].isConnected()) MyAV.tcpSockets[i].close();
                 if (MyAV.udpSockets[i]!=null) MyAV.udpSockets[i].close();
                 if (MyAV.udpSockets[i+20]!=null) MyAV.udpSockets[i+20].close();
                 if (MyAV.udpSockets[i+40]!=null) MyAV.udpSockets[i+40].close();
                 MyAV.udpSockets[i]=null;
                 MyAV.udpSockets[i+20]=null;
                 MyAV.udpSockets[i+40]=null;
                 // ---------- Panasonic -------------------------------------
                 // remove devices from array and close ssl sockets
                 if (TcpSslConnector.sockets[i]!=null) TcpSslConnector.sockets[i].close();
                 if (TcpSslConnector.sockets[i+20]!=null) TcpSslConnector.sockets[i+20].close();
                 if (TcpSslConnector.sockets[i+40]!=null) TcpSslConnector.sockets[i+40].close();
                 TcpSslConnector.sockets[i]=null;
                 TcpSslConnector.sockets[i+20]=null;
                 TcpSslConnector.sockets[i+40]=null;
                 // ---------- Telnet ----------------------------------------
                 // disconnect connected sockets
                 if (SocketManager.connected[i]!=null)
                 {
                         // connected holds Boolean objects, so the null check above prevents an
                         // unboxing exception here.
                         if (SocketManager.connected[i])
                         {
                                  if (SocketManager.sockets[i]!=null)
                                  {
                                   SocketManager.sockets[i].disconnect();
                                   // The primary telnet flag is cleared only when a socket object
                                   // was present to disconnect.
                                   SocketManager.connected[i]=false;
                                  }
                         }
                 }
                 if (SocketManager.connected[i+20]!=null)
                 {
                         if (SocketManager.connected[i+20])
                         {
                                 if (SocketManager.sockets[i+20]!=null) SocketManager.sockets[i+20].disconnect();
                         }
                 }
                 if (SocketManager.connected!=null)
                 {
                         // The secondary slot's flag is cleared whether or not it was connected.
                         SocketManager.connected[i+20]=false;
                         SocketManager.connected[i+20]=false;
                 }
            }
            catch (IOException e) { e.printStackTrace(); }
         }

         MyAV.refreshCount=0;
         // The value is stored as given, and the key is built from it; for example, profile 2
         // reads "LASTDEVICE2".
         MyAV.currentProfile=profileNumPlusOne;
         MyAV.drawingPaused=false;
         final String profile="LASTDEVICE"+MyAV.currentProfile;
         MyAV.lastDeviceMac=new UserInfoReader().extractValue(activity, profile, "DEVICEMAC");	 		 // read last viewed device MAC for this profile
         
         System.out.println("PROFILECHANGER==132==STARTUI="+GlobalState.counter);

         // reset UI on UI thread
         activity.runOnUiThread(new UiResetTask(StartupThread.this));

         System.out.println("PROFILECHANGER==150==STARTUI="+GlobalState.counter);

         // The UI task runs later on the UI thread and also sets 11 when the grid exists, so this
         // assignment may land before or after that one.
         GlobalState.counter=11;
         
         // start network detection
         new Discoverer().startSearch(activity, context, SHORTCUT, false);
    }
}
