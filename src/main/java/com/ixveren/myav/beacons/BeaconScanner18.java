package com.ixveren.myav.beacons;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import com.ixveren.myav.GlobalState;
import com.ixveren.myav.MyAV;

import java.util.Date;

/**
 * Bluetooth LE beacon scan for API 18 to 20 (BluetoothAdapter.startLeScan). Every iBeacon or
 * Eddystone-UID advert is entered in the found-device lists as a "BEACON" entry whose strength
 * is the RSSI, which DeviceScanThread and AdvancedMenu use to find the nearest placed beacon.
 * BeaconScanner21 uses the same recording and the same scan window.
 */
public class BeaconScanner18 implements BluetoothAdapter.LeScanCallback, Runnable {

	/**
	 * How long a scan runs in the at-startup modes (7 and 8); the continuous mode (9) scans until
	 * beacons are switched off (10) or the app shuts down (counter 1).
	 */
	static final long STARTUP_SCAN_MS = 30000;

	/**
	 * Set while a scan of either scanner runs, so a second start does not stack another scan.
	 */
	static boolean scanning = false;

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
		if (adapter == null || scanning) {
			return;
		}
		scanning = true;
		pause(delay);
		adapter.startLeScan(this);
		waitForScanEnd();
		adapter.stopLeScan(this);
		scanning = false;
	}

	@Override
	public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
		recordBeacon(device.getAddress(), rssi, scanRecord);
	}

	static void waitForScanEnd() {
		long end = new Date().getTime() + STARTUP_SCAN_MS;
		while (GlobalState.counter != 1 && MyAV.beaconMode != 10
				&& (MyAV.beaconMode == 9 || new Date().getTime() < end)) {
			pause(500);
		}
	}

	static void pause(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Adds a beacon seen for the first time to the found-device lists, keyed by its id, and
	 * refreshes the signal strength of one seen before.
	 */
	static void recordBeacon(String address, int rssi, byte[] scanRecord) {
		String[] beacon = parseAdvert(scanRecord);
		if (beacon == null) {
			return;
		}
		String id = beacon[1];
		int pos = MyAV.productsFound.indexOf(id);
		if (pos < 0) {
			MyAV.productsFound.add(id);
			pos = MyAV.productsFound.indexOf(id);
			MyAV.deviceTypes.set(pos, "BEACON");
			MyAV.modelNames.set(pos, id);
			MyAV.friendlyNames.set(pos, beacon[0]);
			MyAV.deviceMakes.set(pos, beacon[0]);
			MyAV.deviceMacs.set(pos, address);
			MyAV.refreshState = 2;
		}
		MyAV.deviceIps.set(pos, address);
		MyAV.xmlUrls.set(pos, "" + rssi);
		MyAV.updateTimes.set(pos, "" + new Date().getTime());
	}

	/**
	 * Reads the advert's AD structures. Returns {format, id}: an iBeacon (Apple manufacturer data
	 * 4C 00 02 15) gives "uuid-major-minor", an Eddystone-UID frame (service data FEAA, frame 00)
	 * gives "namespace-instance". Anything else gives null.
	 */
	static String[] parseAdvert(byte[] record) {
		int i = 0;
		while (record != null && i + 1 < record.length && record[i] != 0) {
			int len = record[i] & 0xFF;
			int type = record[i + 1] & 0xFF;
			int data = i + 2;
			if (i + len >= record.length) {
				break;
			}
			if (type == 0xFF && len >= 26 && record[data] == 0x4C && record[data + 1] == 0x00
					&& record[data + 2] == 0x02 && record[data + 3] == 0x15) {
				String uuid = hex(record, data + 4, 16);
				uuid = uuid.substring(0, 8) + "-" + uuid.substring(8, 12) + "-" + uuid.substring(12, 16) + "-"
						+ uuid.substring(16, 20) + "-" + uuid.substring(20);
				int major = ((record[data + 20] & 0xFF) << 8) | (record[data + 21] & 0xFF);
				int minor = ((record[data + 22] & 0xFF) << 8) | (record[data + 23] & 0xFF);
				return new String[] {"iBeacon", uuid + "-" + major + "-" + minor};
			}
			if (type == 0x16 && len >= 21 && (record[data] & 0xFF) == 0xAA && (record[data + 1] & 0xFF) == 0xFE
					&& record[data + 2] == 0x00) {
				return new String[] {"Eddystone", hex(record, data + 4, 10) + "-" + hex(record, data + 14, 6)};
			}
			i = i + len + 1;
		}
		return null;
	}

	static String hex(byte[] bytes, int from, int count) {
		StringBuilder sb = new StringBuilder();
		for (int k = from; k < from + count; k++) {
			sb.append(String.format("%02X", bytes[k] & 0xFF));
		}
		return sb.toString();
	}
}
