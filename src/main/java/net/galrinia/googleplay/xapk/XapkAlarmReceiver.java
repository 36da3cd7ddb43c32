package net.galrinia.googleplay.xapk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;

/**
 * ダウンロード再開用のアラーム受信.
 * The downloader service names this receiver (getAlarmReceiverClassName); when its alarm fires
 * the service is started again if the expansion files are still missing.
 */
public class XapkAlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		DownloaderClientMarshaller.startDownloadServiceIfRequired(context, XapkDownloaderService.class);
	}
}
