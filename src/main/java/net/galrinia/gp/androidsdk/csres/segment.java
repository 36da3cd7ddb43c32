/*
 * Reads a segment file, which is a 16-byte big-endian header followed by records, and writes each
 * record's data bytes into a file under an output folder, rebuilding files that were split across
 * several records. resegmentation_load first takes the CRC-32 of everything after the header and
 * reads the whole file into memory. It then decodes the header with the changeByteTo helpers,
 * which share a one-element position array that each call advances, and stops if the size or CRC
 * disagree with the header. Each record's path goes through isRelativeInside, then
 * resegmentation_output creates or appends the target file, and a record with eof 1 has the
 * finished file's CRC-32 compared with base_crc. The overload taking a node also checks the header
 * id against the node's segment range and writes only records whose path equals the node's path.
 */
package net.galrinia.gp.androidsdk.csres;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.zip.CRC32;
import java.util.zip.CheckedInputStream;

import net.galrinia.gp.androidsdk.util.LogUtil;

public class segment {
	private static final int					BUFFER_SIZE = 1024;
	/**
	 * Decoded header, read in this order: mask (1 byte), ver (1), id_ (2), then record_count,
	 * filesize and crc_code (4 each), all unsigned big-endian, 16 bytes in total.
	 */
	public static class header {
		public int		mask;							// マスク
		public int		id_;
		public int		ver;								// バージョン
		public long		record_count;				// レコード数
		public long		filesize;						// ファイルサイズ
		public long		crc_code;						// ファイル値のCRCコード(先頭16バイトを除く)
	}
	
	/**
	 * Decoded record head of 148 bytes: the 128-byte path, four 4-byte values, then eof and three
	 * reserve bytes; length bytes of data follow it in the file.
	 */
	public static class record_ {
		public String	base_path;					// パス(128バイト)
		public long		base_size;					// ベースファイルのバイト数(4バイト)
		public long		base_crc;						// 分割する前のファイルのCRC-32
		public long		length;						// 本データのサイズ(4バイト)
		public long		offset;						// データ(分割するファイル)の最初の位置
		public int		eof;								// 最後のレコードの場合は1,それ以外は0
		public int[]	reserve = new int[3];								// 予約領域
	}
	
	private header												_header;							///ヘッダ
	private long		_maxsize;							///分割数の最大サイズ
	private ArrayList<record_>						_records;						///読み込んだ分割ファイルの情報

	/**
	 * Zeroed header and empty record list; a load overwrites the header fields.
	 */
	public segment() {
		_header = new header();
	
		_header.mask = 0;
		_header.id_ = 0;
		_header.ver = 0;
		_header.record_count = 0;
		_header.filesize = 0;
		_header.crc_code = 0;
	
		_maxsize = 0;
		_records = new ArrayList<>();
	}

	// position[0]以降の文字列を読み出して返し、position[0]をstring_size分(先頭の0バイトを含む)進める
	// 先頭の0バイトは読み飛ばし、文字の後の0バイトで終端とする(string_sizeの中だけを読む)
	private String changeByteToString(byte[] buf, int string_size, int[] position) {
		StringBuffer				temp;
		char[] chars;
		int															count, blank_count, str_count;
		
		// These early returns leave position unchanged, so the next field is read from the same
		// place.
		if (buf == null) { return	""; }
		if (string_size <= 0 || buf.length < string_size) { return	""; }
		if (position[0] < 0 || buf.length < position[0]) { return	""; }
		
		chars = new	char[string_size];
		count = 0;
		blank_count = 0;
		
		temp = new	StringBuffer();
		// Example with string_size 6 and bytes 0,0,'a','b',0,'c': the two leading zeros raise
		// blank_count, "ab" is read, the zero after it ends the loop, and position still moves by
		// 6.
		for (str_count = 0; str_count + blank_count < string_size; str_count++) {
			if (buf[position[0] + str_count + blank_count] == 0) {
				if (count > 0) {
					break;
				} else {
					blank_count++;
					// Undoes the loop increment so chars keeps being filled from index 0 after
					// skipped zeros.
					str_count--;
				}
			} else {
				chars[str_count] = (char)buf[position[0] + str_count + blank_count];
				temp.append(chars[str_count]);
				count++;
			}
		}
	
		position[0] += string_size;
		return	temp.toString();
	}

