/*
 * Parses a binary resource archive that is read fully into memory: a 12-byte big-endian header,
 * then a tree of fixed-size node records. open checks the header's size field against the real
 * file length and then calls open_recursive, which walks the records depth-first. A one-element
 * int array serves as a read cursor that every helper and nested call advances. The built tree is
 * kept for check lookups, resegmentation hands work to segment objects, and onDestroy drops the
 * tree.
 */
package net.galrinia.gp.androidsdk.csres;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;

public class unpack {

	/**
	 * Copied from the header only when the size check passes; otherwise it keeps its earlier
	 * value.
	 */
	private int _segment_count;

	private node tree = null;
	
	/**
	 * Reads a zero-terminated text field of fixed width, turning each byte into a char until the
	 * first zero byte or until size bytes have been read.
	 */
	private String changeByteToString( byte[] data, int size, int[] now_pos ) {
		if ( data == null ) return "";
		if ( size <= 0 ) return "";
		if ( data.length < size ) return "";
		if ( now_pos[0] < 0 || data.length < ( now_pos[0] ) ) return "";
		char[] dst = new char[size];
		StringBuffer s = new StringBuffer();
		
		int i;
		for ( i = 0; i < size; ++i ) {
			if ( data[i+now_pos[0]] == 0 ) {
				break;
			}
			dst[i] = (char)( data[i+now_pos[0]] );
			s.append( dst[i] );
		}
		// The cursor moves by the full width even when a zero ends the text early, so later fields
		// stay aligned. For example, size 0x40 holding "ab" and then zeros gives "ab" and advances
		// 64.
		now_pos[0] += size;
		return s.toString();
	}

	
	/**
	 * Maps a signed byte to 0..255, so -1 becomes 255. The array overload also moves the cursor by
	 * one and does no bounds check.
	 */
	private int changeByteToUChar( byte data ) {
		int dst = data;
		if ( dst < 0 )dst += 256;
		return dst;
	}

	private int changeByteToUChar( byte[] data, int[] now_pos ) {
		int dst = data[now_pos[0]];
		if ( dst < 0 )dst += 256;
		now_pos[0]++;
		return dst;
	}

	/**
	 * Converts four bytes to an unsigned big-endian int.
	 */
	private long changeByteToUInt( byte data, byte data1, byte data2, byte data3 ) {
		// Held as long so that a first byte of 0x80 or more gives a positive value above
		// Integer.MAX_VALUE. Bytes 00 00 01 02 give 258.
		long dst[] = { data, data1, data2, data3 };
		int i;
		for ( i = 0; i < 4; ++i ) {
			if ( dst[i] < 0 ) dst[i] += 256;
		}
		return (dst[0] << 24) | (dst[1] << 16) | (dst[2] << 8) | dst[3];
	}

	private long changeByteToUInt( byte[] data, int[] now_pos ) {
		// With fewer than four bytes left it returns 0 and leaves the cursor where it was.
		if ( data.length <= ( now_pos[0] + 3 ) ) return 0;
		long dst[] = new long[]{ data[now_pos[0]], data[now_pos[0]+1], data[now_pos[0]+2], data[now_pos[0]+3] };
		now_pos[0] += 4;
		int i;
		for ( i = 0; i < 4; ++i ) {
			if ( dst[i] < 0 ) dst[i] += 256;
		}
		return (dst[0] << 24) | (dst[1] << 16) | (dst[2] << 8) | (dst[3]);
	}

	/**
	 * Converts two bytes to an unsigned big-endian short.
	 */
	private int changeByteToUShort( byte data, byte data1 ) {
		int dst[] = { data, data1 };
		int i;
		for ( i = 0; i < 2; ++i ) {
			if ( dst[i] < 0 )dst[i] += 256;
		}
		return (dst[0] << 8) | dst[1];
	}

	private int changeByteToUShort( byte[] data, int[] now_pos ) {
		// With fewer than two bytes left it returns 0 without moving the cursor. Bytes 01 02 give
		// 258.
		if ( data.length <= ( now_pos[0] + 1 ) ) return 0;
		int dst[] = { data[now_pos[0]], data[now_pos[0]+1] };
		now_pos[0] += 2;
		int i;
		for ( i = 0; i < 2; ++i ) {
			if ( dst[i] < 0 ) dst[i] += 256;
		}
		return (dst[0] << 8) | dst[1];
	}
	
	public boolean open( String file_path ) {
		File file = new File(file_path);
		long file_size = file.length();
		byte[] data = new byte[(int)file_size] ;
		node.header header = new node.header();
		
		boolean result = true;
		FileInputStream fileInputStream = null;
		BufferedInputStream bufferedInputStream = null;
		try {
			fileInputStream = new FileInputStream(file_path);
			bufferedInputStream = new BufferedInputStream(fileInputStream);

			// read all bytes.
			int size = 0;
			int read;
			// read may return fewer bytes than asked for, so the loop repeats until the array is
			// full or the stream ends.
			while (size < data.length && (read = bufferedInputStream.read(data, size, data.length - size)) != -1) {
				size += read;
			}
			
			// Header layout: byte 0 is the mask, byte 1 the version, bytes 2-3 the segment count,
			// 4-7 the total size and 8-11 the CRC. A file under 12 bytes throws here, and the
			// catch below turns that into false.
			header.mask = changeByteToUChar(data[0]);
			header.ver =  changeByteToUChar(data[1]);
			header.segment_count =  changeByteToUShort(data[2], data[3]);
			header.filesize = changeByteToUInt(data[4], data[5], data[6], data[7]);
			header.crc_code = changeByteToUInt(data[8], data[9], data[10], data[11]);
			
			Log.d("csres_unpack", "header mask:"+header.mask+" ver:"+header.ver+" segment_count:"+header.segment_count+" filesize:"+header.filesize+" crc_code:"+header.crc_code+ "[" +Long.toString(header.crc_code, 16) +"]" );

			// On a size mismatch no tree is built and open returns false.
			if ( header.filesize != file_size ) {
				result = false;
			} else {
				_segment_count = header.segment_count;
				// Records start right after the 12-byte header.
				tree = open_recursive( data, null, new int[]{12} );
				if ( tree == null ) {
					result = false;
				}
			}
		} catch (Exception e) {
			Log.e("csres_unpack", e.getMessage());
			result = false;
		} finally {
			try {
				if (bufferedInputStream != null) {
					bufferedInputStream.close();
				}
				if (fileInputStream != null) {
					fileInputStream.close();
				}
			} catch (Exception e) {
			}
		}
		return result;
	}

