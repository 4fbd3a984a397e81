/*
 * Converts a space-separated string of four-digit hex timing words into a Pronto-style string that
 * starts with "K ". It can also append a repeat gap and count, then passes the result, this object
 * and the index to a new UdpSendThread2. toProntoCode works through the static ir_buff array,
 * which every call shares. Any parse or index failure inside it makes it return an empty string.
 */
package com.ixveren.myav.remote;

import java.util.Locale;

public class IrPronto {
	
	public static boolean sending=false;
	private static int[] ir_buff = new int[512];	// holds the Lirc timing values
	
	// Entry point for Pronto IR code
	public void transmit( int repeats, int repeat_delay, String ptn, int index )
	{
        String pronto_tmp = toProntoCode(ptn);	// Convert Lirc timing code to Pronto Hex code        

		int countRepeats = 0;
		String count_hex="";
		if( repeats>1 )		// If repeat, get the delay and number of repeats
		{
			countRepeats = repeats;
			
			// The delay in milliseconds becomes hex microseconds padded to four digits: 1 gives
			// 0x3e8, padded to "03e8". From 66 on the hex already has five digits and is left as
			// it is.
			count_hex = Integer.toHexString(repeat_delay*1000);			// Get repeat_delay as hex in muSec
	    	if(count_hex.length()==3)
	    	{
	    		count_hex = "0" + count_hex; }
	    	if(count_hex.length()==2) 
	    	{
	    		count_hex = "00" + count_hex; }
	    	if(count_hex.length()==1) 
	    	{
	    		count_hex = "000" + count_hex; }	
	    	
	    	// The repeat count goes in as decimal, not hex: a delay of 20 with 3 repeats appends "
	    	// 00 4e20 3".
	    	pronto_tmp+=" 00 " + count_hex + " " + countRepeats;	// add repeat delay and num repeats to string
		}    	        

		new UdpSendThread2(this, index, pronto_tmp).start();
	}

	private static String toHex4(String s) {		// Ensures that the passed string is 4 hex digits long - addes leading zeros and returns
		while (s.length() < 4) {
			s = "0" + s;
		}
		return s.toUpperCase(Locale.US);
	}

	private static String toProntoCode(String code) {
		boolean error = false;

		// Converts the space separated hex timing code to Pronto Hex format
		
		code = code.trim();
		int codelen=code.length();

	    int i, j, k;
	    int divider;
	    int carrier;	// frequency word of the Pronto code
	    int eor0;		// holds exit length of zero values
	    String code_tmp = "";
		
	    try
	    {
	    for( i=0; i<255; i++ )		// Set moving array to 0's
	    	ir_buff[i] = 0;			
	    	    	
	    i = 0;
	    // Tokens are read at fixed five-character steps, so each must be exactly four hex digits;
	    // a short final token makes substring throw, which gives an empty result.
	    for (j=0; j<codelen; j+=5) {		// Lirc source is hex values but sent as 4 hex characters with space bteween (5 chars)
	        Integer hexvalue = Integer.parseInt(code.substring(j,j+4),16);		// hexvalue[0] holds the first number, [1] holds 2nd number, etc.
	        ir_buff[i] = hexvalue;
	        i++;    
	    }
	    divider         = i/2;				// i holds the count of values
	    // Integer division: a word of 0x6D (109) gives carrier 38 and a timing multiplier of
	    // 1000/38 = 26; a zero word throws and is caught below.
	    carrier         = 4145 / ir_buff[1];
	    eor0        = ir_buff[2]!=0 ? ir_buff[2] : ir_buff[3];		// ir_buff[2 or buff3] holds actual length so + that*2 to get end location
	    Integer[] pronto_codes = new Integer[i];	// Create array sized to content 
	    for( k=0; k<i; k++ )		// Clear new array
	    	pronto_codes[k] = new Integer(0);
	    pronto_codes[0]=new Integer(carrier*0x100 + eor0);
	    pronto_codes[1]=new Integer( ir_buff[4] * (1000/carrier));
	    pronto_codes[2]=new Integer( ir_buff[5] * (1000/carrier));
	    for( k=0; k<(eor0-1)*2; k++ )
	    	pronto_codes[3+k]=new Integer( ir_buff[6 + k] * (1000/carrier));
	    // After the loop k equals (eor0-1)*2, so the marker lands at index 2+k, the last word the
	    // output loop writes.
	    pronto_codes[2+k]=new Integer(0x2000);		// end marker after the last timing value

	    code_tmp = "";
	    
	    for( i=0; i<((eor0-1)*2)+3; i++ )
	    {
	    	code_tmp+=toHexWord(pronto_codes[i]) + " ";
	    }
	    
	    }
	    catch( Exception e )
	    {
	    	error = true;
	    }

		String inputstring ="K " + code_tmp.trim();
		
		if (!error) {
			return inputstring;
		} else {
			return "";
		}

	}

	private static String toHexWord(Integer w) {
		if (w != null) {
			return toHex4(Integer.toHexString(w));
		} else
			return "null ";
	}
	
}
