package com.ixveren.myav;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * A Broadlink RM mini 3 on 127.0.0.1:80 (UDP): answers the search with its model (0x2737) and MAC, the
 * authentication (command 0x65, under the protocol's default key) with its device id and a session key of its
 * own, and then only frames sent under that key and id: command 3 (enter learning) and command 4 (check data),
 * which answers "no data yet" (-10) until learning has started, then the code its receiver caught.
 */
final class BroadlinkRm {
    static final String MAC = "34ea34b1c2d3";
    private static final byte[] DEFAULT_KEY = OrviboAllOne.bytes("097628343fe99e23765c1513accf8b02");
    private static final byte[] IV = OrviboAllOne.bytes("562e17996d093d28ddb3ba695a2e6f58");
    private static final byte[] SESSION_KEY = OrviboAllOne.bytes("5f3c2a9e01b7d4486e2f90c1a3b5d7e9");
    private static final byte[] ID = {0x17, 0x00, 0x00, 0x00};
    /** The caught code: pulse lengths in the device's units ("00" and two bytes above 255), ending 00 0d 05. */
    final String caught;
    volatile int searches;
    volatile boolean learning;
    final Loopback udp;

    BroadlinkRm(String caught) throws Exception {
        this.caught = caught;
        udp = Loopback.udp(80, this::answer);
    }

    private String answer(String chunk) {
        byte[] in = chunk.getBytes(StandardCharsets.ISO_8859_1);
        if (in.length == 48) {
            searches++;
            byte[] reply = new byte[0x80];
            reply[0x34] = 0x37;
            reply[0x35] = 0x27;
            System.arraycopy(OrviboAllOne.bytes(MAC), 0, reply, 0x3a, 6);
            return new String(reply, StandardCharsets.ISO_8859_1);
        }
        if (in.length < 0x48) return null;
        boolean auth = in[0x26] == 0x65;
        byte[] payload = crypt(Cipher.DECRYPT_MODE, auth ? DEFAULT_KEY : SESSION_KEY, Arrays.copyOfRange(in, 0x38, in.length));
        int sum = 0xbeaf;
        for (byte b : payload) sum += b & 0xff;
        if ((sum & 0xffff) != ((in[0x34] & 0xff) | (in[0x35] & 0xff) << 8)) return null;
        if (!auth && !Arrays.equals(ID, Arrays.copyOfRange(in, 0x30, 0x34))) return null;
        String data = "";
        int error = 0;
        if (auth) {
            data = OrviboAllOne.hex(ID, 4) + OrviboAllOne.hex(SESSION_KEY, 16);
        } else if (payload[0] == 3) {
            learning = true;
        } else if (payload[0] == 4) {
            if (learning) data = String.format("2600%02x00", caught.length() / 2) + caught;
            else error = -10;
        }
        byte[] body = OrviboAllOne.bytes(auth ? data : String.format("%02x000000", payload[0]) + data);
        byte[] reply = Arrays.copyOf(OrviboAllOne.bytes("5aa5aa555aa5aa55"), 0x38);
        reply[0x22] = (byte) error;
        reply[0x23] = (byte) (error >> 8);
        reply[0x26] = (byte) (auth ? 0xe9 : 0xee);
        reply[0x27] = 0x03;
        System.arraycopy(ID, 0, reply, 0x30, 4);
        body = crypt(Cipher.ENCRYPT_MODE, auth ? DEFAULT_KEY : SESSION_KEY, Arrays.copyOf(body, (body.length + 15) / 16 * 16));
        byte[] out = Arrays.copyOf(reply, 0x38 + body.length);
        System.arraycopy(body, 0, out, 0x38, body.length);
        return new String(out, StandardCharsets.ISO_8859_1);
    }

    private static byte[] crypt(int mode, byte[] key, byte[] data) {
        try {
            Cipher aes = Cipher.getInstance("AES/CBC/NoPadding");
            aes.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(IV));
            return aes.doFinal(data, 0, data.length / 16 * 16);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
