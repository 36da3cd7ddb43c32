/*
 * Checks that GPIniStorage takes the server choice, HOST, fp_protocol and proba from the "ini"
 * preferences of the activity in its static _activity field, and only while debugmode is "1". Each
 * check makes a new GPIniStorage, so each read sees the values just committed.
 */
package net.galrinia.gp.androidsdk.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The server choice, host, protocol and proba from the "ini" preferences.
 */
@RunWith(RobolectricTestRunner.class)
public class GPIniStorageTest {

	@Test
	public void serverHostProtocolAndProbaComeFromIniOnlyInDebugMode() {
		// Each GPIniStorage below reads the preferences of this activity, so it must be set before
		// any is made.
		GPIniStorage._activity = Robolectric.buildActivity(Activity.class).get();
		SharedPreferences ini = GPIniStorage._activity.getSharedPreferences("ini", Context.MODE_PRIVATE);
		// Names and expected servers pair by index; "other" and the empty name both give the
		// release server.
		String[] names = {"test", "apptest", "stage", "stab", "local", "labo", "other", ""};
		int[] servers = {GPIniStorage.ServerTest, GPIniStorage.ServerApptest, GPIniStorage.ServerStage,
				GPIniStorage.ServerStab, GPIniStorage.ServerLocal, GPIniStorage.ServerLabo,
				GPIniStorage.ServerRelease, GPIniStorage.ServerRelease};
		for (int i = 0; i < names.length; i++) {
			// commit writes synchronously, so the new instance on the next line reads the value
			// just stored.
			ini.edit().putString("debugmode", "1").putString("server", names[i]).commit();
			assertEquals(names[i], servers[i], new GPIniStorage().getServer());
		}
		ini.edit().putString("HOST", "127.0.0.1:8080").commit();
		assertEquals("127.0.0.1:8080", open(new GPIniStorage()).getProperty("HOST", ""));
		ini.edit().putString("fp_protocol", "1").putString("proba", "3").commit();
		assertTrue(new GPIniStorage().getWebProtocolo());
		assertEquals(3, new GPIniStorage().getProba());

		// without debugmode=1 nothing of the ini counts: the release server, no host
		ini.edit().putString("debugmode", "0").putString("server", "stab").commit();
		assertEquals(GPIniStorage.ServerRelease, new GPIniStorage().getServer());
		assertEquals("", open(new GPIniStorage()).getProperty("HOST", ""));
		assertFalse(new GPIniStorage().getWebProtocolo());
		// With debugmode "0" the proba of 3 still stored is not used, and -1 comes back instead.
		assertEquals(-1, new GPIniStorage().getProba());
	}

	private static GPIniStorage open(GPIniStorage s) {
		s.open();
		return s;
	}
}
