/*
 * Checks that the static settings of GPSettingStorage come back through a save and load on the
 * Robolectric application context, and that the GPPlayStorage singleton adds ints, picks the
 * current setting and holds the in-use item list. All tests share the static settings and the
 * singleton, so reset() puts both back after each test.
 */
package net.galrinia.gp.androidsdk.storage;

import static net.galrinia.gp.androidsdk.storage.GPSettingStorage.*;
import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;

import android.content.Context;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import net.galrinia.gp.androidsdk.controller.GPItem;
import net.galrinia.gp.androidsdk.storage.enums.GPPlayI;

@RunWith(RobolectricTestRunner.class)
public class GPStorageTest {

	/**
	 * The singleton is the same object in every test, so values written here outlive a test unless
	 * reset() clears them.
	 */
	private final GPPlayStorage _ps = GPPlayStorage.getIns();

	@After
	public void reset() {
		set(true, true, 2, 0, 0.5f);
		// Zeroing the four ints and nulling the list means usingItemListNullUntilFirstAnswer sees
		// null whatever test ran before it.
		for (GPPlayI k : new GPPlayI[] { GPPlayI.USR_COIN, GPPlayI.USR_PLY_COIN, GPPlayI.SETTING, GPPlayI.ITEM_SETTING }) {
			_ps.setInt(k, 0);
		}
		_ps.setUsingItemList(null);
	}

	/** 全設定を書き換え、その値の並びを返す(a,b,n,r,p=true,true,2,0,0.5で初期値) */
	private static String set(boolean a, boolean b, int n, int r, float p) {
		// Each field takes a, b or its negation, so set(true, false, ...) gives sound true, se
		// false and autoplay true, and two calls with flipped flags differ in every boolean.
		sound = a; se = b; vibration = a; sleep = b; medal = a; autoplay = !b; autozoom = !a; reachcut = !b;
		chat = a; camera = b; pinp = a; bonuscut = n; reel = r; handle_pawer = p;
		return now();
	}

	/**
	 * The list's toString makes one string of all fourteen values, so a single assertEquals
	 * compares every field.
	 */
	private static String now() {
		return Arrays.asList(sound, se, vibration, sleep, medal, autoplay, autozoom, reachcut, bonuscut, reel,
				chat, camera, pinp, handle_pawer).toString();
	}

	@Test
	public void settingsSurviveSaveAndLoad() {
		Context c = RuntimeEnvironment.getApplication();
		String saved = set(true, false, 1, 3, 0.25f);
		GPSettingStorage.save(c);
		set(false, true, 0, 5, 0.75f);
		GPSettingStorage.load(c);
		assertEquals(saved, now());
	}

	@Test
	public void addIntAddsToCurrentValue() {
		// 3000応答: 購入コインを所持・遊技コインに足す(遊技コインは未設定=0から)
		_ps.setInt(GPPlayI.USR_COIN, 100);
		_ps.addInt(GPPlayI.USR_COIN, 50);
		_ps.addInt(GPPlayI.USR_PLY_COIN, 50);
		assertEquals(150, _ps.getInt(GPPlayI.USR_COIN));
		assertEquals(50, _ps.getInt(GPPlayI.USR_PLY_COIN));
	}

	@Test
	public void settingNowPrefersItemSetting() {
		// With item null, a nonzero ITEM_SETTING wins and 0 falls back to SETTING: 2, then 6, then
		// 2 again.
		GPItem item = null;
		_ps.setInt(GPPlayI.SETTING, 2);
		assertEquals(2, _ps.getSettingNow(item));
		_ps.setInt(GPPlayI.ITEM_SETTING, 6);
		assertEquals(6, _ps.getSettingNow(item));
		_ps.setInt(GPPlayI.ITEM_SETTING, 0);
		assertEquals(2, _ps.getSettingNow(item));
	}

	@Test
	public void usingItemListNullUntilFirstAnswer() {
		assertNull(_ps.getUsingItemList());
		_ps.setUsingItemList(new ArrayList<GPItem>());
		assertNotNull(_ps.getUsingItemList());
	}
}
