/*
 * Runs on the UI thread after a download and sets the target layout's background to the drawable
 * stored in the ImageLoader, skipping when either is null.
 */
package com.ixveren.myav.dialog;

import android.widget.LinearLayout;

class BackgroundUpdater implements Runnable{
	final ImageDownloadThread loader;
	BackgroundUpdater(ImageDownloadThread loader){this.loader=loader;}
	public void run()
	{
		System.out.println("IMGLOAD=="+"drawIcon"+loader.loader.drawable);
					if(loader.loader.drawable!=null){
						System.out.println("IMGLOAD=="+"imgView1"+loader.layout);
						LinearLayout layout=loader.layout;
						if(layout!=null)layout.setBackground(loader.loader.drawable);
					
					}
	}
}
