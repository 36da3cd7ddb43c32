/*
 * Runs the download scene through AppDriver in three cases: a refused download that moves on once
 * an expansion file of the expected size exists, a CDN download from an in-process HTTPS server
 * whose list.csv names a node table and three segments, and a direct open of an empty node table.
 * The CDN test builds the node table and segments byte by byte with node, record and segment. The
 * server notes each requested path, so the test can tell which segments were fetched. The static
 * state it changes (the CDN flag, the default socket factory and the hostname verifier) is put
 * back in stop and the finally block.
 */
package net.galrinia.gp.androidsdk.screen;

import static org.junit.Assert.*;

import android.widget.ImageView;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.zip.CRC32;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import net.galrinia.gp.androidsdk.GPMyDialog;
import net.galrinia.gp.androidsdk.R;
import net.galrinia.gp.androidsdk.csres.unpack;
import net.galrinia.gp.androidsdk.storage.GPInfoStorage;
import net.galrinia.gp.androidsdk.storage.GPPlayStorage;
import net.galrinia.gp.androidsdk.storage.enums.GPPlayS;
import net.galrinia.gp.az133001.AppDriver;
import net.galrinia.gp.az133001.BuildConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The download scene as the app reaches it after the certificate scene: the expansion-file check (refused
 * download, then the file in place), and the CDN download of a node table and a segment from a local HTTPS server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w375dp-h667dp-xhdpi")
public class GPDownloadSceneTest {

	private AppDriver d;

	/**
	 * isCDNResourceMode is static, so resetting it here keeps one CDN test from steering the next
	 * test's download scene.
	 */
	@After
	public void stop() throws Exception {
		GPInfoStorage.isCDNResourceMode = false;
		if (d != null) {
			d.stop();
		}
	}

	/**
	 * Wait condition: the starting ad scene is where the download scene goes once the resources
	 * are in place.
	 */
	private boolean preload() {
		return d.activity.getScene() instanceof GPStartingADScene;
	}

	@Test
	public void refusedDownloadThenExpansionFileGoesToPreload() throws Exception {
		d = AppDriver.start(false);
		d.until(() -> d.topDialog() == GPMyDialog.DIALOG_ID_DOWNLOAD_ERR, 8000);
		assertTrue(d.activity.getScene() instanceof GPDownloadScene);

		// Google Play puts the expansion file in place; "retry" finds it and goes on to the preload scene
		d.activity.getObbDir().mkdirs();
		try (RandomAccessFile f = new RandomAccessFile(new File(d.activity.getObbDir(), "main."
				+ BuildConfig.VERSION_CODE + "." + d.activity.getPackageName() + ".obb"), "rw")) {
			// Only the length is set, with no content, and this is enough for the retry below to
			// move on to preload.
			f.setLength(GPDownloadScene.xapkMainSize);
		}
		d.button(0).performClick();
		d.run(200);
		d.until(this::preload, 2000);
		assertEquals(0, d.topDialog());
		assertNotNull(((ImageView) d.activity.findViewById(R.id.startingad_ad)).getDrawable());
		assertNotNull(d.activity.findViewById(R.id.startingad_progress));
	}

