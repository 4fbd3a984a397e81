/*
 * Runs a background polling loop that, while GlobalState.counter is not 1 and
 * QuestionAsker.enabled holds, sweeps the shared MyAV.entries table of query rows for up to 20
 * device slots on each pass where the counter is above 10. For each eligible row it works out from
 * the stored timestamps whether the query is due, asks ResponseMatcher for the current answer and,
 * only when that answer differs from the last one handled, reshapes it with the tokens in the
 * row's format column. The reshaped answer is then routed by the row's key to device and button
 * state in MyAV, to the InputStore, to remote commands and pairing flows, and to view updates made
 * through helper loaders or tasks posted with runOnUiThread. Every iteration ends with a 300 ms
 * sleep and checks of the PIN and pending-message flags. The thread reports its progress through
 * MyAV.threadState and QuestionAsker.running.
 */
package com.ixveren.myav.status;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.Base64;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixveren.myav.GlobalState;
import com.ixveren.myav.MyAV;
import com.ixveren.myav.channels.ChannelImportStarter;
import com.ixveren.myav.channels.ChannelLoadLauncher;
import com.ixveren.myav.remote.CommandDispatcher3;
import com.ixveren.myav.remote.RemoteCommand;
import com.ixveren.myav.dlna.SectionHeaderDispatcher;
import com.ixveren.myav.lights.HueLightLoader;
import com.ixveren.myav.dialog.KeyboardController;
import com.ixveren.myav.pairing.PairingDialog;
import com.ixveren.myav.pairing.PairingMenu;
import com.ixveren.myav.ui.threading.BackgroundColourSetter;
import com.ixveren.myav.ui.threading.BackgroundImageLoader;
import com.ixveren.myav.ui.threading.BackgroundTinter;
import com.ixveren.myav.ui.threading.HorizontalScroller;
import com.ixveren.myav.ui.threading.ImageBackgroundLoader;
import com.ixveren.myav.ui.threading.TextUpdater;
import com.ixveren.myav.ui.threading.VerticalScroller;
import com.ixveren.myav.netaudio.NetAudioSearch;
import com.ixveren.myav.loader.AlbumArtLoader;
import com.ixveren.myav.loader.LoadController;
import com.ixveren.myav.loader.MetaLoader;
import com.ixveren.myav.commands.InputStore;
import com.ixveren.myav.data.TemplateResolver;

import java.util.Date;
import java.util.List;

import org.json.JSONArray;

/**
 * Holds the owner whose activity, album and artist fields the loop reads and writes, plus the
 * activity and context captured at construction; run() copies the activity back into the owner on
 * each polling pass before any view lookup.
 */
class FeedbackThread extends Thread {
  final QuestionAsker owner;
  final Activity activity;
  final Context  context;

  FeedbackThread(QuestionAsker owner, Activity activity, Context context)
  {
    this.owner = owner;
    this.activity = activity;
    this.context  = context;
  }

