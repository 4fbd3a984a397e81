/*
 * Fetches one page of a DLNA container's children with a SOAP Browse request, turns each item or
 * container entry into a row of strings and stores the rows in MyAV.browseCache. Each run posts to
 * MyAV.dlnaServerUrl, unescapes the reply, walks it with a pull parser and, when the container is
 * the open folder, builds a list button per entry as it is read. It then starts another
 * BrowseThread through BrowseLauncher for the next ten entries, so a large container is read by a
 * chain of threads, one after another. MyAV.pollInterval is 4000 while a chain runs and is set
 * back to 750 when it ends.
 */
package com.ixveren.myav.dlna;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.ixveren.myav.MyAV;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

class BrowseThread extends Thread{

	final BrowseLauncher mywinner;
	final BitmapDrawable folder_icon;
	final BitmapDrawable music_icon;
	final BitmapDrawable video_icon;
	/**
	 * Running count of entries listed so far; it seeds the row counter depthInt and, within a
	 * chain, equals startIndex.
	 */
	final int depth;
	final String objectId;
	/**
	 * Zero only for the first page, which builds a new cache entry; any other value looks up the
	 * cached list for objectId and adds to it.
	 */
	final int startIndex;
	final int requestedCount;
	final Activity activity;
	final Context context;
	final int mode;


	/**
	 * The argument order differs from BrowseLauncher.browse: its dn arrives here as depthInc and
	 * its d as startIndexInc.
	 */
	BrowseThread(BrowseLauncher winner,BitmapDrawable folderIcon, BitmapDrawable musicIcon, BitmapDrawable videoIcon,int depthInc,String objId,int startIndexInc,int countInc,Activity act,Context con,int modeInc){
		mywinner = winner;
		folder_icon=folderIcon;
		video_icon=videoIcon;
		music_icon=musicIcon;
		depth=depthInc;
		objectId=objId;
		startIndex=startIndexInc;
		requestedCount=countInc;
		activity=act;
		context=con;
		mode=modeInc;
	}


