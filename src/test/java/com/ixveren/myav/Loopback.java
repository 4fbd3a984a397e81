package com.ixveren.myav;

import java.io.Closeable;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.function.Function;

/**
 * A test's own device or server: a TCP or UDP listener on this machine that records every byte that arrives
 * (as ISO-8859-1 text) and answers what the protocol needs: answer gets each chunk read and returns the reply,
 * or null for none.
 */
public final class Loopback implements Closeable {
    public final StringBuffer received = new StringBuffer();
    private final Closeable socket;

    private Loopback(Closeable socket) {
        this.socket = socket;
    }

    public static Loopback tcp(int port, Function<String, String> answer) throws Exception {
        ServerSocket server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port));
        Loopback device = new Loopback(server);
        Thread accept = new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    Socket client = server.accept();
                    new Thread(() -> device.serve(client, answer)).start();
                } catch (Exception e) {
                    return;
                }
            }
        });
        accept.setDaemon(true);
        accept.start();
        return device;
    }

    private void serve(Socket client, Function<String, String> answer) {
        try (Socket c = client; InputStream in = c.getInputStream(); OutputStream out = c.getOutputStream()) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                String chunk = new String(buf, 0, n, StandardCharsets.ISO_8859_1);
                received.append(chunk);
                String reply = answer == null ? null : answer.apply(chunk);
                if (reply != null) {
                    out.write(reply.getBytes(StandardCharsets.ISO_8859_1));
                    out.flush();
                }
            }
        } catch (Exception e) {
            // the app closed the connection
        }
    }

    public static Loopback udp(int port, Function<String, String> answer) throws Exception {
        DatagramSocket socket = new DatagramSocket(null);
        socket.setReuseAddress(true);
        socket.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port));
        Loopback device = new Loopback(socket);
        Thread receive = new Thread(() -> {
            byte[] buf = new byte[65535];
            while (!socket.isClosed()) {
                try {
                    DatagramPacket packet = new DatagramPacket(buf, buf.length);
                    socket.receive(packet);
                    String chunk = new String(packet.getData(), 0, packet.getLength(), StandardCharsets.ISO_8859_1);
                    device.received.append(chunk);
                    String reply = answer == null ? null : answer.apply(chunk);
                    if (reply != null) {
                        byte[] bytes = reply.getBytes(StandardCharsets.ISO_8859_1);
                        socket.send(new DatagramPacket(bytes, bytes.length, packet.getSocketAddress()));
                    }
                } catch (Exception e) {
                    return;
                }
            }
        });
        receive.setDaemon(true);
        receive.start();
        return device;
    }

    /**
     * A UPnP device's answer to the phone's SSDP search on UDP 1900: after 300 ms (a device answers within MX seconds,
     * after the searcher's socket is gone) a root-device reply with its description's location, its uuid and any
     * extra header lines (each ending in CRLF).
     */
    public static Loopback ssdp(String location, String uuid, String extraHeaders) throws Exception {
        return udp(1900, search -> {
            try {
                Thread.sleep(300);
            } catch (InterruptedException e) {
                return null;
            }
            return "HTTP/1.1 200 OK\r\nCACHE-CONTROL: max-age=1800\r\nEXT:\r\nLOCATION: " + location + "\r\n"
                    + "ST: upnp:rootdevice\r\nUSN: uuid:" + uuid + "::upnp:rootdevice\r\n" + extraHeaders + "\r\n";
        });
    }

    /** Waits until the received text holds what is expected; returns all received so far. */
    public String await(String expected, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (received.indexOf(expected) < 0 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        return received.toString();
    }

    @Override
    public void close() {
        try {
            socket.close();
        } catch (Exception e) {
            // already closed
        }
    }
}
