package com.ixveren.myav.dlna;

class LoaderStarter implements Runnable {
	final AlbumArtLoader loader;
	LoaderStarter(AlbumArtLoader loader) {
		this.loader= loader;
	}

	/**
	 * Shows the art the loader stored on its display, or the placeholder when there is none.
	 */
	public void run() {
		AlbumArtDisplay dsp = loader.display; 
		dsp.showAlbumArt(loader.mActivity,loader.mContext, dsp.albumArt);
	}
}
