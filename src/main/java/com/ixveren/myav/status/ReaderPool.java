package com.ixveren.myav.status;

/**
 * busy marks socket slots that already have a reader, one per slot from 0 to 98.
 */
public class ReaderPool {
	public boolean[] busy = new boolean[99];

	public void startReader(int i, int i_MSB) {
		new ReaderThread(this, i_MSB, i).start();// run threaded reader for this device
	}
}
