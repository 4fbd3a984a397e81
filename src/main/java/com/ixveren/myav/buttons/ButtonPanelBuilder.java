/*
 * Builds a panel of remote-control buttons from the column-indexed table customButtons, one item
 * per index until a null label or 200 items. Buttons stack into vertical strips of up to five
 * cells, and the strips sit side by side in a table row. A finished table goes either into lLayout
 * or, as a page, into adaListPager. The action code in row 7 chooses the kind of item: a plain
 * button, a value column (30/31), a plus/minus volume column with an optional value display (40),
 * or an input button in a horizontal scroll strip (99). Ids of buttons and value displays are
 * written back into MyAV.entries so that later rebuilds reuse them.
 */
package com.ixveren.myav.buttons;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.ixveren.myav.MyAV;
import com.ixveren.myav.ViewListPagerAdapter;
import com.ixveren.myav.dialog.LayoutBuilder;
import com.ixveren.myav.status.ImageLoader;

public class ButtonPanelBuilder {

	// unique button id
	public int iId = 67000;

	/**
	 * Create buttons on view
	 *
	 * @param a             Activity
	 * @param lActivity     Layout activity
	 * @param lLayout       Layout
	 * @param inputNo       Current input device no
	 * @param prefix        Command prefix
	 * @param skin          Application skin
	 * @param adaListPager  List of views object
	 * @param customButtons Custoom button layout
	 * @param blength       Size of button panel
	 * @param btnColorOff   Color if button is off
	 * @param item          Item
	 */

