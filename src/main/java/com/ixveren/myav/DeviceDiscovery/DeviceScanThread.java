/*
 * Background loop that walks the device lists kept as static fields in MyAV. These lists run in
 * parallel, all indexed by the same entry number, and the loop turns discovered entries into
 * set-up devices for the current profile. Each outer round runs one pass over up to 300 entries
 * while GlobalState.counter is at least 10. It then waits out counter values 2 to 9, sleeps
 * scanDelay, may post the no-devices alert, and may switch profile to follow the strongest placed
 * beacon. A newer instance takes over through the static activeThread field, and the loop ends
 * once counter is 1 or scanEnabled is cleared.
 */
package com.ixveren.myav.DeviceDiscovery;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.widget.PopupWindow;

import com.ixveren.myav.GlobalState;
import com.ixveren.myav.MyAV;
import com.ixveren.myav.data.DeviceLoader;
import com.ixveren.myav.data.IrDeviceInstaller;
import com.ixveren.myav.dialog.AlertPopup;
import com.ixveren.myav.dialog.DeviceList;
import com.ixveren.myav.lightsettings.StartupLauncher;

import java.util.Collections;
import java.util.Date;

/**
 * Built with the panel whose ready flag, lastTime and no-devices dialog it uses, plus the activity
 * and context handed on to the loaders, installers and popups.
 */
