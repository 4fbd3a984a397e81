/*
 * Picks a playlist index from MyAV.currentPlaylist by item type, read from field 4 of each entry.
 * With serverActive it returns the first index at or after start whose type contains the given
 * string, or restarts an audio search from 0 when start equals the list size. Otherwise it returns
 * start only if start lies between 1 and size−1 and that entry matches. Returns 0 when nothing
 * matches.
 */
package com.ixveren.myav.dlna;

import com.ixveren.myav.MyAV;

import java.util.ArrayList;
import java.util.List;

public class MediaTypeIndexFinder {
	
	public int findMediaIndex(String type, boolean serverActive, int start){
		int index=0;
		System.out.println("type="+type+" start="+start);
		if(serverActive){
			
			// E.g. with 5 items and start 5, the search restarts for "audio" from index 0.
			if(start>0 && start==MyAV.currentPlaylist.size()){
				
				index=findMediaIndex("audio",true,0);
				return index;
			}
		    for(int i=start;i<MyAV.currentPlaylist.size();i++){
				List<String> list=new ArrayList<String>();
				list=(List<String>)MyAV.currentPlaylist.get(i);
				String itemType=list.get(4);
				System.out.println("type="+itemType+" i="+i);
				if(itemType!=null && itemType.contains(type))
					return i;
			}
		}
		else{
			
			if(start>0 && start<MyAV.currentPlaylist.size()){
			   
			    if(start<0){start++; return start;}
			    List<String> list=new ArrayList<String>();
			    list=(List<String>)MyAV.currentPlaylist.get(start);
			    if(list.get(0)!=null){
			    	String itemType=list.get(4);
			    	System.out.println("type="+itemType+" i="+start);
			    	if(itemType!=null && itemType.contains(type))
			    	return start;
			    }
			}
		}
		return index;
	}

}