	/**
	 * a.txt and b.txt are in place, c.txt is missing: the first run fetches from c.txt's segment on, whose rebuilt
	 * file fails its CRC; the retry rebuilds it from a segment whose path field begins with zero bytes.
	 */
	@Test
	public void cdnDownloadCrcFailureThenRetry() throws Exception {
		// The default factory and verifier are saved here because https() and the accept-all
		// verifier replace them for the whole JVM; finally puts them back.
		SSLSocketFactory factory = HttpsURLConnection.getDefaultSSLSocketFactory();
		HostnameVerifier verifier = HttpsURLConnection.getDefaultHostnameVerifier();
		Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();
		List<String> asked = Collections.synchronizedList(new ArrayList<String>());
		HttpsServer server = https(files, asked);
		try {
			HttpsURLConnection.setDefaultHostnameVerifier((host, session) -> true);
			String url = "https://127.0.0.1:" + server.getAddress().getPort() + "/";
			String[] names = {"a.txt", "b.txt", "c.txt"};
			byte[][] data = {"csres a".getBytes("UTF-8"), "csres b".getBytes("UTF-8"), "csres test data".getBytes("UTF-8")};
			byte[] node = node(names, data);
			files.put("csres.node.bin", node);
			// Each list.csv line is name, URL, size and CRC; the node table's line gives 0 as its
			// CRC.
			String list = "csres.node.bin," + url + "csres.node.bin," + node.length + ",0\n";
			for (int i = 0; i < 3; i++) {
				String res = String.format("res%05d.bin", i);
				// Segment i holds file i, matching the seg field the node table gives each file,
				// and each line lists the CRC of the segment's own bytes.
				byte[] seg = segment(names[i], data[i], crc(data[i]));
				files.put(res, seg);
				list += res + "," + url + res + "," + seg.length + "," + crc(seg) + "\n";
			}
			// Swaps in a third segment whose base CRC has its low bit flipped, so the rebuilt file
			// cannot match; it has the same length, but the list line still carries the CRC of the
			// segment built in the loop.
			files.put("res00002.bin", segment("c.txt", data[2], crc(data[2]) ^ 1));
			files.put("list.csv", list.getBytes("UTF-8"));

			d = AppDriver.start(true);
			File dir = d.activity.getExternalFilesDir("Resource");
			// With a.txt and b.txt already on disk, only c.txt's segment should be requested,
			// which the asserts after the error dialog check.
			Files.write(new File(dir, "a.txt").toPath(), data[0]);
			Files.write(new File(dir, "b.txt").toPath(), data[1]);
			GPInfoStorage.isCDNResourceMode = true;
			GPPlayStorage.getIns().setStr(GPPlayS.RES_URL, url + "list.csv");
			// the rebuilt file's CRC does not match: error dialog, no scene change
			d.until(() -> d.topDialog() == GPMyDialog.DIALOG_ID_DOWNLOAD_ERR, 8000);
			assertTrue(d.activity.getScene() instanceof GPDownloadScene);
			assertTrue(asked.contains("res00002.bin"));
			assertFalse("a.txt and b.txt are in place", asked.contains("res00000.bin") || asked.contains("res00001.bin"));

			// The retry segment puts two zero bytes before c.txt's name; the check below shows the
			// file still comes out as c.txt.
			files.put("res00002.bin", segment("\0\0c.txt", data[2], crc(data[2])));
			d.button(0).performClick();
			d.run(200);
			d.until(this::preload, 3000);
			File out = new File(dir, "c.txt");
			assertArrayEquals(data[2], Files.readAllBytes(out.toPath()));
			// The downloaded segment file must not be left in the resource folder once the file
			// has been rebuilt from it.
			assertFalse(new File(dir, "res00002.bin").exists());
		} finally {
			HttpsURLConnection.setDefaultSSLSocketFactory(factory);
			HttpsURLConnection.setDefaultHostnameVerifier(verifier);
			server.stop(0);
		}
	}

	/** An empty node table fails to open (within a time). */
	@Test
	public void emptyNodeTableDoesNotOpen() throws Exception {
		File empty = File.createTempFile("csres", ".node.bin");
		// open runs on a daemon thread behind a 5-second get, so a hang fails the test by timeout
		// and the thread cannot keep the JVM alive.
		FutureTask<Boolean> open = new FutureTask<Boolean>(() -> new unpack().open(empty.getPath()));
		Thread t = new Thread(open);
		t.setDaemon(true);
		t.start();
		assertFalse(open.get(5, TimeUnit.SECONDS));
		empty.delete();
	}

