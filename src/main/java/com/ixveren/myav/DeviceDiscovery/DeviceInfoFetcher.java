/*
 * Runs one device probe on its own thread: it takes an SSDP-style reply, pulls out the uuid, MAC
 * and LOCATION values, and records results in MyAV's static lists, all indexed by the uuid's
 * position in MyAV.productsFound, where new entries past 300 reuse the last slot. A known uuid is
 * only refreshed (address, product-table row, MAC). A new uuid, or a known one never probed while
 * Preloader.updating is set, has its description document fetched over HTTP. From that document it
 * takes names, serial, AVTransport and ContentDirectory control URLs and an icon, then asks
 * ProductQuery to match the device. The other lists are written with List.set, so each must
 * already hold an element at every index used.
 */
package com.ixveren.myav.DeviceDiscovery;

import android.content.Context;
import android.util.Patterns;

import com.ixveren.myav.MyAV;
import com.ixveren.myav.data.ProductQuery;
import com.ixveren.myav.images.Preloader;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

class DeviceInfoFetcher extends Thread {

    /**
     * Used as both the connect timeout and the socket read timeout of the description request, and
     * put into the "TIMEOUT-" marker when the request fails.
     */
    final int timeoutMs;
    final String host;
    /**
     * Raw SSDP text, searched with regexes for "uuid:", "MAC=" and the LOCATION header.
     */
    final String response;
    final Context context;
    final DeviceDiscoverer discoverer;

    /**
     * Only stores its arguments; all work happens in run() once start() is called.
     */
    DeviceInfoFetcher(DeviceDiscoverer discoverer, String host, String response, int timeoutMs, Context context) {
        this.discoverer = discoverer;
        this.host = host;
        this.response = response;
        this.timeoutMs = timeoutMs;
        this.context = context;
    }

