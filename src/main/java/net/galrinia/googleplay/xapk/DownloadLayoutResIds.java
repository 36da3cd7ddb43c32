/*
 * Exposes three drawable resource IDs as compile-time constants named icon, layout and label.
 */
package net.galrinia.googleplay.xapk;

import net.galrinia.gp.androidsdk.R;

/**
 * リソースID
 */
public final class DownloadLayoutResIds {
    public static final int iconResId = R.drawable.gpsdk_14_000;
    public static final int layoutResId = R.drawable.gpsdk_14_002;
    public static final int labelResId = R.drawable.gpsdk_14_215;
}
