/*
 * Exposes the layout resource gpsdk_titleimage_dialog_view as the constant imageResId.
 */
package net.galrinia.googleplay.xapk;

import net.galrinia.gp.androidsdk.R;

/**
 * リソースID
 */
public final class DownloadImageResIds {
    public static final int imageResId = R.layout.gpsdk_titleimage_dialog_view;
}
