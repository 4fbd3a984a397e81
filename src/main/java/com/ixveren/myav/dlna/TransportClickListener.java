/*
 * Dispatches clicks on the local transport buttons by tag: Play and Stop go to
 * TransportController. For skipforward and skipback, and only while TransInfo.nowPlaying is set,
 * TransInfo.nowPlayingIndex moves to an audio entry found by MediaTypeIndexFinder, which is then
 * played.
 */
package com.ixveren.myav.dlna;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;

import com.ixveren.myav.TransInfo;

public class TransportClickListener implements View.OnClickListener {

	@Override
	public void onClick(View view) {
		Activity activity = view.getContext() instanceof Activity ? (Activity) view.getContext() : null;
		Context context =view.getContext();
		while ( context instanceof ContextWrapper ) {
			if ( context instanceof Activity ) {
				activity = (Activity) context;
		        break;
		        }
			    context = ((ContextWrapper) context).getBaseContext();
		    }
		// A view with no tag makes equals throw NullPointerException; unknown tags do nothing.
		String oqew =  (String) view.getTag();
		if (oqew.equals("Play") || oqew.equals("Stop")) {
		    new TransportController().sendCommand(activity, context,  oqew);
	    }
		if (oqew.equals("skipforward")){ 
			if (TransInfo.nowPlaying != null){
				// The search starts one past the current index, e.g. at 3 when entry 2 is playing,
				// and the result is stored before startPlay uses it.
				TransInfo.nowPlayingIndex =  new MediaTypeIndexFinder().findMediaIndex("audio", true, TransInfo.nowPlayingIndex + 1);
				new PlayRequest().startPlay(activity, context,TransInfo.nowPlayingIndex);				 
				}
			}
		if (oqew.equals("skipback")){ 
			if (TransInfo.nowPlaying != null){
				TransInfo.nowPlayingIndex =  new MediaTypeIndexFinder().findMediaIndex("audio", false, TransInfo.nowPlayingIndex - 1);				
				new PlayRequest().startPlay(activity, context,TransInfo.nowPlayingIndex);	
			}
		}				
	}
}
