/*
 * Plays an IR code on the phone's own emitter. parseTimings turns the hex string into integers and
 * converts the second one to a carrier frequency. transmit scales the timings from the fifth on by
 * MyAV.zoomFactor and a per-device correction. It then sends them numRepeats times through
 * ConsumerIrManager, or through MyAV.sectionHeaderUpdater when MyAV.htcHack is set.
 */
package com.ixveren.myav.remote;

import android.content.Context;
import android.hardware.ConsumerIrManager;

import com.ixveren.myav.MyAV;

public class IrTransmitter {

    /**
     * @param pattern IR code, where the second value is the Pronto frequency
     *                word and the values from the fifth on are the "on" and
     *                then "off" values of repeated on/off pairs.
     */
    public void transmit(Context context, int numRepeats, int repeatDelayMilis, String pattern, int index) {
        ConsumerIrManager irManager = (ConsumerIrManager) context.getSystemService(Context.CONSUMER_IR_SERVICE);
        int[] timings = parseTimings(pattern);

		double p_correction = 1;
		if(index!=999 && MyAV.devices[index][3]!=null && MyAV.devices[index][3].equals("IR") && !MyAV.htcHack){
			p_correction = Double.parseDouble(MyAV.devices[index][38]);
		}

        if (timings != null) {
            // A nonzero first word is kept at pattern2[0] and the timings start at index 1;
            // otherwise they start at index 0, so the array is exactly filled either way.
            int value = timings[0] == 0 ? 4 : 3;
            int[] pattern2 = new int[timings.length - value];	// filter down array to remove hex value and frequency from new array for ovar timings

            if( timings[0]!=0 )
            	pattern2[0]=timings[0];			// Set pattern[0] to origianl value where applicable

            for (int i = 4; i < timings.length; i++) {		// Scale every timing value
            	
            	int value2 = (int) (timings[i] * MyAV.zoomFactor * p_correction);				//  Factor that lengths the time with API
            	// Scaling can truncate a short timing to 0, so every value is kept at least 1.
            	if( value2<1 ) value2=1;
            	
            	pattern2[i-value ] = value2;
            	
            }

            // A numRepeats of 0 sends nothing, and the sleep follows every send, including the
            // last.
            for (int i = 0; i < numRepeats; i++) {
            	if(MyAV.htcHack){
            		MyAV.sectionHeaderUpdater.transmit(timings[1], pattern2);
            	}else{
            		irManager.transmit(timings[1], pattern2);
            	}
                try {
                    Thread.sleep(repeatDelayMilis);
                } catch (InterruptedException e) { e.printStackTrace(); }
            }

        }
    }

    /**
     * Parses a String IR pattern into an array suitable for use with consumer IR.
     * 
     * String pattern needs to be space delimited and timings are hex encoded.
     * The second value is the Pronto frequency word and is converted to Hertz.
     * The values from the fifth on are timings for repeated pairs of "on" and
     * then "off" signals.
     * 
     */
    protected static int[] parseTimings(String pattern) {
        String[] digits = pattern.split(" ");
        int[] timings = new int[digits.length];
        for (int i = 0; i < digits.length; i++) {
            timings[i] = Integer.parseInt(digits[i], 16);
        }
        
        // A frequency word of 0x6D (109) gives 1e6 / 26.2958, about 38028 after truncation. Fewer
        // than two tokens or a non-hex token throws, so this never returns null.
        timings[1] = (int) (1e6 / (timings[1] * 0.241246));
        return timings;
    }
	
}