class DeviceScanThread extends Thread {
    final DeviceDiscoveryPanel owner;
    final Activity activity;
    final Context context;
    /**
     * Latest started instance; volatile so an older thread sees its replacement at the next outer
     * check or per-entry check and stops.
     */
    private static volatile DeviceScanThread activeThread;
    DeviceScanThread(DeviceDiscoveryPanel _oowner, Activity _activity, Context _context) {
        owner = _oowner;
        activity = _activity;
        context = _context;
    }
    @Override
    public void run() {
        Integer i;
        // Taking over as the active thread and clearing the flag for 150 ms makes any earlier
        // scan thread still in the outer loop exit.
        activeThread = this;
        MyAV.scanEnabled = false;
        try {
            Thread.sleep(150);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        MyAV.scanEnabled=true;
        Boolean checkf=true;
        // Runs until counter becomes 1, another thread clears scanEnabled or a newer scan thread starts.
        while ( GlobalState.counter !=1 && MyAV.scanEnabled && activeThread == this){
            // Stamped at the start of each round; the merge branch further down only runs within
            // 15 s of this time.
            owner.lastTime = new Date().getTime();
            DeviceDiscoveryPanel.addDevicesRunning = true;
            checkf=true;
            // runs at most one pass per outer round
            while ( GlobalState.counter >=9 && MyAV.productsFound != null && checkf){
                // Size is read once, so entries appended during the pass wait for a later pass.
                int sData = MyAV.productsFound.size();
                checkf=false;
                for (i=0; i<sData;i++) {
                    // A counter below 10 or a newer thread stops the pass midway; indices from 300
                    // up are never visited.
                    if(GlobalState.counter<10 || i >299 || activeThread != this){
                        break;
                    }
                    // Any non-null connected mark means the entry was already handled; it still
                    // counts toward ready.
                    String pfcon = MyAV.deviceConnected.get(i);
                    if(pfcon != null){
                        owner.ready = true;
                        continue;
                    }
                    String pfmodel = MyAV.deviceIps.get(i);
                    String pfid = MyAV.deviceMacs.get(i);
                    // A '$' prefix on the ip marks an entry hidden as a duplicate, set just below;
                    // such entries and ones with no ip go to the merge branch at the end instead.
                    if(pfmodel != null && !pfmodel.startsWith("$")) {
                        String pftype = MyAV.deviceTypes.get(i);
                        // Hidden duplicates also carry '$' on the type, so they are skipped here
                        // even after the merge branch strips the '$' from their ip.
                        if(pftype==null || pftype.equals("NOTFOUND") || pftype.startsWith("$")){
                            continue;
                        }
                        // Beacons alone never set ready, so with only beacons found the no-devices
                        // alert can still be posted.
                        if(!pftype.equals("BEACON")){
                            owner.ready=true;
                        }
                        String pfnum = MyAV.devicePositions.get(i);
                        if(pfnum != null){
                            // Positions are the profile number followed by the device type, e.g.
                            // profile 3 with a BEACON gives "3BEACON"; an entry placed in another
                            // profile is left alone.
                            if(!pfnum.startsWith(""+MyAV.currentProfile)){
                                continue;
                            }
                        }
                        String  pmodel = MyAV.modelNames.get(i);
                        boolean do_break=false;
                        // mark this entry as a duplicate of another entry with the same model, name and type
                        int occurrences = Collections.frequency(MyAV.deviceIps, pfmodel);
                        if(occurrences > 1) {
                            // Matches can only lie between the first and last equal ip, so the
                            // scan is limited to that span.
                            int oposj = MyAV.deviceIps.indexOf(pfmodel);
                            int oposl = MyAV.deviceIps.lastIndexOf(pfmodel);
                            if (oposj >= 0) {
                                for (int j = oposj; j < oposl + 1; j++) {
                                    String pfmodel2=MyAV.deviceIps.get(j);
                                    String pmodel2=MyAV.modelNames.get(j);
                                    String pftype2 = MyAV.deviceTypes.get(j);
                                    String pfid2=MyAV.deviceMacs.get(j);
                                    if(j!=i && pmodel2!=null && pfmodel2!=null && pftype2!=null){
                                        if (pmodel2.equals(pmodel)) {
                                            if (pfmodel.equals(pfmodel2)) {
                                                if (pftype.equals(pftype2)) {
                                                    // Between the two ids, one starting with "uuid" is
                                                    // replaced by the other's non-uuid id, in whichever
                                                    // direction applies, before entry i is hidden.
                                                    if(pfid!=null && pfid.startsWith("uuid") && pfid2!=null && !pfid2.startsWith("uuid")){
                                                        MyAV.deviceMacs.set(i,pfid2);
                                                    }
                                                    if(pfid!=null && !pfid.startsWith("uuid") && pfid2!=null && pfid2.startsWith("uuid")){
                                                        MyAV.deviceMacs.set(j,pfid);
                                                    }
                                                    // Hiding i removes its ip from the frequency count,
                                                    // so when the matching entry is reached later it
                                                    // counts as unique and is set up; of each pair only
                                                    // the first one visited is hidden.
                                                    MyAV.deviceIps.set(i,"$"+pfmodel);
                                                    MyAV.deviceTypes.set(i,"$"+pftype);
                                                    do_break=true;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        if(do_break){
                            continue;
                        }
                        // Entries placed in this profile, and "^IRB" entries even without a
                        // position, are marked "Y" before setup, so later passes skip them at the
                        // connected check.
                        if ((pfnum !=null && pfnum.startsWith(""+MyAV.currentProfile)) || pftype.equals("^IRB")) {
                            String pfaddr = MyAV.productsFound.get(i);
                            String pfst = MyAV.xmlUrls.get(i);
                            String pfpt = MyAV.upnpTransports.get(i);
                            String pCat = MyAV.iconUrls.get(i);
                            String pfid2=MyAV.deviceMacs.get(i);
                            System.out.println("ADDD===149 pmodel"+pmodel+" startui="+GlobalState.counter+" pfnum="+i+" isConnected="+pfcon+" pfcon=="+MyAV.deviceConnected.get(i));
                            MyAV.deviceConnected.set(i, "Y");
                            System.out.println("ADDD====152  pfnum="+i+" isConnected="+pfcon+" pfcon=="+MyAV.deviceConnected.get(i));
                            if(pfid2!=null){
                                // Ids starting with "IR" go to the IR installer, beacons get no
                                // setup, and the rest go through DeviceLoader with false where the
                                // other two setupDevice calls pass true.
                                if(pfid2.startsWith("IR")){
                                    String pfextra = MyAV.deviceMakes.get(i);
                                    IrDeviceInstaller di = new IrDeviceInstaller();
                                    di.installIrDevice(activity, context, pfextra, pftype, pmodel, true, pfst, i, pfid2);
                                }else if(pftype.equals("BEACON")) {
                                }else{
                                    DeviceLoader dl = new DeviceLoader();
                                    dl.setupDevice(activity, context, pfmodel, pmodel, pftype, pCat, pfaddr, pfst, pfid2, pfpt, false, i);
                                }
                            }
                        } else if(pmodel != null && !pmodel.equals("NONAME")){
                            if(!pftype.equals("BEACON") && !pftype.startsWith("$")){
                                owner.ready=true;
                            }
                            String pfositem = MyAV.devicePositions.get(i);
                            if(pfositem != null){
                                    if (pfositem.startsWith(""+MyAV.currentProfile)) {
                                        String pfaddr = MyAV.productsFound.get(i);
                                        String pfst = MyAV.xmlUrls.get(i);
                                        String pfpt = MyAV.upnpTransports.get(i);
                                        String pCat = MyAV.iconUrls.get(i);
                                        String pfid2=MyAV.deviceMacs.get(i);
                                        // Beacons are not marked connected, so they are checked
                                        // again on each pass.
                                        if(!pftype.equals("BEACON")){
                                            MyAV.deviceConnected.set(i, "Y");
                                            System.out.println("ADDD====204 pmodel" + pmodel + " startui=" + GlobalState.counter + " pfnum=" + i);
                                            DeviceLoader dl = new DeviceLoader();
                                            dl.setupDevice(activity, context, pfmodel, pmodel, pftype, pCat, pfaddr, pfst, pfid2, pfpt, true, i);
                                        }
                                    }
                            }else {
                                // count unplaced devices of the same type; more than one needs the user to choose
                                int occurrences2 = Collections.frequency(MyAV.deviceTypes, pftype);
                                if (occurrences2 > 1 && !pftype.equals("BEACON")) {
                                    // The choice is offered only while no device of this type is
                                    // placed in the current profile, tested by looking for the
                                    // exact position string of profile number plus type.
                                    if((MyAV.devicePositions.indexOf(MyAV.currentProfile+pftype)<0)) {
                                        int oposj = MyAV.deviceTypes.indexOf(pftype);
                                        int oposl = MyAV.deviceTypes.lastIndexOf(pftype);
                                        int ndevs = 0;
                                        int checkme=0;
                                        // Counts unplaced entries of this type, skipping repeats
                                        // of this entry's own ip. Example: types TV at indices 2,
                                        // 5 and 7 with ips A, A, B and no positions. For i=2, j=2
                                        // counts as the first A, j=5 is a second A and is skipped,
                                        // and j=7 counts, so ndevs is 2 and the list is shown.
                                        for (int j = oposj; j < oposl + 1; j++) {
                                            String pftype2 = MyAV.deviceTypes.get(j);
                                            if (pftype2 != null && pftype2.equals(pftype)) {
                                                String pfmodel2 = MyAV.deviceIps.get(j);
                                                if (pfmodel2 != null) {
                                                    if(pfmodel2.equals(pfmodel)){
                                                        checkme++;
                                                    }
                                                    if(!pfmodel2.equals(pfmodel) || checkme==1) {
                                                        String pfositem2 = MyAV.devicePositions.get(j);
                                                        if (pfositem2 == null) {
                                                            ndevs++;
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                        // From here occurrences2 holds the unplaced count, so
                                        // exactly one unplaced device is set up directly below;
                                        // when a position for this type already exists, it keeps
                                        // the raw type count instead.
                                        occurrences2 = ndevs;
                                        if (ndevs > 1) {
                                            // alertShown is set before the list opens, so while it
                                            // stays 1 no second list is opened.
                                            if(MyAV.alertShown==0 && MyAV.popupAllowed==true && AlertPopup.isShowing==false) {
                                                MyAV.alertShown =1;
                                                DeviceList dl = new DeviceList();
                                                dl.showDeviceList(activity, context, i);
                                            }else if(MyAV.popupDeviceType.equals(pftype) && ndevs> MyAV.popupDeviceCount){
                                                activity.runOnUiThread(new DismissPopupTask(this));
                                            }
                                        }
                                    }
                                }
                                // Equals 1 when this type occurs once in all lists, or when
                                // exactly one unplaced device of it was counted; 0 or more than 1
                                // leaves the entry for a later pass.
                                if ( occurrences2 ==1) {
                                    String pfaddr = MyAV.productsFound.get(i);
                                    String pfst = MyAV.xmlUrls.get(i);
                                    String pfpt = MyAV.upnpTransports.get(i);
                                    String pCat = MyAV.iconUrls.get(i);
                                    String pfid2 = MyAV.deviceMacs.get(i);
                                    System.out.println("ADDD====275 pmodel" + pmodel + " startui=" + GlobalState.counter + " pfnum=" + i+" isConnected="+pfcon+" pfcon=="+MyAV.deviceConnected.get(i));
                                    MyAV.deviceConnected.set(i, "Y");
                                    if(pfid2 != null && pfid2.startsWith("IR")){
                                        String pfextra = MyAV.deviceMakes.get(i);
                                        IrDeviceInstaller di = new IrDeviceInstaller();
                                        di.installIrDevice(activity, context, pfextra, pftype, pmodel, true, pfst, i, pfid2);
                                    }else if(pftype.equals("BEACON")){
                                    }else {
                                        DeviceLoader dl = new DeviceLoader();
                                        dl.setupDevice(activity, context, pfmodel, pmodel, pftype, pCat, pfaddr, pfst, pfid2, pfpt, true, i);
                                    }
                                }
                            }
                        }
                    }else if (owner.lastTime + 15000 >= new Date().getTime()) {
                        // entries sharing id and name: fill in missing position, details and model from each other
                        String pfid3 = MyAV.deviceMacs.get(i);
                        if (pfid3 != null) {
                            int occurrences3 = Collections.frequency(MyAV.deviceMacs, pfid3);
                            if (occurrences3 > 1) {
                                int oposj = MyAV.deviceMacs.indexOf(pfid3);
                                int oposl = MyAV.deviceMacs.lastIndexOf(pfid3);
                                // Sized by the id count, which bounds the matches because each
                                // match has this id.
                                int[] matches = new int[occurrences3];
                                String mpos = null;
                                String mmodel = null;
                                String mdetail = null;
                                boolean incomplete = false;
                                int nmatches = 0;
                                for (int j = oposj; j < oposl + 1; j++) {
                                    String pfid4 = MyAV.deviceMacs.get(j);
                                    if (pfid4 != null && pfid4.equals(pfid3) && MyAV.modelNames.get(j) != null
                                            && MyAV.modelNames.get(i) != null && MyAV.modelNames.get(j).equals(MyAV.modelNames.get(i))) {
                                        matches[nmatches] = j;
                                        String pfositem2 = MyAV.devicePositions.get(j);
                                        String pfdetail2 = MyAV.deviceDetails.get(j);
                                        String pfmodel2 = MyAV.deviceIps.get(j);
                                        // A missing position borrows the last one found so far, so
                                        // mpos ends as the last non-null position in index order;
                                        // mmodel and mdetail likewise keep the last non-null
                                        // values.
                                        if (pfositem2 == null) {
                                            pfositem2 = mpos;
                                            incomplete = true;
                                        }
                                        if (pfmodel2 != null) {
                                            // The '$' is stripped, so writing this back removes
                                            // the duplicate mark from the ip.
                                            mmodel = pfmodel2.replace("$", "");
                                        } else {
                                            incomplete = true;
                                        }
                                        if (pfdetail2 != null) {
                                            mdetail = pfdetail2;
                                        } else {
                                            incomplete = true;
                                        }
                                        nmatches++;
                                        mpos = pfositem2;
                                    }
                                }
                                // All matches are overwritten only when some match lacked a field,
                                // and a null gathered value is never written.
                                if (incomplete) {
                                    for (int k = 0; k < nmatches; k++) {
                                        if (mpos != null) {
                                            MyAV.devicePositions.set(matches[k], mpos);
                                        }
                                        if (mdetail != null) {
                                            MyAV.deviceDetails.set(matches[k], mdetail);
                                        }
                                        if (mmodel != null) {
                                            MyAV.deviceIps.set(matches[k], mmodel);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // A counter between 2 and 9 pauses here in 50 ms steps until it reaches 10 or
                // more, or drops to 1 or below.
                while (GlobalState.counter>1 && GlobalState.counter<10 ){
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                try {
                    Thread.sleep(MyAV.scanDelay);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // With owner.ready still false, the alert is posted only if no popup or progress
                // dialog is showing, startup was over 10 s ago, busyState is 0 and alertShown is
                // not already 1.
                if(owner.ready==false){
                    System.out.println("ADDD==add Devices ending");
                    int pwv=0;
                    PopupWindow popup = MyAV.popupWindow;
                    if (popup != null) {
                        if (popup.isShowing()) {
                            pwv = 1;
                        }
                    }
                    ProgressDialog dialog = MyAV.progressDialog;
                    if (dialog != null) {
                        if (dialog.isShowing()) {
                            pwv = 1;
                        }
                    }
                    System.out.println("pwshowing="+pwv+" startuptime="+ MyAV.startupTime+" alertshow="+ MyAV.alertShown+" pwallow="+ MyAV.popupAllowed);
                    if(pwv==0) {
                        long startup = MyAV.startupTime;
                        if(startup!=0 && startup+10*1000<new Date().getTime() && MyAV.busyState==0 && MyAV.alertShown != 1){
                            // Set before posting, so while it stays 1 later passes do not post the
                            // alert again.
                            MyAV.alertShown =1;
                            activity.runOnUiThread(new StartupAlertTask(this));
                        }
                    }
                }
                // switch to the placed beacon with the strongest signal
                if (MyAV.hasBluetoothLe == true) {
                    int KB = MyAV.beaconMode;
                    // Only beaconMode 8 or 9 enables the switch, and it needs more than one beacon
                    // entry.
                    if (KB < 10 && KB > 7) {
                        int occurrences = Collections.frequency(MyAV.deviceTypes, "BEACON");
                        if (occurrences > 1) {
                            int oposj = MyAV.deviceTypes.indexOf("BEACON");
                            int oposl = MyAV.deviceTypes.lastIndexOf("BEACON");
                            Integer spref = 999;
                            Integer ncount = 0;
                            Integer sstr = -9999;
                            for (int j = oposj; j < oposl + 1; j++) {
                                String pftype = MyAV.deviceTypes.get(j);
                                if (pftype != null && pftype.equals("BEACON")) {
                                    String pfmodel2 = MyAV.deviceIps.get(j);
                                    if (pfmodel2 != null) {
                                        String pfst2 = MyAV.xmlUrls.get(j);
                                        String pfositem2 = MyAV.devicePositions.get(j);
                                        if (pfst2 != null && pfositem2 != null) {
                                            ncount++;
                                            // The signal strength is parsed from the beacon's
                                            // xmlUrls entry and starts from -9999; strict
                                            // greater-than keeps the first of equal readings.
                                            Integer pfst3 = Integer.parseInt(pfst2);
                                            if (pfst3 > sstr) {
                                                sstr = pfst3;
                                                spref = j;
                                            }
                                        }
                                    }
                                }
                            }
                            // spref stays at 999 when no placed beacon with a reading was found.
                            if (spref != 999 && ncount > 0) {
                                String pfositem = MyAV.devicePositions.get(spref);
                                if (!pfositem.startsWith(""+MyAV.currentProfile)) {
                                    // Removing the type from the position leaves the profile
                                    // number, e.g. "3BEACON" gives 3, which is passed to start3
                                    // and named in the toast.
                                    String str_item_opos = pfositem.replace(MyAV.deviceTypes.get(spref), "");
                                    int i_item_opos = Integer.parseInt(str_item_opos);
                                    StartupLauncher sp = new StartupLauncher();
                                    sp.start3(activity, context, i_item_opos);
                                    MyAV.showToast(activity, context, "Automatically switching to " + MyAV.profileNames.get(i_item_opos) + "(" + i_item_opos + ")", true);
                                }
                            }
                        }
                    }
                }

            }
        }
        System.out.println("ADDD==add Devices ending");
        // A superseded thread clears this too on exit; the active thread sets it again at the
        // start of its next round.
        DeviceDiscoveryPanel.addDevicesRunning = false;
    }

}
