package net.galrinia.gp.androidsdk.csres;

import java.util.ArrayList;

/**
 * CDNリソース一覧(CSV)の1行.
 * One downloadable file: "名前,URL(https),サイズ,CRC32" (size and CRC in decimal).
 */
public class GPResCSVInfo {

	/** ファイル名(例: csres.node.bin, res00012.bin, resC00003.bin) */
	public String _resName;
	/** ダウンロードURL(https) */
	public String _url;
	/** ファイルサイズ */
	public long _filesize;
	/** CRC32 */
	public long _crc;
	/** ダウンロードエラー情報(ダウンロード開始時にクリア) */
	public String _resDLErrorInfo;

	public GPResCSVInfo(String resName, String url, long filesize, long crc) {
		_resName = resName;
		_url = url;
		_filesize = filesize;
		_crc = crc;
	}

	/**
	 * CSVテキストを解析する(空行は読み飛ばす).
	 * @throws NumberFormatException サイズ/CRCが数値でない
	 * @throws ArrayIndexOutOfBoundsException 項目が足りない
	 */
	public static ArrayList<GPResCSVInfo> parse(String csv) {
		ArrayList<GPResCSVInfo> list = new ArrayList<GPResCSVInfo>();
		for (String line : csv.split("\r?\n")) {
			if (line.trim().length() == 0) {
				continue;
			}
			String[] col = line.split(",");
			list.add(new GPResCSVInfo(col[0].trim(), col[1].trim(), Long.parseLong(col[2].trim()), Long.parseLong(col[3].trim())));
		}
		return list;
	}
}
