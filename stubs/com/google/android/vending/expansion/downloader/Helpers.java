/*
 * Stand-in for Helpers of Google Play's APK Expansion downloader library
 * (com.google.android.vending.expansion.downloader), which no registry here serves.
 * Only the members the app calls: expansion-file names and the file check in getObbDir().
 */
package com.google.android.vending.expansion.downloader;

import android.content.Context;

import java.io.File;

public class Helpers {

	/**
	 * Name of an expansion file: "main.<version>.<package>.obb" or "patch.<version>.<package>.obb".
	 */
	public static String getExpansionAPKFileName(Context c, boolean mainFile, int versionCode) {
		return (mainFile ? "main." : "patch.") + versionCode + "." + c.getPackageName() + ".obb";
	}

	/**
	 * Full path of an expansion file: Google Play puts the files in the app's OBB folder.
	 */
	public static String generateSaveFileName(Context c, String fileName) {
		return c.getObbDir().getPath() + File.separator + fileName;
	}

	/**
	 * True when the file is in the OBB folder with exactly the expected size. A file of another
	 * size is deleted when deleteFileOnMismatch is set.
	 */
	public static boolean doesFileExist(Context c, String fileName, long fileSize, boolean deleteFileOnMismatch) {
		File file = new File(generateSaveFileName(c, fileName));
		if (file.exists()) {
			if (file.length() == fileSize) {
				return true;
			}
			if (deleteFileOnMismatch) {
				file.delete();
			}
		}
		return false;
	}
}
