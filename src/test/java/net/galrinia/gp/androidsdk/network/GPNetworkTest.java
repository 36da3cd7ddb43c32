package net.galrinia.gp.androidsdk.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import net.galrinia.gp.androidsdk.controller.GPDialogFragment;
import net.galrinia.gp.androidsdk.controller.GPOuenMessage;
import net.galrinia.gp.androidsdk.screen.GPStartingADScene;
import net.galrinia.gp.androidsdk.storage.GPPlayStorage;
import net.galrinia.gp.androidsdk.storage.GPSysStorage;
import net.galrinia.gp.androidsdk.storage.enums.GPPlayI;
import net.galrinia.gp.az133001.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** 通信層をスタンドインサーバー相手にアプリの流れで試す */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w375dp-h667dp-xhdpi")
public class GPNetworkTest {

	/**
	 * 起動時通信(認証 → 台情報 → 広告データ → 広告画像 → アバター)を、サーバー無し(ダイアログ8)とエラー応答(ダイアログ9)の
	 * リトライを挟んで最後まで通し、s_code の引き継ぎと休憩(IF2003)応答の解析を見る。
	 */
	@Test
	public void startUpChainRetriesDialogs8And9AndParsesPlayingAnswer() throws Exception {
		GPSysStorage.ad_bitmap = null;
		org.robolectric.shadows.ShadowLog.stream = System.out;
		AppDriver d = AppDriver.start(true);
		try {
			d.server.stop();
			int port = Integer.parseInt(GPSysStorage.host.substring(GPSysStorage.host.lastIndexOf(':') + 1));
			runUntil(d, () -> dialogId(d) == 8);
			// サーバーは戻るがエラーを返す → リトライで9
			d.server.ifResult = "91";
			d.server.start(port);
			pressOk(d);
			runUntil(d, () -> dialogId(d) == 9);
			// エラーが止めばリトライで次の画面まで進む
			d.server.ifResult = "0";
			pressOk(d);
			runUntil(d, () -> d.activity.getScene() instanceof GPStartingADScene);
			assertEquals(0, dialogId(d));

			List<Map<String, String>> req = d.server.requests;
			for (Map<String, String> q : req) System.out.println("REQ " + q.get("if_id") + " s=" + q.get("s_code"));
			String[] ifIds = { "1000", "1000", "2001", "5000" };
			for (int i = 0; i < ifIds.length; i++) {
				assertEquals(ifIds[i], req.get(i).get("if_id"));
			}
			// 広告画像はサーバーの600x200のPNG
			assertEquals(600, GPSysStorage.ad_bitmap.getWidth());
			assertEquals(200, GPSysStorage.ad_bitmap.getHeight());
			// 最初は空(新しいセッション)、以後は直前の応答(エラー応答も)の s_code。違えばサーバーは90を返す
			assertEquals("", req.get(0).get("s_code"));
			for (int i = 1; i < req.size(); i++) {
				assertNotEquals("", req.get(i).get("s_code"));
				assertNotEquals(req.get(i - 1).get("s_code"), req.get(i).get("s_code"));
			}

			// 休憩(IF2003)の応答: マーキー2件、応援は名前と本文が揃う先頭の1件
			GPPlayStorage ps = GPPlayStorage.getIns();
			ps.setMarqueeMsg(null);
			ps.setOuenMessage(null);
			boolean[] done = { false };
			d.activity.getController().requestTransBreak(r -> done[0] = true);
			runUntil(d, () -> done[0]);
			assertTrue(req.stream().anyMatch(q -> "2003".equals(q.get("if_id")) && "1".equals(q.get("break_f"))));
			assertEquals(2, ps.getInt(GPPlayI.MARQUEE_LEN));
			assertEquals(2, ps.getMarqueeMsg().length);
			GPOuenMessage[] ouen = ps.getOuenMessage();
			assertEquals(1, ouen.length);
			assertEquals("店長", ouen[0].name);
		} finally {
			d.stop();
		}
	}

	private static void runUntil(AppDriver d, BooleanSupplier cond) throws InterruptedException {
		for (int i = 0; i < 100 && !cond.getAsBoolean(); i++) {
			d.run(100);
		}
		assertTrue(cond.getAsBoolean());
	}

	/** 表示中の GPMyDialog のID(無ければ0) */
	private static int dialogId(AppDriver d) {
		for (Fragment f : d.activity.getSupportFragmentManager().getFragments()) {
			if (f instanceof GPDialogFragment) {
				Dialog dlg = ((GPDialogFragment) f).getDialog();
				if (dlg != null && dlg.isShowing()) {
					return ((GPDialogFragment) f).getDialogID();
				}
			}
		}
		return 0;
	}

	private static void pressOk(AppDriver d) {
		List<Dialog> ds = d.dialogs();
		assertTrue(click(ds.get(ds.size() - 1).getWindow().getDecorView()));
	}

	private static boolean click(View v) {
		if (v instanceof Button) {
			return v.performClick();
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				if (click(((ViewGroup) v).getChildAt(i))) {
					return true;
				}
			}
		}
		return false;
	}
}
