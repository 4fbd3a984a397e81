package com.ixveren.myav;

import android.util.LruCache;

/**
 * Size-bounded cache that holds a reference to its owner.
 */
class MemoryCache extends LruCache {
    final MyAV owner;

    MemoryCache(MyAV owner,int newSize){
        super(newSize);
        this.owner = owner;
    }
}
