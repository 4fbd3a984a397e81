package com.ixveren.myav;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Size-bounded cache that holds a reference to its owner.
 */
class MemoryCache extends LruCache<String, Bitmap> {
    final MyAV owner;

    MemoryCache(MyAV owner,int newSize){
        super(newSize);
        this.owner = owner;
    }

    // The size given by MyAV is in bytes, so each entry counts its bitmap's bytes.
    @Override
    protected int sizeOf(String key, Bitmap bitmap) {
        return bitmap.getByteCount();
    }
}
