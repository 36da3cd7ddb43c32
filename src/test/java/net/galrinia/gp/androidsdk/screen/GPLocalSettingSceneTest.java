package net.galrinia.gp.androidsdk.screen;

import static org.junit.Assert.*;

import android.content.Context;

import net.galrinia.gp.androidsdk.GPMyDialog;
import net.galrinia.gp.androidsdk.storage.GPIniStorage;
import net.galrinia.gp.az133001.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Local mode: on a server that signs in through the hall app, dialog 31's "no" switches the "ini" setting to the
 * local server and starts again from the splash scene.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w375dp-h667dp-xhdpi")
public class GPLocalSettingSceneTest {

	@Test
	public void dialog31NoGoesToLocalModeAndSplash() throws Exception {
		AppDriver d = AppDriver.start(true);
		try {
			d.activity.getSharedPreferences("ini", Context.MODE_PRIVATE).edit().putString("server", "test").commit();
			d.until(() -> d.topDialog() == GPMyDialog.DIALOG_ID_CALLHALL, 5000);
			d.button(1).performClick();
			d.run(200);
			assertTrue(d.activity.getScene() instanceof GPStartingSplashScene);
			assertEquals(0, d.topDialog());
			assertEquals(GPIniStorage.ServerLocal, new GPIniStorage().getServer());
			// the splash scene's local start goes on to the certificate scene
			d.until(() -> d.activity.getScene() instanceof GPCertificateScene, 3000);
		} finally {
			d.stop();
		}
	}
}