	/**
	 * Reads one byte as 0 to 255; for example, byte -1 (0xFF) becomes 255.
	 */
	private int changeByteToUChar(byte[] buf, int[] position) {
		int															value;
		
		value = (int)buf[position[0]];
		++position[0];
		if (value < 0) {
			value += 256;
		}
		return	value;
	}

	private long changeByteToUInt(byte[] buf, int[] position) {
		long[]																value = new	long[4];
		int															i;
		long																temp;
		
		// Needs four bytes at position; if fewer remain it returns 0 without advancing.
		if (buf.length <= position[0] + 3 ) { return 0; }
	
		value[0] = (long)buf[position[0]];
		value[1] = (long)buf[position[0] + 1];
		value[2] = (long)buf[position[0] + 2];
		value[3] = (long)buf[position[0] + 3];
		position[0] += 4;
	
		// Adding 256 undoes sign extension; otherwise a byte such as 0x80 would set every upper
		// bit once ORed.
		for (i = 0; i < 4; i++) {
			if (value[i] < 0) {
				value[i] += 256;
			}
		}
	
		// Big-endian: bytes 00 00 01 02 give 258.
		temp = (value[0] << 24) | (value[1] << 16) | (value[2] << 8) | (value[3]);
	
		return	temp;
	}

	private int changeByteToUShort(byte[] buf, int[] position) {
		int[]																value = new	int[2];
		int															i;
		int																uint_value;
		
		// Needs two bytes; otherwise it returns 0 without advancing. Bytes 01 02 give 258.
		if (buf.length <= position[0] + 1) { return 0; }
	
		value[0] = (int)buf[position[0]];
		value[1] = (int)buf[position[0] + 1];
		position[0] += 2;
	
		for (i = 0; i < 2; i++) {
			if (value[i] < 0) {
				value[i] += 256;
			}
		}
	
		uint_value = value[0] << 8 | value[1];
	
		return	uint_value;
	}

	/**
	 * Writes one record's data. Offset 0 creates or truncates the file. A nonzero offset appends
	 * only when it equals the current file length, so pieces must arrive in order; for example,
	 * offset 1000 needs a 1000-byte file.
	 */
	private boolean resegmentation_output(record_ record, byte[] segment_buf, String filepath, boolean accept_overwrite) {
		File			outfile;
		FileOutputStream outfile_stream;
		
		//ファイルへ出力(offsetが0なら新規作成、それ以外は追記)
		outfile = new File(filepath);
		LogUtil.d("csres_segment_output", "file name:" + outfile.getName() + " exsit:" + outfile.exists() + " canRead:" + outfile.canRead());
		if (record.offset > 0 && record.offset != outfile.length()) {
			LogUtil.d("csres_segment_output", "offset(" + record.offset + ") != file length(" + outfile.length() +")");
			// A gap or overlap deletes the partial file, so a later offset-0 record starts it
			// again.
			outfile.delete();
			return false;
		}
		
		if (record.offset == 0) {
			try {
				if (outfile.exists() == false) {
					File par;
					
					// Parent folders are created only when the target does not exist yet.
					par = new File(outfile.getParent());
					if (par != null) {
						if (par.exists() == false) {
							par.mkdirs();
							
						}
					}
				}
				outfile_stream = new FileOutputStream(filepath, false);
			} catch (Exception e) {
				LogUtil.e("csres_segment", e.getMessage());
				return false;
			}
		} else {
			try {
				outfile_stream = new FileOutputStream(filepath, true);
			} catch (Exception e) {
				LogUtil.e("csres_segment", e.getMessage());
				return false;
			}
		}
	
		try {
			outfile_stream.write(segment_buf);
		} catch (Exception e) {
			LogUtil.e("csres_segment_output", e.getMessage());
			return false;
		} finally {
			try {
				outfile_stream.close();
			} catch (Exception e) {
	
			}
	}

		return true;
	}

	// 出力先フォルダの外を指す要素("..")を含まないかどうか
	private static boolean isRelativeInside(String relative_path) {
		// Splits on / or \ and rejects the path only when a whole element is "..": "a/../b" gives
		// false, "a/b..c" gives true, and null gives false.
		if (relative_path == null) { return false; }
		for (String part : relative_path.split("[/\\\\]")) {
			if (part.equals("..")) {
				return false;
			}
		}
		return true;
	}

