/*
 * Prepares and starts a DLNA browse of a media server folder. It loads the folder, music and video
 * icons from the resource path, sizes them from the screen dimensions, and sets list text and row
 * sizes. It then resets the shared browse cache and the renderer's transport control URL in MyAV
 * and hands the chosen folder to BrowseLauncher. Browsing is launched only when a media server URL
 * is known, and MyAV.dlnaBrowsing is true only while startBrowse runs.
 */
package com.ixveren.myav.dlna;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.ixveren.myav.MyAV;

import java.util.ArrayList;

public class DlnaBrowseStarter {
	
	public void startBrowse(Activity activit, Context context,int selectedDevice,String selectedDeviceStr, String selectedFolder){
		
		MyAV.pollInterval=4000;
		Bitmap d = MyAV.loadBitmap("folder_icon", MyAV.resourcePath+"images"+"/"+"folder_icon.png");
		BitmapDrawable folderIcn = new BitmapDrawable(d);
		
		d = MyAV.loadBitmap("music_icon", MyAV.resourcePath+"images"+"/"+"music_icon.png");
		BitmapDrawable musicIcn = new BitmapDrawable(d);
		
		d = MyAV.loadBitmap("videoc_icon", MyAV.resourcePath+"images"+"/"+"video_icon.png");
		BitmapDrawable videoIcn = new BitmapDrawable(d);
		   
		// Text size is 2.3% of screen height; e.g. a 1080-pixel-high screen gives 24 px after
		// truncation.
		MyAV.listTextSize=(int)((MyAV.screenHeight * 0.023));
		if(MyAV.screenScale<1.0)
			MyAV.rowHeight=(int)((MyAV.screenHeight * 0.015));
		else
			MyAV.rowHeight=(int)((MyAV.screenHeight * 0.018));
		 
		// Icons are 9% of screen width wide and 10% of screen height high, or 5% of height when
		// scale is below 1.0; e.g. 1920x1080 gives 172x108.
		int iconwdth=(int)((MyAV.screenWidth * 0.09));
		
		System.out.println("screenwidth="+MyAV.screenWidth+" iconwidth"+(int)(MyAV.screenWidth * 0.07));
		int iconhgth=(int)((MyAV.screenHeight * 0.1));
		if(MyAV.screenScale<1.0)
		iconhgth=(int)((MyAV.screenHeight * 0.05));
		folderIcn.setBounds(0, 0, iconwdth, iconhgth);
		musicIcn.setBounds(0, 0, iconwdth, iconhgth);
		videoIcn.setBounds(0, 0, iconwdth, iconhgth);
		
		MyAV.dlnaBrowsing=true;
		 MyAV.browseCache = new ArrayList<>();
		 MyAV.transportControlUrl="http://"+MyAV.devices[selectedDevice][3]+MyAV.devices[selectedDevice][35];
		System.out.println("DLNA=mediaRendererIP="+MyAV.transportControlUrl+" mediaServerIP=="+MyAV.dlnaServerUrl);
		if(MyAV.dlnaServerUrl!=null){
		MyAV.dlnaFolderIndex=0;
		// The selected folder becomes both the current folder and entry 0 of DlnTrLst before
		// browsing starts.
		MyAV.currentFolder=selectedFolder;
		MyAV.DlnTrLst[MyAV.dlnaFolderIndex]=selectedFolder;
		System.out.println("DLNA=2=MEDIA SERVER IP="+MyAV.dlnaServerUrl);
		System.out.println("deffolder="+selectedFolder);
		
		new BrowseLauncher().browse(activit, context, selectedFolder, 0, 10, 0, 0, folderIcn, musicIcn, videoIcn);
		
		
		}
		
		MyAV.dlnaBrowsing=false;
		System.out.println("EXITING GUIDLNA");
		}

}
