/*
 * Runs on the UI thread to have the scan thread's owning panel show its no-devices dialog.
 */
package com.ixveren.myav.DeviceDiscovery;

class StartupAlertTask implements Runnable {
    final DeviceScanThread scanner;
    StartupAlertTask(DeviceScanThread scanner) {
        this.scanner = scanner;
    }
    @Override
    public void run() {
        DeviceDiscoveryPanel  t= scanner.owner;
        t.showNoDevicesDialog(scanner.activity, scanner.context);
    }
}
