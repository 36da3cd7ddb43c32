package net.galrinia.gp.androidsdk.material;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import jp.progress.ps.android.control.JniFunction;
import net.galrinia.gp.androidsdk.GPSimulatorSceneBase;
import net.galrinia.gp.androidsdk.R;
import net.galrinia.gp.androidsdk.controller.GPController;
import net.galrinia.gp.androidsdk.controller.enums.GPAutoPlay;
import net.galrinia.gp.androidsdk.controller.enums.GPReelStopOrder;
import net.galrinia.gp.androidsdk.storage.GPInfoStorage;
import net.galrinia.gp.androidsdk.storage.GPSettingStorage;
import net.galrinia.gp.az133001.AppDriver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The simulator screen's panels, menu, popups and dialogs as the user reaches them in the running app (AppDriver).
 * Each test starts the app once and walks several jobs, each checked by what it leads to.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w375dp-h667dp-xhdpi")
public class SimulatorPopupsTest {

	/** The hall app of the "stab" server that AppDriver sets. */
	static final String HALL = "net.galrinia.gp.sand.greepachi";

	private AppDriver d;

	/**
	 * The data panel cycles its modes on touch; the Menu button and the menu key open the menu, each row opens its
	 * popup and back returns to the menu; settings reach the engine and stay saved; the reel-stop-order dialog
	 * changes the order; End, Quit, OK settles with the server and hands off to the hall app.
	 */
	@Test
	public void panelsMenuSettingsAndQuit() throws Exception {
		GPSettingStorage.sound = true;
		GPSettingStorage.autoplay = false;
		GPSettingStorage.reel = 0;
		d = startPlaying();
		GPSimulatorSceneBase scene = (GPSimulatorSceneBase) d.activity.getScene();
		GPController controller = d.activity.getController();

		// data panel: each tap on the strip shows the next of its four modes; the control panel follows
		GPDatapanelView panel = scene.getDataPanel();
		for (int i = 0; i < 4; i++) {
			int next = (panel.drawType + 1) % 4;
			d.tap(375, 80);
			assertEquals("data panel mode", next, panel.drawType);
			assertEquals(next, scene.getCtlPanel().drawType);
		}

		// the Menu button opens the menu and back closes it; the menu key opens it too
		d.tap(60, 1122);
		until(() -> d.find(GPMenuView.class) != null, 2000);
		d.key("back");
		until(() -> !scene.isOpenPopup(), 2000);
		d.key("menu");
		until(() -> d.find(GPMenuView.class) != null, 2000);

		// each row opens its popup, back returns to the menu
		Class<?>[] rows = {GPMyrecoView.class, GPInfoView.class, GPSettingNewView.class};
		for (int i = 0; i < rows.length; i++) {
			final Class<?> c = rows[i];
			d.tap(375, 132 + 120 * i);
			until(() -> d.find(c) != null, 2000);
			if (c == GPMyrecoView.class) {
				ListView list = (ListView) d.find(c).findViewById(R.id.myrecolist_list);
				assertEquals("records of data.json", 7, list.getAdapter().getCount());
				assertEquals(7, controller.getMyrecoList().size());
			}
			if (c == GPSettingNewView.class) {
				settings(controller);
			}
			d.key("back");
			until(() -> d.find(GPMenuView.class) != null && d.find(c) == null, 2000);
		}
		d.key("back");
		until(() -> !scene.isOpenPopup(), 2000);

		// End → Quit → OK: shutdown (IF2000), then the hall app with "end_appli"
		installHall();
		d.tap(690, 1122);
		until(() -> d.topDialog() == 4, 2000);
		press(1);
		until(() -> d.topDialog() == 5, 2000);
		press(0);
		until(() -> d.activity.isFinishing(), 3000);
		assertTrue("shutdown request", sent("if_id", "2000"));
		assertHall("end_appli");
	}

