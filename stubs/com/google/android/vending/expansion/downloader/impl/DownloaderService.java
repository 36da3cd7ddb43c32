/*
 * Stand-in for impl.DownloaderService of Google Play's APK Expansion downloader library
 * (not served by any registry here). The library's service asks Google Play's licensing service
 * (LVL), with the app's public key and salt, for the expansion files' URLs and then downloads them.
 * No licensing service can be reached here and no key is made: the licence step always refuses,
 * so the service reports STATE_FAILED_UNLICENSED and downloads nothing. On a device Google Play
 * installs the expansion file beside the app, and the app finds it before it starts this service.
 */
package com.google.android.vending.expansion.downloader.impl;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.vending.expansion.downloader.IDownloaderClient;

public abstract class DownloaderService extends Service {
	public static final int LVL_CHECK_REQUIRED = 1;

	/** The app's licensing public key (Base64). */
	public abstract String getPublicKey();

	/** Salt for the licence response cache. */
	public abstract byte[] getSALT();

	/** Receiver that restarts the service when a retry alarm fires. */
	public abstract String getAlarmReceiverClassName();

	/**
	 * Nothing is ever delivered through this service (no licence is granted here), so the
	 * licence check is always required: the service is started for it.
	 */
	public static int startDownloadServiceIfRequired(Context context, Class<?> serviceClass) {
		context.startService(new Intent(context, serviceClass));
		return LVL_CHECK_REQUIRED;
	}

	/**
	 * The licence step: no licensing service answers here, so every request is refused.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.w("DownloaderService", "licence refused");
		DownloaderClientMarshaller.CreateProxy().onDownloadStateChanged(IDownloaderClient.STATE_FAILED_UNLICENSED);
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
