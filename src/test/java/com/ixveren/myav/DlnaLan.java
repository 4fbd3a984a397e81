package com.ixveren.myav;

import static org.junit.Assert.assertTrue;

import java.net.InetAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;

/** A TV (DLNA renderer) and a media server on this machine for J27 and J28, found by MyAV's UPnP search. */
final class DlnaLan {
    private DlnaLan() {
    }

    static final String TV = "0ee3a5b2-0b23-4c54-9e4b-2c5a3e000003";
    static final String SERVER = "4d696e69-444c-164e-9d41-b827eb000002";

    /** Whatever the server and the TV were asked: "path SOAPACTION body". */
    static final List<String> asked = new CopyOnWriteArrayList<>();

    static String didl(String items, int count) {
        String didl = "<DIDL-Lite xmlns=\"urn:schemas-upnp-org:metadata-1-0/DIDL-Lite/\" xmlns:dc=\"http://purl.org/dc/elements/1.1/\""
                + " xmlns:upnp=\"urn:schemas-upnp-org:metadata-1-0/upnp/\" xmlns:dlna=\"urn:schemas-dlna-org:metadata-1-0/\">" + items + "</DIDL-Lite>";
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\""
                + " s:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\"><s:Body><u:BrowseResponse xmlns:u=\"urn:schemas-upnp-org:service:ContentDirectory:1\">"
                + "<Result>" + didl.replace("<", "&lt;").replace(">", "&gt;") + "</Result><NumberReturned>" + count + "</NumberReturned><TotalMatches>" + count
                + "</TotalMatches><UpdateID>7</UpdateID></u:BrowseResponse></s:Body></s:Envelope>";
    }

    /** What the TV answers GetTransportInfo with. */
    static final String[] rendererState = {"PLAYING"};

