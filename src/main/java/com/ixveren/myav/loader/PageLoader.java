/*
 * Fetches one page of a player's remote list on a worker thread. It waits for any other load to
 * finish, then sends an NLAL request built from the group, the page index and the suffix. It keeps
 * re-sending and polling the response buffer until an items block parses whose first id matches
 * the page. Each parsed entry is then posted as a row through RowUpdater, and when the next index
 * is 25 a new loader starts 25 entries further on. Shared MyAV flags link this to the tap
 * listeners, which end the wait by changing loadState.
 */
package com.ixveren.myav.loader;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.ixveren.myav.GlobalState;
import com.ixveren.myav.MyAV;
import com.ixveren.myav.dlna.SectionHeaderDispatcher;
import com.ixveren.myav.remote.CommandDispatcher3;
import com.ixveren.myav.status.ResponseMatcher;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Date;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

class PageLoader implements Runnable {

	final LoadController controller;
	final int pageIndex;
	final Activity activity;
	final Context context;
	final int slot;
	final String group;

	PageLoader(LoadController owner, String sourceGroup, int index, Activity myActivity,
			Context myContext, int myPlayer) {
		controller = owner;
		group = sourceGroup;
		pageIndex = index;
		activity = myActivity;
		context = myContext;
		slot = myPlayer;

	}

