/*
 * Holds the input table as sixteen parallel public static lists, one per field; entry i of every
 * list together forms row i. InputStore keeps the lists the same length by adding, removing and
 * rotating all of them together, and any direct change must do the same.
 * Collections.synchronizedList locks single calls only, not a change spread over several lists.
 */
package com.ixveren.myav.commands;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class InputLists {

	public static List<String> names = Collections.synchronizedList(new ArrayList<String>());
	public static List<String> modelNames = Collections.synchronizedList(new ArrayList<String>());
	public static List<String> inputTypes = Collections.synchronizedList(new ArrayList<String>());
	public static List<String> subTypes = Collections.synchronizedList(new ArrayList<String>());
	public static List<String> notes = Collections.synchronizedList(new ArrayList<String>());
	public static List<String> codes = Collections.synchronizedList(new ArrayList<String>());
	public static List<String> commands = Collections.synchronizedList(new ArrayList<String>());
	public static List<Integer> channels = Collections.synchronizedList(new ArrayList<Integer>());
	/**
	 * Positions also serve as the view ids of the input tiles, which is how tiles are matched to
	 * rows.
	 */
	public static List<Integer> positions = Collections.synchronizedList(new ArrayList<Integer>());
	public static List<Integer> productNumbers = Collections.synchronizedList(new ArrayList<Integer>());
	public static List<Integer> flags = Collections.synchronizedList(new ArrayList<Integer>());
	public static List<Integer> levels = Collections.synchronizedList(new ArrayList<Integer>());
	public static List<String> descriptions = Collections.synchronizedList(new ArrayList<String>());
	public static List<String> subLabels = Collections.synchronizedList(new ArrayList<String>());
	public static List<String> comments = Collections.synchronizedList(new ArrayList<String>());
	public static List<String> userLabels = Collections.synchronizedList(new ArrayList<String>());

}
