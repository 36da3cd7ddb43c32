/*
 * Stand-in for IStub of Google Play's APK Expansion downloader library (not served by any registry
 * here): a client's connection to the downloader service.
 */
package com.google.android.vending.expansion.downloader;

import android.content.Context;

public interface IStub {
	void connect(Context c);

	void disconnect(Context c);
}