	public void onDestroy() {
		tree = null;
	}
	
	/**
	 * Builds the first record at the cursor, its child subtree and then its chain of siblings, and
	 * returns the first node. A null from a nested call is passed straight up.
	 */
	public node open_recursive( byte[] data, node parent, int[] now_pos ) {
		Log.d("csres","open_recursive index:"+now_pos[0]);
        // This local shadows the field, so the field is assigned only in open.
        node tree = new node();
        node.item i = new node.item();


        // Each record is 80 bytes: four single bytes, two shorts, a 64-byte name, then the size
        // and the CRC.
        i.type = changeByteToUChar( data, now_pos );
        i.f_child = changeByteToUChar( data, now_pos );
        i.f_next = changeByteToUChar( data, now_pos );
        i.reserverd = changeByteToUChar( data, now_pos );
        i.segment_begin = changeByteToUShort( data, now_pos );
        i.segment_end = changeByteToUShort( data, now_pos );
        i.name = changeByteToString( data, 0x40, now_pos );
        i.filesize = changeByteToUInt( data, now_pos );
        i.crc_code = changeByteToUInt( data, now_pos );

	    Log.d("csres","node name:"+i.name+" filesize:"+i.filesize+" crc_code:"+i.crc_code+ "[" +Long.toString(i.crc_code, 16) +"]" +
					  " type:"+i.type+" segment["+i.segment_begin+","+i.segment_end+"]"+
					  " reserved:"+i.reserverd+" f_child:"+i.f_child+" f_next:"+i.f_next);

        tree.type( i.type );
        tree.name( i.name );
        tree.segment_begin( i.segment_begin );
        tree.segment_end( i.segment_end );
        tree.size( i.filesize );
        tree.crc_code( i.crc_code );

		// child nodes.
        if ( i.f_child != 0 ) {
            // A child subtree is stored right after its parent record, so it is parsed before the
            // parent's next sibling.
            node newNode = open_recursive( data, tree, now_pos );
            if ( newNode == null ) return null;
            tree.child( newNode );
            tree.child().parent( tree );
        }

        node nextNode = tree;
        // Each sibling is linked through next and gets the caller's parent. The first node's
        // parent is set by the caller instead.
        while ( i.f_next != 0 ) {
            node newNode = new node();
            i.type = changeByteToUChar( data, now_pos );
            i.f_child = changeByteToUChar( data, now_pos );
            i.f_next = changeByteToUChar( data, now_pos );
            i.reserverd = changeByteToUChar( data, now_pos );
            i.segment_begin = changeByteToUShort( data, now_pos );
            i.segment_end = changeByteToUShort( data, now_pos );
            i.name = changeByteToString( data, 0x40, now_pos );
            i.filesize = changeByteToUInt( data, now_pos );
            i.crc_code = changeByteToUInt( data, now_pos );
	        Log.d("csres","nextnode name:"+i.name+" filesize:"+i.filesize+" crc_code:"+i.crc_code+ "[" +Long.toString(i.crc_code, 16) +"]" +
					" type:"+i.type+" segment["+i.segment_begin+","+i.segment_end+"]"+
					" reserved:"+i.reserverd+" f_child:"+i.f_child+" f_next:"+i.f_next);
			newNode.type( i.type );
            newNode.name( i.name );
            newNode.segment_begin( i.segment_begin );
            newNode.segment_end( i.segment_end );
            newNode.size( i.filesize );
            newNode.crc_code( i.crc_code );
            newNode.parent( parent );

            nextNode.next( newNode );
            nextNode = nextNode.next();

            if ( i.f_child != 0 ) {
                node newChildNode = open_recursive( data, newNode, now_pos );
                if ( newChildNode == null ) return null;
                newNode.child( newChildNode );
                newNode.child().parent( newNode );
            }
        }
        return tree;
	}

	public node check( String path ) {
		// Needs a prior successful open; while tree is null this throws NullPointerException.
		return tree.check( path, false, true );
	}

	/**
	 * Both overloads use a fresh segment, return false when its load fails, and dump only on
	 * request.
	 */
	public boolean resegmentation( node target_node, String path, String output_path, boolean dump ) {
		segment s = new segment();
		if ( false == s.resegmentation_load( target_node, path, output_path, dump ) ) return false;
		if ( dump ) s.dump();
		return true;
	}

	public boolean resegmentation( String path, String output_path, boolean dump ) {
		segment s = new segment();
		if ( false == s.resegmentation_load( path, output_path, dump ) ) return false;
		if ( dump ) s.dump();
		return true;
	}


    public int segment_count() {
        return _segment_count;
    }

}
