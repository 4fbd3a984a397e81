/*
 * Handles touches on remote buttons and browse items, passing the touched tag, description and
 * selection through MyAV statics. On down it dims the view and posts HoldCheckRunnable, which
 * opens a popup if the touch is held. On up, unless that popup already opened, a tag starting with
 * "[" moves a selector button to its next value and dispatches its command. Any other tag is a
 * browse item: media starts playback, while anything else opens as a folder. Up and cancel both
 * remove a pending hold check.
 */
package com.ixveren.myav.listeners;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridLayout;

import com.ixveren.myav.MyAV;
import com.ixveren.myav.dlna.BrowseLauncher;
import com.ixveren.myav.dlna.GridController;
import com.ixveren.myav.dlna.PlayRequest;
import com.ixveren.myav.dlna.PlaylistUpdater;
import com.ixveren.myav.query.ChannelRowFinder;
import com.ixveren.myav.remote.CommandDispatcher3;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ButtonTouchListener implements View.OnTouchListener {

	/**
	 * Non-null only while a hold check is posted; it is nulled on cancel, up, a new down, or by
	 * HoldCheckRunnable once its popup opened.
	 */
	Handler handler;

	/**
	 * The same instance is posted and later passed to removeCallbacks, and HoldCheckRunnable
	 * reposts itself, so this reference must not be replaced while a check is pending.
	 */
	Runnable holdRunnable;
	int itemIndex;
	Context context;
	Activity activity;

	public ButtonTouchListener() {
		holdRunnable = new HoldCheckRunnable(this);

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		// Walks down the ContextWrapper chain until an Activity appears; if none does, context
		// ends on the first base context that is not a wrapper.
		activity = v.getContext() instanceof Activity ? (Activity) v.getContext() : null;
		context = v.getContext();
		while (context instanceof ContextWrapper) {
			// get the base context if it is ContextWrapper
			if (context instanceof Activity) {
				activity = (Activity) context;
				break;
			}
			context = ((ContextWrapper) context).getBaseContext();
		}

		MyAV.touchedTag = (String) v.getTag();

		// The description is either plain or "description%-%index", for example "3%-%12" gives
		// description "3" and start index 12; without the separator the search starts at 0. This
		// parsing runs for every touch action, not just down.
		String itemvalue = (String) v.getContentDescription();
		if (itemvalue.contains("%-%")) {
			String[] itemvalues = itemvalue.split("%-%");

			MyAV.touchedDescription = itemvalues[0];

			itemIndex = Integer.parseInt(itemvalues[1]);
		} else
		{
			MyAV.touchedDescription = itemvalue;
			itemIndex = 0;
		}

		MyAV.selectedValue = null;
		
		int topselectorvaluesindex = 0;
		String topselectorvalue = null;

		// For "[...]" tags the description is the device number, and the tag without brackets is
		// looked up in row 2 of that device's buttons. The scan runs from the start index until
		// the first null entry or 400. On a match, row 0 gives the value to send, row 9 the
		// selector's current value and row 8 its option.
		if ((MyAV.touchedTag).startsWith("["))
		{
			
		if (MyAV.touchedDescription != null) {
		MyAV.selectedDevice = Integer.parseInt(MyAV.touchedDescription);
		}

		MyAV.selectedValue = MyAV.touchedTag;
		MyAV.selectedValue = MyAV.selectedValue.replace("[",  "");
		MyAV.selectedValue = MyAV.selectedValue.replace("]",  "");
		// search the device's selectors from the item index onwards for the touched name
		
			while (itemIndex < 400) {
		    if (MyAV.buttons[MyAV.selectedDevice][2][itemIndex] != null) {
				if (MyAV.buttons[MyAV.selectedDevice][2][itemIndex].equals(MyAV.selectedValue)) {
				MyAV.selectedValue = MyAV.buttons[MyAV.selectedDevice][0][itemIndex];
				topselectorvalue = MyAV.buttons[MyAV.selectedDevice][9][itemIndex];
				topselectorvaluesindex = itemIndex;
				MyAV.selectedOption = MyAV.buttons[MyAV.selectedDevice][8][itemIndex];
				}
				itemIndex++;
		    }
		    else
		    {
		    	break;
		    }
			}
		}
		
		switch (event.getAction()) {

		// Cancel restores full alpha and drops any pending hold check; it returns true when no
		// check was pending.
		case MotionEvent.ACTION_CANCEL:

			v.setAlpha(1.0f);

			if (handler == null) {
				return true;
			} else {
				handler.removeCallbacks(holdRunnable);
				handler = null;
				return false;
			}

		case MotionEvent.ACTION_UP:

			v.setAlpha(1.0f);

				// HoldCheckRunnable sets holdHandled after showing its popup, so releasing after a
				// long hold does not also run the tap action.
				if (!MyAV.holdHandled)
				{

			if (MyAV.touchedTag.startsWith("[")) {
				
				// step the selector on to its next value, wrapping to the first
				String[] split = MyAV.selectedValue.split("%@");

				// The values are joined with "%@". For "A%@B%@C", a current value of "A" gives
				// "B", and a current value of "C" wraps to "A". With no current value, the first
				// entry is taken. The new value is written back to row 9.
				if (topselectorvalue == null || topselectorvalue.length() == 0) {
					
					MyAV.selectedValue = split[0];
					MyAV.buttons[MyAV.selectedDevice][9][topselectorvaluesindex] = MyAV.selectedValue;
					
				} else {

				int slen = split.length;

				for (int splitint = 0; splitint < slen; splitint++) {
					
					if (split[splitint].equals(topselectorvalue)) {
					if (splitint == slen-1) {
					MyAV.selectedValue = split[0];
					MyAV.buttons[MyAV.selectedDevice][9][topselectorvaluesindex] = MyAV.selectedValue;
					} else {
					MyAV.selectedValue = split[splitint+1];
					MyAV.buttons[MyAV.selectedDevice][9][topselectorvaluesindex] = MyAV.selectedValue;
					}
					
				}
				}
				}

				// A value may carry a secondary tag between "${" and "}$". For "PWR${VOL}$", "VOL"
				// goes to MyAV.secondaryTag with the current time, and only "PWR" is sent.
				if (MyAV.selectedValue.contains("${")) {
					MyAV.secondaryTag = MyAV.extractMatch("((?<=\\$\\{).*(?=\\}\\$))", MyAV.selectedValue);

					MyAV.selectedValue = MyAV.selectedValue.replace("${" + MyAV.secondaryTag + "}$", "");
										
					MyAV.secondaryTagTime = new Date().getTime();
					
				}
				
				// Each command is wrapped in the device's prefix (column 5) and suffix (column 6)
				// from MyAV.devices.
				if (MyAV.selectedValue != null && MyAV.selectedValue.length() > 0) {
					CommandDispatcher3.dispatch(activity, context, MyAV.devices[MyAV.selectedDevice][5] + MyAV.selectedValue + MyAV.devices[MyAV.selectedDevice][6], MyAV.selectedDevice, MyAV.selectedValue, topselectorvaluesindex, v, null);
				}

			} else
			{
				
				int playlistold = MyAV.dlnaFolderIndex;
				
				// Browse tags hold the item id and the mime type separated by "&lt&pt"; audio and
				// video play, anything else is opened as a folder.
				String[] urldata = MyAV.touchedTag.split("&lt&pt");
				String songit = urldata[0];
				String mimetype = urldata[1];
				
				if (mimetype != null && (mimetype.contains("audio") || mimetype.contains("video")))
				{
						
				MyAV.pauseRefresh = true;

				    // A cached folder is found by the first cell of its header row. subList(0,
				    // 1).toString() renders as "[x]", which is why the description is wrapped in
				    // brackets.
				    String roottitle = "[" + MyAV.touchedDescription + "]";
				    
					int index = 0;
    		    	for (ArrayList<List<String>> row2 : MyAV.browseCache) {
    		    		if (row2.get(0).subList(0, 1) != null && row2.get(0).subList(0, 1).toString().equals(roottitle)) {

	    		    			// The cached rows are copied and the header row is removed, so the
	    		    			// playlist holds only item rows.
	    		    			MyAV.playlist = MyAV.currentPlaylist = new ArrayList<List<String>>(MyAV.browseCache.get(index));
	    		    			MyAV.currentPlaylist.remove(0);

	    		    			break;
    		    		}
    		    		index++;
    		    	}
    		    	
    		    	if (MyAV.currentPlaylist != null) {

    		    		// drop containers, only playable items stay in the playlist
    		    		for (int i = MyAV.currentPlaylist.size()-1; i >= 0; i--) {
                            List< String > s = MyAV.currentPlaylist.get(i);
                            if (s.toString().contains("container")) {
                                    MyAV.currentPlaylist.remove(i);
                            }
                        }
						
			    		// index ends as the touched item's position in the filtered playlist, or
			    		// as the playlist size if no row's first cell equals the item id.
			    		index = 0;
			    		song: for (List<String> str : MyAV.currentPlaylist) {
							if (str.get(0) != null) {
							if (str.get(0).equals(songit))
							{
								break song;
							}
							}
							index++;
						}
			    		
			    		// Blocks the touch thread in 200 ms steps while another load has
			    		// playlistLoading set, keeping refresh paused until it ends.
			    		while (MyAV.playlistLoading == true) {
	    		 			MyAV.pauseRefresh = true;
	    		 			try {
	    						Thread.sleep(200);
    			 			} catch (InterruptedException e1) {
    			 				e1.printStackTrace();
    			 			}
			    		}
			    		

		    			MyAV.pauseRefresh = false;

		    		new PlayRequest().startPlay(activity, context, index);
		    		
	    			// DelayedSendTask starts transport monitoring 5 seconds after playback is
	    			// requested, on the Timer's thread.
	    			Timer timer = new Timer();
	  	    	    TimerTask task = new DelayedSendTask(this);
	  	    	   
	  	    		timer.schedule(task, 5000);

	    			new PlaylistUpdater().updatePlaylist(activity, context, true);
					
				}
				}
					
				else if (mimetype != null) {
					
					// Opening a folder pushes one level: the depth counter rises and the folder id
					// is stored at the new depth in DlnTrLst.
					MyAV.dlnaFolderIndex++;
					MyAV.DlnTrLst[MyAV.dlnaFolderIndex] = songit;
				
					  try {
							Thread.sleep(150);
				        } catch (InterruptedException e) {
				            e.printStackTrace();
				        }
					// Saves a scroll offset for the parent level: the item's top minus 35% of the
					// screen height, floored at 0. For example, top 900 on a 2000 px screen gives
					// 200.
					int touchtop = v.getTop();
					touchtop = touchtop - (int)(MyAV.screenHeight * 0.35);
					if (touchtop < 0) {
						touchtop = 0;
					}
					MyAV.folderOffsets[MyAV.dlnaFolderIndex-1] = touchtop;

	                    // Rows already cached for "[id]" go straight into the grid. Otherwise the
	                    // grid 50100 is cleared and a browse fetches the first 10 items.
	                    ArrayList<List<String>> songInfo = new ChannelRowFinder().findRows(("["+songit+"]"));
	                    if (songInfo != null)
	                    {

	                    	new GridController().loadItems(activity, context, 999, songInfo);

	                    	MyAV.currentFolder = songit;
		        	    	    
	                    } else {
	                    	
	                    	MyAV.currentFolder = songit;

							((GridLayout)activity.findViewById(50100)).removeAllViews();

	                    int maxitems = 10;
	                    
	                    new BrowseLauncher().browse(activity, context, MyAV.currentFolder, 0, maxitems, MyAV.dlnaFolderIndex, 0, null, null, null);
	                    }

				}
			}
				}

			// After up, the method returns true when no hold check was pending; otherwise it
			// removes the check and returns false.
			if (handler == null) {
				return true;
			} else {
				handler.removeCallbacks(holdRunnable);
				handler = null;
			}
			break;

		case MotionEvent.ACTION_DOWN:

			// Removes a check left from an earlier touch before this touch posts its own.
			if (handler != null) {
				handler.removeCallbacks(holdRunnable);
				handler = null;
			}

			MyAV.holdHandled = false;
			MyAV.touchDownTime = new Date().getTime();

			if (handler != null) {
				return true;
			}

			v.setAlpha(0.5f);

			// the hold check opens the item menu once the touch is held long enough
			handler = new Handler();
			// The first check runs at once, and it reposts itself every 250 ms until the touch has
			// lasted 750 ms or up/cancel removes it.
			handler.post(holdRunnable);

			break;
		default:
			// Other actions, such as moves, return false after the tag and description parsing
			// above has already run.
			return false;
		}
		return false;
	}
}
