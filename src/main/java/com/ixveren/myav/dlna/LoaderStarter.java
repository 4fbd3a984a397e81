package com.ixveren.myav.dlna;

class LoaderStarter implements Runnable {
	final AlbumArtLoader loader;
	LoaderStarter(AlbumArtLoader loader) {
		this.loader= loader;
	}

	/**
	 * Loads album art for the loader's display using the URL the display already holds.
	 */
	public void run() {
		AlbumArtDisplay dsp = loader.display; 
		dsp.loadAlbumArt(loader.activity,loader.context, dsp.albumArt);
	}
}
