package net.galrinia.gp.az133001;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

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
}