    @Override
    public void run() {

        // Set when a known uuid was never probed during a guide update, which sends it down the
        // new-node path so its description is fetched again.
        Boolean resetGuide = false;

        String remoteIndex = null;
        String manufacturerString = null;
        String modelName = null;
        String friendlyname = null;
        String reformattedName = null;
        String reformattedManufacturer = null;
        String pid2 = null;
        String icon = null;
        String sourcetype = null;

        int skip = 0;

        String ipAddressAsKey = host.replace("/", "");

        // Strip out the UUID from response and aim for the URL as well
        String uuid = MyAV.extractMatch("(?<=uuid:)(.*?(?=(:)|(\r)|(\n)))", response);

        // Takes the 17 characters after "MAC=" in the form xx:xx:xx:xx:xx:xx; null when the reply
        // carries no MAC.
        String mac = MyAV.extractMatch("(?<=MAC=)(..:..:..:..:..:..)", response);

        if (uuid != null) {
            // The lookbehind on "OCATION:" takes the rest of the LOCATION header line, up to CR or
            // LF; without a usable value (more than 4 characters) nothing is recorded.
            String applicationURL = MyAV.extractMatch("(?<=OCATION:)(.*?(?=(\r)|(\n)))", response);
            if (applicationURL != null && applicationURL.length()>4) {

                // Slot index shared by every parallel list; -1 means the uuid has not been seen.
                int in = MyAV.productsFound.indexOf(uuid);
                // A null probedFlags entry means no description fetch has reached the point where
                // the flag is set to "Y".
                if ( (in >=0 && in <300 && MyAV.probedFlags.get(in)==null) && Preloader.updating) resetGuide = true;

                // A device counts as fully known when it has both an Application-URL and a
                // product-table row number, and only then is name parsing skipped.
                if ( (in >=0 && in <300) && MyAV.applicationUrls.get(in) != null) {

                    remoteIndex = MyAV.productNumbers.get(in);
                    if (remoteIndex!=null) skip=1; // known device: skip parsing the names again

                }

                // Refresh path: only address, product-table address column and MAC are updated,
                // with no HTTP request.
                if (in >= 0 && !resetGuide) { // Refresh existing element in list view, no need for new entry in arrays

                    if (in<300) { // check index bounds

                        String temp = MyAV.deviceIps.get(in);
                        boolean ipCompareFlag = false;

                        String macTemp = MyAV.deviceMacs.get(in);

                        // An address change is noted separately so the product table row can be
                        // moved to the new address too.
                        if (temp!=null && !temp.equals(ipAddressAsKey)) {
                            ipCompareFlag = true;
                        }

                        if (temp ==null || ipCompareFlag) {
                            MyAV.deviceIps.set(in, ipAddressAsKey);

                            String temp2 = MyAV.productNumbers.get(in);
                            if (ipCompareFlag && temp2!=null) {
                                // The stored product number is the row index into MyAV.devices,
                                // whose column 3 holds the device address.
                                int repIndex = Integer.parseInt(temp2);
                                MyAV.devices[repIndex][3] =ipAddressAsKey;
                            }


                            sourcetype = MyAV.deviceTypes.get(in);
                            if (sourcetype!=null) {

                                int freq = Collections.frequency(MyAV.deviceTypes, sourcetype);
                            }
                        }

                        // A MAC from the reply replaces only an empty slot or one holding a UDN
                        // value (which starts with "uuid"), the fallback stored after a
                        // description fetch.
                        if (mac !=null && ( (macTemp !=null && macTemp.startsWith("uuid")) || macTemp==null) ) {
                            MyAV.deviceMacs.set(in, mac);
                        }

                    }
                }
                else { // Create new node
                    // For a new uuid: append while fewer than 300 are known, otherwise overwrite
                    // slot 299, then look up the index it landed in.
                    if (in<0) {
                        if (MyAV.productsFound.size()>299)  MyAV.productsFound.set(299, uuid);
                        else MyAV.productsFound.add(uuid);
                        in = MyAV.productsFound.indexOf(uuid);
                    }
                    // Also reached for a known uuid flagged by resetGuide, which keeps its
                    // existing slot.
                    if (in>=0 && in<300) {
                        MyAV.deviceIps.set(in, ipAddressAsKey);

                        applicationURL = applicationURL.trim(); // some nodes send a leading space
                        if(!Patterns.WEB_URL.matcher(applicationURL).matches() || !applicationURL.contains("http://") ) {

                            if (!applicationURL.contains(ipAddressAsKey) || !applicationURL.contains("http://") ) {
                                applicationURL = applicationURL.replace("http://", "");

                                if (!applicationURL.contains( ipAddressAsKey) ) {
                                    applicationURL =   "http://" + ipAddressAsKey + applicationURL;
                                }
                                else applicationURL =   "http://" + applicationURL;
                            }

                            // A value that still fails Patterns.WEB_URL is set to null, which
                            // stores null below and skips the HTTP request.
                            if(!Patterns.WEB_URL.matcher(applicationURL).matches() ) applicationURL = null;
                        }


                        // Stored before the fetch, so the description URL is kept even if the
                        // request fails.
                        MyAV.xmlUrls.set(in, applicationURL);

                        // Here we connect to the device description file and parse the name, model etc
                        BasicHttpParams params = new BasicHttpParams();
                        HttpConnectionParams.setConnectionTimeout(params, timeoutMs);
                        HttpConnectionParams.setSoTimeout(params, timeoutMs);

                        DefaultHttpClient httpClientDCL = new DefaultHttpClient(params);

                        // URLs of 15 characters or fewer are not requested; the slot then keeps
                        // its URL but is not marked as probed.
                        if (applicationURL!=null && applicationURL.length()>15) {

                            HttpGet httpGet = new HttpGet(applicationURL);

                            // Send a Sky+ user agent to devices with these uuid prefixes
                            if (uuid!=null && (uuid.startsWith("444D5276") || uuid.startsWith("52554976"))) {
                                // The User-Agent header is added only for uuids starting with one
                                // of these two prefixes.
                                httpGet.addHeader("User-Agent", "MyAV : SKY_skyplus");
                            }

                            httpGet.setParams(params);
                            String dclAddress = httpGet.getURI().toString();
                            if (dclAddress!=null && dclAddress.length()>5) {
                                HttpResponse httpResponse=null;
                                String pDescriptor=null;
                                Header headers[]=null;

                                try {
                                    httpResponse = httpClientDCL.execute(httpGet);
                                    StatusLine sl=httpResponse.getStatusLine ();
                                    int sc=sl.getStatusCode();

                                    // Only a 200 reply is read into a string with the platform
                                    // default charset; the headers are kept for the
                                    // Application-URL lookup.
                                    if (sc==200)
                                    {
                                        ByteArrayOutputStream ostream = new ByteArrayOutputStream();
                                        httpResponse.getEntity().writeTo(ostream);

                                        headers = httpResponse.getAllHeaders();

                                        pDescriptor = ostream.toString();

                                        ostream.close();
                                    }
                                    else
                                    {
                                        // Closing the content before throwing releases the
                                        // connection; the IOException is then caught below, so a
                                        // non-200 status is handled like a timeout.
                                        httpResponse.getEntity ().getContent ().close();
                                        throw new IOException (sl.getReasonPhrase());
                                    }
                                }
                                catch (ClientProtocolException e) {
                                    // no description, go on with empty data
                                }
                                catch (IOException e) {pDescriptor="TIMEOUT-"+timeoutMs;}	// e.g. network is unreachable

                                // Every attempt that reaches here marks the slot as probed, even
                                // when it failed, which stops resetGuide from re-selecting it.
                                MyAV.probedFlags.set(in, "Y");

                                // MAC priority: ARP table entry first, then the "MAC=" value from
                                // the reply, then the UDN of the description document.
                                String displayMac = MyAV.lookupArpMac(ipAddressAsKey);
                                if (displayMac == null) {
                                    if(mac == null) mac = MyAV.extractMatch("(?<=<UDN>)(.*?(?=(\\/)|(<\\/UDN)))", pDescriptor); // UDN also has the device id
                                }
                                else mac = displayMac;
                                // Written even when every source gave null, replacing any earlier
                                // MAC for this slot.
                                MyAV.deviceMacs.set(in, mac);

                                // A ClientProtocolException leaves the descriptor null and any
                                // IOException leaves the "TIMEOUT-" marker, so in both cases
                                // processing ends here.
                                if (pDescriptor!=null && !pDescriptor.contains("TIMEOUT"))
                                {
                                    // Unescapes angle brackets so descriptors that carry escaped
                                    // XML still match the tag regexes below.
                                    pDescriptor = pDescriptor.replace("&gt;", ">").replace("&lt;", "<");

                                    // A uuid ending in "nouuid" is replaced by the uuid found in
                                    // the descriptor, and the slot key in productsFound follows
                                    // it.
                                    if (uuid.endsWith("nouuid")) {
                                        String descNouuid = MyAV.extractMatch("((?<=uuid:)(.*?(?=<\\/)))", pDescriptor);
                                        if (descNouuid !=null) {
                                            MyAV.productsFound.set(in, descNouuid);
                                            uuid = descNouuid;
                                        }
                                    }

                                    if (headers!=null) {
                                        for (int ii=0;ii<headers.length;ii++) {
                                            String hname=headers[ii].getName();
                                            if (hname != null && hname.equalsIgnoreCase("Application-URL")) {

                                                String ret = headers[ii].getValue();
                                                if (ret!=null) {
                                                    ret = ret.replace("http://" + ipAddressAsKey + ":", "");
                                                }
                                                if (ret!=null) {
                                                    // A non-null Application-URL here, together with a
                                                    // product number, makes the next probe of this uuid
                                                    // skip name parsing.
                                                    MyAV.applicationUrls.set(in, ret);
                                                    if (remoteIndex!=null) {
                                                        int repIndex = Integer.parseInt(remoteIndex);
                                                        MyAV.devices[repIndex][3] = ipAddressAsKey;
                                                        // Column 3 gets the address and column 51 the
                                                        // Application-URL; only the first Application-URL
                                                        // header is used.
                                                        MyAV.devices[repIndex][51] = ret; // Hidden column that holds the URL
                                                    }
                                                    break;
                                                }
                                            }
                                        }
                                    }

                                    // Names are parsed only for devices not already matched to a
                                    // product-table row.
                                    if (skip == 0) // only probe names if the device is not known yet
                                    {
                                        // Each tag regex stops at the first "/" or closing tag;
                                        // values of one character or less become "NONAME".
                                        manufacturerString = MyAV.extractMatch("(?<=<manufacturer>)(.*?(?=(\\/)|(<\\/)))", pDescriptor);
                                        if (manufacturerString != null && manufacturerString.length()>1) {
                                            // Removes *, spaces, apostrophes and hyphens, then
                                            // upper-cases; for example "LG Electronics" becomes
                                            // "LGELECTRONICS".
                                            reformattedManufacturer = manufacturerString.replace("*", "").replace(" ", "").replace("'", "").replace("-", "").toUpperCase(Locale.US);
                                        }
                                        else {
                                            reformattedManufacturer = "NONAME";
                                        }


                                        modelName = MyAV.extractMatch("(?<=<modelName>)(.*?(?=(\\/)|(<\\/)))", pDescriptor);
                                        if (modelName != null && modelName.length()>1) {
                                            // Same normalisation; for example "Blu-ray Disc
                                            // Player" becomes "BLURAYDISCPLAYER", the name tested
                                            // before the product lookup.
                                            reformattedName = modelName.replace("*", "").replace(" ", "").replace("'", "").replace("-", "").toUpperCase(Locale.US);
                                        }
                                        else {
                                            reformattedName = "NONAME";
                                        }

                                        pid2 = MyAV.extractMatch("(?<=<modelNumber>)(.*?(?=(\\/)|(<\\/)))", pDescriptor);
                                        if (pid2 != null && pid2.length()>1) {
                                            pid2 = pid2.replace("*", "").replace(" ", "").replace("'", "");
                                            if (reformattedName != null && reformattedName.equals("LGTV")) {
                                                // Done before hyphens are removed and compared with
                                                // the exact text "4.0".
                                                if (pid2.equals("4.0")) pid2 = "LGTV2013"; // tell the LG 2013 sets apart
                                            }
                                            pid2 = pid2.replace("-", "");
                                            // With no usable model name, the model number becomes
                                            // the name; for example "UN-55" gives "UN55".
                                            if (reformattedName.equals("NONAME")) reformattedName = pid2.toUpperCase(Locale.US);
                                        }
                                        else {
                                            pid2 = "NONAME";
                                        }

                                        friendlyname = MyAV.extractMatch("(?<=<friendlyName>)(.*?(?=(\\/)|(<\\/)))", pDescriptor);
                                        if (friendlyname != null && friendlyname.length()>1) {
                                            friendlyname = friendlyname.replace("*", "").replace("'", "").replace(" ", "").replace("-", "").toUpperCase(Locale.US);
                                            // With no usable model number, the normalised friendly
                                            // name is used as the model number.
                                            if (pid2.equals("NONAME")) pid2 = friendlyname;
                                        }
                                        else {
                                            friendlyname = "NONAME";
                                        }

                                        String sn = MyAV.extractMatch("(?<=<serialNumber>)(.*?(?=(\\/)|(<\\/)))", pDescriptor);
                                        // Stored even when null, replacing any earlier serial.
                                        MyAV.serials.set(in, sn);

                                        // Collect the control URLs of the AVTransport and ContentDirectory services
                                        Pattern p = Pattern.compile("((<service>)(.*?(?=<\\/service>)))",Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
                                        Matcher m = p.matcher(pDescriptor);

                                        String baseURL="";
                                        while (m.find()) {
                                            String words = m.group(0);
                                            if (words.contains("AVTransport") ) {
                                                baseURL = MyAV.extractMatch("((?<=\\d:)(.*?(?=\\/)))", applicationURL);
                                                String avTransport = MyAV.extractMatch("((?<=controlURL>)(.*?(?=<\\/controlURL>)))",words);
                                                // For example base "49152" and
                                                // "/upnp/control/AVTransport1" give
                                                // ":49152/upnp/control/AVTransport1" once "//" is
                                                // collapsed; without a port the control URL is
                                                // stored as is.
                                                if (baseURL!=null) avTransport = (":"+ baseURL + "/" + avTransport).replace("//", "/");
                                                MyAV.upnpTransports.set(in, avTransport);
                                            }

                                            if (words.contains("ContentDirectory") ) {
                                                baseURL = MyAV.extractMatch("((?<=\\d:)(.*?(?=\\/)))", applicationURL);
                                                String contentDirectory = MyAV.extractMatch("((?<=controlURL>)(.*?(?=<\\/controlURL>)))",words);
                                                if (baseURL!=null) contentDirectory = (":"+ baseURL + "/" + contentDirectory).replace("//", "/");

                                                MyAV.upnpServers.set(in, contentDirectory);
                                            }
                                        }

                                        // icon handling
                                        icon = MyAV.extractMatch("((<icon>)(.*?(?=<\\/icon>)))", pDescriptor);

                                        // An <icon> block only has to be present; the path then
                                        // comes from the first <url> element in the descriptor.
                                        if (icon != null && icon.length() > 1) {
                                            icon = MyAV.extractMatch("((?<=<url>)(.*?(?=<\\/url>)))", pDescriptor);

                                            if (icon != null && icon.length() > 1) {
                                                if (!icon.contains("http")) {
                                                    // relative icon path: build it from the device address and port
                                                    String pp = MyAV.extractMatch("((?<=\\d):(\\d*?(?=\\/)))", applicationURL);
                                                    if (pp == null) pp = "";
                                                    if (!icon.startsWith("/")) icon = "/" + icon;
                                                    icon = "http://" + ipAddressAsKey + pp + icon;
                                                }

                                                MyAV.iconUrls.set(in, icon);
                                            }
                                        }
                                    }
                                    else {
                                        // Names already cached from an earlier probe are not
                                        // overwritten with parsed values; they are set to null
                                        // and not stored.
                                        reformattedName = null;
                                        reformattedManufacturer = null;
                                        modelName = null;
                                        friendlyname = null;
                                        icon = null;
                                        pid2 = null;
                                    }

                                    if (skip == 0 && pDescriptor != null && reformattedName != null && reformattedName.startsWith("SKY")) {
                                        System.out.println("SKYQ===node URLR=" + applicationURL);
                                        // A SKY-named node without this SkyPlay event URL is fixed
                                        // as type "$SAT" with a "$"-prefixed address; its names
                                        // become "TIMEOUTNC", so the product lookup below is
                                        // skipped.
                                        if (!pDescriptor.contains("SkyPlay</eventSubURL>")) {
                                            MyAV.deviceTypes.set(in, "$SAT");
                                            MyAV.fixedFlags.set(in, "Y");
                                            ipAddressAsKey = "$" + ipAddressAsKey;
                                            MyAV.deviceIps.set(in, ipAddressAsKey);
                                            pid2 = "TIMEOUTNC";
                                            reformattedName = "TIMEOUTNC";
                                        }
                                    }

                                    // The product lookup runs only for freshly parsed names that
                                    // carry no timeout marker.
                                    if (skip == 0 && reformattedName != null && !reformattedName.contains("TIMEOUT")) {
                                        // Only for uuids starting with "00000000" is this generic
                                        // model name replaced by "BDP2012" before lookup.
                                        if (uuid != null && (uuid.startsWith("00000000") && reformattedName.equals("BLURAYDISCPLAYER"))) {
                                            reformattedName = "BDP2012";
                                        }
                                        // From how the result is used, element 0 is the make,
                                        // element 1 the matched name and element 2 the device
                                        // type; a null result or null name stores "NOTFOUND".
                                        String[] product = new ProductQuery().queryProductInfo(context, ipAddressAsKey, reformattedName, pid2, friendlyname, applicationURL);
                                        if (product != null && product[1] != null) {
                                            String productSource = product[2];
                                            // Counts the slots sharing this address; with more
                                            // than one, firstIndex..lastIndex is the range to
                                            // scan, and -1 means there is nothing to scan.
                                            int frequency = Collections.frequency(MyAV.deviceIps, ipAddressAsKey);
                                            int firstIndex = -1;
                                            int lastIndex;
                                            if (frequency > 1) {
                                                firstIndex = MyAV.deviceIps.indexOf(ipAddressAsKey);
                                                lastIndex = MyAV.deviceIps.lastIndexOf(ipAddressAsKey);
                                                if (lastIndex == in && firstIndex == in) {
                                                    firstIndex = -1;
                                                }
                                            } else {
                                                lastIndex = -1;
                                            }
                                            reformattedName = product[1];
                                            MyAV.foundMakes.set(in, product[0]);
                                            MyAV.deviceTypes.set(in, productSource);
                                            // Other nodes on the same address may already have an icon to share
                                            if (frequency > 1 && firstIndex >= 0) {
                                                for (; firstIndex < lastIndex + 1; firstIndex++) {
                                                    String otherAddress = MyAV.deviceIps.get(firstIndex);
                                                    if (firstIndex != in && otherAddress != null && otherAddress.equals(ipAddressAsKey)) {
                                                        String otherIcon = MyAV.iconUrls.get(firstIndex);
                                                        // Another slot's icon is copied only when this probe
                                                        // found none of its own.
                                                        if (otherIcon != null && icon == null) {
                                                            MyAV.iconUrls.set(in, otherIcon);
                                                        }
                                                        MyAV.deviceTypes.get(firstIndex);
                                                    }
                                                }
                                            }
                                        } else {
                                            MyAV.deviceTypes.set(in, "NOTFOUND");
                                        }
                                    } else {
                                        // Whenever no product lookup is done, the slot address is
                                        // stored with a leading "$".
                                        MyAV.deviceIps.set(in, "$" + ipAddressAsKey);
                                    }

                                    // Names are saved only when parsed in this run, so a known
                                    // device keeps its cached values.
                                    if (skip == 0) {
                                        MyAV.modelNames.set(in, reformattedName);
                                        MyAV.modelNumbers.set(in, pid2);
                                        MyAV.friendlyNames.set(in, friendlyname);
                                        MyAV.deviceMakes.set(in, reformattedManufacturer);
                                        MyAV.foundModels.set(in, modelName);
                                    }

                                    // Milliseconds since the epoch, stored as a string.
                                    MyAV.updateTimes.set(in, "" + new Date().getTime());

                                    // uuids starting with "MANIP" get the fixed flag "YMANIP".
                                    if (uuid.startsWith("MANIP")) {
                                        MyAV.fixedFlags.set(in, "YMANIP");
                                    }
                                    if (reformattedName != null) {
                                        reformattedName.contains("TIMEOUT");
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

}
