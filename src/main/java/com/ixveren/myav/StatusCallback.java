/*
 * Callback interface that receives an ObservableScrollView and four int coordinates.
 */
package com.ixveren.myav;

	public interface StatusCallback {
		public void onStatusChanged(ObservableScrollView scrollView, int l,
				int t, int oldl, int oldt);
	}
