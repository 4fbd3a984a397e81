package com.ixveren.myav.remote;

import android.app.Activity;
import android.content.Context;

import com.ixveren.myav.MyAV;
import com.ixveren.myav.channels.RenumberDialog;

public class CommandDispatcher2 {

  public CommandDispatcher2() {
  }

  /*
   * Regular send command to send Commands to external devices
   */

  public void dispatch(Activity activity, Context context, String codeStr, int deviceIndex) {
    String[] tmpAr;
    // codeStr must have at least three "---" parts, since [2] is read unconditionally, and four
    // parts wherever [3] is parsed.
    tmpAr = codeStr.split("---");
    // [0]==The command
    // [2]==Channelnumber
    // [3]==Channel index

    // if the global setting is vibrate, lets vibrate
    if (MyAV.hapticFeedback == 2) {
      MyAV.vibrator.vibrate(50);
    }

    String controlCode = null;
    if (MyAV.devices[deviceIndex][21] != null) {
      // Setting 21 is a slot index into the key table. The code found there selects how the
      // channel is sent.
      controlCode = MyAV.buttons[deviceIndex][0][Integer.parseInt(MyAV.devices[deviceIndex][21])];
    }
    if (tmpAr[2] != null && controlCode != null && controlCode.startsWith("eachnumber")) {
      String splitBy = "-";
      // In eachnumber modes only the part before "@@@" or "-" is keyed in, so "101-2" sends "101".
      if (tmpAr[2].contains("@@@")) {
        splitBy = "@@@";
      }
      else if (!tmpAr[2].contains("-")) {
        splitBy = null;
      }

      if (splitBy != null) {
        tmpAr[2] = tmpAr[2].split(splitBy)[0];
      }
    }

    // if it is a keypad channel, use the keypad to send the channel code
    if (tmpAr[2].equals("999")) {
      // it is a renumberable channel so display popup to renumber
      new RenumberDialog().showRenumberDialog(activity, context, Integer.parseInt(tmpAr[3]), deviceIndex);
    }
    else if (controlCode != null && controlCode.startsWith("eachnumber")) {
      // Example "eachnumber-1234-31": sends 1234, then the code of key "CH<d>" for each digit,
      // then 31, all as one command. A digit with no CH key adds nothing.
      String[] tmpAr2 = controlCode.split("-");
      String sCommand = "";
      if (tmpAr2.length > 1 && !tmpAr2[1].equals("ENTER")) {
        // it is like eachnumber-1234-31
        sCommand = tmpAr2[1];
        for (int z = 0; z < tmpAr[2].length(); z++) {
          for (int ii = 0; ii < 400; ii++) {
            if (MyAV.buttons[deviceIndex][2][ii].equals("CH" + tmpAr[2].substring(z, z + 1))) {
              sCommand = sCommand + MyAV.buttons[deviceIndex][0][ii];
              break;
            }
          }
        }
        if (tmpAr2.length > 2) {
          sCommand = sCommand + tmpAr2[2];
        }
        // 9999 is passed as the key index for sends that do not come from a single key.
        CommandDispatcher3.dispatch(activity, context,
            MyAV.devices[deviceIndex][5] + sCommand + MyAV.devices[deviceIndex][6], deviceIndex,
            sCommand, 9999, null, null);
      }
      else if (tmpAr2.length > 1 && tmpAr2[1].equals("ENTER")) {
        // It is a send channnel as eachnumber-ENTER
        new EnterSequenceThread(this, tmpAr[2], deviceIndex, activity, context).start();
      }
      else {
        // It is a send channnel as eachnumber ie with no ENTER
        new KeySequenceThread(this, tmpAr[2], deviceIndex, activity, context).start();
      }
    }
    else if (controlCode != null && controlCode.startsWith("skycode-")) {
      String command = "";
      // Skycode needs a "-" in the channel value. The second part is used as-is when it contains
      // ".", otherwise it is converted from decimal to hex, so "5-100" sends "64".
      if (tmpAr[2].contains("-")) {
        String[] tmpAr3 = tmpAr[2].split("-");
        if (tmpAr3[1] != null) {
          String sCommand = "";
          if (tmpAr3[1].contains(".")) {
            sCommand = tmpAr3[1];
          }
          else {
            sCommand = Integer.toHexString(Integer.parseInt(tmpAr3[1]));
          }
          command = MyAV.buttons[deviceIndex][0][Integer.parseInt(MyAV.devices[deviceIndex][21])]
              .replace("<code>", sCommand)
              .replace("skycode-", "");
          CommandDispatcher3.dispatch(activity, context, command, deviceIndex, command,
              Integer.parseInt(MyAV.devices[deviceIndex][21]), null, null);
        }
      }
    }
    else {

      if (MyAV.isInteger(MyAV.devices[deviceIndex][21])) {
        // a channel keypad key, so send the code
        System.out.println("CHSEND=====PREPRE==" + codeStr);
        String prex = "";
        String sufx = "";
        int nokeysTmp2 = Integer.parseInt(MyAV.devices[deviceIndex][21]);
        // first check if digit codes are defined individually plus
        // prex&sufx and if so use that instead
        if (MyAV.buttons[deviceIndex][13][nokeysTmp2] != null) {
          prex = MyAV.buttons[deviceIndex][13][nokeysTmp2];
        }
        else {
          prex = MyAV.devices[deviceIndex][55];
        }

        String[] tmpar5 = null;
        // A code of the form "x-!suffix-!tail" uses suffix before the channel number and appends
        // tail after it.
        if (MyAV.buttons[deviceIndex][0][nokeysTmp2].contains("-!")) {
          tmpar5 = MyAV.buttons[deviceIndex][0][nokeysTmp2].split("-!");
          if (MyAV.devices[deviceIndex][21] != null) {
            sufx = tmpar5[1];
          }
          else {
            sufx = "";
          }
        }
        else {
          sufx = MyAV.buttons[deviceIndex][14][nokeysTmp2];
        }

        if (sufx != null && sufx.contains("<chanid")) {
          String num = "";
          int q = Integer.parseInt(tmpAr[3]);
          num = MyAV.channelRows[q][12];
          String newsufx = "";
          // Left-pads to 10 characters, so "123" becomes "0000000123". Ids already 10 or more long
          // are used as they are.
          if (sufx.contains("<chanidL10")) {
            // left-pad the channel id with zeros to 10 characters
            for (int i = 0; i < 10 - num.length(); i++) {
              newsufx += "0";
            }
            newsufx = newsufx + num;
            sufx = sufx.replace("<chanidL10>", newsufx);
          }
          sufx = sufx.replace("<chanid>", MyAV.channelRows[q][12]);
        }
        else if (sufx != null && sufx.contains("<channum>")) {
          sufx = sufx.replace("<channum>", tmpAr[2]);
        }
        else {
          sufx = (sufx == null ? "" : sufx) + tmpAr[2];
          if (tmpar5 != null && tmpar5.length > 2) {
            sufx += tmpar5[2];
          }
        }

        // send through RemoteCommand when a prefix is defined, otherwise send directly
        if (prex == null) {
          CommandDispatcher3.dispatch(activity, context,
              MyAV.devices[deviceIndex][5] + sufx + MyAV.devices[deviceIndex][6], deviceIndex, sufx,
              nokeysTmp2, null, null);
        }
        else {
          new RemoteCommand().send(activity, context, deviceIndex, nokeysTmp2, sufx, null);
        }

      }
    }

  }

}
