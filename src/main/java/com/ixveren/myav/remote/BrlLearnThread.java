package com.ixveren.myav.remote;

import android.app.Activity;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ixveren.myav.DatabaseHelper;
import com.ixveren.myav.GlobalState;
import com.ixveren.myav.MyAV;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

/**
 * Learns an IR or RF code through the BRL device. It polls up to about 61 times at 500 ms each,
 * then stores the result.
 */
class BrlLearnThread extends Thread {
    final IrCommandHandler owner;
    final int viewId;
    final Activity activity;
    final Context context;
    final int deviceIndex;
    final int setIndex;
    final int buttonIndex;

    BrlLearnThread(IrCommandHandler owner, int viewId, Activity activity, Context context, int deviceIndex, int setIndex, int buttonIndex) {
        super();
        this.owner = owner;
        this.viewId = viewId;
        this.activity = activity;
        this.context = context;
        this.deviceIndex = deviceIndex;
        this.setIndex = setIndex;
        this.buttonIndex = buttonIndex;
    }

    @Override
    public void run() {
        String delim;
        // This static flag stops a second learn from starting, but the check and the set are not
        // atomic.
        if (!IrCommandHandler.learning) {
            IrCommandHandler.learning = true;
            try {
            MyAV.showStatus("Learning", "#FFFFFF", viewId, 1.0f, true, 0);
            MyAV.showStatus("Learning", "#FFFFFF", 50028, 1.0f, false, 0);
            byte[] tail = {106};
            byte[] learnCmd = new byte[16];
            // Frame 3 enters learning mode and frame 4 (below) asks for the result. Both are sent
            // with tail byte 106.
            learnCmd[0] = 3;
            owner.sendFrame(activity, context, deviceIndex, learnCmd, tail);

            byte[] key = new byte[16];
            int analog = 0;
            // Polling only happens when column 38 holds "key----x". key is needed to decode the
            // reply.
            if (MyAV.devices[deviceIndex][38] != null && MyAV.devices[deviceIndex][38].contains("----")) {
                String[] xarr = MyAV.devices[deviceIndex][38].split("----");
                 key = MyAV.hexToBytes(xarr[0]);
                MyAV.hexToBytes(xarr[1]);
                 analog = 1;
            }

            if (analog == 1) {
                String datain = null;
                int cc = 0;
                while (cc < 75 && GlobalState.counter != 1) {

                    learnCmd[0] = 4;
                    owner.sendFrame(activity, context, deviceIndex, learnCmd, tail);

                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e1) {
                        e1.printStackTrace();
                    }

                    // A position of 99999 or more means no reply was found. This is recorded as
                    // 65526 and the loop keeps polling.
                    int cmdpos = IrCommandHandler.findCommandPos(owner, (byte) -18, deviceIndex);

                    int errorCode;

                    if (cmdpos < 99999) {

                        byte[] dest = new byte[2];
                        // The 16-bit status sits 4 bytes before the command, in little-endian
                        // order. It is reversed to build the BigInteger.
                        System.arraycopy(GlobalState.byteBuffers[deviceIndex].array(), cmdpos - 4, dest, 0, 2);

                        byte[] reversedHexBrl = new byte[2];
                        reversedHexBrl[0] = dest[1];
                        reversedHexBrl[1] = dest[0];
                        BigInteger bInt = new BigInteger(reversedHexBrl);
                        errorCode = bInt.intValue() & 0x0FFFF;

                        System.out.println("BRL==LEARNING===errorCode=" + errorCode + " hex==" + MyAV.bytesToHex(reversedHexBrl));

                    } else {
                        errorCode = 65526;
                    }

                    int type;
                    if (errorCode == 0) {

                        // skip the 18 header bytes and read the payload up to the footer
                        int endpos = IrCommandHandler.findEndPos(owner, deviceIndex, cmdpos);
                        System.out.println("BRL==LEARNING===cmdPos=" + cmdpos + " endpos==" + endpos);
                        // This fails if endpos is less than cmdpos + 18.
                        byte[] rawByte = new byte[endpos - cmdpos - 18];
                        System.arraycopy(GlobalState.byteBuffers[deviceIndex].array(), cmdpos + 18, rawByte, 0, endpos - cmdpos - 18);
                        System.out.println("BRL==LEARNING===rawByte==" + MyAV.bytesToHex(rawByte));
                        byte[] prot = IrCommandHandler.decodeFrame(owner, rawByte, false, key);
                        if (prot != null) {
                            type = prot[4] & 0xFF;
                            datain = MyAV.bytesToHex(prot);
                            // The length is two bytes in little-endian order.
                            int datalen = ((prot[6] & 0xFF) | ((prot[7] & 0xFF) << 8)) & 0x0ffff;
                            if (datalen < 10) {
                                errorCode = -100;
                            } else {
                                System.out.println("BRL==LEARNING==type=" + type + " len=" + datalen + "=irdata==" + datain);
                                datain = datain.substring(8, (datalen * 2) + 10);
                           }
                        } else {
                            errorCode = -100;
                            type = 999;
                        }
                    } else {
                        type = 999;
                    }

                    // Any status other than 0 or "no reply" ends learning with an error.
                    if (errorCode != 0 && errorCode != 65526) {
                        MyAV.showStatus("Error", "#FF0000", 50028, 1.0f, false, 0);
                        MyAV.showStatus("", "#FFFFFF", viewId, 0.4f, false, 0);
                        MyAV.showStatus("", "", 1, 0.4f, false, 8);
                        break;
                    }

                    if (errorCode == 0) {
                        System.out.println("BRL==LEARNING==DATAIN3=" + datain);
                        // Type 0x26 is IR and gets converted to Pronto format. Every other type is
                        // saved as raw hex with an "RF" prefix.
                        if (type != 0x26) {
                            delim = "RF" + datain;
                        } else {
                            String datain4 = datain.substring(8);
                            System.out.println("BRL==LEARNING==DATAIN4=" + datain4);

                            // first entry is the carrier frequency, the rest are pulse lengths
                            List<Integer> irpulses = new ArrayList<Integer>();
                            irpulses.add(38000);
                            int len = datain4.length();

                            for (int i = 0; i < len; ) {
                                String val = datain4.substring(i, i + 2);
                                // A "00" byte introduces a 3-byte value. For example "00012c" is
                                // read as 300, giving 300*29.1 = 8730.
                                if (val.equals("00")) {
                                    val = datain4.substring(i, i + 6);
                                    i = i + 6;
                                } else i = i + 2;

                                double num = Integer.parseInt(val, 16);
                                // Each unit is scaled by 29.1 and truncated. For example 0x10 = 16
                                // gives 465.
                                int mn = (int) (num * 29.1);
                                irpulses.add(mn);
                            }
                            int[] tempArray = new int[irpulses.size()];
                            for (int i =0; i<  irpulses.size(); i++) {
                                tempArray[i] = irpulses.get(i).intValue();
                            }
                            IrCodeFormatter format = new IrCodeFormatter();
                            delim = format.encodeCode(tempArray);
                        }

                        System.out.println("BRL==LEARNING==pronto=" + delim);
                        MyAV.buttons[setIndex][0][buttonIndex] = "IR--1--0--" + delim;
                        MyAV.showStatus("OK", "#00FF00", 50028, 1.0f, false, 0);
                        MyAV.showStatus("", "", viewId, 1.0f, false, 0);
                        MyAV.showStatus("", "", 1, 1.0f, false, 5);

                        SQLiteOpenHelper helper1 = new DatabaseHelper(context, "myuserIRDB", null, 1);
                        SQLiteDatabase db1 = helper1.getWritableDatabase();
                        db1.execSQL("UPDATE buttons set code=? WHERE COMMAND=? AND codeset=? and make=? AND type=? ",
                                new Object[]{delim, MyAV.buttons[setIndex][2][buttonIndex], MyAV.devices[setIndex][11], MyAV.devices[setIndex][0], MyAV.devices[setIndex][2]});
                        helper1.close();
                        break;
                    }
                    cc++;
                    // The loop gives up after 61 unsuccessful polls, before the counter reaches
                    // 75.
                    if (cc > 60) {
                        delim = "Timeout";
                        MyAV.showStatus(delim, "#FF0000", 50028, 1.0f, false, 0);
                        MyAV.showStatus("", "#FFFFFF", viewId, 0.4f, false, 0);
                        MyAV.showStatus("", "", 1, 0.4f, false, 8);
                        break;
                    }

                }
        }
            } finally {
                // The flag is cleared on every path, including exceptions.
                IrCommandHandler.learning = false;
            }
    }
    }
}
