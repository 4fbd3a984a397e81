package com.ixveren.myav.remote;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.ixveren.myav.GlobalState;
import com.ixveren.myav.MyAV;

public class CommandDispatcher {
    /**
     * Resolves which transport serves this product or command, sends or learns through it, and may
     * rewrite the stored button code. A value of 999 for productNo or cpos means "not given".
     */
    public static void dispatchCommand(Activity activity, Context context, String[] command, int productNo, int codeSetNo, int cpos, View v) {
        String[] nm = null;
        boolean nmnotfound = false, gotprod =false;
        String pcode="";
        int socketPos = -1, codePlug = -1, posi = -1;

        // With either index given, the transport comes from the product's column 45 or from the
        // command definition, in the form "code!ip!plug".
        if (cpos != 999 || productNo != 999) {

            if (productNo != 999) {
                if (MyAV.devices[productNo][45] == null)  nmnotfound= true;
                if (!nmnotfound) {
                    nm = MyAV.devices[productNo][45].split("!");
                    gotprod=true;}
            } else {
                if (MyAV.powerOnDevices.get(cpos) != null) {
                    nm = MyAV.powerOnDevices.get(cpos).split("!");
                    gotprod=true;
                } else  nmnotfound= true;
            }
        }else{

            // With neither index given, the "^IRB" definition is used when both IR flags are off.
            // If no "^IRB" key exists, indexOf returns -1 and nothing is sent.
            if (!MyAV.hasIrEmitter  && MyAV.hasIrda == false) {
                posi = MyAV.deviceTypes.indexOf("^IRB");
                if (posi >= 0) {
                String val = MyAV.powerOnDevices.get(posi);
                pcode = val.split("!")[0] + "!" + MyAV.deviceMacs.get(posi) + "!1";
                nm = pcode.split("!");
                gotprod=true;
                }
            }else{
                pcode = "IOB";
            }
           }


        if (gotprod) {
            // From here nm must hold at least three "!"-separated parts, and nm[2] must be an
            // integer.
            pcode = nm[0];

            int plugPos = Integer.parseInt(nm[2]);
            String ipAddr = nm[1];

            codePlug = plugPos;
            socketPos = -1;
            // A stored socket position in column 46 takes priority. Otherwise the first of rows 0
            // to 19 whose column 31 matches the IP is used.
            if (productNo != 999 && MyAV.devices[productNo][46] != null) {
                socketPos = Integer.parseInt(MyAV.devices[productNo][46]);
            } else {
                for (int j = 0; j < 20; j++) {
                    if (MyAV.devices[j][31] != null && MyAV.devices[j][31].equals(ipAddr)) {
                        // Column 46 is written before socketPos is set, so it receives the earlier
                        // value, which is -1.
                        MyAV.devices[j][46] = "" + socketPos;
                        socketPos = j;
                        break;
                    }
                }
             }
        }

        // Nothing is sent when no socket position was found.
        if (socketPos >= 0) {
            if (pcode.equals("GBH")) {
                IrLearner learnB = new IrLearner();

                // This same test, connected and product column 32 starting with "9", switches each
                // transport from sending to learning. It also requires productNo below 21, so 999
                // never triggers learning.
                if(GlobalState.connected && productNo < 21 && MyAV.devices[productNo][32] != null && MyAV.devices[productNo][32].startsWith("9")){
                    Thread tBrl = new LearnThread(v, context, socketPos, productNo, codeSetNo);
                    tBrl.start();
                }else {
                    learnB.sendIr(context, Integer.parseInt(command[1]), Integer.parseInt(command[2]), command[3], codePlug, socketPos);
                }
             }

            if (pcode.equals("KIR")) {
                IrPronto kwik = new IrPronto();
                kwik.transmit(Integer.parseInt(command[1]), Integer.parseInt(command[2]), command[3], socketPos);
              }

            if (pcode.equals("BRL")) {
                IrCommandHandler brh = new IrCommandHandler();

                if (GlobalState.connected && productNo < 21 && MyAV.devices[productNo][32] != null && MyAV.devices[productNo][32].startsWith("9")){
                     brh.learnBrl(activity, context, socketPos, productNo,  v.getId(), codeSetNo);
                } else {
                    brh.sendBrl(activity, context, socketPos, productNo, command[3]);
            }}

            if (pcode.equals("ORV")) {
                System.out.println("irpizzas[1]=" + command[1] + " irpizzas[2]==" + command[2] + " irpizzas[3]=" + command[3] + "IRTN==" + socketPos);
                IrRemote irr = new IrRemote();

                if(GlobalState.connected && productNo < 21 && MyAV.devices[productNo][32] != null && MyAV.devices[productNo][32].startsWith("9")){

                    new IrLearnTask(v, irr, socketPos, productNo, codeSetNo,  context).start();

                }else {
                    irr.sendRepeated(Integer.parseInt(command[1]), Integer.parseInt(command[2]), command[3], socketPos, productNo, posi);
                }
            }

            if (pcode.equals("GEE")) {
                new GeeklinkSender().startSend(Integer.parseInt(command[1]), Integer.parseInt(command[2]), command[3], socketPos);
            }
        }
        // The "IOB" path uses the phone's own IR hardware and runs even when socketPos is -1.
        if (pcode.equals("IOB")){
            String cIr;


            if(MyAV.hasIrda){
                    cIr = command[3];
                MyAV.sendIrda(context, Integer.parseInt(command[1]), Integer.parseInt(command[2]), cIr);
            }

            if(MyAV.hasIrEmitter){

                if (GlobalState.connected && productNo < 21 && MyAV.devices[productNo][32] != null && MyAV.devices[productNo][32].startsWith("9")){

                    if(MyAV.deviceBrand.equalsIgnoreCase("htc")){

                        MyAV.showStatus("", "#FFFFFF", v.getId(), 1.0f, true, 0);

                        if(MyAV.htcDevice!= null) {
                            if(! MyAV.htcDevice.isReady())MyAV.htcDevice.poll();
                        // Polls every 500 ms until the device reports ready, with no upper limit.
                        while(!MyAV.htcDevice.isReady()){
                            try {
                                Thread.sleep(500);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            MyAV.htcDevice.poll();
                        }

                        MyAV.htcDevice.setCallback(new LearnCallback(productNo, codeSetNo, v,  context));
                        MyAV.htcDevice.setTimeout(10);

                        MyAV.showStatus("LEARNING", "#FFFFFF",50028, 1.0f, false, 0);
                        }
                    }
                }else {
                    IrTransmitter ird = new IrTransmitter();
                    ird.transmit(context, Integer.parseInt(command[1]), Integer.parseInt(command[2]), command[3], productNo);
                }

            }
        }

        // A five-part command swaps its last two fields inside the stored button string. For
        // example "A--B" becomes "B--A", so the next press uses the other order.
        if (command.length == 5) {
            if (codeSetNo < 500 && productNo < 100) {
                String oldCode = command[3] + "--" + command[4];
                String newCode = command[4] + "--" + command[3];
                MyAV.buttons[productNo][0][codeSetNo] = MyAV.buttons[productNo][0][codeSetNo].replace(oldCode, newCode);
            }
        }
    }
}
