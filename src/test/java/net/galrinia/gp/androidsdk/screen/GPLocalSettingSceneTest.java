package net.galrinia.gp.androidsdk.screen;

import static net.galrinia.gp.androidsdk.screen.GPDownloadSceneTest.*;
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
			waitFor(d, 5000, () -> dialogId(d) == GPMyDialog.DIALOG_ID_CALLHALL);
			click(d, 1);
			assertTrue(d.activity.getScene() instanceof GPStartingSplashScene);
			assertEquals(0, dialogId(d));
			assertEquals(GPIniStorage.ServerLocal, new GPIniStorage().getServer());
			// the splash scene's local start goes on to the certificate scene
			waitFor(d, 3000, () -> d.activity.getScene() instanceof GPCertificateScene);
		} finally {
			d.stop();
		}
	}
}
