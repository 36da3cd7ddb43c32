/*
 * Stand-in for DownloadProgressInfo of Google Play's APK Expansion downloader library
 * (not served by any registry here): the overall progress of an expansion-file download, in bytes.
 */
package com.google.android.vending.expansion.downloader;

public class DownloadProgressInfo {
	/** Bytes of all files to download. */
	public long mOverallTotal;
	/** Bytes done so far. */
	public long mOverallProgress;

	public DownloadProgressInfo(long overallTotal, long overallProgress) {
		mOverallTotal = overallTotal;
		mOverallProgress = overallProgress;
	}
}
