/*
 * Static helpers for paths, byte copying and image files. They trim paths, copy an input stream
 * into app-private storage or into any output stream, and read a whole file into memory. They also
 * write a bitmap as PNG under the app's external pictures directory and register it with the media
 * store. openFileOutput hands its copy to writeOutputStream, which closes both streams when it
 * ends, so callers must not reuse them. readInPutStreamByte and outImageFile catch their own
 * errors and only print or log them, while the two stream methods let IOException reach the
 * caller.
 */
package net.galrinia.gp.androidsdk.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

public class GPFileUtil {

	/**
	 * ファイル名のみを取得
	 * 
	 * @param path
	 * @return
	 */
	public static String getFileName(String path){

		// getName returns only the last path segment, so "a/b/c.png" gives "c.png"; the file does
		// not need to exist.
		File f = new File(path);
		return f.getName();

	}

	/**
	 * パスから拡張子を除去(拡張子がない場合はそのまま)
	 * 
	 * @param path
	 * @return
	 */
	public static String getPreffix(String path) {
		if(path == null)
			return null;

		// The last dot in the whole string is used, so "img.tar.gz" gives "img.tar" and
		// "dir.v2/file" gives "dir", because a dot in a directory name also counts.
		int p = path.lastIndexOf(".");
		return  p != -1 ? path.substring(0, p) : path;
	}

	/**
	 * 渡されたストリームをInternalStorageに保存します。
	 * 
	 * @param filename
	 * @param inStream
	 * @param context
	 * @return
	 * @throws IOException
	 */
	public static int openFileOutput(String filename, InputStream inStream, Context context) throws IOException {

		//ファイルを開く
		FileOutputStream ot = context.openFileOutput(filename, Context.MODE_PRIVATE);

		//ファイル書き込み
		return writeOutputStream(inStream, ot);

	}

	/**
	 * 画像をアプリの外部ファイルディレクトリに保存し、メディアに登録します
	 * 
	 * @param context
	 * @param path
	 * @param filename
	 * @param bitmap
	 */
	public static void outImageFile(Context context, String path, String filename, Bitmap bitmap) {

		// The target is <external pictures dir>/<path>/<filename>.
		File dir = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES).toString() + "/" + path + "/");
		File file = new File(dir, filename);

		// An existing file of the same name is left untouched and nothing is registered, so
		// repeating a call with the same name does nothing.
		if (!file.exists()) {
			// ディレクトリの作成
			file.getParentFile().mkdir();
			// Any failure in writing, compressing or inserting is caught and only logged, so the
			// caller gets no sign of it.
			try {
				// 画像ファイルの作成と書き込み
				FileOutputStream fileOutputStream = null;
				fileOutputStream = new FileOutputStream(file, true);
				// PNG is lossless and ignores the quality value of 100.
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
				// The stream is closed before the media insert, so the whole image is on disk when
				// the entry is registered.
				fileOutputStream.close();

				// アンドロイド端末に登録
				ContentValues contentValues = new ContentValues();
				ContentResolver cr = context.getContentResolver();

				contentValues.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
				contentValues.put(MediaStore.Images.Media.TITLE, filename);
				// The "_data" column holds the file path, so the media entry points at the file
				// written above.
				contentValues.put("_data", file.getPath());
				cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
			} catch (Exception e) {
				Log.e("Error", "" + e.toString());
			}
		}
	}

	/**
	 * byte[] を返す
	 * @param file
	 * @return
	 */
	public static byte[] readInPutStreamByte(File file) {
		FileInputStream stream = null;
		ByteArrayOutputStream outB = null;

		try {
			stream = new FileInputStream(file);
			outB = new ByteArrayOutputStream();
			int c;
			// read() returns one byte as 0 to 255, or -1 at end of file.
			while ((c = stream.read()) != -1) {
				outB.write(c);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// outB is null only when opening the file failed, which yields null; an IOException during
		// reading instead returns the bytes read so far.
		if(outB == null){
			return null;
		}

		return outB.toByteArray();
	}

	/**
	 * ストリームに入力されたインプットストリームをファイルに保存します。
	 * 書き込み後、両方のストリームを閉じます。
	 * @param inputStream 入力ストリーム
	 * @param outputStream ファイルアウトプットストリーム
	 * 
	 * @return 書き込みバイト数
	 * @throws IOException
	 */
	public static int writeOutputStream(InputStream inputStream, OutputStream outputStream) throws IOException{

		// The buffer size matches MAX, so a read can never overrun the array.
		byte readBuffer[] = new byte[1024*4];
		int readBytes = 0;
		int writeBytes = 0;

		//1回に読み込む最大バイト数
		int MAX = 1024 * 4;

		BufferedInputStream isBuffer = null;
		BufferedOutputStream osBuffer = null;

		try{

			// Streams that are already buffered are used as they are instead of being wrapped a
			// second time.
			if (inputStream instanceof BufferedInputStream) {
				isBuffer = (BufferedInputStream)inputStream;
			} else {
				isBuffer = new BufferedInputStream(inputStream);
			}
			if (outputStream instanceof BufferedOutputStream) {
				osBuffer = (BufferedOutputStream)outputStream;
			} else {
				osBuffer = new BufferedOutputStream(outputStream);
			}

			while(true){
				// A read may return fewer than MAX bytes, so only readBytes bytes are written.
				readBytes = isBuffer.read(readBuffer, 0, MAX);

				if(-1 == readBytes){
					break;
				}

				osBuffer.write(readBuffer, 0, readBytes);

				// The total is the sum of all chunks; for example a 10,000-byte input returns
				// 10000, whatever the chunk sizes were.
				writeBytes += readBytes;

			}

		} finally{
			////ファイルへの書き込み出力ストリームを閉じる。
			if(osBuffer != null)
				try{
					// Closing the buffered wrapper flushes it and closes the caller's stream;
					// errors on close are ignored.
					osBuffer.close();
				} catch(Exception e){};

			////ファイルの読み込み入力ストリームを閉じる。
			try{
				isBuffer.close();
			} catch(Exception e){};
		}


		// Reached only when the copy succeeds; otherwise the IOException propagates after both
		// streams are closed.
		return writeBytes;

	}


}