	public void dump() {

	}

	/// コンストラクタ
	public segment(int id_, long maxsize) {
		// Header starts at version 1 with the given id; record_count is 0 and maxsize is stored.
		_header = new header();
	
		_header.mask = 0;
		_header.id_ = id_;
		_header.ver = 1;
		_header.record_count = 0;
		_header.filesize = 36;
		_header.crc_code = 0;
	
		_maxsize = maxsize;
		_records = new ArrayList<record_>();
	}
	
	// セグメントデータを読み込んで再セグメンテーションを行う
	public boolean resegmentation_load(String path, String output_path, boolean accept_overwrite) {	
		// Loads every record of the segment file at path into output_path and returns false on the
		// first failure. Files written before that failure stay on disk.
		FileInputStream fin = null;
		CheckedInputStream csIn = null;
		long																segment_file_crc;
		long size;
		File load_file;
	
		LogUtil.d("csres_segment", "resegmentation_load path:" +path + " outdir:" + output_path);
		load_file = new File(path); 
		
		//ファイルサイズを取得
		size = load_file.length();
		
		//ヘッダ抜かしてcrcを取得
		try {
			fin = new FileInputStream(load_file);
			// The first 16 bytes hold the header, including crc_code itself, so they are left out
			// of the checksum.
			fin.skip(16);
	
			// CRC32で積算開始
			csIn = new CheckedInputStream(fin, new CRC32());
			byte[] buffer = new byte[1024];
			while (csIn.read(buffer) >= 0);
			segment_file_crc = csIn.getChecksum().getValue();
	
		} catch (Exception e) {
			return false;
		} finally {
			try {
				fin.close();
				csIn.close();
			} catch (Exception e2) {
		}
	}
	

		// CRC-32 of no bytes is 0, so a file with nothing after its header is rejected here.
		if (segment_file_crc == 0) {
			return false;
		}
	
		// The whole file is held in memory and indexed with int positions.
		byte[]		segment_file_data = new byte[(int)load_file.length()];		// 読み込んだファイルのデータ
		header pack_head = new header();
	
		FileInputStream 												infp = null;
		BufferedInputStream bis = null;
		int length;
	
		try {
			infp = new FileInputStream(load_file);
			bis = new BufferedInputStream(infp);
	
			length = bis.read(segment_file_data);
			while (length != -1) {
				length = bis.read(segment_file_data);
			}
		} catch (Exception e) {
			Log.e("csres", e.getMessage());
			return false;
		} finally {
			try {
				if (bis != null) {
					bis.close();
				}
				if (infp != null) {
					infp.close();
				}
			} catch (Exception e2) {
			}
		}
	
		// One-element array so each helper can advance the shared read position.
		int[] position = new int[1];
		position[0] = 0;
	
		// Read order must match the header layout; position is 16 afterwards.
		_header.mask = changeByteToUChar(segment_file_data, position);
		_header.ver = changeByteToUChar(segment_file_data, position);
		_header.id_ = changeByteToUShort(segment_file_data, position);
		_header.record_count =  changeByteToUInt(segment_file_data, position);
		_header.filesize = changeByteToUInt(segment_file_data, position);
		_header.crc_code = changeByteToUInt(segment_file_data, position);
	
		LogUtil.d("csres_segment", "header mask:" + _header.mask + " ver:" + _header.ver + " id_:" + _header.id_ + " record_count:" + _header.record_count
				+ " filesize:" + _header.filesize + " crc_code:" + _header.crc_code + "[" + Long.toString(_header.crc_code, 16) + "]");
	
		///////////////////////////////////////////////////////////////
		//ここからレコード
		// ファイルが違う(ファイルサイズ)
		if (_header.filesize != size) {
			LogUtil.d("csres_segment", "file size mismatch");
			return false;
		}
		
		// ファイルが違う(crc違い)
		if (_header.crc_code != segment_file_crc) {
			LogUtil.d("csres_segment", "file crc mismatch[" + segment_file_crc + "," + _header.crc_code +"]");
			return false;
		}
		
		try {
			// Records are parsed one after another. For example, a record at 16 has its head end
			// at 164; with length 100 its data fills 164 to 263 and the next record starts at 264.
			for (int i = 0; i < _header.record_count; i++) {
				record_ inrec = new record_();
				inrec.base_path = changeByteToString(segment_file_data, 128, position);
				inrec.base_size = changeByteToUInt(segment_file_data, position);
				inrec.base_crc = changeByteToUInt(segment_file_data, position);
				inrec.length = changeByteToUInt(segment_file_data, position);
				inrec.offset = changeByteToUInt(segment_file_data, position);
				inrec.eof = changeByteToUChar(segment_file_data, position);
				inrec.reserve[0] = changeByteToUChar(segment_file_data, position);
				inrec.reserve[1] = changeByteToUChar(segment_file_data, position);
				inrec.reserve[2] = changeByteToUChar(segment_file_data, position);
		
				LogUtil.d("csres_segment", "record[" + position[0] + "] base_path:" + inrec.base_path + " base_size:" + inrec.base_size + " base_crc:" + inrec.base_crc + " length:" + inrec.length + " offset:" + inrec.offset
						+ " eof:" + inrec.eof + " reserve[" + inrec.reserve[0] + "," + inrec.reserve[1] + "," + inrec.reserve[2] + "]");
				
				_records.add(inrec);
		
				byte[]		b = new byte[(int)inrec.length];
				int i2;
				
				// Copies this record's data so it can be written separately.
				for (i2 = 0; i2 < (int)inrec.length; i2++) {
					b[i2] = segment_file_data[position[0] + i2];
				}
		
				position[0] += inrec.length;
			
				//出力
				if (isRelativeInside(inrec.base_path) == false) {
					LogUtil.d("csres_segment", "invalid base_path:" + inrec.base_path);
					return false;
				}
				String filepath =  output_path + "/" + inrec.base_path;
				if (resegmentation_output(inrec, b, filepath, accept_overwrite) == false){
					return false;
				}
		
				// Only the last piece checks the CRC, and it reads back the whole rebuilt file,
				// not just this piece.
				if (inrec.eof == 1) {
					FileInputStream fis;			
					fis = new FileInputStream(filepath);
					// CRC32で積算開始
					CheckedInputStream cis = new CheckedInputStream(fis, new CRC32());
					byte[] buffer = new byte[1024];
					while (cis.read(buffer) >= 0);
					long crc = cis.getChecksum().getValue();
					cis.close();
					if(inrec.base_crc != crc){
						LogUtil.d("csres_segment", "base crc mismatch[" + inrec.base_crc + "," + crc +"]");
						return false;
					}
				}
			}
		} catch (Exception e) {
			Log.e("csres", e.getMessage());
			return false;
		}
		
		return true;
	}	

