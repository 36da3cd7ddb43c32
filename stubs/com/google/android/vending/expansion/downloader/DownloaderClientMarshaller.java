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
	 * The service's side: each report goes to every client connected now, on the main thread.
	 */
	public static IDownloaderClient CreateProxy() {
		return new IDownloaderClient() {
			@Override
			public void onDownloadStateChanged(final int newState) {
				post(newState, null);
			}

			@Override
			public void onDownloadProgress(DownloadProgressInfo progress) {
				post(0, progress);
			}
		};
	}

	private static void post(final int newState, final DownloadProgressInfo progress) {
		final ArrayList<IDownloaderClient> clients;
		synchronized (sClients) {
			clients = new ArrayList<IDownloaderClient>(sClients);
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				for (IDownloaderClient client : clients) {
					if (progress != null) {
						client.onDownloadProgress(progress);
					} else {
						client.onDownloadStateChanged(newState);
					}
				}
			}
		});
	}
}
