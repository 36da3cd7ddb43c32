package net.galrinia.gp.androidsdk.controller;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import net.galrinia.gp.androidsdk.GPActivity;
import net.galrinia.gp.androidsdk.GPMyDialog;
import net.galrinia.gp.androidsdk.GPScene;
import net.galrinia.gp.androidsdk.GPSimulatorSceneBase;
import net.galrinia.gp.androidsdk.controller.appdata.GPAppData;
import net.galrinia.gp.androidsdk.controller.enums.GPAutoPlay;
import net.galrinia.gp.androidsdk.controller.enums.GPBonus;
import net.galrinia.gp.androidsdk.material.GPDatapanelView;
import net.galrinia.gp.androidsdk.storage.GPInfoStorage;
import net.galrinia.gp.androidsdk.storage.GPPlayStorage;
import net.galrinia.gp.androidsdk.storage.GPSettingStorage;
import net.galrinia.gp.androidsdk.storage.enums.GPPlayI;
import net.galrinia.gp.androidsdk.storage.enums.GPPlayS;
import net.galrinia.gp.az133001.AppDriver;
import net.galrinia.gp.az133001.GPSampleScene;
import net.galrinia.stub.GPStubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * GPController: its joins in the running app (AppDriver), and its rules driven directly on a bare activity whose
 * controller talks to the stand-in server, with a recording listener and a response that says whether a game runs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w375dp-h667dp-xhdpi")
public class GPControllerTest {

	public static class Host extends GPActivity {
		@Override
		public GPScene getSimulatorScene() {
			return null;
		}
	}

	private AppDriver d;
	private GPStubServer server;
	private GPController c;
	private final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
	private volatile boolean playing;

	@After
	public void stop() throws Exception {
		if (d != null) {
			d.stop();
		}
		if (server != null) {
			server.stop();
		}
	}

	/**
	 * The simulator scene starts the item thread and asks for the in-use list (IF3003); touches stay declined until
	 * the thread has it. Closing the news dialog shows the data panel, whose mode the control panel follows, and the
	 * control panel then takes the Auto touch.
	 */
	@Test
	public void simulatorSceneStartsItemThreadAndPanels() throws Exception {
		GPMyDialog.onFree();
		GPPlayStorage.getIns().setUsingItemList(null);
		GPSettingStorage.autoplay = false;
		d = AppDriver.start(true);
		c = d.activity.getController();
		until(() -> d.activity.getScene() instanceof GPSampleScene, 40000, 20);
		assertTrue("touches wait for the in-use list", c.touchEventInvalid);
		until(() -> !c.touchEventInvalid, 3000, 100);
		assertTrue(sent("if_id", "3003"));
		assertNotNull(GPPlayStorage.getIns().getUsingItemList());

		GPSimulatorSceneBase scene = (GPSimulatorSceneBase) d.activity.getScene();
		until(() -> d.dialog(GPMyDialog.DIALOG_ID_NEWS2) != null, 5000, 100);
		assertEquals(GPDatapanelView.PREPARE_VIEW, scene.getDataPanel().drawType);
		d.button(0).performClick();
		until(() -> d.dialogs().isEmpty(), 3000, 100);
		assertEquals(0, scene.getDataPanel().drawType);
		assertEquals(0, scene.getCtlPanel().drawType);

		d.tap(195, 1122);
		until(() -> c.getAutoPlayType() != GPAutoPlay.OFF, 2000, 100);
	}

	/**
	 * A seat whose local save file was altered: the scene shows the save-error dialog 33 instead of play, and
	 * pauses and resumes with it.
	 */
	@Test
	public void alteredLocalSaveShowsDialog33() throws Exception {
		GPMyDialog.onFree();
		d = AppDriver.start(true);
		// the seat's app data (seeds and local save) as the machine left it, then the local save file altered
		GPAppData a = new GPAppData();
		a.load("", true);
		a.setLocalSaveData("local".getBytes());
		a.updataLocalSaveData();
		String saved = a.getSavedata("payload");
		try (OutputStream out = new FileOutputStream(new File(GPInfoStorage.LocalSavePath, "localData1.bin"))) {
			out.write("altered".getBytes());
		}
		// the server keeps it (IF2003) and hands it back with the case info (IF2001)
		String host = d.activity.getSharedPreferences("ini", Context.MODE_PRIVATE).getString("HOST", "");
		HttpURLConnection con = (HttpURLConnection) new URL("http://" + host + "/").openConnection();
		con.setDoOutput(true);
		con.getOutputStream().write(("if_id=2003&setting_n=1&coin=500&rot=0&clutter=" + saved).getBytes("Shift_JIS"));
		assertEquals(200, con.getResponseCode());

		until(() -> d.activity.getScene() instanceof GPSampleScene, 40000, 100);
		until(() -> GPMyDialog.isShowDialog(33), 2000, 100);
		assertFalse(GPInfoStorage.isUseMyreco);
		assertFalse(GPMyDialog.isShowDialog(GPMyDialog.DIALOG_ID_NEWS));
		// the scene has no menu dialog then: the app still pauses and resumes
		d.controller.pause().resume();
	}

