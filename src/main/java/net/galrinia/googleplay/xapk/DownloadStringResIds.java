package net.galrinia.googleplay.xapk;

/**
 * リソースID（数値のまま保持）
 */
public final class DownloadStringResIds {
    /**
     * Raw numeric IDs; renumbered resources will not update these values.
     */
    public static final int titleResId = 2131230884;
    public static final int messageResId = 2131230885;
}