	@Override
	public void run() {

		final String fIconResID = "folder_icon";
		String fIconPath = MyAV.resourcePath + "images/folder_icon.png";

		Bitmap folderIcon = MyAV.loadBitmap(fIconResID, fIconPath);

		BitmapDrawable fIconDrawable = new BitmapDrawable(folderIcon);

		final String mIconResID = "music_icon";
		String mIconPath = MyAV.resourcePath + "images/music_icon.png";

		Bitmap musicIcon = MyAV.loadBitmap(mIconResID, mIconPath);

		BitmapDrawable mIconDrawable = new BitmapDrawable(musicIcon);

		final String vIconResID = "video_icon";
		String vIconPath = MyAV.resourcePath + "images/video_icon.png";

		Bitmap videoIcon = MyAV.loadBitmap(vIconResID, vIconPath);

		BitmapDrawable virtualIconDrawable = new BitmapDrawable(videoIcon);

		ArrayList<String> names = null, ids = null, resourceTypes = null;
		Long maxTime, lastSentTime;


		controller.group = group;

		// Spins until no other load is active or GlobalState.counter drops to 1 or below, holding
		// loadState at 1 meanwhile.
		while (MyAV.loadingActive && GlobalState.counter > 1) {
			//busy;
			MyAV.loadState = 1;
		}

		// Claims the load and resets the shared response fields before sending.
		MyAV.loadingActive = true;

		MyAV.loadState = 0;
		MyAV.netAudioResponse = "";
		MyAV.pendingResult = null;

		// 999 marks that no page has matched yet; only a matched page replaces it, and chaining to
		// the next page needs 25.
		controller.nextIndex = 999;

		// The page index is sent as four hex digits: 25 becomes "0019" and 300 becomes "012c".
		String hexPage = Integer.toHexString(pageIndex);
		if (hexPage.length() == 3)
			hexPage = "0" + hexPage;

		if (hexPage.length() == 2)
			hexPage = "00" + hexPage;

		if (hexPage.length() == 1)
			hexPage = "000" + hexPage;


		lastSentTime = (new Date()).getTime();

		maxTime = (new Date()).getTime();

		MyAV.pendingResult = null;
		// With group "00", page 0 and the default suffix, this is "NLAL0000" + "00" + "0000" +
		// "0019"; columns 5 and 6 of the device row wrap it.
		String command = "NLAL0000" + controller.group + hexPage + controller.suffix;
		CommandDispatcher3.dispatch(activity, context, MyAV.devices[slot][5] + command + MyAV.devices[slot][6], slot, command, 9999, null, null);

		try {
			Thread.sleep(500);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		lastSentTime = (new Date()).getTime();


		// Runs until a page matches and breaks out, or until loadState changes, either after too
		// many timeouts or because a listener set it.
		while (MyAV.loadState == 0) {

			// Each 4 s without a match counts as a retry, and the fourth one gives up with
			// loadState 1. retries is not reset here, so it counts across pages loaded through the
			// same LoadController.
			if ((new Date()).getTime() - lastSentTime > 4000) {
				lastSentTime = (new Date()).getTime();
				controller.retries++;

				if (controller.retries > 3) {
					MyAV.loadState = 1;
					break;
				}

				try {
					Thread.sleep(700);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}


			// Captures what follows the last "<items" up to "</items>", which begins with that
			// element's own attributes. Wrapping it as "<rx " ... "</rx>" gives the parser a
			// single root element.
			String match = "((?<=<items)(?!.*<items)(.*?(?=</items>)))";

			String xml = new ResponseMatcher().match(activity, context, match, slot, "", 0, 9999, 999);
			// The status match is only logged.
			String status = new ResponseMatcher().match(activity, context, "(?<=status)(.*?(?=\\/))", slot, "", 0, 9999, 999);

			if (status != null) {
				if (status.contains("status=\"fail")) {
					System.out.println(" FAIL=" + status);
				}
			}

			if (xml != null) {
				if (xml.length() > 2) {
					String packet = "<rx " + xml + "</rx>";
					// These entity rewrites run before SAX parsing. "&amp;" becomes the word
					// "and".
					packet = packet.replaceAll(";#", "");
					packet = packet.replaceAll("&apos;", "'");
					packet = packet.replaceAll("&amp;", "and");
					try {
						SAXParserFactory spf = SAXParserFactory.newInstance();
						SAXParser sp = spf.newSAXParser();
						XMLReader xr = sp.getXMLReader();

						ItemHandler parser = new ItemHandler();

						xr.setContentHandler(parser);

						InputSource inStream = new InputSource(
								new ByteArrayInputStream(packet.getBytes()));

						xr.parse(inStream);
					} catch (Exception s) {
						System.out.println("SAX Error===" + packet);
					}

					// The result is read from the static ItemHandler.parsed field, not from the
					// handler instance.
					ParsedItems result = ItemHandler.parsed;

					if (result != null) {
						names = result.names();
						ids = result.ids();
						resourceTypes = result.extras();
					}

					// A page is accepted only when at least two ids came back and the first equals
					// the requested page in decimal; the second becomes the next index.
					if (ids != null) {
						if (ids.size() > 1) {
							if (ids.get(0).equals("" + pageIndex)) {
								MyAV.netAudioResponse = xml;
								controller.nextIndex = Integer.parseInt("" + ids.get(1));
								break;
							}
						}
					}
					MyAV.pendingResult = null;
				}
			}
			// The request is re-sent on each pass, about every 650 ms, until a match.
			CommandDispatcher3.dispatch(activity, context, MyAV.devices[slot][5] + command + MyAV.devices[slot][6], slot, command, 9999, null, null);

			try {
				Thread.sleep(650);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

		}

		// The loop ends with loadState 0 only through the match break, so the parsed lists are set
		// here.
		if (MyAV.loadState == 0) {
			String tempID, tempTitle, serviceType;
			int listSize = names.size(), nextIndex;

			for (int s = 0; s < listSize; s++) {
				// Row ids continue from the page start, so page 25 yields ids 25, 26 and so on.
				int index = pageIndex + s;
				tempID = "" + index;
				tempTitle = "" + names.get(s);

				nextIndex = controller.nextIndex;
				// Rows after the first page always report 25.
				if (pageIndex > 0)
					nextIndex = 25;

				serviceType = "" + resourceTypes.get(s);
				// Resets the section header for the first page, once per row.
				if (pageIndex == 0) {
					new SectionHeaderDispatcher().updateSectionHeader(activity, context, "");
				}

				new RowUpdater().postRow(activity, context, tempID, tempTitle, nextIndex,
						"" + slot, serviceType, fIconDrawable, mIconDrawable);
			}
		}

		// Chains the next page. loadingActive is cleared first so the new loader's wait loop
		// passes. A fresh LoadController starts with retries 0 and the default suffix, at
		// pageIndex + 25 in the same group.
		if (controller.nextIndex == 25 && MyAV.loadState == 0) {
			MyAV.loadingActive = false;
			new LoadController().startLoad(activity, context, slot,
					pageIndex + 25, controller.group);
		} else {
			MyAV.loadingActive = false;
		}


		activity.runOnUiThread(new IdleTask(this));

	}
}
