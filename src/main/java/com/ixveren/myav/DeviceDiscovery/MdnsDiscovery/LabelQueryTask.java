/*
 * Splits a service name into the labels that follow "._" and multicasts one query per label,
 * hex-encoding the label and appending a fixed hex suffix.
 */
package com.ixveren.myav.DeviceDiscovery.MdnsDiscovery;

import com.ixveren.myav.settings.HexConverter;
import com.ixveren.myav.settings.RegexMatcher;

class LabelQueryTask implements Runnable {
    private final MdnsReceiver owner;
    private final String serviceName;

    LabelQueryTask(MdnsReceiver owner, String serviceName){
        this.owner = owner;
        this.serviceName = serviceName;
    }

    public void run() {
        String servName = serviceName;
        String label = "";
        while (label!=null) {
          // Each pass takes the first match and removes every occurrence of it from servName, so
          // the loop ends once no match is left.
          label = new RegexMatcher().findMatch("._(.*?(?=\\W))", servName);
          if (label==null) {break;}
          servName = servName.replace(label, "");
          label = new HexConverter().toHex(label) + "045f746370056c6f63616c00";
          new MdnsSender().send(label, true);
        }
    }
}