	/** An HTTPS server on a self-signed key made now, serving files and noting each path asked for; the app's
	 * connections trust it. */
	private static HttpsServer https(Map<String, byte[]> files, List<String> asked) throws Exception {
		File ks = File.createTempFile("csres", ".p12");
		// createTempFile only reserves a unique name; deleting it lets keytool create a new
		// keystore at that path.
		ks.delete();
		char[] pw = "secret".toCharArray();
		Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", "k",
				"-keyalg", "EC", "-dname", "CN=127.0.0.1", "-keystore", ks.getPath(), "-storepass", "secret")
				.inheritIO().start();
		assertEquals(0, p.waitFor());
		KeyStore store = KeyStore.getInstance("PKCS12");
		try (FileInputStream in = new FileInputStream(ks)) {
			store.load(in, pw);
		}
		ks.delete();
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(store, pw);
		TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		// The same store is the trust store, so clients trust this one self-signed certificate.
		tmf.init(store);
		SSLContext ctx = SSLContext.getInstance("TLS");
		ctx.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
		HttpsURLConnection.setDefaultSSLSocketFactory(ctx.getSocketFactory());

		// Port 0 lets the system pick a free port, read back later through getAddress.
		HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(ctx));
		server.createContext("/", ex -> {
			// The path minus its leading slash is the key into files, so "/res00002.bin" looks up
			// "res00002.bin".
			asked.add(ex.getRequestURI().getPath().substring(1));
			byte[] body = files.get(ex.getRequestURI().getPath().substring(1));
			// An unknown path gets 404 with length -1, which sends no body.
			ex.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
			if (body != null) {
				try (OutputStream out = ex.getResponseBody()) {
					out.write(body);
				}
			}
			ex.close();
		});
		server.start();
		return server;
	}

	private static long crc(byte[] b) {
		CRC32 c = new CRC32();
		c.update(b);
		return c.getValue();
	}

	/** csres node table: a root folder holding the files, file i in segment i */
	private static byte[] node(String[] names, byte[][] data) {
		// A 12-byte header and one 80-byte record for the root plus one per file: three files give
		// 12 + 4 * 80 = 332 bytes.
		ByteBuffer b = ByteBuffer.allocate(12 + (1 + names.length) * 80);
		b.put((byte) 0).put((byte) 1).putShort((short) names.length).putInt(b.capacity()).putInt(0);
		// The root record has type 1 and child 1 with no next, so the files follow it as its
		// children.
		record(b, 1, 1, 0, 0, "", 0, 0);
		for (int i = 0; i < names.length; i++) {
			// Each file's next is 1 except the last one's, which is 0.
			record(b, 0, 0, i + 1 < names.length ? 1 : 0, i, names[i], data[i].length, crc(data[i]));
		}
		return b.array();
	}

	/**
	 * One record is 4 bytes, two shorts (seg and seg + 1), a 64-byte name, size and CRC: 4 + 4 +
	 * 64 + 4 + 4 = 80 bytes.
	 */
	private static void record(ByteBuffer b, int type, int child, int next, int seg, String name, int size, long crc) {
		b.put((byte) type).put((byte) child).put((byte) next).put((byte) 0).putShort((short) seg)
				.putShort((short) (seg + 1));
		// The name is padded with zeros or cut to 64 bytes, in the platform's default charset.
		b.put(Arrays.copyOf(name.getBytes(), 64)).putInt(size).putInt((int) crc);
	}

	/** csres segment 0: the whole file in one record; baseCrc is the CRC its rebuilt file must have */
	private static byte[] segment(String name, byte[] data, long baseCrc) {
		// A 16-byte header, a 148-byte record (128-byte name, four ints, one byte and three
		// padding bytes) and the data.
		ByteBuffer b = ByteBuffer.allocate(16 + 148 + data.length);
		// The int written last, at offset 12, is a placeholder that putInt(12, ...) below fills
		// with the CRC.
		b.put((byte) 0).put((byte) 1).putShort((short) 0).putInt(1).putInt(b.capacity()).putInt(0);
		b.put(Arrays.copyOf(name.getBytes(), 128)).putInt(data.length).putInt((int) baseCrc).putInt(data.length)
				.putInt(0).put((byte) 1).put(new byte[3]).put(data);
		CRC32 c = new CRC32();
		c.update(b.array(), 16, b.capacity() - 16);
		// This must come after every other write, since its CRC covers all bytes after the 16-byte
		// header.
		b.putInt(12, (int) c.getValue());
		return b.array();
	}
}
