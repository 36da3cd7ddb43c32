package net.galrinia.googleplay.xapk;

/**
 * リソースID（数値のまま保持）
 */
public final class DownloadImageResIds {
    /**
     * Raw numeric ID; a renumbered resource will not update this value.
     */
    public static final int imageResId = 2131427399;
}
