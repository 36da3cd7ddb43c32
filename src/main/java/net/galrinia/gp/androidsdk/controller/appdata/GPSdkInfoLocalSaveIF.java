package net.galrinia.gp.androidsdk.controller.appdata;

/**
 * 基盤データ: ローカルセーブデータへのIF
 */
public interface GPSdkInfoLocalSaveIF {

	/** ローカルセーブファイルのハッシュを確認し、一致すれば読み込む */
	boolean checkHash();

	/** 使用中以外のローカルセーブファイルを削除する */
	void deleteLocalSaveFile();

	/** ローカルセーブデータを取得する */
	byte[] getLocalSaveData();

	/** ローカルセーブデータを設定する */
	void setLocalSaveData(byte[] data);

	/** 設定済みのローカルセーブデータを保存対象にする */
	void updateLocalSaveData();

	/** ローカルセーブファイルを全て削除する */
	void deleteAllLocalSaveFile();
}