	/**
	 * Games and bonuses move the counters, the slump graph and the bonus history; games in a bonus count only their
	 * pay; every tenth game and each bonus end send the playing request with the bonus-end save data.
	 */
	@Test
	public void machineEventsMoveCountersAndHistory() throws Exception {
		host();
		GPInfoStorage.addBonusRotGame = false;
		GPInfoStorage.clearExGame = false;
		GPInfoStorage.autoPlayStopByArt = false;
		GPPlayStorage s = GPPlayStorage.getIns();
		int[] start = { 100, 0, 0, 199, 40, 0, 5, 0, 0, 0 };
		GPPlayI[] keys = { GPPlayI.USR_COIN, GPPlayI.DAI_DAY_IN, GPPlayI.DAI_DAY_OUT, GPPlayI.DAI_DAY_ROT,
				GPPlayI.DAI_BNS_ROT, GPPlayI.USR_PLY_ROT, GPPlayI.USR_PLY_BNS_ROT, GPPlayI.DAI_DAY_BB, GPPlayI.USR_PLY_BB,
				GPPlayI.DAI_DAY_AT };
		for (int i = 0; i < keys.length; i++) {
			s.setInt(keys[i], start[i]);
		}
		int slump = c.getSlumpDataListForView().size();

		game(8);
		assertEquals(105, c.getTotalMedal());
		assertEquals(3, c.getInNum());
		assertEquals(8, c.getOutNum());
		assertEquals(200, c.getDaiTotalRot());
		assertEquals(41, c.getDaiTotalNowRot());
		assertEquals(1, c.getUserTotalRot());
		GPSlumpData p = c.getSlumpDataListForView().get(slump);
		assertEquals("a slump point every 100 games, as the game starts", 200, p.rot);
		assertEquals(-3, p.pay);

		c.onMachineBonusStart(GPBonus.BIG, "s", 1);
		assertEquals(1, c.getDaiTotalBigNum());
		assertEquals(1, c.getUserTotalBigNum());
		assertEquals(0, c.getDaiTotalNowRot());
		assertEquals(0, c.getUserTotalNowRot());
		game(15);
		assertEquals("bonus games are not counted", 1, c.getUserTotalRot());
		c.onMachineBonusEnd(GPBonus.BIG, "s");
		assertEquals(GPBonus.NONE, c.getBonusState());
		GPBonusHistory h = c.getBonusHistoryListForView().get(0);
		assertEquals(GPBonus.BIG, h.bonus);
		assertEquals(41, h.rot);
		assertEquals(15, h.pay);
		assertEquals(1, h.bonusImageNum);
		until(() -> sent("if_id", "2003", "clutter", "endsave", "rot", "1"), 3000, 50);

		// an AT keeps the games since the last bonus unless clearExGame
		game(0);
		c.onMachineBonusStart(GPBonus.ART, "s", 0);
		assertEquals(1, c.getDaiTotalNowRot());
		assertEquals(GPBonus.ART, c.getBonusHistoryListForView().get(0).bonus);
		c.onMachineBonusEnd(GPBonus.ART, "s");

		for (int i = 0; i < 9; i++) {
			game(0);
		}
		Thread.sleep(300);
		assertEquals(2, count("if_id", "2003"));
		game(0);
		until(() -> count("if_id", "2003") == 3, 3000, 50);
	}

	/**
	 * A reserved reel-order change waits for the game to end and reaches the listener once; between games it goes
	 * at once. A popup and the news dialog each hold play until both are closed.
	 */
	@Test
	public void reservedChangesAndPopups() throws Exception {
		host();
		GPPlayStorage.getIns().setInt(GPPlayI.USR_COIN, 1000);
		GPSettingStorage.reel = 2;
		playing = true;
		c.setResvChangeReel();
		c.onMachineBet(3);
		assertFalse(calls.contains("onGPChangeReel[2]"));
		c.onMachineReelStop(0, false, "s");
		c.onMachineReelStop(0, false, "s");
		assertEquals(1, Collections.frequency(calls, "onGPChangeReel[2]"));
		playing = false;
		GPSettingStorage.reel = 4;
		c.setResvChangeReel();
		assertTrue(calls.contains("onGPChangeReel[4]"));

		GPActivity a = c.getActivity();
		c.onOpenNewsDialog();
		c.onOpenPopup("menu");
		c.onDismissNewsDialog();
		assertTrue(a.isPopupVisible());
		c.onClosePopupAndPlay("menu");
		assertFalse(a.isPopupVisible());
	}

