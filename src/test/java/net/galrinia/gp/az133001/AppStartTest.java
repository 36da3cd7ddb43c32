package net.galrinia.gp.az133001;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import net.galrinia.gp.androidsdk.storage.GPPlayStorage;
import net.galrinia.gp.androidsdk.storage.enums.GPPlayS;
import net.galrinia.stub.GPStubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The start: the launcher activity shows the splash, then the certificate scene, which authenticates against
 * the server the "ini" preferences name and moves on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w375dp-h667dp-xhdpi")
public class AppStartTest {

	@Test
	public void splashThenCertificate() throws Exception {
		AppDriver d = AppDriver.start(true);
		try {
			for (int i = 0; i < 100 && d.scenes().size() < 3; i++) {
				d.run(50);
			}
			assertEquals(Arrays.asList("GPStartingSplashScene", "GPCertificateScene", "GPDownloadScene"),
					d.scenes().subList(0, 3));
			assertTrue(d.dialogs().isEmpty());
		} finally {
			d.stop();
		}
	}

	/**
	 * On a local server the splash waits from onInit and from the first onResume, and moves on once, with no error
	 * on a timer thread; an avatar image that comes back empty gives the default one and the start goes on.
	 */
	@Test
	public void localServerAndEmptyAvatar() throws Exception {
		List<Throwable> errors = Collections.synchronizedList(new ArrayList<Throwable>());
		Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> errors.add(e));
		HttpServer avatar = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		avatar.createContext("/", ex -> {
			ex.sendResponseHeaders(200, -1);
			ex.close();
		});
		avatar.start();
		AppDriver d = AppDriver.start(true, new GPStubServer(), "local");
		try {
			GPPlayStorage.getIns().setStr(GPPlayS.AVATAR1, "http://127.0.0.1:" + avatar.getAddress().getPort() + "/a.png");
			for (int i = 0; i < 100 && d.scenes().size() < 3; i++) {
				d.run(50);
			}
			d.run(200);
			assertEquals(Arrays.asList("GPStartingSplashScene", "GPCertificateScene", "GPDownloadScene"),
					d.scenes().subList(0, 3));
			assertEquals(Collections.emptyList(), errors);
		} finally {
			d.stop();
			avatar.stop(0);
			Thread.setDefaultUncaughtExceptionHandler(handler);
		}
	}
}
