package com.ixveren.myav;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.pm.PackageManager;

import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J47: beacon auto-switching; Robolectric's Bluetooth shadows stand in for the phone's radio, the test delivers its adverts. */
@RunWith(RobolectricTestRunner.class)
public class RoomBeaconTest {

    /** An iBeacon advert: flags, then Apple manufacturer data 4C 00 02 15, uuid, major, minor, tx power. */
    static byte[] iBeacon(int minor) {
        byte[] r = new byte[30];
        byte[] head = {0x02, 0x01, 0x06, 0x1A, (byte) 0xFF, 0x4C, 0x00, 0x02, 0x15};
        System.arraycopy(head, 0, r, 0, head.length);
        for (int k = 0; k < 16; k++) r[9 + k] = (byte) (0xA0 + k);
        r[25] = 0;
        r[26] = 1;
        r[27] = 0;
        r[28] = (byte) minor;
        r[29] = (byte) 0xC5;
        return r;
    }

    static void advertise(String address, int rssi, int minor) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        Set<ScanCallback> callbacks = shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks();
        for (ScanCallback callback : callbacks) {
            callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, new ScanResult(adapter.getRemoteDevice(address),
                    ScanRecord.parseFromBytes(iBeacon(minor)), rssi, System.nanoTime()));
        }
    }

    @Test
    public void theNearestPlacedBeaconSwitchesToItsRoom() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        BluetoothAdapter.getDefaultAdapter().enable();
        AppRun run = AppRun.launch().agreeEula();
        SettingsHubTest.click(run, "SETTINGS-ADV");
        SettingsHubTest.click(run, "PROFILES");
        SettingsHubTest.click(run, "BTEBEACONS-9");
        assertEquals(9, run.activity.getSharedPreferences("UserInfo", 0).getInt("BEACONDISCOVERY", 0));
        assertTrue("the scan starts", Receiver.waitFor(run, 5000,
                () -> !shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).getScanCallbacks().isEmpty()));
        advertise("00:11:22:33:44:55", -60, 1);
        advertise("00:11:22:33:44:66", -80, 2);

        SettingsHubTest.click(run, "PROFILES");
        assertTrue(run.texts().toString(), run.texts().toString().contains("Nearest beacon is A0A1A2A3-A4A5-A6A7-A8A9-AAABACADAEAF-1-1"));
        SettingsHubTest.click(run, "SETBEACON");
        clickPrefix(run, "PRODUCTPICKED-");

        // the user picks Room2 while standing next to Room1's beacon
        SettingsHubTest.click(run, "PROFILES");
        ((android.view.View) RoomProfileTest.textView(run.activity.getWindow().getDecorView(), " Room1 ").getParent()).performClick();
        run.settle();
        SettingsHubTest.click(run, "PROFILE-2");
        assertTrue(Receiver.waitFor(run, 20000, () -> "Automatically switching to Room1(1)".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast())));
        run.settle();
        assertTrue(run.texts().toString(), run.texts().contains(" Room1 "));
    }

    static void clickPrefix(AppRun run, String prefix) {
        android.view.View v = findPrefix(run.activity.getWindow().getDecorView(), prefix);
        org.junit.Assert.assertNotNull("no view tagged " + prefix, v);
        v.performClick();
        run.settle();
    }

    static android.view.View findPrefix(android.view.View v, String prefix) {
        if (v.getTag() instanceof String && ((String) v.getTag()).startsWith(prefix)) return v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                android.view.View found = findPrefix(((android.view.ViewGroup) v).getChildAt(i), prefix);
                if (found != null) return found;
            }
        }
        return null;
    }
}
