package net.galrinia.gp.az133001;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.content.Context;
import android.os.PowerManager;

import androidx.test.platform.app.InstrumentationRegistry;

import jp.progress.ps.android.control.JniFunction;
import net.galrinia.gp.androidsdk.GPMyDialog;
import net.galrinia.gp.androidsdk.controller.GPBonusHistory;
import net.galrinia.gp.androidsdk.controller.GPController;
import net.galrinia.gp.androidsdk.controller.appdata.GPAppData;
import net.galrinia.gp.androidsdk.controller.enums.GPBonus;
import net.galrinia.gp.androidsdk.storage.GPSettingStorage;
import net.galrinia.gp.androidsdk.util.GPRand;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The simulator's frame loop: GPSampleRenderer against the engine stand-in in the running app, the frames drawn by
 * AppDriver's GL thread or, where a test counts them, by the test itself.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w375dp-h667dp-xhdpi")
public class GPSampleRendererTest {

	private AppDriver d;
	private GPController c;

	@After
	public void stop() throws Exception {
		if (d != null) {
			d.stop();
		}
	}

	/**
	 * No game runs before Auto; the Auto button starts games whose bets, pays and custom counters reach the
	 * controller; a popup holds play and its close resumes it; pausing the activity pauses the view, unless the
	 * screen went off.
	 */
	@Test
	public void autoplayGamesMoveTheCounters() throws Exception {
		GPSettingStorage.autoplay = false;
		startPlaying();
		d.run(300);
		assertEquals("no game without Auto", 0, c.getUserTotalRot());

		// Auto button: 2nd button of the control panel at the bottom of the screen (1334 - 332 + 70 + 50)
		d.tap(195, 1122);
		d.until(() -> c.getUserTotalRot() >= 10, 3000);
		assertTrue("medals bet", c.getInNum() >= 30);
		assertNotEquals(500, c.getTotalMedal());
		assertTrue("custom counter 51 is myreco 1 (games ended)", c.getCustomData(1) >= 9);

		// the menu pauses play, closing it resumes
		d.key("menu");
		d.run(200);
		assertTrue(d.activity.isPopupVisible());
		assertFalse(moves(300));
		d.key("back");
		d.run(100);
		assertFalse(d.activity.isPopupVisible());
		assertTrue(moves(500));

		// the activity paused: the view is paused and no frame runs (the main looper is not run meanwhile)
		GPSampleView view = (GPSampleView) ((GPSampleScene) d.activity.getScene()).getSimulatorView();
		Instrumentation ins = InstrumentationRegistry.getInstrumentation();
		ins.callActivityOnPause(d.activity);
		assertTrue(view.m_isPause);
		Thread.sleep(100);
		int rot = c.getUserTotalRot();
		Thread.sleep(300);
		assertEquals(rot, c.getUserTotalRot());
		ins.callActivityOnResume(d.activity);
		assertFalse(view.m_isPause);
		assertTrue(moves(500));

		// screen off: the activity sleeps but the view stays resumed; the next resume leaves sleep
		shadowOf((PowerManager) d.activity.getSystemService(Context.POWER_SERVICE)).setIsInteractive(false);
		ins.callActivityOnPause(d.activity);
		assertTrue(d.activity.isSleep);
		assertFalse(view.m_isPause);
		shadowOf((PowerManager) d.activity.getSystemService(Context.POWER_SERVICE)).setIsInteractive(true);
		ins.callActivityOnResume(d.activity);
		assertFalse(d.activity.isSleep);
	}

	/**
	 * Frames drawn one by one: a game raises the engine's save flag once, so every seed steps exactly once; a
	 * decided bonus is reported, then starts and ends with its type and register; the return-code loop skips
	 * negative codes and stops the frame at an unknown one.
	 */
	@Test
	public void saveFlagAndBonusEvents() throws Exception {
		startPlaying();
		GPSampleView view = (GPSampleView) ((GPSampleScene) d.activity.getScene()).getSimulatorView();
		GPSampleRenderer r = view._renderer;
		view.onPause();
		synchronized (r) {
			// AppDriver's GL thread draws no more frames
		}

		// one game: the seeds step once, however many frames follow
		GPAppData data = d.activity.getRequestInstance();
		long[] want = new long[d.activity.GPSeedMax];
		for (int i = 0; i < want.length; i++) {
			GPRand g = new GPRand(data.getRand(i).getSeed());
			g.nextInt();
			want[i] = g.getSeed();
		}
		int rot = c.getUserTotalRot();
		game(r);
		assertEquals(rot + 1, c.getUserTotalRot());
		for (int i = 0; i < want.length; i++) {
			assertEquals("seed " + i, want[i], data.getRand(i).getSeed());
		}

		// a REG forced by the morning event: decided in one game, started by the next, ended after its games
		JniFunction.SetGPMorning(2);
		game(r);
		assertTrue(r.isGPBonusDecision());
		assertEquals(GPBonus.NONE, c.getBonusState());
		game(r);
		assertFalse(r.isGPBonusDecision());
		assertBonus(GPBonus.REG, 2);
		for (int i = 0; i < 10 && c.getBonusState() != GPBonus.NONE; i++) {
			game(r);
		}
		assertEquals(GPBonus.NONE, c.getBonusState());

		// start codes as the engine returns them: BB_1 is register 1, AT register 0
		JniFunction.push(73);
		r.onDrawFrame(null);
		assertBonus(GPBonus.BIG, 1);
		JniFunction.push(76);
		r.onDrawFrame(null);
		assertEquals(GPBonus.NONE, c.getBonusState());
		JniFunction.push(75);
		r.onDrawFrame(null);
		assertBonus(GPBonus.ART, 0);
		JniFunction.push(78);
		r.onDrawFrame(null);
		assertEquals(GPBonus.NONE, c.getBonusState());

		// -1 is skipped, the unknown 200 ends the frame's loop: RB_0 waits for the next frame
		JniFunction.push(-1);
		JniFunction.push(200);
		JniFunction.push(74);
		r.onDrawFrame(null);
		assertEquals(GPBonus.NONE, c.getBonusState());
		r.onDrawFrame(null);
		assertBonus(GPBonus.REG, 2);
	}

	private void assertBonus(GPBonus type, int register) {
		assertEquals(type, c.getBonusState());
		GPBonusHistory h = c.getBonusHistoryListForView().get(0);
		assertEquals(type, h.bonus);
		assertEquals("register", register, h.bonusImageNum);
	}

	/** One game under autoplay, then frames until the engine is idle. */
	private static void game(GPSampleRenderer r) {
		JniFunction.SetGPAutoPlay(1);
		r.onDrawFrame(null);
		JniFunction.SetGPAutoPlay(0);
		for (int i = 0; i < 5; i++) {
			r.onDrawFrame(null);
		}
	}

	/** Starts the app and closes the news dialog once the machine has loaded. */
	private void startPlaying() throws Exception {
		d = AppDriver.start(true);
		c = d.activity.getController();
		d.until(() -> d.dialog(GPMyDialog.DIALOG_ID_NEWS2) != null, 40000);
		d.button(0).performClick();
		d.until(() -> d.dialogs().isEmpty() && !d.activity.isPopupVisible(), 2000);
		// the control panel takes touches once the item thread has the in-use list (it polls every second)
		d.until(() -> !c.touchEventInvalid, 3000);
	}

	/** Whether games are played within ms. */
	private boolean moves(long ms) throws InterruptedException {
		int rot = c.getUserTotalRot();
		d.run(ms);
		return c.getUserTotalRot() > rot;
	}
}