    static byte[] jpeg() {
        try {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(4, 4, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", out);
            return out.toByteArray();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Whatever was asked of the TV's AVTransport, SOAP action and body. */
    static String tvAsked() {
        StringBuilder sb = new StringBuilder();
        for (String a : asked) if (a.startsWith("/upnp/control/AVTransport1")) sb.append(a).append('\n');
        return sb.toString();
    }

    static MockWebServer lan(boolean serverAnswers) throws Exception {
        MockWebServer web = new MockWebServer();
        web.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest r) {
                String body = r.getBody().readUtf8();
                asked.add(r.getPath() + " " + r.getHeader("SOAPACTION") + " " + body);
                switch (r.getPath()) {
                    case "/tv.xml":
                        return new MockResponse().setBody("<?xml version=\"1.0\"?><root xmlns=\"urn:schemas-upnp-org:device-1-0\"><device>"
                                + "<deviceType>urn:schemas-upnp-org:device:MediaRenderer:1</deviceType><friendlyName>[TV] Samsung 7 Series (55)</friendlyName>"
                                + "<manufacturer>Samsung Electronics</manufacturer><modelName>UE55NU7400</modelName><modelNumber>AllShare1.0</modelNumber>"
                                + "<UDN>uuid:" + TV + "</UDN><serviceList><service><serviceType>urn:schemas-upnp-org:service:AVTransport:1</serviceType>"
                                + "<serviceId>urn:upnp-org:serviceId:AVTransport</serviceId><controlURL>/upnp/control/AVTransport1</controlURL></service>"
                                + "</serviceList></device></root>");
                    case "/ms.xml":
                        return new MockResponse().setBody("<?xml version=\"1.0\"?><root xmlns=\"urn:schemas-upnp-org:device-1-0\"><device>"
                                + "<deviceType>urn:schemas-upnp-org:device:MediaServer:1</deviceType><friendlyName>Music Server</friendlyName>"
                                + "<manufacturer>Justin Maggard</manufacturer><modelName>Windows Media Connect compatible (MiniDLNA)</modelName>"
                                + "<modelNumber>1.2.1</modelNumber><UDN>uuid:" + SERVER + "</UDN><serviceList><service>"
                                + "<serviceType>urn:schemas-upnp-org:service:ContentDirectory:1</serviceType><controlURL>/ctl/ContentDir</controlURL>"
                                + "</service></serviceList></device></root>");
                    case "/ctl/ContentDir":
                        if (!serverAnswers) return new MockResponse().setSocketPolicy(SocketPolicy.NO_RESPONSE);
                        if (body.contains("<ObjectID>0</ObjectID>")) {
                            return new MockResponse().setBody(didl("<container id=\"1\" parentID=\"0\" restricted=\"1\" childCount=\"1\">"
                                    + "<dc:title>Music</dc:title><upnp:class>object.container.storageFolder</upnp:class></container>", 1));
                        }
                        return new MockResponse().setBody(didl("<item id=\"22\" parentID=\"1\" restricted=\"1\"><dc:title>Blue in Green</dc:title>"
                                + "<upnp:class>object.item.audioItem.musicTrack</upnp:class><dc:creator>Miles Davis</dc:creator>"
                                + "<upnp:artist>Miles Davis</upnp:artist><upnp:album>Kind of Blue</upnp:album>"
                                + "<upnp:albumArtURI dlna:profileID=\"JPEG_TN\">http://127.0.0.1:8080/AlbumArt/22.jpg</upnp:albumArtURI>"
                                + "<res protocolInfo=\"http-get:*:audio/mpeg:*\" duration=\"0:05:37.000\">http://127.0.0.1:8080/MediaItems/22.mp3</res></item>"
                                + "<item id=\"23\" parentID=\"1\" restricted=\"1\"><dc:title>All Blues</dc:title>"
                                + "<upnp:class>object.item.audioItem.musicTrack</upnp:class><dc:creator>Miles Davis</dc:creator>"
                                + "<upnp:artist>Miles Davis</upnp:artist><upnp:album>Kind of Blue</upnp:album>"
                                + "<res protocolInfo=\"http-get:*:audio/mpeg:*\" duration=\"0:11:33.000\">http://127.0.0.1:8080/MediaItems/23.mp3</res></item>", 2));
                    case "/AlbumArt/22.jpg":
                        return new MockResponse().setBody(new okio.Buffer().write(jpeg()));
                    default:
                        if (r.getPath().startsWith("/upnp/control/AVTransport1")) {
                            return new MockResponse().setBody("<?xml version=\"1.0\"?><s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"><s:Body>"
                                    + "<u:GetTransportInfoResponse xmlns:u=\"urn:schemas-upnp-org:service:AVTransport:1\"><CurrentTransportState>" + rendererState[0]
                                    + "</CurrentTransportState><CurrentTransportStatus>OK</CurrentTransportStatus><CurrentSpeed>1</CurrentSpeed>"
                                    + "</u:GetTransportInfoResponse></s:Body></s:Envelope>");
                        }
                        return new MockResponse().setResponseCode(404);
                }
            }
        });
        web.start(InetAddress.getByName("127.0.0.1"), 8080);
        return web;
    }

    /** Launches MyAV with the TV and the server on the LAN, opens the TV's DLNA page and picks the server. */
    static AppRun openDlnaAndPickServer() throws Exception {
        AppRun run = AppRun.launch().agreeEula();
        Lan.startUpnpListener(run);
        Lan.tap(run, "SHORTCUT-50109-cust1");
        // the server's row is its place among the devices found, whichever answered first
        assertTrue("the server is found", DiscoveryRun.waitFor(run, 30000,
                () -> MyAV.productsFound.indexOf(SERVER) >= 0 && MyAV.upnpServers.get(MyAV.productsFound.indexOf(SERVER)) != null));
        Lan.tap(run, "NOCODE-DLNA");
        assertTrue(run.texts().toString(), run.texts().contains("Choose your DLNA server"));
        Lan.tap(run, "PRODUCTPICKED-999-" + MyAV.productsFound.indexOf(SERVER));
        return run;
    }

}
