/*
 * Exposes two view ID resources as compile-time constants named title and message.
 */
package net.galrinia.googleplay.xapk;

import net.galrinia.gp.androidsdk.R;

/**
 * リソースID
 */
public final class DownloadStringResIds {
    public static final int titleResId = R.id.dialog_image_msg;
    public static final int messageResId = R.id.dialog_image_title;
}
