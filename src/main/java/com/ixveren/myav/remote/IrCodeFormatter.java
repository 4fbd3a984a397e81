package com.ixveren.myav.remote;

// Formats raw IR timing data as a hex code string.
public class IrCodeFormatter {

    // Given the IR data (first value followed by the timings), return the hex code string

    public String encodeCode(int[] irData) {

        // irData[0] is the carrier frequency and must be non-zero, or the integer division below
        // throws ArithmeticException. The caller's array is changed, because its last timing is
        // overwritten with 200.
        int frequency = irData[0];

        // Divide 1,000,000 by the first value (integer division)

        double frequency2 = 1000000 / frequency;

        // Replace the last timing with the delimiter value 200

        irData[irData.length - 1] = 200;

        // The code is the string "0000", the frequency code, the number of (pulse, pause)
        // pairs, "0000", and then every timing divided by 25, each written as four hex digits.

        // Frequency code

        frequency = (int) (frequency2 * 4.15);

        // Worked example: a frequency of 38000 gives 1000000 / 38000 = 26, and 26 * 4.15 = 107.9,
        // which truncates to 107 and is written as "006b".
        String code = "0000";

        code += " " + formatHex(frequency, false);
        // The pair count truncates. With 9 entries (8 timings) it is 4, and with 10 entries it is
        // still 4.
        code += " " + formatHex((irData.length - 1) / 2, false);
        code += " 0000";

        // Index 0 holds the frequency, so timings start at 1. Each one is divided by 25, so 2500
        // becomes 100, written as "0064".
        for (int i = 1; i < irData.length; i++)
            code += " " + formatHex(irData[i] / 25, false);

        return code;

    }

    /**
     * Pads hex up to four digits. Values above 0xffff come back longer and unpadded, and negative
     * ints give eight digits. With reversed set, the first and second two-digit groups swap, so
     * "1234" becomes "3412".
     */
    protected static String formatHex(int x, boolean reversed) {

        String result;

        result = Integer.toHexString(x);

        // Pad to four hex digits

        if (result.length() == 3)
            result = "0" + result;
        if (result.length() == 2)
            result = "00" + result;
        if (result.length() == 1)
            result = "000" + result;

        // If reversed, swap the two bytes

        if (reversed) {
            result = result.substring(2, 4) + result.substring(0, 2);
        }

        return result;
    }

}
