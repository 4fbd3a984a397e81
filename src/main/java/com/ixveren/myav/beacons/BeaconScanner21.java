package com.ixveren.myav.beacons;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;

/**
 * Bluetooth LE beacon scan for Lollipop and later (BluetoothLeScanner). Adverts are recorded and
 * the scan window is kept as in BeaconScanner18.
 */
public class BeaconScanner21 extends ScanCallback implements Runnable {

	int delay;

	/**
	 * Preloader's name for startScan.
	 */
	public void start(int delay) {
		startScan(delay);
	}

	/**
	 * delay is in milliseconds before the scan starts.
	 */
	public void startScan(int delay) {
		this.delay = delay;
		new Thread(this).start();
	}

	@Override
	public void run() {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		if (adapter == null || BeaconScanner18.scanning) {
			return;
		}
		BluetoothLeScanner scanner = adapter.getBluetoothLeScanner();
		if (scanner == null) {
			return;
		}
		BeaconScanner18.scanning = true;
		BeaconScanner18.pause(delay);
		scanner.startScan(this);
		BeaconScanner18.waitForScanEnd();
		scanner.stopScan(this);
		BeaconScanner18.scanning = false;
	}

	@Override
	public void onScanResult(int callbackType, ScanResult result) {
		if (result.getScanRecord() != null) {
			BeaconScanner18.recordBeacon(result.getDevice().getAddress(), result.getRssi(), result.getScanRecord().getBytes());
		}
	}
}
