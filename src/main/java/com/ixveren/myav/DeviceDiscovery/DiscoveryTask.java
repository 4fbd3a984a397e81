/*
 * Starts per-brand discovery for one search, each brand on its own threads. A brand is searched
 * when MyAV.deviceMakes already holds that make or the search is manual, and Meo and Onkyo also
 * when firstInAll is set. For brands that use a UDP socket, the socket is created on this thread
 * before the receiver and sender threads start, so they find it already in place. A failed socket
 * creation is only printed, and the threads still start. Discovery restoration runs synchronously
 * between the Onkyo and Oppo steps.
 */
package com.ixveren.myav.DeviceDiscovery;

import android.app.Activity;
import android.content.Context;

import com.ixveren.myav.GlobalState;
import com.ixveren.myav.MyAV;

import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.net.SocketException;

class DiscoveryTask implements Runnable {
	final Discoverer manager;
	final Boolean manualSearch;
	final Activity activity;
	final Context context;
	
	DiscoveryTask(Discoverer manager, Boolean manualSearch, Activity activity, Context context) {
		this.manager = manager;
		this.manualSearch = manualSearch;
		this.activity = activity;
		this.context = context;
	}

	@Override
	public void run() {
		
		System.out.println("runlisteners===firstinall=="+MyAV.firstInAll +" manualsearch=="+manualSearch+" gc="+MyAV.deviceMakes.indexOf("GLOBALCACHE"));
		// indexOf returns -1 when the make is absent, so > -1 means at least one stored device has
		// that make.
		if ((MyAV.deviceMakes.indexOf("GLOBALCACHE") >-1) || manualSearch) {
			System.out.println("runlisteners===GLOBALCACHE==");
			new Thread(new GlobalCacheDiscoveryTask(this)).start();
		}
		if (MyAV.deviceMakes.indexOf("COMCAST") >-1) {
			new ComcastLoginStarter().startLogin(activity, context,"",true, true);
		}

		if ((MyAV.deviceMakes.indexOf("LG") >-1) || manualSearch) {
			
			
			String[] splitIP = MyAV.localIp.split("\\.");
			try {
				// Binding to a fixed local port throws if the port is taken, and then
				// manager.socket keeps its earlier value.
				manager.socket = new DatagramSocket(44761);
			} catch (SocketException e) {
				e.printStackTrace();
			}
			
			new Thread(new LgBroadcastReceiver(this)).start();
			new Thread(new LgBroadcastSender(this)).start();

		}
		if ((MyAV.deviceMakes.indexOf("MEO") >-1) || manualSearch || MyAV.firstInAll) {
			
			Thread threadD = new Thread(new MeoDiscoveryTask(this));
			threadD.start();
		}
		if ((MyAV.deviceMakes.indexOf("BROADLINK") >-1) || manualSearch) {

			try {

				// The socket is created unbound so that address reuse and broadcast can be enabled
				// before bind; the effect of setting reuse after binding is not defined.
				GlobalState.replySocket = new DatagramSocket(null);

				SocketAddress sa = new InetSocketAddress(39186);
				GlobalState.replySocket.setReuseAddress(true);
				GlobalState.replySocket.setBroadcast(true);
				GlobalState.replySocket.bind(sa);
			} catch (SocketException e) {
				e.printStackTrace();
			}

			/* Send out discovery */

			new Thread(new BroadlinkListener(this)).start();

			new Thread(new BroadlinkShoutSender(this)).start();

		}
		if ((MyAV.deviceMakes.indexOf("ORVIBO") >-1) || manualSearch) {

			try {

				// The same unbound-then-bind steps on port 10000 give GlobalState.socket, which
				// OrviboReceiver and OrviboSearcher share and which stops both of them once it is
				// closed or nulled.
				GlobalState.socket = new DatagramSocket(null);

				SocketAddress sa = new InetSocketAddress(10000);
				GlobalState.socket.setReuseAddress(true);
				GlobalState.socket.setBroadcast(true);
				GlobalState.socket.bind(sa);
			} catch (SocketException e) {
				e.printStackTrace();
			}

			/* Send out discovery */

			new Thread(new OrviboReceiver(this)).start();

			new Thread(new OrviboSearcher(this)).start();

		}
		if ((MyAV.deviceMakes.indexOf("KEENE") >-1) || manualSearch) {

			try {

				// KeeneReceiver closes and nulls this socket after its time limit.
				manager.keeneSocket = new DatagramSocket(30303);
			} catch (SocketException e) {

				e.printStackTrace();
			}

			new Thread(new KeeneReceiver(this)).start();

			new Thread(new DisBroadcaster(this)).start();

		}
		if ((MyAV.deviceMakes.indexOf("ONKYO") >-1) || manualSearch || MyAV.firstInAll) {
			
			try {
				MyAV.onkyoSocket = new DatagramSocket(39999);

				
			} catch (SocketException e) {
				e.printStackTrace();
			}
			new Thread(new OnkyoReceiver(this)).start();

			System.out.println("Searching for Onkyo");

			new Thread(new OnkyoQuerySender(this)).start();
		}
		
		// This runs on the current thread, so the Oppo step below starts only after it returns.
		new DiscoveryManager().restoreDiscovery(context,activity, manualSearch); 
		
		
		if ((MyAV.deviceMakes.indexOf("OPPO") >-1) || manualSearch) {
 
			try {
				MyAV.oppoSocket = new DatagramSocket(39998);

			} catch (SocketException e) {
				e.printStackTrace();
			}
			
			
			new Thread(new OppoReceiver(this)).start();

			System.out.println("Searching for Oppo");
			
		
			new Thread(new OppoLoginBroadcaster(this)).start();
		
		
		}

	
	}
}
