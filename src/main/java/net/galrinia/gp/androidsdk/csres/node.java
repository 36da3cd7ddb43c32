/*
 * Models one entry of a packed resource tree, a directory or file with a name, size, CRC and
 * segment range, linked to its siblings through next and to its first child through child.
 * total_count and check walk that tree recursively, each starting at a node's first child and
 * following next links. check rebuilds each file's path from the directory names and returns the
 * first file whose copy on disk is missing, has the wrong length or a different CRC32, deleting
 * that copy. The nested item and header classes hold plain record fields for node and header data.
 */
package net.galrinia.gp.androidsdk.csres;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.zip.CRC32;
import java.util.zip.CheckedInputStream;

import net.galrinia.gp.androidsdk.util.LogUtil;

// ***********************************************
// packnode base
// ***********************************************
public class node {
	/**
	 * Name of the node info file that GPResDL_CDN downloads first and opens.
	 */
	static public final String NODE_INFO_FILE = "csres.node.bin";

	/**
	 * Longer names are cut to this many characters by name(String).
	 */
	static public final int NODE_NAME_LEN = 63;  //name最大文字

	public static class type {
		/**
		 * Values compared with type() in check; dir is 1 and file is 0.
		 */
		public static int dir = 1;
		public static int file = 0;
	};

	public static class item {
		public int f_next;				    //次の接続相手
		public int f_child;				//子供
		public int type;                    //ファイルの種類
		public String name;  //名前
		public long filesize;			    //ファイルのサイズ
		public long crc_code;			    //ファイルのCRC
		public int reserverd;			    //将来の接続予約 0
		public int segment_begin;		    //ファイルが分割されている場合、分割されているファイルのベース番号
		public int segment_end;			    //ファイルが分割されている場合、分割されているファイルのベース番号
	};

	public static class header {
		public long crc_code;			    //ヘッダ＋NODEのCRC
		public long filesize;			    //データファイルのサイズ
		public int segment_count;			//ファイルが分割されている場合、分割されているファイル数
		public int mask;				    //予約 0
		public int ver;					    //構成識別子 1
	};

	private int _type = 0; /*!< ファイルの種類 */
	private String _name = ""; /*!< 名前 */
	private long _size = 0;  /*!< ファイルのサイズ */
	private long _crc_code = 0;  /*!< ファイルのCRC */
	private node _parent = null;  /*!< 親 */
	private node _next = null;  /*!< 次の接続相手 */
	private node _child = null;  /*!< 子供 */
	private int _segment_begin = 0;  /*!< ファイルが分割されている場合、分割されているファイルのベース番号 */
	private int _segment_end = 0;  /*!< ファイルが分割されている場合、分割されているファイルのベース番号 */

	public void onDestroy() {
		node num;
		node first = this._child;
		if (first != null) {
			num = first.next();
			while (num != null) {
				//指定されたノードの削除
				num = num.next();
			}
			// Clearing _child detaches the whole subtree from this node.
			this._child = null;
		}
	}

	/**
	 * Counts this node plus every node below it, e.g. a dir holding two files and nothing else
	 * gives 3.
	 */
	public long total_count() {
		long total = 1;

		node cur = this._child;
		if( cur != null ) {
			total += cur.total_count();

			// Restarts from _child and steps to its next, since the first child was already
			// counted above.
			cur = this._child.next();
			while( cur != null ) {
				total += cur.total_count();
				cur = cur.next();
			}
		}

		return total;
	}

	//return NULL:no diff, or node. diff node
	public node check(String curdir, boolean only_none, boolean is_release) {

		// The root is called with is_release true so its own name stays out of the path; recursive
		// calls pass false, so each directory adds its name.
		if (!is_release) {
			curdir += "/" + this._name;
		}

		LogUtil.d("csres", "check curdir:" + curdir);

		node cur = this._child;
		while(cur != null) {
			if (cur.type() == type.dir) {
				LogUtil.d("csres", "check child type:dir");

				node ret = cur.check(curdir, only_none, false);
				// The first mismatch found anywhere below returns at once, so one call reports at
				// most one node.
				if (ret != null) return ret;
			}
			else {
				LogUtil.d("csres", "check child type:file");

				String filename = curdir + "/" + cur.name();
				File f = new File(filename);
				boolean rack = false;

				// A missing file, a length mismatch or a CRC mismatch each mark the file for
				// deletion and return.
				if(!f.exists()) rack = true;
				if (f.length() != cur.size()) rack = true;

				InputStream is = null;
				try {
					is = new CheckedInputStream(new FileInputStream(f), new CRC32());
					CheckedInputStream cis = (CheckedInputStream) is;
					byte[] buff = new byte[1024];
					// Reads to the end only to feed the CRC32; the bytes themselves are discarded.
					while (cis.read(buff) >= 0) {
					}

					long crc_now = cis.getChecksum().getValue();
					if (crc_now != cur.crc_code()) rack = true;
				}catch(Exception e){
					// A file that cannot be opened or read also counts as a mismatch.
					rack = true;
				}finally{
					try{ if( is != null ) is.close(); }catch(Exception e2){ }
				}

				if (rack) {
					f.delete();
					return cur;
				}
			}
			cur = cur.next();
		}
		return null;
	}

	//64以上is怖い
	public void name(String name) {
		// A 70-character name keeps only its first 63 characters.
		if (name.length() > NODE_NAME_LEN) name = name.substring(0, NODE_NAME_LEN);
		this._name = name;
	}

	//セッター&ゲッター////
	public String name() {return this._name;}
	public int type() {return this._type;}
	public long size() {return this._size;}
	public long crc_code() {return this._crc_code;}
	public node parent() {return this._parent;}
	public node next() {return this._next;}
	public node child() {return this._child;}
	public int segment_begin() {return this._segment_begin;}
	public int segment_end() {return this._segment_end;}
	public void type(int type) {this._type = type;}
	public void size(long size) {this._size = size;}
	public void crc_code(long code) {this._crc_code = code;}
	public void parent(node parent) {this._parent = parent;}
	public void next(node next) {this._next = next;}
	public void child(node child) {this._child = child;}
	public void segment_begin(int begin) {this._segment_begin = begin;}
	public void segment_end(int end) {this._segment_end = end;}
}
