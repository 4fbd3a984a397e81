/*
 * Looks up one cached browse entry: it finds the cached folder listing whose first entry's first
 * field equals parentId, then returns the entry in that listing whose first field equals tag, or
 * null when either lookup fails.
 */
package com.ixveren.myav.dlna;

import com.ixveren.myav.MyAV;

import java.util.ArrayList;
import java.util.List;

public class CachedEntryFinder {
	
	
	public List<String> findEntry(String tag, String parentId){
		int itemIndex=-1;
		List<List<String>> giveItmList=new ArrayList<List<String>>();
		// cached folders are identified by the string form of their first entry's id list
		String bracketedId="["+parentId+"]";
		int i=0;
		for(List<List<String>> giveItmLists:MyAV.browseCache){
			if(giveItmLists.get(0).subList(0, 1)!=null){ 
				String obiddf=giveItmLists.get(0).subList(0, 1).toString();
				System.out.println("MANGO==Checking pID="+parentId+" obiddf="+obiddf);
				 if(obiddf!=null && obiddf.equals(bracketedId)){
					 giveItmList=MyAV.browseCache.get(i);
					 break;
				 } 
				}
			i++;
		}
		
		i=0;
		// When no cached folder matched, giveItmList is still the empty list, so this loop does
		// nothing and null is returned.
		for(List<String> itm:giveItmList){
			String id=itm.get(0);
			if(id!=null && id.equals(tag)){
				itemIndex=i;
				break;
			}
			i++;
		}
		
		if(itemIndex!=-1)
			return giveItmList.get(itemIndex);
		return null;
	}

}
