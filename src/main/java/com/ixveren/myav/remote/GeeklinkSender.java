/*
 * Starts the Geeklink send thread and provides its hex helpers, plus the static sending flag that
 * the thread reads and sets.
 */
package com.ixveren.myav.remote;

public class GeeklinkSender {

  /*
   * Sends a fixed IR code to the Geeklink device on a background thread
   */

  public void startSend(int c, int esp_type, String number, int deviceIndex) {

    new GeeklinkSendThread(this, deviceIndex).start();
  }

  /**
   * Pads only a single digit, so 10 gives "0a" while values above 255 give three or more digits.
   */
  protected static String toHexByte(int i) {
    String tmp = Integer.toHexString(i);
    if (tmp.length() == 1) {
      tmp = "0" + tmp;
    }
    return tmp;
  }

  protected static byte[] hexToBytes(String input) {
    // Each pair of hex digits becomes one byte, and an odd last character is dropped.
    int len = input.length() / 2;
    byte[] output = new byte[len];
    String curr;
    int start = 0;
    int stop = 2;
    int i;
    for (i = 0; i < len; i++) {
      curr = input.substring(start, stop);
      output[i] = (byte) (Integer.parseInt(curr, 16));
      start += 2;
      stop += 2;
    }
    return output;
  }

  // Sum of all hex bytes modulo 256
  String checksum(String check) {
    int i = 0;
    int sum = 0;
    int start = 0;
    int stop = 2;
    // For example, "ff01" sums 255 + 1 = 256, which modulo 256 gives 0 and returns "00".
    while (i < check.length() - 1) {
      String tmp = check.substring(start, stop);
      int tmpint = Integer.parseInt(tmp, 16);
      start = start + 2;
      stop = stop + 2;
      i = i + 2;
      sum = (sum + tmpint) % 256;
    }
    String temp = toHexByte(sum);
    return temp;
  }

  /**
   * Shared with GeeklinkSendThread, which reads it and sets it around each send.
   */
  public static boolean sending = false;

}
