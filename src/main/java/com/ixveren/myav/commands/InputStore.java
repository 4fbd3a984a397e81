/*
 * Reads and changes the shared input table in InputLists, treating the same index across every
 * list as one row. Instances hold no state, so each new one sees the same rows. Lookups search one
 * list with indexOf and take the first match. getDetails turns a row into a 17-string list, and
 * updateInput writes such a list back. addInput, removeAt and moveItem change all sixteen lists
 * together so rows stay aligned.
 */
package com.ixveren.myav.commands;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class InputStore {

	/**
	 * Replaces every list with a new empty one rather than clearing it, so a list reference taken
	 * earlier still holds the old rows.
	 */
	public void initialize() {
		InputLists.names = Collections.synchronizedList(new ArrayList<String>());
		InputLists.modelNames = Collections.synchronizedList(new ArrayList<String>());
		InputLists.inputTypes = Collections.synchronizedList(new ArrayList<String>());
		InputLists.subTypes = Collections.synchronizedList(new ArrayList<String>());
		InputLists.notes = Collections.synchronizedList(new ArrayList<String>());
		InputLists.codes = Collections.synchronizedList(new ArrayList<String>());
		InputLists.commands = Collections.synchronizedList(new ArrayList<String>());
		InputLists.channels = Collections.synchronizedList(new ArrayList<Integer>());
		InputLists.positions = Collections.synchronizedList(new ArrayList<Integer>());
		InputLists.productNumbers = Collections.synchronizedList(new ArrayList<Integer>());
		InputLists.flags = Collections.synchronizedList(new ArrayList<Integer>());
		InputLists.levels = Collections.synchronizedList(new ArrayList<Integer>());
		InputLists.descriptions = Collections.synchronizedList(new ArrayList<String>());
		InputLists.subLabels = Collections.synchronizedList(new ArrayList<String>());
		InputLists.comments = Collections.synchronizedList(new ArrayList<String>());
		InputLists.userLabels = Collections.synchronizedList(new ArrayList<String>());
	}

	public int indexOfChannel(int channel) {
		// The int is boxed, so indexOf matches by Integer value and returns -1 when no row has the
		// channel.
		return InputLists.channels.indexOf(channel);
	}

	public int size() {
		return InputLists.names.size();
	}

	/**
	 * Searches the inputTypes list, as indexOfName does, and returns null for a null argument or
	 * no match.
	 */
	public List<String> findByName(String inputname) {
		if (inputname != null) {
			int inputIndex = InputLists.inputTypes.indexOf(inputname);
			if (inputIndex >= 0) {
				return getDetails(inputIndex);
			}
		}
		return null;
	}

	public List<String> getDetails(int inputIndex) {

		List<String> myString = null;

		System.out.println("INPUTS==FIND==INPUT INDEX=" + inputIndex);
		// Negative indices, 999 and indices past the end give null. Otherwise the result is a new
		// 17-entry list with numbers as decimal strings and entry 12 holding the row index, so
		// getDetails(2) has "2" there.
		if (inputIndex > -1 && inputIndex != 999 && inputIndex < InputLists.names.size()) {

			myString = Collections.synchronizedList(new ArrayList<String>());
			myString.add(InputLists.names.get(inputIndex));
			myString.add(InputLists.modelNames.get(inputIndex));
			myString.add(InputLists.inputTypes.get(inputIndex));
			myString.add(InputLists.subTypes.get(inputIndex));
			myString.add(InputLists.notes.get(inputIndex));
			myString.add(InputLists.codes.get(inputIndex));
			myString.add("" + String.valueOf(InputLists.channels.get(inputIndex)));
			myString.add("" + String.valueOf(InputLists.positions.get(inputIndex)));
			myString.add("" + String.valueOf(InputLists.productNumbers.get(inputIndex)));
			myString.add("" + String.valueOf(InputLists.flags.get(inputIndex)));
			myString.add("" + String.valueOf(InputLists.levels.get(inputIndex)));
			myString.add("" + InputLists.commands.get(inputIndex));
			myString.add("" + inputIndex);
			myString.add(InputLists.descriptions.get(inputIndex));
			myString.add(InputLists.subLabels.get(inputIndex));
			myString.add(InputLists.comments.get(inputIndex));
			myString.add(InputLists.userLabels.get(inputIndex));

		}
		return myString;
	}

	/**
	 * 999 is refused before searching; otherwise the first row with that product number is
	 * returned.
	 */
	public List<String> findByProductNumber(int productnumber) {
		System.out.println("INPUTS==FIND==INPUT prodnum=" + productnumber);

		if (productnumber != 999) {
			int inputIndex = InputLists.productNumbers.indexOf(productnumber);
			if (inputIndex >= 0) {
				return getDetails(inputIndex);
			}
		}
		return null;
	}

	public int getProductNumber(int index) {
		return InputLists.productNumbers.get(index);
	}

	public String getInputType(int inputindex) {
		String inresult = InputLists.inputTypes.get(inputindex);
		// An empty type reads as null, matching addInput, which stores a null type as empty.
		if (inresult.length() == 0) {
			return null;
		} else {
			return inresult;
		}
	}

	/**
	 * getPosition and getPositionValue return the same entry.
	 */
	public int getPosition(int inputindex) {
		return InputLists.positions.get(inputindex);
	}

	/**
	 * Removes the row from all sixteen lists; on the Integer lists remove(int) removes by index,
	 * not by value.
	 */
	public void removeAt(int index) {
		InputLists.names.remove(index);
		InputLists.modelNames.remove(index);
		InputLists.inputTypes.remove(index);
		InputLists.subTypes.remove(index);
		InputLists.notes.remove(index);
		InputLists.codes.remove(index);
		InputLists.channels.remove(index);
		InputLists.positions.remove(index);
		InputLists.productNumbers.remove(index);
		InputLists.flags.remove(index);
		InputLists.levels.remove(index);
		InputLists.commands.remove(index);
		InputLists.descriptions.remove(index);
		InputLists.subLabels.remove(index);
		InputLists.comments.remove(index);
		InputLists.userLabels.remove(index);
	}

	public int getPositionValue(int index) {
		return InputLists.positions.get(index);
	}

	public int indexOfName(String inputname) {
		return InputLists.inputTypes.indexOf(inputname);
	}

	public int indexOfProductNumber(int productnumber) {
		return InputLists.productNumbers.indexOf(productnumber);
	}

	public int maxPosition() {
		// Collections.max throws NoSuchElementException when there are no rows.
		return Collections.max(InputLists.positions);
	}

	public List<String> findByModelName(String modelName) {

		if (modelName != null) {
			int inputIndex = InputLists.modelNames.indexOf(modelName);

			if (inputIndex >= 0) {
				return getDetails(inputIndex);
			}
		}
		return null;
	}

	/**
	 * InputRearranger passes a tile's view id here to find its row.
	 */
	public int indexOfPosition(int position) {
		return InputLists.positions.indexOf(position);
	}

	public void setCommand(int index, String command) {
		InputLists.commands.set(index, command);
	}

	public void setModelName(int inputIndex, String prodname) {
		InputLists.modelNames.set(inputIndex, prodname);
	}

	public void setUserLabel(int index, String userLabel) {
		InputLists.userLabels.set(index, userLabel);
	}

	public void setFlag(int foundint, int i) {
		InputLists.flags.set(foundint, i);

	}

	public void setInputType(int inputIndex, String inputtype) {
		InputLists.inputTypes.set(inputIndex, inputtype);

	}

	public void setProductNumber(int inputIndex, int i) {
		InputLists.productNumbers.set(inputIndex, i);

	}

	public void setChannel(int inputIndex, int i) {
		InputLists.channels.set(inputIndex, i);

	}

	/**
	 * InputAssigner looks rows up by command through this; the first row with an equal command
	 * wins.
	 */
	public int indexOfCommand(String string) {
		return InputLists.commands.indexOf(string);
	}

	/**
	 * Applies the same rotation to every list so each row's fields move together.
	 */
	public void moveItem(int oldindex, int newindex) {
		rotateRange(oldindex, newindex, InputLists.names);
		rotateRange(oldindex, newindex, InputLists.modelNames);
		rotateRange(oldindex, newindex, InputLists.inputTypes);
		rotateRange(oldindex, newindex, InputLists.subTypes);
		rotateRange(oldindex, newindex, InputLists.notes);
		rotateRange(oldindex, newindex, InputLists.codes);
		rotateRange(oldindex, newindex, InputLists.channels);
		rotateRange(oldindex, newindex, InputLists.positions);
		rotateRange(oldindex, newindex, InputLists.productNumbers);
		rotateRange(oldindex, newindex, InputLists.flags);
		rotateRange(oldindex, newindex, InputLists.levels);
		rotateRange(oldindex, newindex, InputLists.commands);
		rotateRange(oldindex, newindex, InputLists.descriptions);
		rotateRange(oldindex, newindex, InputLists.subLabels);
		rotateRange(oldindex, newindex, InputLists.comments);
		rotateRange(oldindex, newindex, InputLists.userLabels);
	}

	public void setPosition(int index, int position) {
		// With no rows the call does nothing; otherwise an index out of range throws.
		if (InputLists.positions.size() > 0) {
			InputLists.positions.set(index, position);
		}
	}

	public void setCode(int inputIndex, String string) {
		InputLists.codes.set(inputIndex, string);

	}

	/**
	 * Rotates only the span between the two indices, through a subList view that writes through to
	 * the list. Moving 1 to 3 in [a,b,c,d,e] rotates [b,c,d] left to [c,d,b], giving [a,c,d,b,e].
	 * Moving 3 to 1 rotates it right to [d,b,c], giving [a,d,b,c,e]. Equal indices leave the list
	 * unchanged.
	 */
	private <T> void rotateRange(int oldindex, int newindex, List<T> list) {
		if (oldindex <= newindex) {
			Collections.rotate(list.subList(oldindex, newindex + 1), -1);
		} else {
			Collections.rotate(list.subList(newindex, oldindex + 1), 1);
		}
	}
	
	public String getCommand (int inputIndex) {
		return InputLists.commands.get(inputIndex);
	}
	
	/**
	 * The parameter order differs from the list order, with userLabel before subLabel here, but
	 * each value goes to the list of its own name.
	 */
	public void addInput(int index, String name, String modelName, String inputType, String subType, String note, String code, int channel, int position, int productNumber, int flag, int level, String command, String description, String userLabel, String subLabel, String comment) {

		System.out.println("INPUTS===addDING===modelName" + modelName + " index" + index + "+ command+" + command + " inputType" + inputType);

		// Null strings are stored as empty, which lets getInputType and InputAssigner call length
		// on a stored type.
		if (name == null) {
			name = "";
		}
		if (modelName == null) {
			modelName = "";
		}
		if (inputType == null) {
			inputType = "";
		}
		if (subType == null) {
			subType = "";
		}
		if (note == null) {
			note = "";
		}
		if (code == null) {
			code = "";
		}
		if (command == null) {
			command = "";
		}
		if (description == null) {
			description = "";
		}
		if (subLabel == null) {
			subLabel = "";
		}
		if (userLabel == null) {
			userLabel = "";
		}
		if (comment == null) {
			comment = "";
		}

		// Index 999 appends the row. Any other index inserts it there and shifts later rows down
		// by one, so that index must lie between 0 and the current size.
		if (index == 999) {
			InputLists.names.add(name);
			InputLists.modelNames.add(modelName);
			InputLists.inputTypes.add(inputType);
			InputLists.subTypes.add(subType);
			InputLists.notes.add(note);
			InputLists.codes.add(code);
			InputLists.channels.add(channel);
			InputLists.positions.add(position);
			InputLists.productNumbers.add(productNumber);
			InputLists.flags.add(flag);
			InputLists.levels.add(level);
			InputLists.commands.add(command);
			InputLists.descriptions.add(description);
			InputLists.subLabels.add(subLabel);
			InputLists.comments.add(comment);
			InputLists.userLabels.add(userLabel);

			System.out.println("INPUTS==add input END inputNamesSize==" + InputLists.names.size() + " userLabelsSize=" + InputLists.userLabels.size());

		} else {
			InputLists.names.add(index, name);
			InputLists.modelNames.add(index, modelName);
			InputLists.inputTypes.add(index, inputType);
			InputLists.subTypes.add(index, subType);
			InputLists.notes.add(index, note);
			InputLists.codes.add(index, code);
			InputLists.channels.add(index, channel);
			InputLists.positions.add(index, position);
			InputLists.productNumbers.add(index, productNumber);
			InputLists.flags.add(index, flag);
			InputLists.levels.add(index, level);
			InputLists.commands.add(index, command);
			InputLists.descriptions.add(index, description);
			InputLists.subLabels.add(index, subLabel);
			InputLists.comments.add(index, comment);
			InputLists.userLabels.add(index, userLabel);
		}
	}

	/**
	 * Takes a list in getDetails order. Entries 6 to 10 are parsed as ints, and a non-numeric one
	 * throws NumberFormatException after the lists before it were already written.
	 */
	public void updateInput(int index, List<String> itemObjects) {

		InputLists.names.set(index, itemObjects.get(0));
		InputLists.modelNames.set(index, itemObjects.get(1));
		InputLists.inputTypes.set(index, itemObjects.get(2));
		InputLists.subTypes.set(index, itemObjects.get(3));
		InputLists.notes.set(index, itemObjects.get(4));
		InputLists.codes.set(index, itemObjects.get(5));
		InputLists.channels.set(index, Integer.parseInt(itemObjects.get(6)));
		InputLists.positions.set(index, Integer.parseInt(itemObjects.get(7)));
		InputLists.productNumbers.set(index, Integer.parseInt(itemObjects.get(8)));
		InputLists.flags.set(index, Integer.parseInt(itemObjects.get(9)));
		InputLists.levels.set(index, Integer.parseInt(itemObjects.get(10)));
		InputLists.commands.set(index, itemObjects.get(11));
		// entry 12 holds the list index itself and is not stored
		InputLists.descriptions.set(index, itemObjects.get(13));
		InputLists.subLabels.set(index, itemObjects.get(14));
		InputLists.comments.set(index, itemObjects.get(15));
		InputLists.userLabels.set(index, itemObjects.get(16));

	}

	public void setNote(int index, String note) {
		InputLists.notes.set(index, note);

	}
}