	@Override
	public void run() {
		
		// Local copies so the icons can be built here when the caller passed none, then handed on
		// to the next page.
		BitmapDrawable folder_icon = this.folder_icon;
		BitmapDrawable video_icon = this.video_icon;
		BitmapDrawable music_icon = this.music_icon;
		
		// Only the first page arrives without icons; it loads the three bitmaps and sets list
		// sizes in MyAV from the screen, so later pages skip this.
		if (folder_icon==null){
			// set drawable icons for list
				Bitmap folder_bitmap = MyAV.loadBitmap("folder_icon", MyAV.resourcePath+"images/folder_icon.png");
				folder_icon = new BitmapDrawable(folder_bitmap);
				Bitmap music_bitmap = MyAV.loadBitmap("music_icon", MyAV.resourcePath+"images/music_icon.png");
				music_icon = new BitmapDrawable(music_bitmap);
				Bitmap video_bitmap = MyAV.loadBitmap("videoc_icon", MyAV.resourcePath+"images/video_icon.png");
				video_icon = new BitmapDrawable(video_bitmap);
				// Example: screenHeight 800 gives listTextSize 18 and rowHeight 14, or 12 when
				// screenScale is below 1.
				MyAV.listTextSize = (int) (MyAV.screenHeight * 0.023);
				if (MyAV.screenScale < 1) {
					MyAV.rowHeight = (int) (MyAV.screenHeight * 0.015);
				} else {
					MyAV.rowHeight = (int) (MyAV.screenHeight * 0.018);
				}
				int iconWidth = (int) (MyAV.screenWidth * 0.09);
				System.out.println("screenwidth=" + MyAV.screenWidth
						+ " iconwidth" + (int) (MyAV.screenWidth * 0.07));

				// Example: screenHeight 800 gives an icon height of 80, or 40 on a screen scale
				// below 1; a screenWidth of 480 gives width 43.
				int iconHeight = (int) (MyAV.screenHeight * 0.1);
				if (MyAV.screenScale < 1) {
					iconHeight = (int) (MyAV.screenHeight * 0.05);
				}

				folder_icon.setBounds(0, 0, iconWidth, iconHeight);
				music_icon.setBounds(0, 0, iconWidth, iconHeight);
				video_icon.setBounds(0, 0, iconWidth, iconHeight);
		}
		
		
		int depthInt = depth;
		MyAV.pollInterval = 4000; // longer delay while browsing is in progress
		MyAV.pendingItem = null;
		// Bracketed form matches how a one-element sublist prints, e.g. objectId 64 gives "[64]".
		String objIdPlusBrakets = "[" + objectId + "]";

		ArrayList<List<String>> xlist = new ArrayList<List<String>>();
		int objCounter;
		// Later pages find this container's list in the cache by comparing the first cell of each
		// list's header row; if none matches, xlist stays a fresh empty list and objCounter ends
		// equal to the cache size.
		if (startIndex != 0) {
			objCounter = 0;
				for (ArrayList<List<String>> waitObject : MyAV.browseCache) {
					List<String> jsonObject = waitObject.get(0);
					String objId = (jsonObject.subList(0, 1) != null) ? jsonObject.subList(0, 1).toString() : null;
					if (objId != null && objId.equals(objIdPlusBrakets)) {
						xlist = MyAV.browseCache.get(objCounter);
						break;
					}
					objCounter++;
				}
			
		} else {
			// Header row of 17 cells whose first cell is the container id; the cache lookup above
			// relies on that first cell.
			xlist = new ArrayList<List<String>>();
			List<String> firstColumn = new ArrayList<String>();
			firstColumn.add(objectId);
			firstColumn.add(null);
			firstColumn.add(null);
			firstColumn.add(null);
			firstColumn.add(null);
			firstColumn.add(null);
			firstColumn.add(null);
			// remaining empty columns of the header row
			for (int i = 0; i < 10; i++) firstColumn.add(null);
			xlist.add(firstColumn);
			objCounter = 0;
		}

		String str = null;
		String totalMatch = null;
		HttpResponse httpResp = null;

		try {
			// 3.2 second connection and socket timeouts
			HttpParams params = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(params, 3200);
			HttpConnectionParams.setSoTimeout(params, 3200);
			DefaultHttpClient httpclient = new DefaultHttpClient(params);

			String requestUrl = MyAV.dlnaServerUrl;
			HttpPost httppost = new HttpPost(requestUrl);
			httppost.setParams(params);

			// StartingIndex and RequestedCount select the page; chained pages always ask for 10
			// entries.
			String post = "<?xml version=\"1.0\"?>"
					+ "\n<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\" s:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\">"
					+ "<s:Body><u:Browse xmlns:u=\"urn:schemas-upnp-org:service:ContentDirectory:1\"><ObjectID>"
					+ objectId
					+ "</ObjectID><BrowseFlag>BrowseDirectChildren</BrowseFlag><Filter>*</Filter><StartingIndex>"
					+ startIndex
					+ "</StartingIndex><RequestedCount>"
					+ requestedCount
					+ "</RequestedCount>"
					+ "<SortCriteria></SortCriteria></u:Browse>"
					+ "  </s:Body></s:Envelope>";

			StringEntity postEntity = new StringEntity(post, HTTP.UTF_8);
			httppost.setEntity(postEntity);
			httppost.addHeader("Content-Type", "text/xml; charset=utf-8");
			httppost.addHeader("SOAPACTION",
					"\"urn:schemas-upnp-org:service:ContentDirectory:1#Browse\"");

			httpResp = httpclient.execute(httppost);
			HttpEntity httpEnt = httpResp.getEntity();
			str = EntityUtils.toString(httpEnt);

		} catch (Exception ex) {
			System.out.println("DLNA XML DOWNLOAD ERROR");
			ex.printStackTrace();
		}

		if (str != null) {

			// The reply carries the listing as escaped markup, so it is unescaped to let the pull
			// parser see the item and container tags.
			String xmlResult = str.replace("&lt;", "<").replace("&gt;", ">")
					.replaceAll("&quot;", "\"");

			String title = null;
			String id = null;
			String parentID = null;
			String upnpClass = null;
			String containerSize = null;
			String profileID = null;
			String protocolInfo = null;
			String albumArtUri = null;
			String creatorArtist = null;
			String albumName = null;
			String artistName = null;
			String genre = null;
			String trackNumber = null;
			String date = null;
			// Flags mark which element's text comes next; each is set on its start tag and cleared
			// when its text is stored.
			boolean res = false;
			boolean tit = false;
			boolean cl = false;
			boolean albArt = false;
			boolean crea = false;
			boolean art = false;
			boolean al = false;
			boolean trackNo = false;
			boolean gen = false;
			boolean dt = false;
			int resCount = 0;

			int totalMatchInt = 0;

			XmlPullParserFactory factory = null;
			try {
				factory = XmlPullParserFactory.newInstance();
				factory.setNamespaceAware(true);
				XmlPullParser xpp = factory.newPullParser();
				InputStream stream = new ByteArrayInputStream(xmlResult.getBytes());
	            InputStreamReader reader = new InputStreamReader(stream);
	            xpp.setInput(new BufferedReader(reader));

				int eventType = xpp.getEventType();

				List<String> innerList = new ArrayList<String>();
				List<String> restarr = new ArrayList<String>();
				List<String> restatts = new ArrayList<String>();

				// TotalMatches is taken from the whole reply by regex; a non-numeric value makes
				// parseInt throw, which the outer catch logs, leaving no rows.
				totalMatch = MyAV.extractMatch("(?<=<TotalMatches>)(.*?(?=(</TotalMatches)))", xmlResult);
				if (totalMatch != null)
					totalMatchInt = Integer.parseInt(totalMatch);

				// Parsing stops once depthInt reaches the total, so with no TotalMatches the total
				// stays 0 and no entry is read.
				while (eventType != XmlPullParser.END_DOCUMENT && depthInt < totalMatchInt) {
					if (eventType == XmlPullParser.START_DOCUMENT) {
					} else if (eventType == XmlPullParser.START_TAG) {
						String elemName = xpp.getName();
						int count = xpp.getAttributeCount();
						
						if (elemName.equals("TotalMatches")) {
							// TotalMatches is read with the regex above
						} else if ((elemName.equalsIgnoreCase("item") || elemName.equalsIgnoreCase("container")) && count > 0) {
							for (int i = 0; i < count; i++) {
								String attName = xpp.getAttributeName(i);
								String attValue = xpp.getAttributeValue(i);
								if (attName.equals("id"))
									id = attValue;
								if (attName.equals("parentID"))
									parentID = attValue;
								if (attName.equals("childCount"))
									containerSize = attValue;
							}
						} else if (elemName.equalsIgnoreCase("res") && res == false) {
							// collect the attributes of the first res element

							if (count > 0) {
								for (int i = 0; i < count; i++) {
									String attName = xpp.getAttributeName(i);
									String attValue = xpp.getAttributeValue(i);
									restatts.add(attName);
									restarr.add(attValue);
								}
							}
							res = true;

						} else if (elemName.equalsIgnoreCase("albumArtURI")) {

							if (count > 0&& xpp.getAttributeValue("dlna", "profileID") != null) {
								profileID = xpp.getAttributeValue("dlna", "profileID");
							}
							albArt = true;
						} else if (elemName.equalsIgnoreCase("title")) {
							tit = true;
						} else if (elemName.equalsIgnoreCase("class")) {
							cl = true;
						} else if (elemName.equalsIgnoreCase("creator")) {
							crea = true;
						} else if (elemName.equalsIgnoreCase("artist")) {
							art = true;
						} else if (elemName.equalsIgnoreCase("album")) {
							al = true;
						} else if (elemName.equalsIgnoreCase("originalTrackNumber")) {
							trackNo = true;
						} else if (elemName.equalsIgnoreCase("genre")) {
							gen = true;
						} else if (elemName.equalsIgnoreCase("date")) {
							dt = true;
						}

					} else if (eventType == XmlPullParser.TEXT) {

						String text = xpp.getText();

						if (text != null) {
							// The first text after a res tag is stored as protocolInfo before any
							// other flag is checked, and only once per entry.
							if (res == true && resCount < 1) {
								protocolInfo = text;
								resCount++;
							} else if (tit == true) {
								title = text;
								tit = false;
							} else if (cl == true) {
								upnpClass = text;
								cl = false;
							} else if (albArt == true) {
								albumArtUri = text;
								albArt = false;
							} else if (crea == true) {
								creatorArtist = text;
								crea = false;
							} else if (art == true) {
								artistName = text;
								art = false;
							} else if (al == true) {
								albumName = text;
								al = false;
							} else if (trackNo == true) {
								trackNumber = text;
								trackNo = false;
							} else if (gen == true) {
								genre = text;
								gen = false;
							} else if (dt == true) {

								date = text;
								dt = false;
							}
						}

					} else if (eventType == XmlPullParser.END_TAG) {

						String elemName = xpp.getName();
						// Row layout: id, parentID, childCount, title, class, profileID, creator,
						// date, artist, album, genre, track number, an empty cell, protocolInfo,
						// albumArtUri, then one "name,@value" cell per res attribute.
						if (elemName.equalsIgnoreCase("item") || elemName.equalsIgnoreCase("container")) {

							innerList.add(id);
							innerList.add(parentID);
							innerList.add(containerSize);
						

						if (title != null)
							title = title.replace("amp;", "").replace("&apos;",
									"'").replace("&quot;", "\"");
							
						
						innerList.add(title);

						innerList.add(upnpClass);
						innerList.add(profileID);

						// albumArtUri is reset per item, so an item without art gets "noart".
						if (albumArtUri == null)
							albumArtUri = "noart";
						innerList.add(creatorArtist);
						innerList.add(date);
						innerList.add(artistName);
						innerList.add(albumName);
						innerList.add(genre);
						innerList.add(trackNumber);
						innerList.add("");
						innerList.add(protocolInfo);
						innerList.add(albumArtUri);

						// Example: res attributes size and duration give cells "size,@value" and
						// "duration,@value" in that order.
						for (int i = 0; i < restatts.size(); i++) {
							innerList.add(restatts.get(i) + ",@"
									+ restarr.get(i));
						}

						xlist.add(innerList);

						

						// Cells 0, 1 and 4 are the id, parentID and class of the row just built.
						if (MyAV.currentFolder != null&& objectId != null && MyAV.currentFolder.equals(objectId)) {

							// draw the entry right away when its container is the expanded one
							if (depthInt < 600) {
								
								ItemButtonBuilder builder = new ItemButtonBuilder();
								builder.createButton(activity, context, depthInt,innerList.get(0), innerList.get(1), innerList.get(4), title,albumArtUri, totalMatchInt, folder_icon, music_icon, video_icon);

							}
						}

						// Counts every parsed entry, drawn or not; it limits this loop and becomes
						// the next page's start index.
						depthInt++;

						innerList = new ArrayList<String>();
						restarr = new ArrayList<String>();
						restatts = new ArrayList<String>();

						// All per-item state is cleared so the next item starts empty, except
						// the one-shot flags, which clear themselves on their text.
						resCount = 0;
						albumArtUri = null;
						id = null;
						parentID = null;
						containerSize = null;
						upnpClass = null;
						profileID = null;
						creatorArtist = null;
						albumName = null;
						artistName = null;
						genre = null;
						date = null;
						trackNumber = null;
						protocolInfo = null;
						title = null;
						res = false;

					}

					}

					// A parse error on one event is logged and parsing stops with the rows read so
					// far.
					try {
						eventType = xpp.next();
					} catch (XmlPullParserException e) {
						System.out.println("new mango error=" + e+" xmlresult");
						break;

					}
				}

			} catch (Exception e) {
				// A failure here keeps whatever rows were already added to xlist.
				System.out.println("new mango error=" + e+" xmlresult=="+xmlResult.replace("\r", "").replace("\n", ""));
			}

		}else{
			
			// On a failed download totalMatch stays null, so the total below is 0 and the chain
			// ends with the interval reset.
			depthInt++;
			
		}

		
			// The first page appends a new list to the cache; later pages write to the index found
			// in the lookup above.
			if (startIndex == 0) {
				MyAV.browseCache.add(xlist);
			} else {
				// When no cached list matched, objCounter equals the cache size, so nothing is
				// stored.
				if (MyAV.browseCache.size() > objCounter) {
					MyAV.browseCache.add(objCounter, xlist);
				}
			}
			

		
		int totalMatchInt = (totalMatch != null) ? Integer.parseInt(totalMatch) : 0;

		// Example: 25 matches and a first page of 10 leaves depthInt at 10, so a thread for
		// entries 10 to 19 starts, then one for 20 to 24, and the last run resets the interval;
		// chaining also stops once depthInt passes 3000.
		if (depthInt < totalMatchInt && depthInt <= 3000) {

			BrowseLauncher browser = new BrowseLauncher();

			// depthInt is passed both as the start index and as the running count, with the icons
			// already built.
			browser.browse(activity, context, objectId, depthInt, 10,mode, depthInt, folder_icon, music_icon, video_icon);

		} else {
			// reset delay once the whole container has been browsed
			MyAV.pollInterval = 750;

		}
		
		
	}

		
}