	// セグメントデータを読み込んで再セグメンテーションを行う
	// inodeが指定された場合、node_pathと一致するファイルのみ再セグメンテーションを行う
	public boolean resegmentation_load(node inode, String path, String output_path, boolean accept_overwrite) {
		// Works like the path-only version but limits the work to one node: the segment id must
		// fall in the node's range, and only records for that node's path are written.
		FileInputStream fin = null;
		CheckedInputStream csIn = null;
		long																segment_file_crc;
		long				size;
		File				load_file;
	
		LogUtil.d("csres_segment", "resegmentation_load path:" +path + " outdir:" + output_path);
		load_file = new File(path); 
		
		//ファイルサイズを取得
		size = load_file.length();
		
		//ヘッダ抜かしてcrcを取得
		try {
			fin = new FileInputStream(load_file);
			fin.skip(16);
	
			// CRC32で積算開始
			csIn = new CheckedInputStream(fin, new CRC32());
			byte[] buffer = new byte[1024];
			while (csIn.read(buffer) >= 0);
			segment_file_crc = csIn.getChecksum().getValue();
	
		} catch (Exception e) {
			return	false;
		} finally {
			try {
				fin.close();
				csIn.close();
			} catch (Exception e2) {
			}
	}
	

		if (segment_file_crc == 0) {
			return false;
		}
	
		byte[]		segment_file_data = new byte[(int)load_file.length()];		// 読み込んだファイルのデータ
		header pack_head = new header();
	
		FileInputStream fis = null;
		BufferedInputStream bis = null;
		int			length;
	
		try {
			fis = new FileInputStream(load_file);
			bis = new BufferedInputStream(fis);
	
			length = bis.read(segment_file_data);
			while (length != -1) {
				length = bis.read(segment_file_data);
			}
	
		} catch (Exception e) {
			Log.e("csres", e.getMessage());
			return false;
		} finally {
			try {
				if (bis != null) {
					bis.close();
				}
				if (fis != null) {
					fis.close();
				}
			} catch (Exception e2) {
			}
		}
	
		int[] position = new int[1];
		position[0] = 0;
	
		_header.mask = changeByteToUChar(segment_file_data, position);
		_header.ver = changeByteToUChar(segment_file_data, position);
		_header.id_ = changeByteToUShort(segment_file_data, position);
		_header.record_count = changeByteToUInt(segment_file_data, position);
		_header.filesize = changeByteToUInt(segment_file_data, position);
		_header.crc_code = changeByteToUInt(segment_file_data, position);
	
		LogUtil.d("csres_segment", "header mask:" + _header.mask + " ver:" + _header.ver + " id_:" + _header.id_ + " record_count:" + _header.record_count
				+ " filesize:" + _header.filesize + " crc_code:" + _header.crc_code + "[" + Long.toString(_header.crc_code, 16) + "]");
	
		//指定された範囲のsegmentかどうかチェック
		if (inode != null) {
			// Both ends of the range are inclusive.
			if (_header.id_ < inode.segment_begin() || _header.id_ > inode.segment_end()) {
				return false;
			}
		}
		
		///////////////////////////////////////////////////////////////
		//ここからレコード
		// ファイルが違う(ファイルサイズ)
		if (_header.filesize != size) {
			return false;
		}
		
		// ファイルが違う(crc違い)
		if (_header.crc_code != segment_file_crc) {
			return	false;
		}
		String	node_path = "";
		try {
			if (inode != null) {
				node p;
				
				p = inode;
				// Builds the path by walking up to the root and prepending names; the root's own
				// name is left out. Example: root, "img", "a.png" gives "img/a.png".
				while (p.parent() != null) {
					node_path = p.name() + (node_path != "" ? ("/" + node_path) : "");
					p = p.parent();
					LogUtil.d("csres_segment", "nodepath:" + node_path);
				}
			}
		
			for (int i = 0; i < _header.record_count; i++) {
				record_ inrec = new record_();
				inrec.base_path = changeByteToString(segment_file_data, 128, position);
				inrec.base_size = changeByteToUInt(segment_file_data, position);
				inrec.base_crc = changeByteToUInt(segment_file_data, position);
				inrec.length = changeByteToUInt(segment_file_data, position);
				inrec.offset = changeByteToUInt(segment_file_data, position);
				inrec.eof = changeByteToUChar(segment_file_data, position);
				inrec.reserve[0] = changeByteToUChar(segment_file_data, position);
				inrec.reserve[1] = changeByteToUChar(segment_file_data, position);
				inrec.reserve[2] = changeByteToUChar(segment_file_data, position);
				_records.add(inrec);
		
				if (inode != null) {
					LogUtil.d("csres_segment", "node_path:" + node_path + " base_path:" + inrec.base_path);
					// Records for other paths are still added to _records, and their data is
					// skipped by moving position past it.
					if (node_path.equals(inrec.base_path) == false) {
						position[0] += inrec.length;
						continue;
					}
				}
		
				byte[]		b = new byte[(int)inrec.length];
				int i2;
		
				for (i2 = 0; i2 < (int)inrec.length; i2++) {
					b[i2] = segment_file_data[position[0] + i2];
				}
		
				position[0] += inrec.length;
			
				//出力
				if (isRelativeInside(inrec.base_path) == false) {
					LogUtil.d("csres_segment", "invalid base_path:" + inrec.base_path);
					return	false;
				}
				String filepath =  output_path + "/" + inrec.base_path;
				if (resegmentation_output(inrec, b, filepath, accept_overwrite) == false) {
					return	false;
				}
		
				if (inrec.eof == 1) {
					FileInputStream fin2;			
					fin2 = new FileInputStream(filepath);
					// CRC32で積算開始
					CheckedInputStream cis = new CheckedInputStream(fin2, new CRC32());
					byte[] buffer = new byte[1024];
					while (cis.read(buffer) >= 0);
					long crc = cis.getChecksum().getValue();
					cis.close();
					if(inrec.base_crc != crc){
						return	false;
					}
				}
			}
		} catch (Exception e) {
			Log.e("csres", e.getMessage());
			return false;
		}
		
		return true;
	}

}
