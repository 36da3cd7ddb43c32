/*
 * Configures an expansion-file downloader service through static state that callers fill before
 * use. initFileInfos allocates the file table and resets the total, then setFileInfo fills each
 * slot. The base service reads the key, salt and alarm receiver through the overrides, while
 * checkFilesPresent tests the files on disk.
 */
package net.galrinia.googleplay.xapk;

import android.app.Activity;
import android.content.Context;

import com.google.android.vending.expansion.downloader.Helpers;
import com.google.android.vending.expansion.downloader.impl.DownloaderService;

import java.security.SecureRandom;

public class XapkDownloaderService extends DownloaderService {
	private static String publicKey = "";
	/**
	 * Null until generateSalt runs; being static, one instance's call sets every instance's salt.
	 */
	private static byte[] salt;
	/**
	 * Sum of sizes given to setFileInfo since initFileInfos; init(2), then sizes 100 and 50, gives
	 * 150.
	 */
	private static long totalSize;

	private static ExpansionFile[] fileInfos;

	/**
	 * Returns false at the first recorded file Helpers reports absent for its size; null slots are
	 * skipped, and a null table throws.
	 */
	public static boolean checkFilesPresent(Activity app) {
		for (ExpansionFile file : fileInfos) {
			if (file != null && !Helpers.doesFileExist(app, Helpers.getExpansionAPKFileName(app, file.isMain, file.version), file.fileSize, false)) {
				return false;
			}
		}
		return true;
	}

	public static long getTotalSize() {
		return totalSize;
	}

	public static ExpansionFile[] getFileInfos() {
		return fileInfos;
	}

	public static int getFileCount() {
		return fileInfos != null ? fileInfos.length : 0;
	}

	public static void initFileInfos(int fileCnt) {
		fileInfos = new ExpansionFile[fileCnt];
		totalSize = 0;
	}

	public static void setPublicKey(String key) {
		publicKey = key;
	}

	/**
	 * Needs initFileInfos with a count above idx; reusing an index replaces the entry but adds
	 * both sizes.
	 */
	public static void setFileInfo(int idx, boolean isMain, int version, long fileSize) {
		fileInfos[idx] = new ExpansionFile(isMain, version, fileSize);
		totalSize += fileSize;
	}

	public void generateSalt() {
		salt = new SecureRandom().generateSeed(20);
	}

	@Override
	public String getAlarmReceiverClassName() {
		return XapkAlarmReceiver.class.getName();
	}

	@Override
	public String getPublicKey() {
		return publicKey;
	}

	@Override
	public byte[] getSALT() {
		return salt;
	}

	public static class ExpansionFile {
		private final boolean isMain;
		private final int version;
		private final long fileSize;

		public ExpansionFile(boolean isMain, int version, long fileSize) {
			this.isMain = isMain;
			this.version = version;
			this.fileSize = fileSize;
		}

		public String getFileName(Context context) {
			return Helpers.getExpansionAPKFileName(context, isMain, version);
		}

		public long getFileSize() {
			return fileSize;
		}
	}

}