	/** Sound reaches the engine and the preferences, autoplay the controller; the reel-stop order changes the engine's. */
	private void settings(GPController controller) throws Exception {
		click(R.id.setting_sound_on);
		assertEquals("engine sound", 10, engine("sound"));
		click(R.id.setting_sound_off);
		assertFalse(GPSettingStorage.sound);
		assertEquals("engine sound", 0, engine("sound"));
		GPSettingStorage.sound = true;
		GPSettingStorage.load(d.activity);
		assertFalse("sound saved", GPSettingStorage.sound);
		// autoplay is only reserved with the controller (not saved), which starts it between games
		click(R.id.setting_autoplay_on);
		until(() -> controller.getAutoPlayType() != GPAutoPlay.OFF, 2000);
		click(R.id.setting_autoplay_off);
		until(() -> controller.getAutoPlayType() == GPAutoPlay.OFF, 2000);

		// the order dialog offers the six orders; the fourth (CRL) is sent to the engine as 4
		click(R.id.setting_reelstop_on);
		until(() -> d.topDialog() == 23, 2000);
		press(3);
		until(() -> d.topDialog() == 0, 2000);
		assertEquals(3, GPSettingStorage.reel);
		until(() -> engine("reel") == 4, 2000);
		GPSettingStorage.reel = 0;
		GPSettingStorage.load(d.activity);
		assertEquals("order saved", 3, GPSettingStorage.reel);
		// a game that offers two orders: the second (RCL, 5) stays when the dialog is closed
		GPInfoStorage.reelStopOrder = new GPReelStopOrder[] {GPReelStopOrder.LCR, GPReelStopOrder.RCL};
		GPSettingStorage.reel = 5;
		click(R.id.setting_reelstop_on);
		until(() -> d.topDialog() == 23, 2000);
		press(6);
		until(() -> d.topDialog() == 0, 2000);
		GPSettingStorage.load(d.activity);
		assertEquals("offered order kept", 5, GPSettingStorage.reel);
		GPInfoStorage.reelStopOrder = GPReelStopOrder.values();
	}

	/**
	 * The item button lists the carried items and one can be used, with its effect; records are evaluated during
	 * play and the records list shows them cleared; End, Rest, item shop takes a break and hands off to the hall app,
	 * and the user who comes back has the medals the break began with.
	 */
	@Test
	public void itemsRecordsAndRest() throws Exception {
		d = startPlaying();
		GPController controller = d.activity.getController();

		// the five items the stand-in server gives; the setting ticket is asked for (12), used (IF3002, IF3003),
		// reported (13) and shown in use, and the machine then plays on setting 6
		d.tap(330, 1122);
		until(() -> d.find(GPItemView.class) != null, 3000);
		ListView list = (ListView) d.find(GPItemView.class).findViewById(R.id.itemlist_list);
		until(() -> list.getChildCount() == 5, 2000);
		assertTrue(texts(list, new ArrayList<String>()).contains("設定6確定チケット"));
		tap(list.getChildAt(0));
		until(() -> d.topDialog() == 12, 2000);
		press(0);
		until(() -> d.topDialog() == 13, 3000);
		assertTrue("use and in-use requests", sent("if_id", "3002", "item_id", "101") && sent("if_id", "3003"));
		press(0);
		until(() -> controller.getSetting() == 6 && engine("setting") == 6, 3000);
		until(() -> texts(list, new ArrayList<String>()).stream().anyMatch(t -> t.startsWith("残り")), 2000);
		d.key("back");
		until(() -> d.find(GPItemView.class) == null, 2000);

		// records: ten games of autoplay clear "10 games" and "use an item"; the clears are saved and listed
		d.tap(195, 1122);
		SharedPreferences clears = d.activity.getSharedPreferences("gpmyreco_clear", 0);
		until(() -> clears.getInt("clear_1", 0) == 1 && clears.getInt("clear_4", 0) == 1, 10000);
		List<String> stock = new ArrayList<String>();
		controller.getStockData().forEach(r -> stock.add(r[0]));
		assertTrue(stock.toString(), stock.contains("はじめの一歩") && stock.contains("アイテムデビュー"));
		d.tap(195, 1122);
		until(() -> JniFunction.isGPPlaying() == 0 && controller.getAutoPlayType() == GPAutoPlay.OFF, 3000);
		d.key("menu");
		until(() -> d.find(GPMenuView.class) != null, 2000);
		d.tap(375, 132);
		until(() -> d.find(GPMyrecoView.class) != null, 2000);
		d.run(200);
		List<String> shown = texts(d.find(GPMyrecoView.class), new ArrayList<String>());
		assertEquals(controller.getMyrecoList().stream().filter(r -> r.isClear()).count(),
				shown.stream().filter(t -> t.equals("達成")).count());
		d.key("back");
		d.key("back");
		until(() -> d.find(GPMenuView.class) == null, 2000);

		// End → Rest → item shop: a break request (IF2003), then the hall app with "shop"
		installHall();
		d.tap(690, 1122);
		until(() -> d.topDialog() == 4, 2000);
		press(0);
		until(() -> d.topDialog() == 6, 2000);
		press(0);
		until(() -> d.activity.isFinishing(), 3000);
		assertTrue("break request", sent("if_id", "2003", "break_f", "1"));
		assertHall("shop");

		// back from the break: the seat comes back with the medals the break began with
		int medals = controller.getTotalMedal();
		d.stop();
		d = AppDriver.start(true, d.server);
		d.until(() -> d.topDialog() == 3, 40000);
		assertEquals(medals, d.activity.getController().getTotalMedal());
	}