  @Override
  public void run()
  {
    // Both flags are raised before the loop, so clearing enabled before start has no effect; the
    // loop ends when enabled is cleared or GlobalState.counter becomes 1, and running is lowered
    // only after that.
    QuestionAsker.enabled = true;
    QuestionAsker.running = true;

    // While the counter is 10 or less (but not 1) an iteration does no polling, yet it still
    // sleeps 300 ms and runs the PIN and dialog checks at the bottom.
    while ((GlobalState.counter != 1) && (QuestionAsker.enabled)) {
      if ((GlobalState.counter > 10) && (QuestionAsker.enabled))
      {
        // Re-pointed each pass because everything below, including UI posts, goes through
        // owner.activity rather than this thread's own field.
        this.owner.activity = activity;
        // Captured before the 100 ms sleep; due checks compare against this value, while the stamp
        // written into column 5 is taken later, so the two clocks differ by at least the sleep.
        long time = new Date().getTime();
        MyAV.lastTime = time;
        MyAV.threadState = 1;
        // An interrupt only prints a trace and the pass continues; stopping relies on the flags in
        // the loop condition.
        try {
          Thread.sleep(100L);
        } catch (InterruptedException e) {
          e.printStackTrace();
        }
        // any failure aborts the rest of this polling pass
        try
        {
          // Slots run 0 to 19 and rows 0 to 199; a slot's rows end at the first row whose column 3
          // or column 7 is null, so rows must be packed from index 0 with no gaps.
          for (int pt = 0; pt < 20; pt++) {
            // The label lets the power handling further down abandon the rest of the current
            // slot's rows and carry on with the next slot.
            questions:
            for (int i = 0; (i < 200) && (MyAV.entries[pt][i][3] != null) && (MyAV.entries[pt][i][7] != null); i++)
            {
              // A row is handled when it belongs to the current layout and its column 10 equals
              // that layout's device column 17, or when its column 4 is "0" whatever the slot; any
              // other row is skipped without being queried.
              if (!(((pt == MyAV.currentLayout) && (MyAV.entries[pt][i][10].equals(MyAV.devices[MyAV.currentLayout][17]))) || (MyAV.entries[pt][i][4].equals("0")))) {
                continue;
              }
              // Column 5 holds the last-run time in milliseconds as text and column 2 the poll
              // interval; a value that does not parse throws and ends the whole pass through the
              // outer catch.
              long timeDifference = Long.parseLong(MyAV.entries[pt][i][5]);
              int interval = Integer.parseInt(MyAV.entries[pt][i][2]);
              int delay;
              // A zero timestamp with a start delay in column 12 seeds column 5 so the first run
              // is offset. Example: interval 5000, delay 2000, now 100000 gives 97000; as delay is
              // then replaced by the interval, the row is due once time exceeds 102000, 2000 ms
              // later. With interval 99999 the seed is now plus the delay instead.
              if ((timeDifference == 0L) && (MyAV.entries[pt][i][12] != null))
              {
                delay = Integer.parseInt(MyAV.entries[pt][i][12]);
                timeDifference = interval < 99999 ? new Date().getTime() - interval + delay : new Date().getTime() + delay;
                MyAV.entries[pt][i][5] = ("" + timeDifference);
              }
              else
              {
                delay = 0;
              }
              boolean frequencyMatch;
              // One-shot rows: interval 99999, no answer in column 6 and a start delay pending.
              // With delay 2000 the first pass seeds now+2000 and keeps delay 2000, so it is not
              // due; on later passes delay is 0 while column 6 stays null, so it fires once time
              // passes now+2000, then column 12 is cleared and delay becomes 99999 from then on.
              if ((MyAV.entries[pt][i][6] == null) && (interval == 99999) && (MyAV.entries[pt][i][12] != null)) {
                frequencyMatch = true;
              } else {
                delay = interval;
                frequencyMatch = false;
              }
              boolean needStore = false;
              // A delay of 99999 or more never passes this test. When due, column 5 is restamped
              // and the matcher is called with mode 2 instead of 0.
              if ((delay < 99999) && (time - timeDifference > delay)) {
                MyAV.entries[pt][i][5] = ("" + new Date().getTime());
                needStore = true;
                if (frequencyMatch) {
                  MyAV.entries[pt][i][12] = null;
                }
                // A row with this column 0 key only constructs the loader for the slot when due
                // and skips the matcher; on passes where it is not due it falls through to the
                // matcher like any other row.
                if ((MyAV.entries[pt][i][0] != null) && (MyAV.entries[pt][i][0].equals("HUEUPDATE")))
                {
                  new HueLightLoader(this.owner.activity, this.context, pt);
                  continue;
                }
              }
              // Called on every pass for every handled row, due or not; its result, which may be
              // null, replaces column 6, and column 14 is parsed as an int for it, so a
              // non-numeric column 14 ends the pass.
              MyAV.entries[pt][i][6] = new ResponseMatcher().match(this.owner.activity, this.context, MyAV.entries[pt][i][1], pt, MyAV.entries[pt][i][0], needStore ? 2 : 0, Integer.parseInt(MyAV.entries[pt][i][14]), i);
              // only answers that changed since the last pass are handled
              if ((MyAV.entries[pt][i][6] == null) || (MyAV.entries[pt][i][6].equals(MyAV.entries[pt][i][13]))) {
                continue;
              }
              // Recorded before any reformatting, so change detection always compares raw answers
              // even though column 6 may be replaced with formatted text below.
              MyAV.entries[pt][i][13] = MyAV.entries[pt][i][6];
              // Skips a changed answer when the slot's device column 0 equals the constant tested
              // here and the answer starts with the first escaped prefix while audioChannels is
              // below 2.1, or with the second while it is above 2.1; at exactly 2.1 nothing is
              // skipped. Column 13 already holds the answer, so the skipped value still counts as
              // seen.
              if (!((MyAV.devices[pt][0] == null) || (!MyAV.devices[pt][0].equals("ARCAM")) || ((!(MyAV.audioChannels < 2.1D) || (!MyAV.entries[pt][i][6].startsWith("\021"))) && (!(MyAV.audioChannels > 2.1D) || (!MyAV.entries[pt][i][6].startsWith("\020")))))) {
                continue;
              }
              // Column 8 is a format string of tokens, mostly separated by "!", each step building
              // keyboardSuffix; if no step produces a non-empty result, the raw answer stays in
              // column 6.
              String extraString = MyAV.entries[pt][i][8];
              if ((extraString != null) && (extraString.length() > 1))
              {
                // For an AVR whose column 26 is not "1", the format string itself is first
                // rewritten with the "%@"-separated from!to pairs in column 36, so "X!Y%@P!Q"
                // turns every X into Y and every P into Q; a pair without "!" throws and ends the
                // pass.
                if ((MyAV.devices[pt][2].equals("AVR")) && (MyAV.devices[pt][26] != null) && (MyAV.devices[pt][36] != null) && (!MyAV.devices[pt][26].equals("1")))
                {
                  String[] table = MyAV.devices[pt][36].split("%@");
                  for (int j = 0; j < table.length; j++)
                  {
                    String[] keyset = table[j].split("!");
                    extraString = extraString.replace(keyset[0], keyset[1]);
                  }
                }
                // the answer is reformatted according to the tokens in the format string
                String keyboardSuffix = null;
                // Each ALTER segment reads two three-digit positions at fixed offsets, so they
                // must be zero-padded. Example: segment "ALTER(000,002)PW%@On" with answer "PWON"
                // compares "PW" with "PW" and appends "On"; a segment with no text after the match
                // part appends nothing. Matches from several segments are concatenated.
                if (extraString.contains("ALTER"))
                {
                  String[] segs = extraString.split("!");
                  int nsegs = segs.length;
                  keyboardSuffix = "";
                  for (int j = 0; j < nsegs; j++) {
                    if (segs[j].contains("ALTER"))
                    {
                      String segment = segs[j].substring(6, 9);
                      String se2 = segs[j].substring(10, 13);
                      String[] pairsModified = segs[j].replace("ALTER(" + segment + "," + se2 + ")", "").split("%@");
                      if (MyAV.entries[pt][i][6].length() >= Integer.valueOf(se2).intValue())
                      {
                        String temp = MyAV.entries[pt][i][6].substring(Integer.valueOf(segment).intValue(), Integer.valueOf(se2).intValue());
                        if (temp.equals(pairsModified[0])) {
                          keyboardSuffix = keyboardSuffix + (pairsModified.length == 2 ? pairsModified[1] : "");
                        }
                      }
                    }
                    // An EMPTY segment turns a result shorter than two characters into one space
                    // and stops the scan, so it must follow the ALTER segments it covers;
                    // otherwise an unmatched answer leaves an empty result, which the final step
                    // does not store, and the raw answer is shown.
                    if ((segs[j].contains("EMPTY")) && (keyboardSuffix.length() < 2)) {
                      keyboardSuffix = " ";
                      break;
                    }
                  }
                }
                // Exact token only: each character becomes its code in two-digit lower-case hex,
                // comma separated, so "AB" gives "41,42"; characters above 255 produce more
                // digits.
                if (extraString.equals("HEX2HX"))
                {
                  int length = MyAV.entries[pt][i][6].length();
                  keyboardSuffix = "";
                  for (int j = 0; j < length; j++)
                  {
                    String hex = Integer.toHexString(MyAV.entries[pt][i][6].charAt(j));
                    if (hex.length() == 1) {
                      hex = "0" + hex;
                    }
                    if (j < length - 1) {
                      hex = hex + ",";
                    }
                    keyboardSuffix = keyboardSuffix + hex;
                  }
                }
                if (extraString.contains("HEX2DEC"))
                {
                  // HEX2DECFULLTOTAL reads the whole answer as one hex number ("1F" gives "31");
                  // any other HEX2DECFULL form yields the code of the first character ("A" gives
                  // "65").
                  if (extraString.contains("HEX2DECFULL"))
                  {
                    if (extraString.equals("HEX2DECFULLTOTAL")) {
                      keyboardSuffix = "" + Integer.parseInt(MyAV.entries[pt][i][6], 16);
                    } else {
                      keyboardSuffix = "" + (int) MyAV.entries[pt][i][6].charAt(0);
                    }
                  }
                  else
                  {
                    // Plain HEX2DEC sums the answer's two-digit hex pairs, so "0A14" gives
                    // 10+20=30; an odd-length value leaves keyboardSuffix as it was.
                    String value = MyAV.entries[pt][i][6];
                    String plusMinus = "";
                    // The PM form strips the sign (every occurrence of that character), pads a
                    // single digit and puts the sign back, so "-5" becomes "05", sums to 5 and
                    // yields "-5".
                    if (extraString.equals("HEX2DECPM"))
                    {
                      if (value.startsWith("+")) {
                        plusMinus = "+";
                      }
                      if (value.startsWith("-")) {
                        plusMinus = "-";
                      }
                      value = value.replace(plusMinus, "");
                      if (value.length() == 1) {
                        value = "0" + value;
                      }
                    }
                    int length = value.length();
                    if (length % 2 == 0)
                    {
                      int sum = 0;
                      for (int j = 0; j < length; j++)
                      {
                        if (j % 2 == 0) {
                          sum += Integer.parseInt(value.substring(j, j + 2), 16);
                        }
                      }
                      keyboardSuffix = plusMinus + sum;
                    }
                  }
                }
                // Reads the first six characters as hex pairs for hours, minutes and seconds,
                // padding the last two, so "01020A" gives "1:02:10"; a shorter answer throws and
                // ends the pass.
                if (extraString.contains("FORMATYAMAHA"))
                {
                  String h1 = "" + Integer.parseInt(MyAV.entries[pt][i][6].substring(0, 2), 16);
                  String m1 = "" + Integer.parseInt(MyAV.entries[pt][i][6].substring(2, 4), 16);
                  if (m1.length() == 1) {
                    m1 = "0" + m1;
                  }
                  String s1 = "" + Integer.parseInt(MyAV.entries[pt][i][6].substring(4, 6), 16);
                  if (s1.length() == 1) {
                    s1 = "0" + s1;
                  }
                  keyboardSuffix = h1 + ":" + m1 + ":" + s1;
                }
                // Starts from the result of earlier tokens or the raw answer and applies each
                // REPLACE segment in order as from%@to; a lone part deletes matches, and "NULL" as
                // the target clears the result so the raw answer is kept unless a later token sets
                // one. A from part containing ";Dc" is first resolved against device column 1.
                if (extraString.contains("REPLACE"))
                {
                  if (keyboardSuffix == null) {
                    keyboardSuffix = MyAV.entries[pt][i][6];
                  }
                  String[] segs = extraString.split("!");
                  int nsegs = segs.length;
                  for (int j = 0; j < nsegs; j++) {
                    if (segs[j].contains("REPLACE"))
                    {
                      String[] pairs = segs[j].replace("REPLACE", "").split("%@");
                      if (pairs[0].contains(";Dc")) {
                        pairs[0] = TemplateResolver.resolveTemplate(pairs[0], MyAV.devices[pt][1]);
                      }
                      if (pairs.length == 2)
                      {
                        if (pairs[1].equals("NULL")) {
                          keyboardSuffix = null;
                        } else {
                          keyboardSuffix = keyboardSuffix.replace(pairs[0], pairs[1]);
                        }
                      }
                      else {
                        keyboardSuffix = keyboardSuffix.replace(pairs[0], "");
                      }
                    }
                    // Handled inside the same segment loop, on the current text split at spaces.
                    // Example "PLAY 05 12345": the track is "5" from the second word, and the time
                    // word gives 45 seconds and 123 minutes, shown as "PLAY 5 2:03:45". With more
                    // than three words the fourth word is the time and the track is blank; j9hours
                    // holds the padded minutes.
                    if (segs[j].contains("FORMATPIONEER"))
                    {
                      String pioneerTrack = "";
                      int j4 = 2;
                      String[] tracksplit = keyboardSuffix.split(" ");
                      if (tracksplit.length > 3)
                      {
                        j4 = 3;
                        pioneerTrack = "";
                      }
                      else
                      {
                        pioneerTrack = pioneerTrack + Integer.valueOf(tracksplit[1]);
                      }
                      int j5 = tracksplit[j4].length();
                      int j6 = Integer.valueOf(tracksplit[j4].substring(0, j5 - 2)).intValue();
                      int j7 = Integer.valueOf(tracksplit[j4].substring(j5 - 2, j5)).intValue();
                      int j8 = j6 / 60;
                      int j9 = j6 - j8 * 60;
                      String j9hours = "";
                      if (j9 < 10) {
                        j9hours = "0" + j9;
                      } else {
                        j9hours = "" + j9;
                      }
                      String j7secs = "";
                      if (j7 < 10) {
                        j7secs = "0" + j7;
                      } else {
                        j7secs = "" + j7;
                      }
                      keyboardSuffix = tracksplit[0] + " " + pioneerTrack + " " + j8 + ":" + j9hours + ":" + j7secs;
                    }
                  }
                }
                // Restarts from an empty string, discarding earlier tokens, and appends one
                // character per CH2AS segment from the hex digits between its two three-digit
                // positions, so positions 000,002 on an answer starting "41" append "A".
                if (extraString.contains("CH2AS"))
                {
                  String[] segs3 = extraString.split("!");
                  int nsegs = segs3.length;
                  keyboardSuffix = "";
                  for (int j = 0; j < nsegs; j++)
                  {
                    if (segs3[j].contains("CH2AS"))
                    {
                      String j2 = segs3[j].substring(6, 9);
                      String j3 = segs3[j].substring(10, 13);
                      String hex = MyAV.entries[pt][i][6].substring(Integer.valueOf(j2).intValue(), Integer.valueOf(j3).intValue());
                      if (hex != null) {
                        keyboardSuffix = keyboardSuffix + (char)Integer.parseInt(hex, 16);
                      }
                    }
                  }
                }
                // The value is first normalised through Float, so "40" becomes "40.0". The
                // character after MATHS is the operator and the rest the operand: "/" always gives
                // a float, while +, - and * give a float only when the operand has a decimal point
                // and otherwise truncate to int. Example: "45" with MATHS-80 gives "-35"; with
                // MATHS/2 it gives "22.5".
                if (extraString.contains("MATHS"))
                {
                  if (keyboardSuffix == null) {
                    keyboardSuffix = MyAV.entries[pt][i][6];
                  }
                  keyboardSuffix = "" + Float.parseFloat(keyboardSuffix);
                  String[] j3string = extraString.split("!");
                  int nsegs = j3string.length;
                  for (int j = 0; j < nsegs; j++) {
                    if (j3string[j].contains("MATHS"))
                    {
                      String sign = j3string[j].substring(5, 6);
                      String expr = j3string[j].substring(6, j3string[j].length());
                      float numeric = Float.parseFloat(expr);
                      if (sign.equals("/"))
                      {
                        keyboardSuffix = "" + Float.parseFloat(keyboardSuffix) / numeric;
                      }
                      if (sign.equals("+"))
                      {
                        float result = Float.parseFloat(keyboardSuffix) + numeric;
                        if (expr.contains(".")) {
                          keyboardSuffix = "" + result;
                        } else {
                          keyboardSuffix = "" + (int)result;
                        }
                      }
                      if (sign.equals("-"))
                      {
                        float result = Float.parseFloat(keyboardSuffix) - numeric;
                        if (expr.contains(".")) {
                          keyboardSuffix = "" + result;
                        } else {
                          keyboardSuffix = "" + (int)result;
                        }
                      }
                      if (sign.equals("*"))
                      {
                        float result = Float.parseFloat(keyboardSuffix) * numeric;
                        if (expr.contains(".")) {
                          keyboardSuffix = "" + result;
                        } else {
                          keyboardSuffix = "" + (int)result;
                        }
                      }
                    }
                  }
                }
                // Each REGREP segment is a Java regex, optionally followed by %@ and a
                // replacement; without one the matches are deleted. It works on the current
                // result, so it sees the output of earlier tokens.
                if ((extraString.contains("REGREP")) && (MyAV.entries[pt][i][6] != null))
                {
                  if (keyboardSuffix == null) {
                    keyboardSuffix = MyAV.entries[pt][i][6];
                  }
                  String[] segs2 = extraString.split("!");
                  int nsegs2 = segs2.length;
                  for (int j = 0; j < nsegs2; j++) {
                    if (segs2[j].contains("REGREP"))
                    {
                      String pattern = segs2[j].replace("REGREP", "");
                      String[] keyboardSuffixArray = pattern.split("%@");
                      if (keyboardSuffixArray.length == 2)
                      {
                        String regex = keyboardSuffixArray[0];
                        String replacement = keyboardSuffixArray[1];
                        keyboardSuffix = keyboardSuffix.replaceAll(regex, replacement);
                      }
                      else
                      {
                        String regex = keyboardSuffixArray[0];
                        String replacement = "";
                        keyboardSuffix = keyboardSuffix.replaceAll(regex, replacement);
                      }
                    }
                  }
                }
                // REGCAP ignores earlier results and applies MyAV.extractMatch to the raw answer;
                // text after %@ is ignored and a null match leaves the result untouched. When
                // several segments match, the last one wins.
                if ((extraString.contains("REGCAP")) && (MyAV.entries[pt][i][6] != null))
                {
                  String[] segs2 = extraString.split("!");
                  int nsegs2 = segs2.length;
                  for (int j = 0; j < nsegs2; j++) {
                    if (segs2[j].contains("REGCAP"))
                    {
                      String regex = segs2[j].replace("REGCAP", "");
                      String[] keyboardSuffixArray = regex.split("%@");
                      regex = keyboardSuffixArray[0];
                      String input = MyAV.entries[pt][i][6];
                      String replacement = MyAV.extractMatch(regex, input);
                      if (replacement != null) {
                        keyboardSuffix = replacement;
                      }
                    }
                  }
                }
                // Only a non-empty result replaces column 6, after TemplateResolver runs it
                // against device column 1.
                if ((keyboardSuffix != null) && (keyboardSuffix.length() > 0))
                {
                  MyAV.entries[pt][i][6] = TemplateResolver.resolveTemplate(keyboardSuffix, MyAV.devices[pt][1]);
                }
              }
              // Keys from here on are built from column 10 plus a suffix, so a row matches only
              // when its column 7 names its own device type. The cleanup strips escaped quotes,
              // triple spaces, line breaks and ";#" before wrapping the text as a JSON array; a
              // parse error ends the pass.
              if (MyAV.entries[pt][i][7].equals(MyAV.entries[pt][i][10] + "?APPLIST"))
              {
                String tmp = MyAV.entries[pt][i][6].replace("\\\"", "").replace("   ", "").replace("\r", "").replace("\n", "").replace(";#", "");
                JSONArray jsonarray = new JSONArray("[" + tmp + "]");
                new ChannelLoadLauncher().start2(this.owner.activity, this.context, pt, 1, jsonarray);
              }
              // DEVICE keys store the serial in device column 50, ignore the PIN form and, for the
              // model name, update the slot's InputStore entry and device column 47, then post the
              // name to the view whose id is column 7 of that entry.
              if (MyAV.entries[pt][i][7].startsWith(MyAV.entries[pt][i][10] + "?DEVICE"))
              {
                String response = MyAV.entries[pt][i][6];
                System.out.println("DEVICE====" + response);
                if (MyAV.entries[pt][i][7].equals(MyAV.entries[pt][i][10] + "?DEVICESERIAL")) {
                  MyAV.devices[pt][50] = response;
                }
                if (MyAV.entries[pt][i][7].equals(MyAV.entries[pt][i][10] + "?DEVICEPIN")) {
                }
                if (MyAV.entries[pt][i][7].equals(MyAV.entries[pt][i][10] + "?DEVICEMODELNAME"))
                {
                  InputStore store = new InputStore();
                  int updatePosition = store.indexOfProductNumber(pt);
                  if (updatePosition > -1)
                  {
                    int pos = Integer.parseInt((String)store.getDetails(updatePosition).get(7));
                    store.setModelName(updatePosition, response);
                    MyAV.devices[pt][47] = response;
                    RelativeLayout textLayout = (RelativeLayout)this.owner.activity.findViewById(pos);
                    if (textLayout != null) {
                      this.owner.activity.runOnUiThread(new SetTextTask(this, textLayout, response));
                    }
                  }
                }
              }
              // The importing flag keeps a second channel list from starting an import while one
              // is in progress; the answer is then only logged and dropped, and because it is
              // already recorded as seen it is not retried until it changes.
              if (MyAV.entries[pt][i][7].equals(MyAV.entries[pt][i][10] + "?CHANLIST"))
              {
                String tmp = MyAV.entries[pt][i][6].replace("\\\"", "").replace("   ", "").replace("\r", "").replace("\n", "").replace(";#", "");
                JSONArray jsonarray = new JSONArray("[" + tmp + "]");
                if (!ChannelImportStarter.importing)
                {
                  System.out.println("CHANLIST====not RUNNING");
                  new ChannelImportStarter().startImport(this.context, this.owner.activity, pt, null, jsonarray);
                }
                else
                {
                  System.out.println("CHANLIST====CAUGHT RUNNING TWICE, ABORTING");
                }
              }
              // Looks for a KEYBOARDINPUT button in column 2 of the slot's buttons from index 1,
              // stopping at the first null. When one is found only "1" or "0" is passed on;
              // without such a button any state goes to KeyboardToggleTask on the UI thread.
              if (MyAV.entries[pt][i][7].startsWith(MyAV.entries[pt][i][10] + "?KEYBOARD"))
              {
                if (MyAV.entries[pt][i][7].equals(MyAV.entries[pt][i][10] + "?KEYBOARD"))
                {
                  System.out.println("KEYBOARD==" + MyAV.entries[pt][i][6]);
                  String state = MyAV.entries[pt][i][6];
                  int keyboardIndex = -1;
                  for (int j1 = 1; j1 < 400; j1++)
                  {
                    if (MyAV.buttons[pt][2][j1] == null) {
                      break;
                    }
                    if (MyAV.buttons[pt][2][j1].equals("KEYBOARDINPUT"))
                    {
                      keyboardIndex = j1;
                      break;
                    }
                  }
                  if (keyboardIndex >= 0)
                  {
                    if ((state.equals("1")) || (state.equals("0"))) {
                      new KeyboardController().updateState(this.owner.activity, this.context, pt, keyboardIndex, state);
                    }
                  }
                  else {
                    this.owner.activity.runOnUiThread(new KeyboardToggleTask(this, state));
                  }
                }
                if (MyAV.entries[pt][i][7].equals(MyAV.entries[pt][i][10] + "?KEYBOARDCURRENTTEXT"))
                {
                  // When the format column asks for it, the answer is decoded as Base64 with
                  // default flags and read as UTF-8; bad input throws and ends the pass.
                  if ((MyAV.entries[pt][i][8] != null) && (MyAV.entries[pt][i][8].contains("BASE64DECODE")))
                  {
                    byte[] data = Base64.decode(MyAV.entries[pt][i][6], 0);
                    MyAV.currentText = new String(data, "UTF-8");
                  }
                  else
                  {
                    MyAV.currentText = MyAV.entries[pt][i][6];
                  }
                  System.out.println("KEYBOARD==" + MyAV.currentText);
                }
              }
              // Each new answer for a TRIGGER key sends the remote command whose index is column
              // 14, so the command repeats only when the answer changes.
              if (MyAV.entries[pt][i][7].startsWith(MyAV.entries[pt][i][10] + "?TRIGGER"))
              {
                int trigger = Integer.parseInt(MyAV.entries[pt][i][14]);
                System.out.println("UDP==TRIGGER==" + trigger);
                new RemoteCommand().send(this.owner.activity, this.context, pt, trigger, null, null);
              }
              if (MyAV.entries[pt][i][7].equals(MyAV.entries[pt][i][10] + "?SOCKETURL")) {
                MyAV.devices[pt][52] = MyAV.entries[pt][i][6];
              }
              if (MyAV.entries[pt][i][7].startsWith(MyAV.entries[pt][i][10] + "?AUTH"))
              {
                if (MyAV.entries[pt][i][7].equals(MyAV.entries[pt][i][10] + "?AUTHCID")) {
                  MyAV.authCid = MyAV.entries[pt][i][6];
                }
                // Only a PIN different from device column 38 is stored, saved under AUTHCOOKIE
                // together with device column 31, and followed by a RecreateTask on the UI thread;
                // an equal PIN does nothing.
                if ((MyAV.entries[pt][i][7].equals(MyAV.entries[pt][i][10] + "?AUTHPIN")) && ((MyAV.devices[pt][38] == null) || ((MyAV.devices[pt][38] != null) && (!MyAV.devices[pt][38].equals(MyAV.entries[pt][i][6])))))
                {
                  System.out.println("httpsend=AUTHPIN==2");
                  MyAV.devices[pt][38] = MyAV.entries[pt][i][6];
                  MyAV.saveDeviceSetting(this.owner.activity, this.context, "AUTHCOOKIE", MyAV.devices[pt][31], MyAV.entries[pt][i][6]);
                  this.owner.activity.runOnUiThread(new RecreateTask(this));
                }
                if (MyAV.entries[pt][i][7].startsWith(MyAV.entries[pt][i][10] + "?AUTHTOKEN"))
                {
                  if (MyAV.entries[pt][i][7].equals(MyAV.entries[pt][i][10] + "?AUTHTOKEN")) {
                    MyAV.devices[pt][54] = MyAV.entries[pt][i][6];
                  }
                  // numbered tokens AUTHTOKEN1..9 go to product slots 61..69
                  for (int slot = 61; slot < 70; slot++)
                  {
                    if (MyAV.entries[pt][i][7].equals(MyAV.entries[pt][i][10] + "?AUTHTOKEN" + (slot - 60))) {
                      MyAV.devices[pt][slot] = MyAV.entries[pt][i][6];
                    }
                  }
                }
                if (MyAV.entries[pt][i][7].equals(MyAV.entries[pt][i][10] + "?AUTHERROR"))
                {
                  String error = MyAV.entries[pt][i][6];
                  System.out.println("VIZ===ERROR===" + MyAV.entries[pt][i][6]);
                }
                // An UNAUTH start with no stored PIN opens the pairing menu only when no view with
                // id 50010 exists, the same id the loop later reads as the PIN entry layout, so
                // the menu is not opened while that layout is shown.
                if (MyAV.entries[pt][i][7].equals(MyAV.entries[pt][i][10] + "?AUTHSTART"))
                {
                  System.out.println("VIZ==MyAV.productsPICKED[pt][38]===" + (MyAV.devices[pt][38] != null));
                  System.out.println("VIZ==questions[pt][i][6]===" + MyAV.entries[pt][i][6]);
                  if ((MyAV.entries[pt][i][6].equals("UNAUTH")) && (MyAV.devices[pt][38] == null) && (this.owner.activity.findViewById(50010) == null))
                  {
                    System.out.println("VIZ======ORDERINGPairingMenuSTART");
                    new PairingMenu(this.owner.activity, this.context, pt);
                  }
                }
                if (MyAV.entries[pt][i][7].equals(MyAV.entries[pt][i][10] + "?AUTHCODE"))
                {
                  // Resetting column 13 to "" means an unchanged code is handled again on the next
                  // pass, so the counter rises on each such pass. From the third time, with the
                  // counter above 2, the text of the first AUTHCODESHOW button (or an empty string
                  // and index 0 if there is none) is wrapped in device columns 5 and 6 and
                  // dispatched, and the pairing dialog opens when no dialog is flagged open.
                  MyAV.a5CodeGiven++;
                  MyAV.entries[pt][i][13] = "";
                  if ((MyAV.a5CodeGiven > 2) || (MyAV.entries[pt][i][13] == null))
                  {
                    int j1 = 0;
                    String codeMessage;
                    for (;;)
                    {
                      if ((j1 >= 400) || (MyAV.buttons[pt][2][j1] == null)) {
                        codeMessage = "";
                        j1 = 0;
                        break;
                      }
                      if (MyAV.buttons[pt][2][j1].equals("AUTHCODESHOW"))
                      {
                        codeMessage = MyAV.buttons[pt][0][j1];
                        break;
                      }
                      j1++;
                    }
                    CommandDispatcher3.dispatch(this.owner.activity, this.context, MyAV.devices[pt][5] + codeMessage + MyAV.devices[pt][6], pt, codeMessage, j1, null, null);
                    if (MyAV.dialogOpen == 0) {
                      new PairingDialog().show(this.owner.activity, this.context, pt);
                    }
                  }
                }
              }

              // Keys containing "+" with a view id in column 15 get a font size from the screen:
              // 5.9% of height above scale 1.1, 3.8% up to 1.1, 3% up to 0.7, then shrunk for 3,
              // 4, 5 and 6 or more characters. Example: height 1000, scale 1.0 and answer "12.5"
              // give 38, then 28.
              if ((MyAV.entries[pt][i][7].contains("+")) && (MyAV.entries[pt][i][15] != null)) {
                int viewId = Integer.parseInt(MyAV.entries[pt][i][15]);
                if (this.owner.activity.findViewById(viewId) != null) {
                  String jstring = MyAV.entries[pt][i][6];
                  int defaultSize = (int)(MyAV.screenHeight * 0.059D);
                  if (MyAV.screenScale <= 1.1D) {
                    defaultSize = (int)(MyAV.screenHeight * 0.038D);
                  }
                  if (MyAV.screenScale <= 0.7D) {
                    defaultSize = (int)(MyAV.screenHeight * 0.03D);
                  }
                  if (jstring.length() == 3) {
                    defaultSize = (int)(defaultSize * 0.85D);
                  }
                  if (jstring.length() == 4) {
                    defaultSize = (int)(defaultSize * 0.75D);
                  }
                  if (jstring.length() == 5) {
                    defaultSize = (int)(defaultSize * 0.7D);
                  }
                  if (jstring.length() >= 6) {
                    defaultSize = (int)(defaultSize * 0.6D);
                  }
                  new TextUpdater().updateText(this.owner.activity, viewId, "" + jstring, "", defaultSize);
                }
                // Column 14 must be at least 3, since the answer is copied into the button columns
                // two and three places before it; a smaller value throws and ends the pass.
                int ii = Integer.parseInt(MyAV.entries[pt][i][14]);
                MyAV.buttons[pt][11][(ii - 2)] = MyAV.entries[pt][i][6];
                MyAV.buttons[pt][11][(ii - 3)] = MyAV.entries[pt][i][6];
              }
              // For "~" keys the button's content description carries a base index after "%-%";
              // the button texts at base+1 and base+2 are the two states, with alternates in row
              // 1. A match stores "other%@matched" at the base and tints the view at buttonId+1
              // red for the first state and green for the second.
              if ((MyAV.entries[pt][i][7].contains("~")) && (MyAV.entries[pt][i][15] != null))
              {
                int buttonId = Integer.parseInt(MyAV.entries[pt][i][15]);
                RelativeLayout button = (RelativeLayout)this.owner.activity.findViewById(buttonId);
                if (button != null)
                {
                  String buttonTag = (String)button.getTag();
                  String question = (String)button.getContentDescription();
                  if (question.contains("%-%"))
                  {
                    int leftPosition = Integer.parseInt(question.split("%-%")[1]);
                    if (MyAV.buttons[pt][0][leftPosition] != null)
                    {
                      if ((MyAV.entries[pt][i][6].equals(MyAV.buttons[pt][0][(leftPosition + 1)])) || ((MyAV.buttons[pt][0][(leftPosition + 1)] != null) && (MyAV.entries[pt][i][6].equals(MyAV.buttons[pt][1][(leftPosition + 1)]))))
                      {
                        MyAV.buttons[pt][0][leftPosition] = (MyAV.buttons[pt][0][(leftPosition + 2)] + "%@" + MyAV.buttons[pt][0][(leftPosition + 1)]);
                        new BackgroundTinter().applyBackgroundTint(this.owner.activity, this.context, buttonId + 1, "#FF0000");
                      }
                      if ((MyAV.entries[pt][i][6].equals(MyAV.buttons[pt][0][(leftPosition + 2)])) || ((MyAV.buttons[pt][0][(leftPosition + 2)] != null) && (MyAV.entries[pt][i][6].equals(MyAV.buttons[pt][1][(leftPosition + 2)]))))
                      {
                        MyAV.buttons[pt][0][leftPosition] = (MyAV.buttons[pt][0][(leftPosition + 1)] + "%@" + MyAV.buttons[pt][0][(leftPosition + 2)]);
                        new BackgroundTinter().applyBackgroundTint(this.owner.activity, this.context, buttonId + 1, "#40FF40");
                      }
                    }
                  }
                }
              }
              if (MyAV.entries[pt][i][7].contains("?TVVOLUME")) {
                int k2;
                // The volume text goes to view 50026 when no main device is set (999) and this is
                // the current slot, otherwise to view 50057.
                if ((MyAV.mainDevice == 999) && (pt == MyAV.currentLayout)) {
                  k2 = 50026;
                } else {
                  k2 = 50057;
                }
                if (this.owner.activity.findViewById(k2) != null) {
                  new TextUpdater().updateText(this.owner.activity, k2, "" + MyAV.entries[pt][i][6], "", 9999.0F);
                }
              }
              if (MyAV.entries[pt][i][7].contains("?PROGRAM")) {
                if (this.owner.activity.findViewById(50031) != null) {
                  new TextUpdater().updateText(this.owner.activity, 50031, MyAV.entries[pt][i][6], "", 9999.0F);
                }
              }
              // Runs only for the listed device types of the current layout. If row 0 has a column
              // 12 value, answers are matched against each row's column 12; otherwise an integer
              // answer is matched as a number and any other answer as text.
              if (((MyAV.devices[MyAV.currentLayout][2].equals("HDR")) || (MyAV.devices[MyAV.currentLayout][2].equals("TV")) || (MyAV.devices[MyAV.currentLayout][2].equals("SAT")) || (MyAV.devices[MyAV.currentLayout][2].equals("CABLE")) || (MyAV.devices[MyAV.currentLayout][2].equals("IPTV"))) && (MyAV.entries[pt][i][7].contains("?CHANNEL")) && (this.owner.activity.findViewById(50027) != null))
              {
                int cIndex = 0;
                int chanLimit = 99999;
                String chanNumber = null;
                if ((MyAV.channelRows[0] != null) && (MyAV.channelRows[0][12] != null) && (MyAV.channelRows[0][12].length() > 0))
                {
                  cIndex = 12;
                  chanNumber = MyAV.entries[pt][i][6];
                }
                else if (MyAV.isInteger(MyAV.entries[pt][i][6]))
                {
                  chanLimit = Integer.parseInt(MyAV.entries[pt][i][6]);
                }
                else
                {
                  chanNumber = MyAV.entries[pt][i][6];
                }
                // Scans up to rowCount rows, stopping at the first row whose compared column is
                // empty. Example for the numeric answer "105": row "7-105" splits into 7 and 105,
                // so 105 matches and "7 <name>" is shown, while a plain row "12" would match only
                // "12". The text form compares the part after "-" or "@@@" instead.
                for (int row = 0; (row < MyAV.rowCount) && (MyAV.channelRows[row][cIndex] != null) && (MyAV.channelRows[row][cIndex].length() > 0); row++)
                {
                  String chanLogo;
                  int chanNum;
                  int lcvLimit;
                  if (cIndex == 12)
                  {
                    if (MyAV.channelRows[row][0] != null)
                    {
                      chanNum = Integer.parseInt(MyAV.channelRows[row][0]);
                      chanLogo = MyAV.channelRows[row][12];
                      lcvLimit = 0;
                    }
                    else
                    {
                      chanLogo = "";
                      lcvLimit = 0;
                      chanNum = 0;
                    }
                  }
                  else
                  {
                    String sep = null;
                    if (MyAV.channelRows[row][0].contains("-")) {
                      sep = "-";
                    }
                    if (MyAV.channelRows[row][0].contains("@@@")) {
                      sep = "@@@";
                    }
                    if (sep != null)
                    {
                      String[] subnumber = MyAV.channelRows[row][0].split(sep);
                      if (chanNumber == null)
                      {
                        lcvLimit = Integer.parseInt(subnumber[1]);
                        chanLogo = "";
                      }
                      else
                      {
                        chanLogo = subnumber[1];
                        lcvLimit = 0;
                      }
                      chanNum = Integer.parseInt(subnumber[0]);
                    }
                    else
                    {
                      lcvLimit = Integer.parseInt(MyAV.channelRows[row][0]);
                      chanLogo = "";
                      chanNum = lcvLimit;
                    }
                  }
                  if (((chanLimit == lcvLimit) && (chanLimit != 99999)) || ((chanNumber != null) && (chanNumber.equals(chanLogo))))
                  {
                    if (this.owner.activity.findViewById(50027) != null) {
                      new TextUpdater().updateText(this.owner.activity, 50027, chanNum + " " + MyAV.channelRows[row][1], "", 9999.0F);
                    }
                    // The scan stops only on a match whose column 9 is "1", loading that row's
                    // logo; a match without it keeps scanning, so a later match can overwrite the
                    // text.
                    if (MyAV.channelRows[row][9].equals("1")) {
                      if (this.owner.activity.findViewById(50029) != null) {
                        new ImageBackgroundLoader().loadImageBackground(this.owner.activity, this.context, 50029, "channellogos/" + MyAV.channelRows[row][4] + ".png", 0.1D);
                      }
                      break;
                    }
                  }
                }
              }
              if (MyAV.entries[pt][i][7].equals(MyAV.entries[pt][i][10] + "?POWER")) {
                // Ignored for rows whose column 0 starts with ISALIVE and unless device columns 17
                // and 2 agree. For an AVR with column 26 not "1" the table in column 29 is applied
                // in reverse, each from!to pair turning the to part back into the from part.
                if (!MyAV.entries[pt][i][0].startsWith("ISALIVE")) {
                  if ((MyAV.devices[pt][17] != null) && ((MyAV.devices[pt][2] != null) && (MyAV.devices[pt][2].equals(MyAV.devices[pt][17])))) {
                    if ((MyAV.devices[pt][2].equals("AVR")) && (MyAV.devices[pt][26] != null) && (!MyAV.devices[pt][26].equals("1"))) {
                      String[] table = MyAV.devices[pt][29].split("%@");
                      for (int j = 0; j < table.length; j++) {
                        String[] keyset = table[j].split("!");
                        MyAV.entries[pt][i][6] = MyAV.entries[pt][i][6].replace(keyset[1], keyset[0]);
                      }
                    }
                    MyAV.powerCommand = MyAV.entries[pt][i][6];
                    boolean powerState = false;
                    String command = "";
                    int productNumber = 999;
                    // A direct PWON or PWOFF answer is taken as the command for this slot. Any
                    // other answer is looked up among the slot's power buttons by their column 0
                    // text; the command then comes from that button's key and the product number
                    // from the row's column 9, with column 3 naming the slot whose column 19 is
                    // compared.
                    if ((MyAV.entries[pt][i][6].equals("PWON")) || (MyAV.entries[pt][i][6].equals("PWOFF")))
                    {
                      MyAV.devices[pt][19] = MyAV.entries[pt][i][6];
                      command = MyAV.entries[pt][i][6];
                      productNumber = pt;
                    }
                    else
                    {
                      for (int k = 0; (k < 400) && (MyAV.buttons[pt][2][k] != null); k++) {
                        if ((MyAV.buttons[pt][2][k].equals("PWON")) || (MyAV.buttons[pt][2][k].equals("PWOFF")) || (MyAV.buttons[pt][2][k].equals("POWER")))
                        {
                          if (MyAV.buttons[pt][2][k].equals("POWER"))
                          {
                            // A POWER button whose text is "a%@b" is swapped to "b%@a" when the
                            // button keyed by the reported power command has text other than b, so
                            // the toggle's second half follows the reported state; its column 9
                            // records the command either way.
                            if ((MyAV.buttons[pt][0][k] != null) && (MyAV.buttons[pt][0][k].contains("%@")))
                            {
                              String[] toggle = MyAV.buttons[pt][0][k].split("%@");
                              if (toggle.length == 2) {
                                for (int x = 0; (x < 400) && (MyAV.buttons[pt][2][x] != null); x++) {
                                  if (MyAV.buttons[pt][2][x].equals(MyAV.powerCommand))
                                  {
                                    if (toggle[1].equals(MyAV.buttons[pt][0][x])) {
                                      break;
                                    }
                                    MyAV.buttons[pt][0][k] = (toggle[1] + "%@" + toggle[0]);
                                    break;
                                  }
                                }
                              }
                            }
                            MyAV.buttons[pt][9][k] = MyAV.powerCommand;
                            MyAV.buttons[pt][9][k] = MyAV.powerCommand;
                          }
                          if ((MyAV.buttons[pt][0][k].equals(MyAV.powerCommand)) && (MyAV.devices[Integer.parseInt(MyAV.entries[pt][i][3])][19] != MyAV.buttons[pt][2][k]))
                          {
                            command = MyAV.buttons[pt][2][k];
                            productNumber = Integer.parseInt(MyAV.entries[pt][i][9]);
                            MyAV.devices[productNumber][19] = command;
                          }
                        }
                      }
                    }
                    String backgroundColour = null;
                    String powerCommand = "POWER";
                    // PWON maps to green and PWOFF to red; powerState is false at this point, so
                    // the label passed on stays POWER. Any other command leaves the colour null
                    // and no view is recoloured.
                    if (command.equals("PWON"))
                    {
                      backgroundColour = "#00C000";
                      if (powerState) {
                        powerCommand = "PWOFF";
                      }
                    }
                    if (command.equals("PWOFF"))
                    {
                      backgroundColour = "#FF4040";
                      if (powerState) {
                        powerCommand = "PWON";
                      }
                    }
                    if ((pt == MyAV.currentLayout) && (this.owner.activity.findViewById(MyAV.powerIds[0]) != null) && (backgroundColour != null)) {
                      new BackgroundColourSetter().setBackgroundColour(this.context, this.owner.activity, backgroundColour, MyAV.powerIds[0], powerCommand);
                    }
                    // Only for a slot other than the main device with a resolved product: column 7
                    // of its InputStore entry is a view id, a negative id abandons this slot's
                    // remaining rows, and an existing view is tinted on the UI thread.
                    if ((pt != MyAV.mainDevice) && (productNumber != 999))
                    {
                      List<String> existingEntry = new InputStore().findByProductNumber(productNumber);
                      if (existingEntry != null)
                      {
                        int pos = Integer.parseInt(existingEntry.get(7));
                        if (pos < 0) {
                          break questions;
                        }
                        if (backgroundColour != null)
                        {
                          RelativeLayout textLayout = (RelativeLayout)this.owner.activity.findViewById(pos);
                          if (textLayout != null)
                          {
                            int colour = Color.parseColor(backgroundColour);
                            this.owner.activity.runOnUiThread(new AddTileTask(this, textLayout, colour));
                          }
                        }
                      }
                    }
                  }
                }
              }

              // Copied for every handled row whose answer changed, whatever its key.
              MyAV.devices[MyAV.currentLayout][22] = MyAV.devices[MyAV.currentLayout][19];
              if (MyAV.mainDevice != 999)
              {
                // An answer of 0 selects the unmute icon and any other integer the mute icon,
                // loaded onto the view two ids above muteButton[0]; a non-integer answer ends the
                // pass.
                if (MyAV.entries[pt][i][7].equals("AVR?MUTE"))
                {
                  int muted = Integer.parseInt(MyAV.entries[pt][i][6]);
                  String base = "icon_mute";
                  if (muted == 0) {
                    base = "icon_unmute";
                  }
                  double scaleFactor = 0.5D;
                  if (MyAV.screenScale < 1.0D) {
                    scaleFactor = 0.3D;
                  }
                  new BackgroundImageLoader().loadBackgroundImage(this.owner.activity, this.context, MyAV.muteButton[0] + 2, base);
                }
                if (MyAV.entries[pt][i][7].equals("AVR?INPUT"))
                {
                  // The same reverse table lookup as for power is applied before the answer is
                  // kept in MyAV.inputCommand.
                  if ((MyAV.devices[pt][2].equals("AVR")) && (MyAV.devices[pt][26] != null) && (!MyAV.devices[pt][26].equals("1")))
                  {
                    String[] table = MyAV.devices[pt][29].split("%@");
                    for (int k = 0; k < table.length; k++)
                    {
                      String[] keyset = table[k].split("!");
                      MyAV.entries[pt][i][6] = MyAV.entries[pt][i][6].replace(keyset[1], keyset[0]);
                    }
                  }
                  MyAV.inputCommand = MyAV.entries[pt][i][6];
                  InputStore store = new InputStore();
                  int size = store.size();
                  // Entries are scanned in order and the scan stops at the first null entry or
                  // non-positive view position. Column 11 is the command, column 5 the identifier
                  // (possibly several joined by %@) and column 4 the abbreviation.
                  for (int textStoreIndex = 0; textStoreIndex < size; textStoreIndex++)
                  {
                    List<String> existingEntry = store.getDetails(textStoreIndex);
                    int textStoreId = store.getPositionValue(textStoreIndex);
                    if ((existingEntry == null) || (textStoreId <= 0)) {
                      break;
                    }
                    String inputCommand = existingEntry.get(11);
                    String inputIdent = existingEntry.get(5);
                    String inputAbbr = existingEntry.get(4);
                    // fall back to the abbreviation unless the identifier or one of its alternates matches
                    if (inputIdent == null)
                    {
                      inputIdent = inputAbbr;
                    }
                    else if (!inputIdent.equals(MyAV.inputCommand))
                    {
                      String matched = inputAbbr;
                      if (inputIdent.contains("%@"))
                      {
                        String[] inputCommands = inputIdent.split("%@");
                        for (int ic = 0; ic < inputCommands.length; ic++)
                        {
                          if (inputCommands[ic].equals(MyAV.inputCommand))
                          {
                            matched = inputCommands[ic];
                            break;
                          }
                        }
                      }
                      inputIdent = matched;
                    }
                    // The answer matches when it equals the identifier or the identifier in square
                    // brackets, so identifier "IN1" matches "[IN1]". The loop does not stop on a
                    // match, so when several entries match the last one ends up selected.
                    if ((inputIdent != null) && ((MyAV.inputCommand.equals("[" + inputIdent + "]")) || (inputIdent.equals(MyAV.inputCommand))) && (inputCommand != null))
                    {
                      int originalSelectedInput = MyAV.selectedInput;
                      if (inputCommand.equals(existingEntry.get(11)))
                      {
                        // Scrolls to the entry's view horizontally in view 50022 when screenScale
                        // is above 1.0, otherwise vertically in view 50049, unless the current
                        // device type starts with "!".
                        if ((MyAV.mainDevice != 999) && (MyAV.devices[MyAV.currentLayout][2] != null) && (!MyAV.devices[MyAV.currentLayout][2].startsWith("!")))
                        {
                          if (MyAV.screenScale > 1.0D) {
                            new HorizontalScroller().scrollHorizontally(this.owner.activity, this.context, 50022, textStoreId);
                          } else {
                            new VerticalScroller().scrollVertically(this.owner.activity, this.context, 50049, textStoreId);
                          }
                        }
                        MyAV.selectedInput = textStoreIndex;
                        // highlight the newly selected input
                        RelativeLayout t = (RelativeLayout)this.owner.activity.findViewById(textStoreId);
                        if (t != null)
                        {
                          Drawable drawable = t.getChildAt(0).getBackground();
                          if (drawable != null)
                          {
                            int selectedColour = Color.parseColor("#8080FF");
                            if (selectedColour == 0) {
                              selectedColour = -16777216;
                            }
                            this.owner.activity.runOnUiThread(new SetTintTask(this, drawable, selectedColour));
                          }
                        }
                        // restore the colour of the previously selected input
                        if (originalSelectedInput != textStoreIndex)
                        {
                          int position = store.getPositionValue(originalSelectedInput);
                          RelativeLayout previous = (RelativeLayout)this.owner.activity.findViewById(position);
                          if (previous != null)
                          {
                            Drawable drawable = previous.getChildAt(0).getBackground();
                            if (drawable != null)
                            {
                              int unselectedColour = Color.parseColor("#B3B1B1");
                              if (unselectedColour == 0) {
                                unselectedColour = -16777216;
                              }
                              this.owner.activity.runOnUiThread(new ApplyTintTask(this, drawable, unselectedColour));
                            }
                          }
                        }
                        // The label prefers column 16 when it is non-empty, else column 0, and is
                        // then centred in 15 characters by left padding. Example "TV": (15-2)/2
                        // gives 6 spaces. A padding of 7 or more, as for an empty label, is
                        // skipped entirely.
                        String tempText = existingEntry.get(0);
                        String alternateDisplayText = existingEntry.get(16);
                        if (alternateDisplayText.length() > 0) {
                          MyAV.displayLabel = alternateDisplayText;
                        } else {
                          MyAV.displayLabel = tempText;
                        }
                        MyAV.inputLabel = existingEntry.get(11);
                        int space = (15 - MyAV.displayLabel.length()) / 2;
                        for (int p = 0; p < space; p++) {
                          if (space < 7) {
                            MyAV.displayLabel = " " + MyAV.displayLabel;
                          }
                        }
                      }
                      MyAV.lastInputCommand = MyAV.inputCommand;
                    }
                  }
                }
                // Only when device column 26 is "1". A mode matches on column 1 exactly or when
                // column 2 contains the answer; up to ten modes are checked, stopping at the first
                // without column 0. Column 4 of a mode is its view id, used both for tinting and
                // as the scroll target in view 50021, and modeSelected 99 means none is
                // highlighted yet.
                if ((MyAV.entries[pt][i][7].equals("AVR?MODE")) && (MyAV.devices[pt][26].equals("1")))
                {
                  System.out.println("MODE==" + MyAV.entries[pt][i][6] + " avrmodeSEL=" + MyAV.modeSelected);
                  for (int j2 = 0; (j2 < 10) && (MyAV.soundModes[j2][0] != null); j2++)
                  {
                    if ((MyAV.soundModes[j2][1].equals(MyAV.entries[pt][i][6])) || (MyAV.soundModes[j2][2].contains(MyAV.entries[pt][i][6])))
                    {
                      if (MyAV.modeSelected != 99)
                      {
                        RelativeLayout textLayout = (RelativeLayout)this.owner.activity.findViewById(Integer.parseInt(MyAV.soundModes[MyAV.modeSelected][4]));
                        if (textLayout != null)
                        {
                          Drawable drawable = textLayout.getChildAt(0).getBackground();
                          if (drawable != null)
                          {
                            int selectedColour = Color.parseColor("#B3B1B1");
                            if (selectedColour == 0) {
                              selectedColour = -16777216;
                            }
                            this.owner.activity.runOnUiThread(new ColorTintTask(this, drawable, selectedColour));
                          }
                        }
                      }
                      MyAV.modeSelected = j2;
                      RelativeLayout textLayout = (RelativeLayout)this.owner.activity.findViewById(Integer.parseInt(MyAV.soundModes[j2][4]));
                      if (textLayout != null)
                      {
                        Drawable drawable = textLayout.getChildAt(0).getBackground();
                        if (drawable != null)
                        {
                          int selectedColour = Color.parseColor("#8080FF");
                          if (selectedColour == 0) {
                            selectedColour = -16777216;
                          }
                          this.owner.activity.runOnUiThread(new DrawableTintTask(this, drawable, selectedColour));
                        }
                      }
                      int inputStoreIndex = Integer.parseInt(MyAV.soundModes[j2][4]);
                      new VerticalScroller().scrollVertically(this.owner.activity, this.context, 50021, inputStoreIndex);
                      MyAV.modeChanged = 1;
                      break;
                    }
                  }
                }
                // volumes[2] is an offset added to the reported value before display and must also
                // parse, or the pass ends. Example: "-35" with offset "80" shows "45" and "-35.5"
                // shows "44.5"; a value that is neither integer nor float is shown as it is.
                if (MyAV.entries[pt][i][7].equals("AVR?VOL"))
                {
                  System.out.println("VOL==" + MyAV.entries[pt][i][6]);
                  MyAV.volumes[1] = MyAV.entries[pt][i][6];
                  System.out.println("VOL==" + MyAV.entries[pt][i][6]);
                  if ((MyAV.isInteger(MyAV.volumes[1])) || (MyAV.isFloat(MyAV.volumes[1])))
                  {
                    if (!MyAV.volumes[1].contains("."))
                    {
                      long vol2 = Long.parseLong(MyAV.volumes[1]);
                      long vol3 = Long.parseLong(MyAV.volumes[2]);
                      long total = vol2 + vol3;
                      MyAV.volumes[0] = ("" + total);
                      if (this.owner.activity.findViewById(50026) != null) {
                        new TextUpdater().updateText(this.owner.activity, 50026, "" + total, "", 9999.0F);
                      }
                    }
                    else
                    {
                      float tempVol = Float.parseFloat(MyAV.entries[pt][i][6]);
                      float tempVol2 = Float.parseFloat(MyAV.volumes[2]);
                      float total = tempVol + tempVol2;
                      MyAV.volumes[0] = ("" + total);
                      if (this.owner.activity.findViewById(50026) != null)
                      {
                        // Sized as for the "+" keys but with 6.5% of height above scale 1.1,
                        // reduced by the length of the raw answer rather than of the total, and
                        // with no step for six or more characters.
                        int dFact = (int)(MyAV.screenHeight * 0.065D);
                        if (MyAV.screenScale <= 1.1D) {
                          dFact = (int)(MyAV.screenHeight * 0.038D);
                        }
                        if (MyAV.screenScale <= 0.7D) {
                          dFact = (int)(MyAV.screenHeight * 0.03D);
                        }
                        if (MyAV.volumes[1].length() == 3) {
                          dFact = (int)(dFact * 0.85D);
                        }
                        if (MyAV.volumes[1].length() == 4) {
                          dFact = (int)(dFact * 0.75D);
                        }
                        if (MyAV.volumes[1].length() == 5) {
                          dFact = (int)(dFact * 0.7D);
                        }
                        new TextUpdater().updateText(this.owner.activity, 50026, "" + total, "", dFact);
                      }
                    }
                  }
                  else if (this.owner.activity.findViewById(50026) != null)
                  {
                    new TextUpdater().updateText(this.owner.activity, 50026, "" + MyAV.volumes[1], "", 9999.0F);
                  }
                }
                // Network-player keys are handled only for slots whose device column 17 is
                // AVR-NET; this check runs for every row that reaches this point.
                if (MyAV.devices[pt][17].equals("AVR-NET"))
                {
                  if (MyAV.entries[pt][i][7].equals("AVR-NET?NETUPDATE"))
                  {
                    // Nothing is handled, and netUpdate is not updated, unless view 50100 exists.
                    GridLayout grid = (GridLayout)this.owner.activity.findViewById(50100);
                    if (grid != null)
                    {
                      MyAV.netUpdate = MyAV.entries[pt][i][6];
                      // For the device tested in column 0, the first two characters are a code,
                      // the third a mode character and characters 12 and 13 a follow-up code. When
                      // a stored nsvCode differs from the reported code (except stored "00" with
                      // reported "F3") the stored code is re-sent with index 9999; otherwise mode
                      // "0" starts a load, "2" fetches a summary and "4" opens the search. With no
                      // stored code nothing happens.
                      if ((MyAV.devices[pt][0] != null) && (MyAV.devices[pt][0].equals("ONKYO")))
                      {
                        String currentNsvCode = MyAV.netUpdate.substring(0, 2);
                        String defaultString = MyAV.netUpdate.substring(2, 3);
                        String currentPlayMode = MyAV.netUpdate.substring(3, 4);
                        if (MyAV.nsvCode != null) {
                          if ((!MyAV.nsvCode.equals(currentNsvCode)) && ((!MyAV.nsvCode.equals("00")) || (!currentNsvCode.equals("F3")))) {
                            CommandDispatcher3.dispatch(this.owner.activity, this.context, MyAV.devices[pt][5] + "NSV" + MyAV.nsvCode + "0" + MyAV.devices[pt][6], pt, "NSV" + MyAV.nsvCode + "0", 9999, null, null);
                          } else if (defaultString.equals("0"))
                          {
                            currentNsvCode = MyAV.netUpdate.substring(12, 14);
                            MyAV.loadState = 1;
                            new SectionHeaderDispatcher().updateSectionHeader(this.owner.activity, this.context, "LOADING");
                            new LoadController().startLoad(this.owner.activity, this.context, pt, 0, currentNsvCode);
                          } else if (defaultString.equals("2")) {
                            new MetaLoader().fetchSummary(this.owner.activity, this.context, pt);
                          } else if (defaultString.equals("4")) {
                            new NetAudioSearch().showSearch(this.owner.activity, this.context, pt, "ONKYO");
                          }
                        }
                      }
                    }
                  }
                  if (MyAV.entries[pt][i][7].equals("AVR-NET?TRACKTIME"))
                  {
                    TextView textTrackDuration = (TextView)this.owner.activity.findViewById(50031);
                    if (textTrackDuration != null) {
                      new TextUpdater().updateText(this.owner.activity, 50031, MyAV.entries[pt][i][6], "", 9999.0F);
                    }
                  }
                  // Album and artist are only kept on the owner; the title row combines them, so
                  // earlier values are used if their rows have not changed or are processed after
                  // the title.
                  if (MyAV.entries[pt][i][7].equals("AVR-NET?ALBUM")) {
                    this.owner.album = MyAV.entries[pt][i][6];
                  }
                  if (MyAV.entries[pt][i][7].equals("AVR-NET?ARTIST")) {
                    this.owner.artist = MyAV.entries[pt][i][6];
                  }
                  if (MyAV.entries[pt][i][7].equals("AVR-NET?TRACKTITLE")) {
                    TextView textTrack = (TextView)this.owner.activity.findViewById(50104);
                    if (textTrack != null)
                    {
                      // Two entity forms are replaced: the apostrophe entity by an apostrophe and
                      // the ampersand entity by the word "and".
                      String textSummary = this.owner.album + " - " + this.owner.artist + " - " + MyAV.entries[pt][i][6].replace("&apos;", "'").replace("&amp;", "and");
                      new TextUpdater().updateText(this.owner.activity, 50104, textSummary, "", 9999.0F);
                    }
                    // Device column 7 decides the art source: 2014 and above fetch from
                    // album_art.cgi on the host in device column 3 after every new title, while
                    // lower values wait for the ALBUMART key.
                    int pdate = 0;
                    String defaultString = MyAV.devices[pt][7];
                    if (defaultString != null) {
                      pdate = Integer.parseInt(defaultString);
                    }
                    if (pdate >= 2014) {
                      String callUrl = "http://" + MyAV.devices[pt][3] + "/album_art.cgi";
                      new com.ixveren.myav.grid.AlbumArtLoader().load(this.owner.activity, this.context, pt, 0, callUrl, 1580, 2000, null);
                    }
                  }
                  if (MyAV.entries[pt][i][7].equals("AVR-NET?ALBUMART"))
                  {
                    ImageView imageView = (ImageView)this.owner.activity.findViewById(50105);
                    if (imageView != null)
                    {
                      int pdate = 0;
                      if (MyAV.devices[pt][7] != null) {
                        pdate = Integer.parseInt(MyAV.devices[pt][7]);
                      }
                      // For values up to 2013 the first two characters are dropped and "00"
                      // appended before the loader gets the string; for 2014 and above only the
                      // summary is fetched here.
                      String defaultString = MyAV.entries[pt][i][6];
                      if (pdate <= 2013) {
                        defaultString = defaultString.substring(2) + "00";
                      }
                      new MetaLoader().fetchSummary(this.owner.activity, this.context, pt);
                      if (pdate < 2014) {
                        new AlbumArtLoader().load(this.owner.activity, this.context, defaultString, pt);
                      }
                    }
                  }
                }
                if (MyAV.entries[pt][i][7].equals("AVR-TUNER?TUNERFREQ"))
                {
                  // Values above 8000 are read as FM with two implied decimals, so 8750 gives "FM
                  // 87.50MHz" and 10390 gives "FM 103.90MHz"; 8000 or less is AM in kHz, so 1080
                  // gives "AM 1080kHz". The result is also used by the display text logic further
                  // down.
                  int tunerFreq = Integer.parseInt(MyAV.entries[pt][i][6]);
                  if (tunerFreq > 8000)
                  {
                    String defaultString = "" + tunerFreq;
                    MyAV.tunerText = ("FM " + defaultString.substring(0, defaultString.length() - 2) + "." + defaultString.substring(defaultString.length() - 2, defaultString.length()) + "MHz");
                  }
                  else
                  {
                    MyAV.tunerText = ("AM " + tunerFreq + "kHz");
                  }
                  new TextUpdater().updateText(this.owner.activity, 50028, MyAV.tunerText, "", 9999.0F);
                }
                if ((MyAV.entries[pt][i][7].equals("AVR?VIDEOINFO")) && (this.owner.activity.findViewById(50023) != null)) {
                  new TextUpdater().updateText(this.owner.activity, 50023, "Video IN:" + MyAV.entries[pt][i][6], "", 9999.0F);
                }
                if (MyAV.entries[pt][i][7].equals("AVR?AUDIOINFO"))
                {
                  MyAV.audioInfo = MyAV.entries[pt][i][6];
                  // Later tests win, but 5.0 and 7.1 count only when one of the four outer strings
                  // is also present, so "7.1" alone gives 0.0 while "5.1" gives 5.1. audioChannels
                  // also drives the skip rule near the top of the row handling.
                  if ((MyAV.audioInfo.contains("2.1")) || (MyAV.audioInfo.contains("5.1")) || (MyAV.audioInfo.contains("2.0")) || (MyAV.audioInfo.contains("6.1")))
                  {
                    if (MyAV.audioInfo.contains("2.0")) {
                      MyAV.audioChannels = 2.0D;
                    }
                    if (MyAV.audioInfo.contains("2.1")) {
                      MyAV.audioChannels = 2.1D;
                    }
                    if (MyAV.audioInfo.contains("5.0")) {
                      MyAV.audioChannels = 5.0D;
                    }
                    if (MyAV.audioInfo.contains("5.1")) {
                      MyAV.audioChannels = 5.1D;
                    }
                    if (MyAV.audioInfo.contains("6.1")) {
                      MyAV.audioChannels = 6.1D;
                    }
                    if (MyAV.audioInfo.contains("7.1")) {
                      MyAV.audioChannels = 7.1D;
                    }
                  }
                  else
                  {
                    MyAV.audioChannels = 0.0D;
                  }
                  if (this.owner.activity.findViewById(50024) != null) {
                    new TextUpdater().updateText(this.owner.activity, 50024, "Audio IN:" + MyAV.audioInfo, "", 9999.0F);
                  }
                  if (this.owner.activity.findViewById(50025) != null) {
                    // Only 2.0, 2.1, 5.1 and 6.1 have an icon named after the number, such as
                    // images/5.1.png; any other count shows the blank image.
                    if ((MyAV.audioChannels == 2.1D) || (MyAV.audioChannels == 5.1D) || (MyAV.audioChannels == 2.0D) || (MyAV.audioChannels == 6.1D)) {
                      new ImageBackgroundLoader().loadImageBackground(this.owner.activity, this.context, 50025, "images/" + MyAV.audioChannels + ".png", 0.12D);
                    } else {
                      new ImageBackgroundLoader().loadImageBackground(this.owner.activity, this.context, 50025, "images/blank.png", 0.09D);
                    }
                  }
                }
              }
              // Runs when the current layout, not necessarily this slot, is a BDP or PC.
              if (MyAV.devices[MyAV.currentLayout][2].equals("BDP") || MyAV.devices[MyAV.currentLayout][2].equals("PC"))
              {
                if (MyAV.entries[pt][i][7].equals("BDP?DISCTYPE"))
                {
                  MyAV.discType = MyAV.entries[pt][i][6];
                  if (MyAV.discType != null)
                  {
                    String defaultString = null;
                    // Unknown disc types fall back to the blank image; only NODISC also sets the
                    // label.
                    if (MyAV.discType.equals("BD")) {
                      defaultString = "bd";
                    }
                    if (MyAV.discType.equals("CD")) {
                      defaultString = "cd";
                    }
                    if (MyAV.discType.equals("DVD")) {
                      defaultString = "dvd";
                    }
                    if (MyAV.discType.equals("DVDA")) {
                      defaultString = "dvda";
                    }
                    if (MyAV.discType.equals("SACD")) {
                      defaultString = "sacd";
                    }
                    if (MyAV.discType.equals("NODISC"))
                    {
                      defaultString = "blank";
                      MyAV.discLabel = "NO DISC";
                    }
                    if (defaultString == null) {
                      defaultString = "blank";
                    }
                    new ImageBackgroundLoader().loadImageBackground(this.owner.activity, this.context, 50029, "images/" + defaultString + ".png", 0.08D);
                  }
                }
                // Any status other than Play becomes the label that replaces the track time in
                // view 50027 until Play clears it.
                if (MyAV.entries[pt][i][7].equals("BDP?STATUS"))
                {
                  MyAV.discStatus = MyAV.entries[pt][i][6];
                  if (MyAV.discStatus != null) {
                    if (MyAV.discStatus.equals("Play")) {
                      MyAV.discLabel = null;
                    } else {
                      MyAV.discLabel = MyAV.discStatus;
                    }
                  }
                }
                if (MyAV.entries[pt][i][7].endsWith("?TRACKTIME")) {
                  if (MyAV.discLabel != null) {
                    new TextUpdater().updateText(this.owner.activity, 50027, MyAV.discLabel, "", 9999.0F);
                  } else {
                    new TextUpdater().updateText(this.owner.activity, 50027, MyAV.entries[pt][i][6], "", 9999.0F);
                  }
                }
              }
              // Runs for every handled row while the current layout's column 17 is AVR, not only
              // for display keys, so the labels and format icon are refreshed on each changed
              // answer.
              if (MyAV.devices[MyAV.currentLayout][17].equals("AVR"))
              {
                if (MyAV.entries[pt][i][7].equals("AVR?FLDISPLAY")) {
                  MyAV.tunerText = MyAV.entries[pt][i][6];
                }
                if (MyAV.entries[pt][i][7].equals("AVR?DSP")) {
                  MyAV.dspMode = MyAV.entries[pt][i][6];
                }
                MyAV.dspLabel = MyAV.dspMode;
                String defaultString = null;
                // a pending display text is only shown for three seconds
                if (MyAV.pendingDisplay != null)
                {
                  if (new Date().getTime() - MyAV.pendingDisplayTime < 3000L) {
                    defaultString = MyAV.pendingDisplay;
                  } else {
                    MyAV.pendingDisplay = null;
                  }
                }
                // Tuner text, once set, overrides a pending display text, and this block never
                // clears it.
                if (MyAV.tunerText != null) {
                  defaultString = MyAV.tunerText;
                }
                // Net effect of the two pairs: with no override, view 50027 gets the DSP label and
                // 50028 the input label; with an override, 50028 ends with the override text.
                if ((defaultString == null) && (MyAV.dspLabel != null) && (this.owner.activity.findViewById(50027) != null))
                {
                  new TextUpdater().updateText(this.owner.activity, 50027, MyAV.dspLabel, "", 9999.0F);
                  new TextUpdater().updateText(this.owner.activity, 50028, MyAV.displayLabel, "", 9999.0F);
                }
                else if ((MyAV.displayLabel != null) && (this.owner.activity.findViewById(50028) != null))
                {
                  new TextUpdater().updateText(this.owner.activity, 50028, MyAV.displayLabel, "", 9999.0F);
                }
                if ((defaultString != null) && (MyAV.dspLabel != null) && (this.owner.activity.findViewById(50027) != null))
                {
                  new TextUpdater().updateText(this.owner.activity, 50027, MyAV.dspLabel, "", 9999.0F);
                  new TextUpdater().updateText(this.owner.activity, 50028, defaultString, "", 9999.0F);
                }
                else if ((MyAV.displayLabel != null) && (this.owner.activity.findViewById(50028) != null))
                {
                  new TextUpdater().updateText(this.owner.activity, 50028, MyAV.displayLabel, "", 9999.0F);
                }
                // The icon is chosen from the answer or the last audio info, with later tests
                // overriding earlier ones, so an answer naming both a base format and its extended
                // variant ends with the extended icon, and the final test takes priority over all
                // of them.
                defaultString = "blank";
                if ((MyAV.entries[pt][i][6].contains("Dolby Digital")) || (MyAV.audioInfo.contains("Dolby Digital")))
                {
                  defaultString = "dolbydigital";
                  String defaultString1 = MyAV.formatPrefix + " Dolby Digital";
                }
                if ((MyAV.entries[pt][i][6].contains("Dolby TrueHD")) || (MyAV.audioInfo.contains("Dolby TrueHD")))
                {
                  defaultString = "dolbytruehd";
                  String defaultString1 = MyAV.formatPrefix + " Dolby TrueHD";
                }
                if ((MyAV.entries[pt][i][6].contains("Dolby Atmos")) || (MyAV.audioInfo.contains("Dolby Atmos")))
                {
                  defaultString = "dolbyatmos";
                  String defaultString1 = MyAV.formatPrefix + " Dolby Atmos";
                }
                if ((MyAV.entries[pt][i][6].contains("DTS")) || (MyAV.audioInfo.contains("DTS"))) {
                  defaultString = "dts";
                }
                if ((MyAV.entries[pt][i][6].contains("DTS-ES Discrete")) || (MyAV.audioInfo.contains("DTS-ES Discrete"))) {
                  defaultString = "dts";
                }
                if ((MyAV.entries[pt][i][6].contains("DTS-HD")) || (MyAV.audioInfo.contains("DTS-HD"))) {
                  defaultString = "dtshd";
                }
                if (MyAV.entries[pt][i][6].contains("2.0")) {
                }
                if ((MyAV.entries[pt][i][6].contains("DSD")) || (MyAV.audioInfo.contains("DSD"))) {
                  defaultString = "dsd";
                }
                new ImageBackgroundLoader().loadImageBackground(this.owner.activity, this.context, 50029, "images/" + defaultString + ".png", 0.08D);
                // Shown when device column 26 differs from column 27; zone 1 is drawn in blue and
                // higher zones in red, and a non-integer column 26 ends the pass.
                if ((MyAV.devices[MyAV.currentLayout][26] != null) && (!MyAV.devices[MyAV.currentLayout][26].equals(MyAV.devices[MyAV.currentLayout][27])) && ((TextView)this.owner.activity.findViewById(50030) != null))
                {
                  int zone = Integer.parseInt(MyAV.devices[MyAV.currentLayout][26]);
                  defaultString = "#1AB4F4";
                  if (zone > 1) {
                    defaultString = "#FF0000";
                  }
                  new TextUpdater().updateText(this.owner.activity, 50030, "Zone " + zone, defaultString, 9999.0F);
                }
              }
            }
          }

          // Runs once per pass after all slots, showing testInput and the current layout's
          // response buffer entry.
          if (this.owner.activity.findViewById(50034) != null) {
            new TextUpdater().updateText(this.owner.activity, 50034, "IN: test=" + MyAV.testInput + "# lines=" + GlobalState.responseBuffers[MyAV.currentLayout], "", 9999.0F);
          }
          // loadState 99 marks lines waiting to be stored; slotLabels is searched for lines[0]
          // among at most 999 entries.
          if (MyAV.loadState == 99) {
            String mapping = null;
            for (int j = 0; ; j++) {
              if ((j >= 999) || (MyAV.slotLabels[j] == null)) {
                mapping = "";
                break;
              }
              if (MyAV.slotLabels[j].equals(MyAV.lines[0])) {
                break;
              }
            }
            // the lines are only stored when the first one is not known yet
            if (mapping != null) {
              // Up to ten lines are appended at slotCount with any ">" removed; selectedText above
              // 9 is cut to its last digit, so "12" becomes "2", and the line at that index gets a
              // leading ">" after its copy has been stored. loadState returns to 0 only after
              // storing.
              for (int m = 0; (m < 10) && (MyAV.lines[m] != null); m++) {
                if ((MyAV.selectedText != null) && (Integer.parseInt(MyAV.selectedText) > 9)) {
                  String sel = MyAV.selectedText;
                  sel = MyAV.selectedText.substring(sel.length() - 1, sel.length());
                  MyAV.selectedText = sel;
                }
                MyAV.lines[m] = MyAV.lines[m].replace(">", "");
                MyAV.slotLabels[MyAV.slotCount] = MyAV.lines[m];
                if ((MyAV.selectedText != null) && (Integer.parseInt(MyAV.selectedText) == m)) {
                  MyAV.lines[m] = ">" + MyAV.lines[m];
                }
                mapping = mapping + "\r\n" + MyAV.lines[m];
                MyAV.slotCount += 1;
              }
              MyAV.loadState = 0;
            }
          }
        }
        catch (Exception localException)
        {
        }
      }
      // This sleep runs on every iteration, polling or not, so one loop takes at least 300 ms, or
      // 400 ms with a polling pass.
      try {
        Thread.sleep(300L);
      } catch (InterruptedException e) {
        e.printStackTrace();
      }
      // pinState 1 posts the prompt on every iteration for as long as it stays 1; pinState 2 posts
      // it only when view 50010 is absent, so an entry already shown is not duplicated.
      if (MyAV.pinState == 1) {
        this.owner.activity.runOnUiThread(new PinPromptAction(this));
      }
      if (MyAV.pinState == 2)
      {
        LinearLayout pinEntry = (LinearLayout)this.owner.activity.findViewById(50010);
        if (pinEntry == null)
        {
          System.out.println("pinEntry==" + pinEntry);
          this.owner.activity.runOnUiThread(new PinPromptTask(this));
        }
      }
      // lastRunIndex is consumed once: it is reset to 999 before the checks, so the message dialog
      // is considered a single time per value, and only when no dialog is open, dirty is set and
      // the index is the current layout.
      int lastRunIndex = MyAV.lastRunIndex;
      if (lastRunIndex != 999)
      {
        MyAV.lastRunIndex = 999;
        if ((MyAV.dialogOpen != 1) && (MyAV.dirty) && (MyAV.currentLayout == lastRunIndex)) {
          this.owner.activity.runOnUiThread(new MessageDialogTask(this));
        }
      }
    }
    // Reached once the loop condition fails; threadState 2 and running false report the end.
    MyAV.threadState = 2;
    QuestionAsker.running = false;
  }
}
