/*
 * Stand-in for DownloaderClientMarshaller of Google Play's APK Expansion downloader library
 * (not served by any registry here). The library carries the service's reports to its clients
 * through Messengers; this stand-in keeps the connected clients in the app's own process (where
 * the service runs too) and hands each report to them on the main thread.
 */
package com.google.android.vending.expansion.downloader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.vending.expansion.downloader.impl.DownloaderService;

import java.util.ArrayList;

public class DownloaderClientMarshaller {
	public static final int LVL_CHECK_REQUIRED = DownloaderService.LVL_CHECK_REQUIRED;

	private static final ArrayList<IDownloaderClient> sClients = new ArrayList<IDownloaderClient>();

	/**
	 * Starts the downloader service unless the expansion files are already delivered.
	 */
	public static int startDownloadServiceIfRequired(Context context, Class<?> serviceClass) {
		return DownloaderService.startDownloadServiceIfRequired(context, serviceClass);
	}

	/**
	 * The client's connection: while connected it receives the service's reports.
	 */
	public static IStub CreateStub(final IDownloaderClient client) {
		return new IStub() {
			@Override
			public void connect(Context c) {
				synchronized (sClients) {
					if (!sClients.contains(client)) {
						sClients.add(client);
					}
				}
			}

			@Override
			public void disconnect(Context c) {
				synchronized (sClients) {
					sClients.remove(client);
				}
			}
		};
	}

	/**
	 * The service's side: reports go to every connected client, on the main thread.
	 */
	public static IDownloaderClient CreateProxy() {
		final Handler handler = new Handler(Looper.getMainLooper());
		return new IDownloaderClient() {
			@Override
			public void onDownloadStateChanged(final int newState) {
				for (final IDownloaderClient client : clients()) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							client.onDownloadStateChanged(newState);
						}
					});
				}
			}

			@Override
			public void onDownloadProgress(final DownloadProgressInfo progress) {
				for (final IDownloaderClient client : clients()) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							client.onDownloadProgress(progress);
						}
					});
				}
			}
		};
	}

	private static ArrayList<IDownloaderClient> clients() {
		synchronized (sClients) {
			return new ArrayList<IDownloaderClient>(sClients);
		}
	}
}
