/*
 * In-memory gzip compression and hex encoding, combined into string round trips. gpAppDataEncode
 * turns a string into bytes in the platform default charset, gzips them and writes them as
 * lowercase hex; gpAppDataDecode reverses those steps. encode and decode return an empty array
 * unchanged and catch I/O errors by printing a stack trace.
 */
package net.galrinia.gp.androidsdk.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class GPGzip {



	/**
	 * 圧縮(gzip)
	 * @param source　圧縮したいデータ
	 * @return
	 */
	public static byte[] encode(byte[] source){

		// An empty array is returned as is, with no gzip header, and decode passes it back the
		// same way.
		if( source.length <= 0){
			return source;
		}

		byte ret[] = null;

		OutputStream out = null;
		ByteArrayOutputStream bout = new ByteArrayOutputStream();

		try{
			out = new GZIPOutputStream(bout);
		}catch(IOException e){
			e.printStackTrace();
		}

		try{
			out.write(source);
		}catch(IOException e){
			e.printStackTrace();
		}

		try{
			// Closing the gzip stream writes the last compressed block and the trailer, so
			// toByteArray must come after it.
			out.close();
		}catch(IOException e){
			e.printStackTrace();
		}

		ret = bout.toByteArray();

		try{
			bout.flush();
			bout.close();
		}catch(IOException e){
			e.printStackTrace();
		}

		return ret;
	}

	/**
	 * 圧縮解除（gzip）
	 * @param source 圧縮されたデータ
	 * @return
	 */
	public static byte[] decode(byte[] source){

		if( source.length <= 0){
			return source;
		}

		byte ret[] = null;

		GZIPInputStream gin = null;

		try{

			// The constructor reads the gzip header and throws IOException if the data is not
			// gzip, which leaves ret null.
			gin = new GZIPInputStream( new ByteArrayInputStream(source));

			ByteArrayOutputStream bout = new ByteArrayOutputStream();

			int c;
			while((c = gin.read()) >= 0){
				bout.write(c);
			}

			ret = bout.toByteArray();


		}catch(IOException e){

			e.printStackTrace();

		}finally{

			try{

				if(gin != null){
					gin.close();
				}
			}catch(IOException e){
				e.printStackTrace();
			}

		}

		// null when the source is not valid gzip or is corrupted.
		return ret;

	}



	/////////////AppData用

	/**
	 * 16進数からbyteに変換
	 * @param source
	 * @return
	 */
	public static byte[] hex2bin(String source){

		// Each byte takes two hex characters, and an odd final character is dropped, so "abc"
		// gives one byte, 0xab; a non-hex pair throws NumberFormatException.
		int bytesize = source.length() / 2;
		byte[] byte_data = new byte[bytesize];
		for (int i = 0; i < bytesize; i++) {
			String sub_data = source.substring(i * 2, (i + 1) * 2);
			// parseInt gives 0 to 255 and the cast wraps values above 127, so "ff" becomes -1.
			byte_data[i] = (byte)Integer.parseInt(sub_data, 16);
		}
		return byte_data;
	}


	/**
	 * byteから16進数に変換
	 * @param composed_data
	 * @return
	 */
	public static String bin2hex(byte[] composed_data) {
		StringBuffer buffer = new StringBuffer();
		for (byte b : composed_data) {
			// Masking with 0xFF turns negative bytes into 0 to 255, so -1 gives "ff"; single
			// digits are padded, so 10 gives "0a".
			String hex = Integer.toHexString(0xFF & b);
			if (hex.length() == 1) {
				buffer.append("0");
			}
			buffer.append(hex);
		}
		return buffer.toString();
	}

	/**
	 * 圧縮(gzip) + 16進数文字列化
	 *@param source　圧縮したい文字列
	 * @return
	 */
	public static String gpAppDataEncode(String source){

			byte[] w = GPGzip.encode(source.getBytes());
			String wstr = "";
			if(w != null){
				wstr = GPGzip.bin2hex(w);
			}
			return wstr;
	}

	/**
	 * 16進数文字列のbyte化 + 圧縮解除（gzip）
	 * @param source 圧縮データの16進数文字列
	 * @return
	 */
	public static String gpAppDataDecode(String source){

			byte[] w = GPGzip.hex2bin(source);
			w = GPGzip.decode(w);
			String str = "";
			// A null from decode, meaning invalid gzip, becomes "".
			if(w != null){
				str = new String(w);
			}
			return str;

	}

}
