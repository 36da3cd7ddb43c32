/*
 * Stand-in for IDownloaderClient of Google Play's APK Expansion downloader library
 * (not served by any registry here): the client side of the downloader service, which receives its
 * state changes and progress. Only the states the app handles.
 */
package com.google.android.vending.expansion.downloader;

public interface IDownloaderClient {
	int STATE_COMPLETED = 5;
	int STATE_PAUSED_SDCARD_UNAVAILABLE = 14;
	int STATE_FAILED_UNLICENSED = 15;
	int STATE_FAILED_FETCHING_URL = 16;
	int STATE_FAILED_SDCARD_FULL = 17;
	int STATE_FAILED_CANCELED = 18;
	int STATE_FAILED = 19;

	void onDownloadStateChanged(int newState);

	void onDownloadProgress(DownloadProgressInfo progress);
}