	public void buildButtons(Activity a, Context lActivity, LinearLayout lLayout, int inputNo, String prefix, String skin, ViewListPagerAdapter adaListPager, String[][] customButtons, int blength, int btnColorOff, int item) {
		// The host for the input strip is looked up by id; when it is absent, the horizontal
		// layout is still created and filled by action 99 items but never attached to the screen.
		LinearLayout lLayoutParent = (LinearLayout) a.findViewById(50038);
		LinearLayout lLayoutTable;
		TableLayout lMainTableLayout;
		TableRow lMainTableRow;
		LinearLayout lLayoutView = new LinearLayout(lActivity);
		// cellCount counts cells in the vertical strip being filled, rowCount counts strips in the
		// current table row starting at 1 for the open strip, and pageCount numbers the tags of
		// pager pages.
		int cellCount = 0;
		int rowCount = 1;
		int pageCount = 1;
		// Width factor for the volume buttons; screens above scale 1 use 0.06 instead of 0.07.
		double bRow = 0.07;
		float rowHeight = (float) 1.4;
		if (MyAV.screenScale > 1) {
			bRow = 0.06;
		}
		// horizontal scroll strip for the input buttons
		if (lLayoutParent != null) {
			HorizontalScrollView hScrollView = new HorizontalScrollView(lActivity);
			hScrollView.setHorizontalScrollBarEnabled(false);
			lLayoutView.setOrientation(LinearLayout.HORIZONTAL);
			lLayoutView.setId(99999);
			hScrollView.addView(lLayoutView);
			lLayoutParent.addView(hScrollView);
		}
		lMainTableLayout = new TableLayout(lActivity);
		// rowHeight widens the standard buttons: 1.4 from scale 1.6 up, 1.2 below it and 1.1 below
		// 0.6; scale 0.5, for example, passes both tests and ends at 1.1.
		if (MyAV.screenScale < 1.6) {
			rowHeight = (float) 1.2;
		}
		if (MyAV.screenScale < 0.6) {
			rowHeight = (float) 1.1;
		}
		lMainTableRow = new TableRow(lActivity);
		lMainTableRow.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		lLayoutTable = new LinearLayout(lActivity);
		lLayoutTable.setOrientation(LinearLayout.VERTICAL);
		// Show DLNA button
		if (inputNo != MyAV.mainDevice) {
			if (MyAV.devices[inputNo][35] != null && MyAV.devices[inputNo][35].length() > 1) {
				LayoutBuilder llb = new LayoutBuilder();
				llb.buildButton(a, lActivity, 0, inputNo, lLayoutTable, "btn_rectangle" + skin, "dlna_logo", "NOCODE-DLNA", 0.1055, MyAV.screenHeight * 0.1055 * rowHeight, 0.5, 0, btnColorOff, 0);
				cellCount = 1;
			}
		}
		// create buttons from custom button layout
		for (int i = 0; i < 200; i++) {
			LinearLayout elayoutTable = new LinearLayout(lActivity);
			LinearLayout ealayoutTable = new LinearLayout(lActivity);
			// A null label in row 2 ends the list; the open strip is committed to the row here
			// because the code after the loop only adds the row itself.
			if (customButtons[2][i] == null) { // end of button list
				lMainTableRow.addView(lLayoutTable);
				break;
			}
			int inputNoTmp = inputNo;
			int eCol = btnColorOff;
			// check if button is affected by input menu button
			if (customButtons[9][i] != null) {
				inputNoTmp = Integer.parseInt(customButtons[9][i]);
				eCol = Color.parseColor("#00FF00");
				if (MyAV.devices[inputNoTmp][2] != null && MyAV.devices[inputNoTmp][2].equals("TV")) {
					eCol = Color.parseColor("#FF0000");
				}
			}

			String cmdStr = "TEXT:" + customButtons[8][i];
			String action = customButtons[7][i];
			// Row 7 must hold an integer action code; anything else makes parseInt throw and stops
			// building the panel.
			int actionNo = Integer.parseInt(action);
			// A new strip starts when five cells are filled, when an action 1 or 40 item meets a
			// non-empty strip so that it heads its own strip, or when an action 30 item arrives
			// with four cells used, since it takes two cells.
			if (cellCount == 5 || (((actionNo == 1 || actionNo == 40) && cellCount != 0)) || (cellCount == 4 && actionNo == 30)) { // end of row
				lMainTableRow.addView(lLayoutTable);
				lLayoutTable = new LinearLayout(lActivity);
				lLayoutTable.setOrientation(LinearLayout.VERTICAL);
				rowCount = rowCount + 1;
				cellCount = 0;
			}
			// With blength set, the table built so far goes straight into lLayout once the strip
			// count passes blength, and blength drops to 0 so later strips are paged; blength 2,
			// for example, flushes when the third strip begins.
			if (blength > 0 && rowCount > blength) {
				lMainTableLayout.addView(lMainTableRow);
				lMainTableLayout.setLayoutParams(new android.widget.TableRow.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
				lLayout.addView(lMainTableLayout);
				lMainTableLayout = new TableLayout(lActivity);
				lMainTableRow = new TableRow(lActivity);
				lMainTableRow.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
				rowCount = 1;
				cellCount = 0;
				blength = 0;
			}
			int[] btnId = null;

			if (actionNo < 40) {
				// Counts the %@ placeholders by splitting row 0: three or more pieces select the
				// menu-styled button with its label in brackets. String.split drops trailing empty
				// pieces, so "a%@b%@c" gives 3 but "a%@b%@" gives only 2.
				int numberOfArguments = 0;
				if (customButtons[0][i].contains("%@")) {
					numberOfArguments = customButtons[0][i].split("%@").length;
				}
				// Actions 30 and 31 get their own dark column, with the value display above a
				// button holder; 30 is two button heights tall and gets a button, while 31 is a
				// fixed box that gets none.
				if (actionNo == 30 || actionNo == 31) { // create a column with a value field and a button
					elayoutTable.setOrientation(LinearLayout.VERTICAL);
					if (actionNo == 30) {
						elayoutTable.setLayoutParams(new android.widget.TableRow.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, (int) (MyAV.screenHeight * 0.208)));
					} else {
						elayoutTable.setLayoutParams(new android.widget.TableRow.LayoutParams((int) (MyAV.screenHeight * 0.104 * rowHeight), (int) (MyAV.screenHeight * 0.104)));
					}
					elayoutTable.setBackgroundColor(0xFF303030);
					if (actionNo == 30) {
						if (numberOfArguments < 3) {
							LayoutBuilder llb = new LayoutBuilder();
							llb.buildButton(a, lActivity, 0, inputNoTmp, ealayoutTable, "btn_rectangle" + skin, cmdStr, customButtons[2][i], 0.104, MyAV.screenHeight * 0.104 * rowHeight, 0.5, 0, eCol, item);
						} else {
							LayoutBuilder llb = new LayoutBuilder();
							llb.buildButton(a, lActivity, 0, inputNoTmp, ealayoutTable, "btn_rectmenu" + skin, cmdStr, "[" + customButtons[2][i] + "]", 0.104, MyAV.screenHeight * 0.104 * rowHeight, 0.5, 0, eCol, item);

						}
						// Together with the increment below, an action 30 item uses two cells of
						// the strip.
						cellCount = cellCount + 1;
					}
				} else if (numberOfArguments < 3) {
					LayoutBuilder llb = new LayoutBuilder();
					btnId = llb.buildButton(a, lActivity, 0, inputNoTmp, lLayoutTable, "btn_rectangle" + skin, cmdStr, customButtons[2][i], 0.104, MyAV.screenHeight * 0.104 * rowHeight, 0.5, 0, eCol, item);
				} else {
					LayoutBuilder llb = new LayoutBuilder();
					btnId = llb.buildButton(a, lActivity, 0, inputNoTmp, lLayoutTable, "btn_rectmenu" + skin, cmdStr, "[" + customButtons[2][i] + "]", 0.104, MyAV.screenHeight * 0.104 * rowHeight, 0.5, 0, eCol, item);
				}
				cellCount = cellCount + 1;

				// For action 20 the new button's id goes into column 15 of the current layout's
				// entry whose column 7 equals the device's column 17, a question mark and the
				// label; an id already stored is kept, and the scan stops at the first entry with
				// a null column 0.
				if (actionNo == 20 && btnId != null && btnId.length > 0) {
					for (int z = 0; z < 200; z++) { // store the button id in the matching panel box entry
						if (MyAV.entries[MyAV.currentLayout][z][0] == null) {
							break;
						}
						if (MyAV.entries[MyAV.currentLayout][z][7].equals(MyAV.devices[MyAV.currentLayout][17] + "?" + customButtons[2][i])) {
							if (MyAV.entries[MyAV.currentLayout][z][15] == null) {
								MyAV.entries[MyAV.currentLayout][z][15] = "" + btnId[0];
							}
							break;
						}
					}
				}
			}
			if (actionNo == 40 || actionNo == 30 || actionNo == 31) { // Value or Edit
				boolean valOne = false;
				float panelScale = 1;
				float btnSize = (float) 0.23;
				// Action 40 looks two entries ahead: QUESTION in row 0 of entry i + 2 adds a value
				// display between its buttons, while 30 and 31 always show one. A shown value
				// shrinks the buttons from 0.23 to 0.19, or to 0.21 below scale 1.
				if ((customButtons[0][i + 2] != null && customButtons[0][i + 2].equals("QUESTION")) || actionNo == 30 || actionNo == 31) {
					valOne = true;
					btnSize = (float) 0.19;
				}
				TableLayout elTableLayout = new TableLayout(lActivity);
				// Below scale 1 the volume buttons are stretched by 2.5, and below 0.6 by 2.3.
				if (MyAV.screenScale < 1) {
					panelScale = (float) 2.5;
					if (valOne == true) {
						btnSize = (float) 0.21;
					}
				}
				if (MyAV.screenScale < 0.6) {
					panelScale = (float) 2.3;
				}
				TableRow elTableRow1 = new TableRow(lActivity);
				// Action 40 stacks a caption from row 8 of entry i + 2, a plus button labelled
				// with this entry, the optional value display, and a minus button labelled with
				// entry i + 1.
				if (actionNo == 40) {
					TextView eoutTv = new TextView(lActivity);
					LinearLayout ellayoutTable = new LinearLayout(lActivity);
					ellayoutTable.setOrientation(LinearLayout.VERTICAL);
					ellayoutTable.setGravity(Gravity.CENTER_HORIZONTAL);
					if (MyAV.screenScale > 1) {
						ellayoutTable.setLayoutParams(new TableRow.LayoutParams((int) (MyAV.screenWidth * 0.084), (int) (MyAV.screenHeight * 0.08)));
					}
					eoutTv.setText(customButtons[8][i + 2]);
					eoutTv.setTextColor(Color.WHITE);
					eoutTv.setTypeface(MyAV.mainFont, Typeface.NORMAL);
					eoutTv.setGravity(Gravity.CENTER_HORIZONTAL);
					LinearLayout blayout14 = new LinearLayout(lActivity);
					blayout14.setLayoutParams(new TableRow.LayoutParams((int) (MyAV.screenWidth * 0.008), (int) (MyAV.screenHeight * 0.015)));
					elTableRow1.addView(blayout14);
					elTableLayout.addView(elTableRow1);
					TableRow elTableRow3 = new TableRow(lActivity);
					if (MyAV.screenScale < 1) {
						eoutTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (MyAV.screenHeight * 0.019));
					} else {
						eoutTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (MyAV.screenHeight * 0.024));
					}
					ellayoutTable.addView(eoutTv);
					elTableLayout.addView(ellayoutTable);

					elTableRow3.setGravity(Gravity.CENTER);
					LayoutBuilder llb = new LayoutBuilder();
					llb.buildButton(a, lActivity, 0, inputNo, elTableRow3, "btn_vol" + skin, "TEXT:+", customButtons[2][i], btnSize, MyAV.screenWidth * bRow * panelScale, 0.5, 0, btnColorOff, 0);
					elTableLayout.addView(elTableRow3);
				}
				if (valOne == true) {
					TextView otOut = new TextView(lActivity);
					int buttonId2 = 9999;
					// The value display reuses the id stored in column 15 of the matching entry,
					// or takes the next iId and stores it, so an entry keeps one id across
					// rebuilds; with no matching entry it gets 9999.
					for (int z = 0; z < 200; z++) {
						if (MyAV.entries[MyAV.currentLayout][z][0] == null) {
							break;
						}
						if (MyAV.entries[MyAV.currentLayout][z][7].equals(MyAV.devices[MyAV.currentLayout][17] + "?" + customButtons[2][i])) {
							if (MyAV.entries[MyAV.currentLayout][z][15] == null) {
								iId++;
								buttonId2 = iId;
								MyAV.entries[MyAV.currentLayout][z][15] = "" + buttonId2;
							} else {
								buttonId2 = Integer.parseInt(MyAV.entries[MyAV.currentLayout][z][15]);
							}
							break;
						}
					}
					otOut.setId(buttonId2);
					otOut.setTypeface(MyAV.dotMatrixFont, Typeface.NORMAL);
					otOut.setTextColor(0xFF1AB4F4);
					int textsize = (int) (MyAV.screenHeight * 0.059);
					otOut.setText("--");
					LinearLayout etlayoutTable = new LinearLayout(lActivity);
					if (MyAV.screenScale < 1) {
						textsize = (int) (MyAV.screenHeight * 0.038);
					}
					// Value box size
					if (actionNo == 40) {
						if (MyAV.screenScale < 1) {
							etlayoutTable.setLayoutParams(new TableRow.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, (int) (MyAV.screenHeight * 0.03)));
						} else {
							etlayoutTable.setLayoutParams(new TableRow.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, (int) (MyAV.screenHeight * 0.060)));
						}
					}

