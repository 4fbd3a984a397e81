package com.ixveren.myav.dlna;

import android.content.Context;
import android.hardware.ConsumerIrManager;

import com.ixveren.myav.remote.LearnCallback;

/**
 * STAND-IN for the IR blaster and learner of HTC phones, which are driven through HTC's own
 * Consumer-IR SDK. That SDK is not served by any package, so this class only keeps the calls of
 * MyAV, IrTransmitter, CommandDispatcher and KeepAwakeToggleListener working: it connects at once,
 * hands what it is to transmit to the framework's ConsumerIrManager, and since there is no learner
 * behind it, every learn ends at once as a failed learn.
 */
public class HtcIrDevice {
	final Context context;
	boolean connected = false;
	LearnCallback callback;

	public HtcIrDevice(Context context) {
		this.context = context;
		connect();
	}

	public static HtcIrDevice getInstance(Context context) {
		return new HtcIrDevice(context);
	}

	public void start() {
		connect();
	}

	public void transmit(int carrierFrequency, int[] pattern) {
		((ConsumerIrManager) context.getSystemService(Context.CONSUMER_IR_SERVICE)).transmit(carrierFrequency, pattern);
	}

	public void connect() {
		connected = true;
	}

	public boolean isConnected() {
		return connected;
	}

	public boolean isReady() {
		return connected;
	}

	/**
	 * Checks the connection again, reconnecting when it was lost.
	 */
	public void poll() {
		if (!connected) {
			connect();
		}
	}

	public void setCallback(LearnCallback callback) {
		this.callback = callback;
	}

	/**
	 * Starts a learn that waits up to seconds for a code, and reports the result to the callback.
	 */
	public void setTimeout(int seconds) {
		if (callback != null) {
			callback.onLearned(null);
		}
	}
}
