/*
 * Searches MyAV.browseCache for the first entry whose first row starts with searchValue. It
 * returns a new list holding that entry's rows, or null when nothing matches.
 */
package com.ixveren.myav.query;

import com.ixveren.myav.MyAV;

import java.util.ArrayList;
import java.util.List;

public class ChannelRowFinder {
    public ArrayList<List<String>> findRows(String searchValue){

        ArrayList<List<String>> result = new ArrayList<>();
        int index = 0;
        for(ArrayList<List<String>> hh : MyAV.browseCache){
            // subList(0,1).toString() renders as "[x]", so searchValue must include the brackets,
            // for example "[42]".
            List vals =  hh.get(0).subList(0,1);
            if(vals!=null && vals.toString().equals(searchValue)){
                result.addAll(MyAV.browseCache.get(index));
                return result;
            }
            index++;
        }
        return null;
    }
}
