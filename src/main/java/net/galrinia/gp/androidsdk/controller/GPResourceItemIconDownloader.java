/*
 * Runs the CDN download for item icons. It checks whether the common and app node tables are in
 * the file list, creates both icon folders, and runs GPItemIconResourceDL with those two flags in
 * place of GPResDL_CDN. The list split, the progress display and the retry dialog come from the
 * parent unchanged, and a retry calls this execute again.
 */
package net.galrinia.gp.androidsdk.controller;

import java.io.File;
import java.util.ArrayList;

import net.galrinia.gp.androidsdk.GPActivity;
import net.galrinia.gp.androidsdk.csres.GPResCSVInfo;
import net.galrinia.gp.androidsdk.screen.GPDownloadScene;
import net.galrinia.gp.androidsdk.storage.GPInfoStorage;

/**
 * アイテムアイコンのリソースダウンロード(GPItemIconResourceDLの呼び出し元).
 * Common icons (csresC.node.bin, resC*.bin) go to files/Icon/common, this app's icons
 * (csresU.node.bin, resU*.bin) to files/Icon/&lt;appCode&gt;. Progress and the error dialog are
 * those of GPResourceCDNDownloader.
 */
public class GPResourceItemIconDownloader extends GPResourceCDNDownloader {

	/**
	 * アイテムアイコンのファイルか.
	 */
	public static boolean isItemIcon(String resName) {
		// Matching is by prefix only, so any name that starts with one of the four prefixes
		// counts.
		return resName.startsWith("csresC") || resName.startsWith("csresU") || resName.startsWith("resC") || resName.startsWith("resU");
	}

	public GPResourceItemIconDownloader(GPActivity activity, GPDownloadScene scene, ArrayList<GPResCSVInfo> rows) {
		super(activity, scene, rows);
	}

	@Override
	protected void execute(boolean retry) {
		boolean isCommon = false;
		boolean isUnique = false;
		for (GPResCSVInfo info : _uniqueList) {
			// The flags are ORed over every entry, so each one stays true once its node table is
			// seen, whatever the list order.
			isCommon |= info._resName.contains("csresC.node.bin");
			isUnique |= info._resName.contains("csresU.node.bin");
		}
		// 保存先フォルダ(作業側は作成しない)
		new File(_activity.getFilesDir(), "Icon/common").mkdirs();
		new File(_activity.getFilesDir(), "Icon/" + GPInfoStorage.appCode).mkdirs();
		new GPItemIconResourceDL(_activity, this, _uniqueList, _downloadList, retry, isCommon, isUnique).execute();
	}
}
