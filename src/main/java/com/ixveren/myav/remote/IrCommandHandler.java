package com.ixveren.myav.remote;

import android.app.Activity;
import android.content.Context;

import com.ixveren.myav.GlobalState;
import com.ixveren.myav.MyAV;

import java.io.ByteArrayOutputStream;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Sends and learns IR and RF codes through a Broadlink RM blaster over UDP port 80. Each frame is
 * a 56-byte header (magic, checksum, command, count, MAC, device id) followed by the AES-128-CBC
 * encrypted payload. The session key, IV and device id come from the blaster's column 38 as
 * "keyhex----ivhex----idhex"; when it holds none, the first frame authenticates first (command
 * 0x65 under the protocol's default key), and without an answer nothing is sent. Replies arrive
 * in GlobalState.byteBuffers through UdpBufferReceiver, each packet followed by the marker
 * f0 01 02 ff.
 */
public class IrCommandHandler {

    /**
     * true while a BrlLearnThread is learning
     */
    static boolean learning = false;

    /**
     * Frame count, sent in every header.
     */
    static int count = 0;

    /**
     * The IV read by the last sendFrame, used by decodeFrame.
     */
    byte[] iv = null;

    /**
     * Sends a stored code through blaster socketPos. code is a Pronto code ("0000 006b ...") or
     * "RF" followed by the blaster's own hex data, as BrlLearnThread stores them.
     */
    public void sendBrl(Activity activity, Context context, int socketPos, int productNo, String code) {
        byte[] data;
        if (code.startsWith("RF")) {
            data = MyAV.hexToBytes(code.substring(2));
        } else {
            data = prontoToBrl(code);
        }
        byte[] payload = new byte[4 + data.length];
        // command 2: send data
        payload[0] = 2;
        System.arraycopy(data, 0, payload, 4, data.length);
        byte[] tail = {106};
        sendFrame(activity, context, socketPos, payload, tail);
    }

    /**
     * Learns a code with blaster socketPos for button buttonIndex of device productNo; viewId is
     * the button whose status is shown.
     */
    public void learnBrl(Activity activity, Context context, int socketPos, int productNo, int viewId, int buttonIndex) {
        new BrlLearnThread(this, viewId, activity, context, socketPos, productNo, buttonIndex).start();
    }

    /**
     * Builds one frame with command byte tail[0] around payload and sends it to blaster dev.
     */
    void sendFrame(Activity activity, Context context, int dev, byte[] payload, byte[] tail) {
        if (MyAV.devices[dev][38] == null || !MyAV.devices[dev][38].contains("----")) {
            authenticate(activity, context, dev);
        }
        if (MyAV.devices[dev][38] == null || !MyAV.devices[dev][38].contains("----")) {
            System.out.println("BRL==no session key for " + dev);
            return;
        }
        String[] keys = MyAV.devices[dev][38].split("----");
        byte[] key = MyAV.hexToBytes(keys[0]);
        iv = MyAV.hexToBytes(keys[1]);

        // The payload is padded with zeros to whole AES blocks.
        byte[] plain = new byte[(payload.length + 15) / 16 * 16];
        System.arraycopy(payload, 0, plain, 0, payload.length);
        byte[] crypt = decodeFrame(this, plain, true, key);
        if (crypt == null) {
            return;
        }

        ByteBuffer packet = ByteBuffer.allocate(0x38 + crypt.length);
        packet.put(new byte[] {0x5a, (byte) 0xa5, (byte) 0xaa, 0x55, 0x5a, (byte) 0xa5, (byte) 0xaa, 0x55});
        packet.put(0x24, (byte) 0x2a);
        packet.put(0x25, (byte) 0x27);
        packet.put(0x26, tail[0]);
        count = (count + 1) & 0xffff;
        packet.put(0x28, (byte) count);
        packet.put(0x29, (byte) (count >> 8));
        if (keys.length > 2) {
            packet.position(0x30);
            packet.put(MyAV.hexToBytes(keys[2]));
        }
        // The MAC is kept in the order the blaster sends it in its discovery reply.
        if (MyAV.devices[dev][31] != null) {
            byte[] mac = MyAV.hexToBytes(MyAV.devices[dev][31].replace(":", ""));
            for (int i = 0; i < mac.length && i < 6; i++) {
                packet.put(0x2a + i, mac[i]);
            }
        }
        int sum = checksum(plain);
        packet.put(0x34, (byte) sum);
        packet.put(0x35, (byte) (sum >> 8));
        packet.position(0x38);
        packet.put(crypt);
        sum = checksum(packet.array());
        packet.put(0x20, (byte) sum);
        packet.put(0x21, (byte) (sum >> 8));

        // Each frame is out before the next is built, so the blaster gets them in order.
        try {
            Thread sender = new UdpSendThread(this, activity, context, packet.array(), dev, InetAddress.getByName(MyAV.devices[dev][3]));
            sender.start();
            sender.join();
        } catch (UnknownHostException | InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Authenticates with blaster dev: command 0x65 with 16 bytes 0x31, 0x01 at 0x1e and 0x2d and a
     * name at 0x30, under the default key and IV. The reply (command 0xe9) holds the device id at
     * 0x00 and the session key at 0x04 of its payload, kept in column 38 as "key----iv----id".
     * Waits up to 2 s; column 38 stays empty when no reply comes.
     */
    private void authenticate(Activity activity, Context context, int dev) {
        String defaultKey = "097628343fe99e23765c1513accf8b02";
        String defaultIv = "562e17996d093d28ddb3ba695a2e6f58";
        MyAV.devices[dev][38] = defaultKey + "----" + defaultIv;
        byte[] payload = new byte[0x50];
        Arrays.fill(payload, 0x04, 0x14, (byte) 0x31);
        payload[0x1e] = 1;
        payload[0x2d] = 1;
        System.arraycopy("MyAV".getBytes(), 0, payload, 0x30, 4);
        sendFrame(activity, context, dev, payload, new byte[] {0x65});
        MyAV.devices[dev][38] = null;
        for (int i = 0; i < 20; i++) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                return;
            }
            int cmdpos = findCommandPos(this, (byte) 0xe9, dev);
            if (cmdpos < 99999) {
                byte[] reply = Arrays.copyOfRange(GlobalState.byteBuffers[dev].array(), cmdpos + 18, findEndPos(this, dev, cmdpos));
                byte[] data = decodeFrame(this, reply, false, MyAV.hexToBytes(defaultKey));
                if (data != null && data.length >= 0x14) {
                    MyAV.devices[dev][38] = MyAV.bytesToHex(Arrays.copyOfRange(data, 4, 0x14)) + "----" + defaultIv + "----" + MyAV.bytesToHex(Arrays.copyOf(data, 4));
                }
                return;
            }
        }
    }

    /**
     * 0xbeaf plus every byte, kept to 16 bits.
     */
    static int checksum(byte[] data) {
        int sum = 0xbeaf;
        for (byte b : data) {
            sum = (sum + (b & 0xff)) & 0xffff;
        }
        return sum;
    }

    /**
     * Returns the position of the command byte (header offset 0x26) of the last reply to blaster
     * dev whose command byte is cmd, or 99999 when there is none.
     */
    static int findCommandPos(IrCommandHandler owner, byte cmd, int dev) {
        ByteBuffer buffer = GlobalState.byteBuffers[dev];
        if (buffer == null) {
            return 99999;
        }
        byte[] data = buffer.array();
        int end = buffer.position();
        int found = 99999;
        for (int i = 0; i + 0x38 <= end; i++) {
            if (data[i] == 0x5a && data[i + 1] == (byte) 0xa5 && data[i + 2] == (byte) 0xaa && data[i + 3] == 0x55
                    && data[i + 4] == 0x5a && data[i + 5] == (byte) 0xa5 && data[i + 6] == (byte) 0xaa && data[i + 7] == 0x55
                    && data[i + 0x26] == cmd) {
                found = i + 0x26;
            }
        }
        return found;
    }

    /**
     * Returns where the reply whose command byte is at cmdpos ends: the marker UdpBufferReceiver
     * writes after each packet, or the buffer's write position.
     */
    static int findEndPos(IrCommandHandler owner, int dev, int cmdpos) {
        ByteBuffer buffer = GlobalState.byteBuffers[dev];
        byte[] data = buffer.array();
        int end = buffer.position();
        for (int i = cmdpos; i + 3 < end; i++) {
            if (data[i] == (byte) 0xf0 && data[i + 1] == 0x01 && data[i + 2] == 0x02 && data[i + 3] == (byte) 0xff) {
                return i;
            }
        }
        return end;
    }

    /**
     * AES-128-CBC without padding, with the IV of the last sendFrame: encrypts when encrypt is set,
     * otherwise decrypts. A trailing part shorter than one block is dropped. Returns null on
     * failure.
     */
    static byte[] decodeFrame(IrCommandHandler owner, byte[] data, boolean encrypt, byte[] key) {
        if (owner.iv == null) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
            cipher.init(encrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(owner.iv));
            return cipher.doFinal(data, 0, data.length / 16 * 16);
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Converts a Pronto code to the blaster's IR data: 0x26, no repeat, the length, then each
     * timing in units of 29.1 us (one byte, or 0x00 and two bytes above 255), ending 0x0d 0x05.
     * Pronto timings count carrier periods, whose length follows from the second word as
     * IrCodeFormatter writes it.
     */
    static byte[] prontoToBrl(String pronto) {
        String[] words = pronto.trim().split("\\s+");
        double period = Integer.parseInt(words[1], 16) * 0.241246;
        ByteArrayOutputStream pulses = new ByteArrayOutputStream();
        for (int i = 4; i < words.length; i++) {
            int units = (int) Math.round(Integer.parseInt(words[i], 16) * period / 29.1);
            if (units < 256) {
                pulses.write(units);
            } else {
                pulses.write(0);
                pulses.write(units >> 8);
                pulses.write(units & 0xff);
            }
        }
        pulses.write(0x0d);
        pulses.write(0x05);
        byte[] body = pulses.toByteArray();
        byte[] data = new byte[4 + body.length];
        data[0] = 0x26;
        data[2] = (byte) body.length;
        data[3] = (byte) (body.length >> 8);
        System.arraycopy(body, 0, data, 4, body.length);
        return data;
    }
}