					if (actionNo == 30 || actionNo == 31) { // Item with input
						// Value boxes in action 30/31 columns use 72 percent of the normal text
						// size; on a 1000 px high screen, 59 px becomes 42 px.
						textsize = (int) (textsize * 0.72);
						etlayoutTable.setLayoutParams(new TableRow.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, (int) (MyAV.screenHeight * 0.1055)));
					}
					otOut.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize);
					otOut.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
					etlayoutTable.addView(otOut);
					etlayoutTable.setGravity(Gravity.CENTER);
					etlayoutTable.setPadding(0, 0, 0, (int) (MyAV.screenHeight * 0.006));
					elTableLayout.addView(etlayoutTable);
					if (actionNo == 30 || actionNo == 31) { // Item with input
						elayoutTable.addView(elTableLayout);
						elayoutTable.addView(ealayoutTable);
						lLayoutTable.addView(elayoutTable);
					}
				}

				if (actionNo == 40) { // Volume 

					TableRow elTableRow2 = new TableRow(lActivity);
					elTableRow2.setGravity(Gravity.CENTER);
					LayoutBuilder llb = new LayoutBuilder();
					llb.buildButton(a, lActivity, 180, inputNo, elTableRow2, "btn_vol" + skin, "TEXT:-", customButtons[2][i + 1], btnSize, MyAV.screenWidth * bRow * panelScale, 0.5, 0, btnColorOff, 0);
					elTableLayout.addView(elTableRow2);
					lLayoutTable.addView(elTableLayout);

				}
				// Button area is used for input array set i one more because of value is handled as extra row
				if (actionNo == 40) {
					// Entry i + 1 only labels the minus button, so it is skipped here; setting
					// cellCount to 5 forces the next item into a new strip.
					i = i + 1;
					cellCount = 5;
				}
			}
			if (actionNo == 99) {
				String btnImage = "btn_inputnew";
				String btnText;
				// An IMG: marker splits the text into a file name (the part before it, without
				// TEXT:) and the part after it, and both go to ImageLoader. A false result gives
				// an IMG: label with no background image, and true keeps the text part. Without
				// the marker the label gets a white colour and a 0.5 suffix.
				if (cmdStr != null && cmdStr.contains("IMG:")) {
					String[] debugId = cmdStr.split("IMG:");
					String fileName = debugId[0].replace("TEXT:", "");
					boolean errorLoading = new ImageLoader().load(a, lActivity, fileName, debugId[1]);
					System.out.println("IMAGELOAD===" + debugId[1] + " customButtons[2][i]==" + customButtons[2][i] + " errorLoading=" + errorLoading + " fileName=" + fileName);
					if (errorLoading == false) {
						btnText = "IMG:" + fileName;
						btnImage = "";
					} else {
						btnText = debugId[0];
					}
				} else {
					btnText = cmdStr + ":" + "#FFFFFF" + ":" + "0.5";
				}
				// Input buttons are smaller below scale 1 (0.10 × 1.3) than on larger screens
				// (0.13 × 1.6).
				if (MyAV.screenScale < 1) {
					LayoutBuilder llb = new LayoutBuilder();
					llb.buildButton(a, lActivity, 0, inputNo, lLayoutView, btnImage, btnText, customButtons[2][i], 0.10, MyAV.screenHeight * 0.1 * 1.3, 0.9, 0.4, btnColorOff, 0);

				} else {
					LayoutBuilder llb = new LayoutBuilder();
					llb.buildButton(a, lActivity, 0, inputNo, lLayoutView, btnImage, btnText, customButtons[2][i], 0.13, MyAV.screenHeight * 0.13 * 1.6, 0.9, 0.5, btnColorOff, 0);
				}
			}
			// ViewPager is used: add a page when it is full
			if (adaListPager != null && blength == 0 && rowCount == 5) {
				lMainTableLayout.addView(lMainTableRow);
				lMainTableLayout.setTag("cust" + pageCount);
				pageCount = pageCount + 1;
				adaListPager.addPage(lMainTableLayout);
				lMainTableLayout = new TableLayout(lActivity);
				lMainTableRow = new TableRow(lActivity);
				lMainTableRow.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
				rowCount = 1;
			}
		}
		// Commits the last row; the table becomes the final page when paging is active, and
		// otherwise it is appended to lLayout.
		lMainTableLayout.addView(lMainTableRow);
		lMainTableLayout.setLayoutParams(new android.widget.TableRow.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
		// Check if ViewPager is used and if not add table layout to view
		if (adaListPager != null && blength == 0) {
			lMainTableLayout.setTag("cust" + pageCount);
			adaListPager.addPage(lMainTableLayout);
		} else {
			lLayout.addView(lMainTableLayout);
		}
	}

}
