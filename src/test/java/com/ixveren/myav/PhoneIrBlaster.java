package com.ixveren.myav;

import android.content.Context;
import android.hardware.ConsumerIrManager;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The phone's own IR blaster: Robolectric 4.18.1 has no ConsumerIrManager shadow (its service is missing, so
 * getSystemService answers null), so this one stands in for the hardware: it has an emitter and records each
 * pattern transmitted as "frequency:on,off,...".
 */
@Implements(ConsumerIrManager.class)
public class PhoneIrBlaster {
    public static final List<String> transmitted = new ArrayList<>();

    @Implementation
    protected void __constructor__(Context context) {
    }

    @Implementation
    protected boolean hasIrEmitter() {
        return true;
    }

    @Implementation
    protected void transmit(int carrierFrequency, int[] pattern) {
        StringBuilder sb = new StringBuilder().append(carrierFrequency).append(':');
        for (int i = 0; i < pattern.length; i++) sb.append(i == 0 ? "" : ",").append(pattern[i]);
        synchronized (transmitted) {
            transmitted.add(sb.toString());
        }
    }

    @Implementation
    protected ConsumerIrManager.CarrierFrequencyRange[] getCarrierFrequencies() {
        return new ConsumerIrManager.CarrierFrequencyRange[0];
    }
}
