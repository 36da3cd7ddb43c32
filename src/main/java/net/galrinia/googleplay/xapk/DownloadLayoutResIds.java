package net.galrinia.googleplay.xapk;

/**
 * リソースID（数値のまま保持）
 */
public final class DownloadLayoutResIds {
    /**
     * Raw numeric IDs; renumbered resources will not update these values.
     */
    public static final int iconResId = 2131165506;
    public static final int layoutResId = 2131165512;
    public static final int labelResId = 2131165602;
}
