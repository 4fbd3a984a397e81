/*
 * Builds a plain-text report of discovered devices after a startup delay and posts it. The run
 * first sleeps, then walks the parallel discovery lists in MyAV index by index, appending one
 * block for each non-null product UUID. It then adds a shorter block for each used row among the
 * first ten of MyAV.devices and appends the caller's message. Finally it sends everything, with
 * phone, app and network details, as form fields through MyAV.sendHttp.
 */
package com.ixveren.myav;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

class DeviceReportSender implements Runnable {

    final MyAV owner;
    /**
     * Free text appended after all device blocks.
     */
    final String message;

    DeviceReportSender(MyAV owner, String message) {
        this.owner = owner;
        this.message = message;
    }

    @Override
    public void run() {

        // Packages whose name contains "test" wait 22 s, and all others, including a null name,
        // wait 12 s. An interrupt only prints its stack trace; the report is still sent.
        if (MyAV.packageName != null && MyAV.packageName.contains("test")) {
            try {
                Thread.sleep(22000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        } else {
            try {
                Thread.sleep(12000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        String contenttag = "";
        String friendly = "";
        String makeName = "";
        String foundMake = "";
        String modelname = "";
        String modelnumber = "";
        String devicetypestring;
        String foundName = "";
        String foundUUID = "";
        String foundIP = "";
        String upnpServiceTransport = "";
        String foundxmlurl = "";
        int listsize = MyAV.productsFound.size();
        String devicelist = "";
        // Every list read here must hold at least as many entries as productsFound, because each
        // one is read with get(i) for the same i.
        for (int i = 0; i < listsize; i++) {

            if (MyAV.productsFound.get(i) != null) {
                foundUUID = MyAV.productsFound.get(i);
                devicetypestring = MyAV.deviceTypes.get(i);
                contenttag = MyAV.upnpServers.get(i);
                foundName = MyAV.xmlUrls.get(i);
                makeName = MyAV.deviceMakes.get(i);
                modelname = MyAV.modelNames.get(i);
                friendly = MyAV.friendlyNames.get(i);
                // Friendly names that contain "@" are replaced by a fixed placeholder before they
                // are sent.
                if (friendly != null && friendly.contains("@")) {
                    friendly = "private@private";
                }
                MyAV.resolvedNames.get(i);
                foundIP = MyAV.deviceIps.get(i);
                modelnumber = MyAV.modelNumbers.get(i);
                foundMake = MyAV.foundMakes.get(i);
                String servX = MyAV.foundModels.get(i);
                upnpServiceTransport = MyAV.upnpTransports.get(i);
                foundxmlurl = MyAV.xmlUrls.get(i);
                // Each block is a series of KEY:value lines ending in a dashed separator, and iii
                // carries the list index.
                devicelist = devicelist + "iii:" + i + "\n";
                devicelist = devicelist + "UUID:" + foundUUID + "\n";
                devicelist = devicelist + "IP:" + foundIP + "\n";
                devicelist = devicelist + "FOUNDMAKE:" + foundMake + makeName + modelname + "\n";
                devicelist = devicelist + "MAKE:" + makeName + "\n";
                devicelist = devicelist + "MODEL:" + modelname + " found=" + servX + "\n";
                devicelist = devicelist + "MODNUM:" + modelnumber + "\n";
                devicelist = devicelist + "TYPE:" + devicetypestring + "\n";

                devicelist = devicelist + "FRIENDLY:" + friendly + "\n";
                devicelist = devicelist + "XMLURL:" + foundxmlurl + "\n";
                devicelist = devicelist + "ContentDirectory:" + contenttag + "\n";
                devicelist = devicelist + "UPNPTRANSPORT:" + upnpServiceTransport + "\n";
                devicelist = devicelist + "\n" + "--------------------" + "\n";
            }
        }
        // Assumes MyAV.devices has at least ten rows. Rows whose column 2 is null are skipped.
        for (int rr = 0; rr < 10; rr++) {
            if (MyAV.devices[rr][2] != null) {
                devicelist = devicelist + "iii:" + rr + "\n";
                devicelist = devicelist + "IP" + ":" + MyAV.devices[rr][3] + "\n";
                devicelist = devicelist + "MODEL" + ":" + MyAV.devices[rr][1] + "\n";
                devicelist = devicelist + "TYPE" + ":" + MyAV.devices[rr][2] + "\n";
                devicelist = devicelist + "\n" + "--------------------" + "\n";
                devicelist = devicelist + "\n";
            }
        }

        // The caller's message always ends the report, even when no devices were found.
        devicelist = devicelist + message;

        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
        String deviceIdentifier = "";
        // The identifier is name-serial-MAC with spaces, double quotes, apostrophes and colons
        // removed. For example, "Pixel 4", "AB12" and "aa:bb:cc" give "Pixel4-AB12-aabbcc". With
        // no device name, the androidid field is just deviceId followed by "-".
        if (MyAV.deviceName != null){
            String androiddevice = MyAV.deviceName + "-" + MyAV.deviceSerial + "-" + MyAV.deviceMac;
            androiddevice = androiddevice.replace(" ", "");
            androiddevice = androiddevice.replace("\"", "");
            androiddevice = androiddevice.replace("'", "");
            deviceIdentifier = androiddevice.replace(":", "");
        }
        nameValuePairs.add(new BasicNameValuePair("androidid", MyAV.deviceId + "-" + deviceIdentifier));
        nameValuePairs.add(new BasicNameValuePair("androidversion", "" + MyAV.sdkVersion));
        nameValuePairs.add(new BasicNameValuePair("countryfound", "" + MyAV.countryCode));
        nameValuePairs.add(new BasicNameValuePair("appversion", "" + MyAV.versionName));
        nameValuePairs.add(new BasicNameValuePair("appname", "" + MyAV.packageName));
        nameValuePairs.add(new BasicNameValuePair("androiddevice", "make=" + MyAV.deviceManufacturer + " model=" + MyAV.deviceName + " IR=" + MyAV.irMode));
        nameValuePairs.add(new BasicNameValuePair("ip", MyAV.localIp + " WiFi=" + MyAV.wifiRssi + " Speed=" + MyAV.wifiLinkSpeed));
        nameValuePairs.add(new BasicNameValuePair("androiddeviceres", "" + MyAV.screenWidth + "x" + MyAV.screenHeight));
        nameValuePairs.add(new BasicNameValuePair("upnpdevicelist", "" + devicelist));
        // The whole device report travels in the upnpdevicelist field. Nothing returned by
        // sendHttp is used here.
        MyAV.sendHttp("http://" + MyAV.hostFor("www.remote-vendor.example") + "/countrylookup.asp", "NOHEADERS", "", 999, 1000, nameValuePairs);
    }
}