	@After
	public void stop() throws InterruptedException {
		if (d != null) {
			d.stop();
		}
	}

	// ---- helpers ----

	/** Starts the app and closes the news dialog, as the user does before playing. */
	AppDriver startPlaying() throws Exception {
		d = AppDriver.start(true);
		until(() -> d.topDialog() == 3, 40000);
		press(0);
		until(() -> d.topDialog() == 0, 2000);
		// the control panel takes touches once the item thread has the in-use list (it polls every second)
		until(() -> !d.activity.getController().touchEventInvalid, 3000);
		return d;
	}

	/** Waits for cond, then lets the screen settle (lay out) as a user's next touch would. */
	void until(BooleanSupplier cond, long ms) throws InterruptedException {
		d.until(cond, ms);
		d.run(100);
	}

	/** Clicks the n-th button of the top dialog. */
	void press(int n) throws InterruptedException {
		d.button(n).performClick();
		d.run(200);
	}

	/** Taps the middle of a view on the screen (its click runs after the release). */
	void tap(View v) throws InterruptedException {
		int[] p = new int[2];
		v.getLocationInWindow(p);
		d.tap(p[0] + v.getWidth() / 2f, p[1] + v.getHeight() / 2f);
		d.run(100);
	}

	private void click(int id) throws InterruptedException {
		View v = d.activity.findViewById(id);
		assertNotNull(v);
		tap(v);
	}

	/** The texts shown in a view's tree. */
	static List<String> texts(View v, List<String> out) {
		if (v instanceof TextView && v.isShown()) {
			out.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				texts(((ViewGroup) v).getChildAt(i), out);
			}
		}
		return out;
	}

	/** A value the engine (the stand-in) was given. */
	static int engine(String field) {
		try {
			java.lang.reflect.Field f = JniFunction.class.getDeclaredField(field);
			f.setAccessible(true);
			return f.getInt(null);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Whether the server got a request with these fields (key, value, key, value...). */
	boolean sent(String... kv) {
		synchronized (d.server.requests) {
			for (Map<String, String> q : d.server.requests) {
				boolean all = true;
				for (int i = 0; i < kv.length; i += 2) {
					all &= kv[i + 1].equals(q.get(kv[i]));
				}
				if (all) {
					return true;
				}
			}
		}
		return false;
	}

	void installHall() {
		ComponentName c = new ComponentName(HALL, "net.galrinia.greepachi.GreePachiActivity");
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(d.activity.getPackageManager()).addActivityIfNotPresent(c);
		shadowOf(d.activity.getPackageManager()).addIntentFilterForActivity(c, filter);
	}

	/** The hall app was started with this entry code. */
	void assertHall(String cnrcd) {
		Intent next = shadowOf(d.activity).getNextStartedActivity();
		assertNotNull("hall app started", next);
		assertEquals(HALL, next.getComponent().getPackageName());
		assertEquals(cnrcd, next.getStringExtra("cnrcd"));
	}
}
