/*
 * Background thread that, every 500 ms until TransInfo.transportPolling becomes true, launches a
 * TransportInfoTask and compares the last reported transport state with the expected one. If
 * PLAYING is expected and enough time has passed since lastPlayTime (4 s while TRANSITIONING, 7 s
 * while STOPPED), it resends Play or moves to the next audio item and sets its URI.
 * transportActive stays true while the loop runs.
 */
package com.ixveren.myav;

import java.util.Date;

class TransportWatchdog extends Thread {
	final TransInfo transInfo;
	
	TransportWatchdog(TransInfo transInfo) {
		this.transInfo = transInfo;
	}

	@Override
	public void run() {

		while (TransInfo.transportPolling == false) {
			TransInfo.transportActive = true;
			transInfo.new TransportInfoTask().execute();
			if (TransInfo.currentTransportState != null
					&& TransInfo.currentTransportState.equals("TRANSITIONING")
					&& TransInfo.expectedTransportState.equals("PLAYING")
					&& ((new Date()).getTime() - TransInfo.lastPlayTime >= 4000)) {

				// Resetting lastPlayTime spaces retries at least 4 s apart, and setting PLAYING
				// stops the next pass from matching until the state changes again.
				TransInfo.lastPlayTime = (new Date()).getTime();
				System.out.println("FAIL DETECTED" + TransInfo.currentTransportState);
				TransInfo.currentTransportState = "PLAYING";
				transInfo.new SoapActionTask().execute("Play");
				System.out.println("POSTPAUSE");
			}
			if (TransInfo.currentTransportState != null
					&& TransInfo.currentTransportState.equals("STOPPED")
					&& TransInfo.expectedTransportState.equals("PLAYING")
					&& ((new Date()).getTime() - TransInfo.lastPlayTime >= 7000)) {
				TransInfo.lastPlayTime = (new Date()).getTime();
				System.out.println("TRANSPORTINFO==="
						+ TransInfo.currentTransportState + " lastplaytime="
						+ ((new Date()).getTime() - TransInfo.lastPlayTime));

				TransInfo.nowPlayingIndex = transInfo.findItemIndex("audio", true, TransInfo.nowPlayingIndex + 1);

				transInfo.new SetUriTask().execute(""+ TransInfo.nowPlayingIndex);
			}

			try {
				Thread.sleep(500);
			} catch (InterruptedException ez) {
				ez.printStackTrace();
			}
			System.out.println("TRANSPORTINFO====="
					+ TransInfo.currentTransportState + " expTP==="
					+ TransInfo.expectedTransportState);

		}
		TransInfo.transportActive = false;
	}
}
