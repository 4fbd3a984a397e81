package com.ixveren.myav.loader;

import java.util.ArrayList;

/**
 * One page of the receiver's network list, as ItemHandler reads it.
 */
class ParsedItems {

	final ArrayList<String> names = new ArrayList<String>();
	final ArrayList<String> ids = new ArrayList<String>();
	final ArrayList<String> extras = new ArrayList<String>();

	/**
	 * The item titles, in list order.
	 */
	ArrayList<String> names() {
		return names;
	}

	/**
	 * Two entries: the page's first index and the number of items it holds; the second is 0 when
	 * the page reaches the end of the list.
	 */
	ArrayList<String> ids() {
		return ids;
	}

	/**
	 * The icon type of each item (for example F for a folder, M for music), used as the row type.
	 */
	ArrayList<String> extras() {
		return extras;
	}
}
