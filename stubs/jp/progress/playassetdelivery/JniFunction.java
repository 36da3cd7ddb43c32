package jp.progress.playassetdelivery;

/**
 * Stand-in for the Play Asset Delivery bridge of the native engine, which can't be had here.
 * It only keeps the asset-pack paths it is told (no native library is loaded).
 */
public class JniFunction {

	/** パック番号ごとのインストールパス */
	static final String[] paths = new String[4];

	public static synchronized void nativePlayAssetDeliveryInitialize(Object activity) {
		java.util.Arrays.fill(paths, null);
	}

	public static synchronized void nativeInformAssetPath(int pack, String path) {
		paths[pack] = path;
	}
}