	/**
	 * The seeds and the local save survive getSavedata and the seat's load; a new seat starts with no local save
	 * file; a save that can't be written hands back the last one; an altered local save fails the check.
	 */
	@Test
	public void appDataSurvivesAndLocalSaveCheck() throws Exception {
		host();
		GPInfoStorage.randCound = 4;
		GPInfoStorage.LocalSavePath = new File(c.getActivity().getFilesDir(), "localSave").getPath();
		File old = new File(GPInfoStorage.LocalSavePath, "localData7.bin");
		old.getParentFile().mkdirs();
		old.createNewFile();
		GPAppData a = new GPAppData();
		a.load("", true);
		assertFalse("new seat", old.exists());
		long[] seeds = new long[4];
		for (int i = 0; i < 4; i++) {
			for (int j = 0; j <= i; j++) {
				a.getRand(i).nextInt();
			}
			seeds[i] = a.getRand(i).getSeed();
		}
		a.setLocalSaveData("local".getBytes());
		a.updataLocalSaveData();
		String saved = a.getSavedata("payload");
		// the next file can't be written (a folder stands in its place)
		new File(GPInfoStorage.LocalSavePath, "localData2.bin").mkdir();
		assertEquals(saved, a.getSavedata("payload"));
		GPPlayStorage.getIns().setStr(GPPlayS.INIT_CASE_APP_DATA, saved);

		assertTrue(c.checkLocalSaveData());
		for (int i = 0; i < 4; i++) {
			assertEquals("seed " + i, seeds[i], c.getAppData().getRand(i).getSeed());
		}
		assertArrayEquals("local".getBytes(), c.getAppData().getLocalSaveData());

		try (OutputStream out = new FileOutputStream(new File(GPInfoStorage.LocalSavePath, "localData1.bin"))) {
			out.write("altered".getBytes());
		}
		assertFalse(Robolectric.buildActivity(Host.class).setup().get().getController().checkLocalSaveData());
	}

	/** A record clears on the game that meets it, is saved and shown once, and does not clear again. */
	@Test
	public void recordClearsOnce() throws Exception {
		host();
		GPInfoStorage.isUseMyreco = true;
		GPPlayStorage.getIns().setInt(GPPlayI.USR_PLY_ROT, 0);
		GPPlayStorage.getIns().setInt(GPPlayI.USR_COIN, 1000);
		// 10 games (ROUND_NUM 103)
		c.getMyrecoList().add(new GPMyreco(1, "first", "10 games", GPMyreco.KIND_ONEWAY, 103, 0, 10, 0, 0, "C", "10",
				0, 0, 1));
		int shown = ShadowDialog.getShownDialogs().size();
		for (int i = 0; i < 9; i++) {
			game(0);
		}
		assertTrue(c.getStockData().isEmpty());
		for (int i = 0; i < 3; i++) {
			game(0);
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, c.getStockData().size());
		assertEquals("first", c.getStockData().get(0)[0]);
		assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
		assertEquals(1, c.getActivity().getSharedPreferences("gpmyreco_clear", 0).getInt("clear_1", 0));
	}

	// ---- helpers ----

	/** A bare activity whose controller talks to the stand-in server, with a recording listener and response. */
	private void host() throws Exception {
		server = new GPStubServer();
		RuntimeEnvironment.getApplication().getSharedPreferences("ini", Context.MODE_PRIVATE).edit()
				.putString("debugmode", "1").putString("server", "stab")
				.putString("HOST", "127.0.0.1:" + server.start()).commit();
		GPInfoStorage.NetworkSecureKey = "az133001GPsdkKey";
		c = Robolectric.buildActivity(Host.class).setup().get().getController();
		c.getNetwork().updateTargetServer();
		ClassLoader cl = getClass().getClassLoader();
		Object fake = Proxy.newProxyInstance(cl, new Class<?>[] { GPControllerListenerIF.class,
				GPControllerResponseIF.class }, (proxy, m, args) -> {
					calls.add(m.getName() + (args == null ? "" : java.util.Arrays.toString(args)));
					switch (m.getName()) {
					case "onGPChangeBonusEndState":
						return "endsave";
					case "getGPBonusState":
						return GPBonus.NONE;
					case "isGPPlaying":
					case "isGPReelMove":
						return playing;
					default:
						return m.getReturnType() == boolean.class ? false : null;
					}
				});
		c.setListenerInstance((GPControllerListenerIF) fake);
		c.setResponseInstance((GPControllerResponseIF) fake);
	}

	/** One game as the machine reports it: bet 3, reels start, reels stop paying pay. */
	private void game(int pay) {
		c.onMachineBet(3);
		c.onMachineReelStart(false, "s");
		c.onMachineReelStop(pay, false, "s");
	}

	private GPStubServer srv() {
		return d != null ? d.server : server;
	}

	/** Whether the server got a request with these fields (name, value, ...). */
	private boolean sent(String... kv) {
		return count(kv) > 0;
	}

	private int count(String... kv) {
		int n = 0;
		synchronized (srv().requests) {
			for (Map<String, String> q : srv().requests) {
				boolean all = true;
				for (int i = 0; i < kv.length; i += 2) {
					all &= kv[i + 1].equals(q.get(kv[i]));
				}
				n += all ? 1 : 0;
			}
		}
		return n;
	}

	/** Waits for cond: through the driver while the app runs, else in real time. */
	private void until(BooleanSupplier cond, long ms, long step) throws InterruptedException {
		if (d != null) {
			d.until(cond, ms, step);
			return;
		}
		for (long t = 0; !cond.getAsBoolean(); t += step) {
			assertTrue("timed out", t < ms);
			Thread.sleep(step);
		}
	}
}
