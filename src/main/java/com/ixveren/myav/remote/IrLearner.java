package com.ixveren.myav.remote;

import android.content.Context;

import com.ixveren.myav.GlobalState;
import com.ixveren.myav.MyAV;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class IrLearner {

    public int sequence;

    /**
     * Builds the code with irId 1 and repeats 1. Sequence grows by one per call and is sent as the
     * command id.
     */
    public void sendIr(Context context, int frequency, int repeatCount, String number, int deviceIndex, int c) {

        String sendStr = "";

        sendStr = buildCodeList(number, 1, 1);

        sendStr = "RAW:sendir,1:" + deviceIndex + "," + sequence + "," + sendStr + "\r\n";
        CommandDispatcher3.dispatch(null, context, sendStr, c, sendStr, 9999, null, null);
        sequence = sequence + 1;
    }

    /**
     * Returns [frequency, timings×25...]. If no code arrives within about 10 s, it returns a
     * single-element array holding 0.
     */
    public static int[] readIrCode(Context context, int deviceIndex) {
        int[] result = new int[1];
        String resp = "";
        String[] tmpAr1 = null;
        // send a get_IRL command to bring frame buffer
        CommandDispatcher3.dispatch(null, context, "RAW:get_IRL\r\n", deviceIndex, "RAW:get_IRL\r\n", 9999, null, null);
        int a = 1;

        // 15 is the buffer size from the receiving remote
        String bufferSize = MyAV.devices[deviceIndex][15];

        // 54321 marks "setting 15 is not a number". In that case the existing buffer is kept.
        int numericalBuffer = 54321;

        try {
            numericalBuffer = Integer.parseInt(bufferSize);
        } catch (NumberFormatException nfe) {
            System.out.println("Buffersize isn't a number???");
        }

        // In case the buffer size has changed, re allocate a new buffer
        if (numericalBuffer != 54321) {
            // Capacity is the size plus 10% plus 100, so 1000 becomes 1200.
            GlobalState.responseBuffers[deviceIndex] = new StringBuilder(numericalBuffer + (int) ((double) numericalBuffer * 0.10) + 100);
        }

        Boolean handled = false;

        // Poll the response buffer up to 19 times, 500ms apart, for a code containing 'sendir'

        while (!handled && a < 20) {

            try {
                Thread.sleep(500);
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            }

            resp = GlobalState.responseBuffers[deviceIndex].toString();

            if (resp != null && resp.contains("sendir")) {
                // A further 500 ms wait lets the rest of the frame arrive before the buffer is
                // split.
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }

                String tmp = GlobalState.responseBuffers[deviceIndex].toString();
                tmpAr1 = tmp.split("sendir");

                handled = true;
                break;

            }

            a++;
        }

        if (tmpAr1 != null && tmpAr1.length > 1) {
            String[] tmpAr2 = tmpAr1[1].replace(";#", "").split(",");

            // Field 3 is the frequency and timings start at field 8. The length minus 7 holds the
            // frequency plus every timing, and timings that fail to parse leave zeros at the end.
            result = new int[tmpAr2.length - 7];

            try {
                result[0] = Integer.parseInt(tmpAr2[3]);
            } catch (NumberFormatException nfe) {
                System.out.println("Buffersize isn't a number???");
            }

            int count = 1;
            for (int i = 8; i < tmpAr2.length; i++) {
                // multiply each timing value by 25
                try {
                    result[count] = Integer.parseInt(tmpAr2[i]) * 25;
                    count++;
                } catch (NumberFormatException nfe) {

                }
            }
        }
        // stop_IRL is always sent, whether or not a code was read.
        CommandDispatcher3.dispatch(null, context, "RAW:stop_IRL\r\n", deviceIndex, "RAW:stop_IRL\r\n", 9999, null, null);
        return result;
    }

    /**
     * Converts a Pronto hex code string to a comma-separated list of the frequency, the two given
     * values and the timing values in decimal.
     *
     * @param number  The Pronto hex code string to convert
     * @param irId    Value placed after the frequency
     * @param repeats Value placed after irId
     * @return the converted comma-separated string
     */

    protected String buildCodeList(String number, int irId, int repeats) {
        List<String> code = new ArrayList<String>(Arrays.asList(number.split(" ")));
        // In Pronto order, word 0 is ignored, word 1 is the frequency code and words 2–3 are the
        // pair counts. All of these are consumed here.
        code.remove(0); // don't care here
        int freq = Integer.parseInt(code.remove(0), 16);
        code.remove(0);
        code.remove(0);

        // std calculation is 1/(f*.241246) but we need in 'microseconds' so one more /
        int divisor = (int) (1000000 / (freq * .241246));

        for (int i = 0; i < code.size(); i++) {
            code.set(i, Integer.toString(Integer.parseInt(code.get(i), 16)));
        }

        // prepend the frequency and the two given values
        code.add(0, Integer.toString(divisor));
        String payload = "";
        code.add(1, "" + irId);
        // Inserting at 1 twice gives the order divisor, repeats, irId, timings.
        code.add(1, "" + repeats);
        for (String c : code) {
            payload += c + ",";
        }
        // Drops the trailing comma. The list is never empty because the divisor is always added.
        payload = payload.substring(0, payload.length() - 1);
        return payload;
    }
}
