/*
 * Turns queued discovery strings into device registrations or probes, handling one entry per pass
 * with a 50 ms pause between passes. MyAV.queueRunning is checked and set on entry and cleared on
 * exit, so a run that starts while one is active returns at once. Each entry is split on "======".
 * MDNS entries go to DeviceAdder, and any other entry goes to a DeviceDiscoverer probe built from
 * fields 1 and 0.
 */
package com.ixveren.myav;

import com.ixveren.myav.DeviceDiscovery.DeviceDiscoverer;
import com.ixveren.myav.DeviceDiscovery.MdnsDiscovery.DeviceAdder;

/**
 * Single worker that drains discoveryQueue every 50 ms until GlobalState.counter becomes 1.
 */
class DiscoveryQueueRunnable implements Runnable {
    final MyAV owner;

    DiscoveryQueueRunnable(MyAV owner) {
        this.owner = owner;
    }


    @Override
    public void run() {
        String discoveredItem;
        if (MyAV.queueRunning == false) {
            MyAV.queueRunning = true;
            while (GlobalState.counter != 1) {
                if (MyAV.discoveryQueue != null && MyAV.discoveryQueue.size() > 0) {
                    discoveredItem = MyAV.discoveryQueue.get(0);

                    if (discoveredItem != null) {
                        // MDNS entries need at least four fields and all others at least two;
                        // otherwise indexing pa throws.
                        String pa[] = discoveredItem.split("======");
                        if (MyAV.discoveryQueue.size() > 0) {
                            MyAV.discoveryQueue.remove(0);
                        }
                        // drop further queued copies of the same entry
                        for (int loop = 0; loop < 50; loop++) {
                            int foundIdx = MyAV.discoveryQueue.indexOf(discoveredItem);
                            if (foundIdx > 0) {
                                MyAV.discoveryQueue.remove(foundIdx);
                            } else {
                                break;
                            }
                        }

                        if (pa[0] != null && pa[0].startsWith("MDNS")) {
                            DeviceAdder deviceAdder = new DeviceAdder();
                            deviceAdder.register(this.owner.thisActivity, this.owner.thisContext, pa[2], pa[1], pa[3]);
                        } else {
                            com.ixveren.myav.DeviceDiscovery.DeviceDiscoverer discoverer = new DeviceDiscoverer();
                            discoverer.startProbe(this.owner.thisContext, 1800, pa[1], pa[0], null);
                        }
                    }

                    // A backlog above 100 entries is discarded entirely rather than worked
                    // through.
                    if (MyAV.discoveryQueue.size() > 100) {
                        MyAV.discoveryQueue.clear();
                    }
                }

                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // Cleared after the loop so a later run can start a new worker.
            MyAV.queueRunning = false;
        }
    }
}
