/*
 * Orders string-array rows by the integer in element 2, ascending. Rows whose element 2 is null
 * sort after every row that has one, and two null rows compare equal.
 */
package com.ixveren.myav.channels;

import java.util.Comparator;

class ChannelComparator implements Comparator<String[]> {
	
	final ChannelLoader panel;
	
	ChannelComparator(ChannelLoader panel) {
		this.panel = panel;
	}


	@Override
	public int compare(String[] stringA, String[] stringB) {
		
		// Integer.valueOf throws NumberFormatException on non-numeric text, so a non-null element
		// 2 must hold an integer.
		if (stringA[2] != null && stringB[2] != null) {
			
			// Normal Sort
			
			if (Integer.valueOf(stringA[2]) < Integer.valueOf(stringB[2]) ) {
				return -1;
			} else if (Integer.valueOf(stringA[2]) > Integer.valueOf(stringB[2])) {
				return 1;
			} else {
				return 0;
			}
		} else {
			if (stringA[2] != null && stringB[2] == null) {
				return -1;
			} else if (stringA[2] == null && stringB[2] != null) {
				return 1;
			} else {
				return 0;
			}
		}

	}

}
