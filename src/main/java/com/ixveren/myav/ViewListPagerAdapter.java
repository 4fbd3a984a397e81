/*
 * Backs a ViewPager with an ordered list of Views, where each View serves both as the page and as
 * its key object.
 */
package com.ixveren.myav;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class ViewListPagerAdapter extends android.support.v4.view.PagerAdapter {
    
    private ArrayList<View> pages;
    
    
    public ViewListPagerAdapter(){
	super();
	pages = new ArrayList<View>();
	
	    }
    
    @Override
    public int getItemPosition(Object object){
	
	// A page still in the list reports its current index, so the pager moves it after pages are
	// inserted before it.
	int index = pages.indexOf(object);
	if (index == -1) {
	    // -2 tells the pager that this page is gone
	    return -2;
	    }
	return index;
	    }
    
    public View getPage(int position){
	return pages.get(position);
	    }
    
    
    /**
     * Appends and returns the new index, for example 3 when three pages exist; the caller must
     * then call notifyDataSetChanged.
     */
    public int addPage(View page){       
	int index = pages.size();
        insertPage (page, index);
        return index; 
    }
    
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
	
	View page = pages.get(position);
        container.addView(page);          
        return page;
        }
    
    
    @Override
    public void destroyItem(ViewGroup container, int position, Object view) {
        // The view is looked up by position in the current list.
        container.removeView(pages.get(position));
    }
  
    
    @Override
    public int getCount() {
	return pages.size();
    }
    
 
    public int insertPage(View page, int position) {
        pages.add(position, page);
        return position; 
    }
    
    @Override
    public boolean isViewFromObject(View view, Object object) {
	// Identity comparison works because instantiateItem returns the View itself as the key.
	return view==object;
    }
}
