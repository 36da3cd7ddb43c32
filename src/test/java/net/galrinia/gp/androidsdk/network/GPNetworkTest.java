/*
 * Drives the app's start-up network chain against the in-process server that AppDriver starts,
 * then a break request that first meets a stopped server and then an error result before it
 * succeeds. The test reads the server's recorded requests by index, so it relies on the first
 * three carrying if_id 1000, 2001 and 5000 in that order. After the retries it checks that the
 * break answer was parsed into the play storage and that each request carried a fresh s_code.
 */
package net.galrinia.gp.androidsdk.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.Map;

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
	 * 起動時通信(認証 → 台情報 → 広告データ → 広告画像 → アバター)を最後まで通し、次の休憩(IF2003)を
	 * サーバー無し(ダイアログ8)とエラー応答(ダイアログ9)のリトライを挟んで通す。s_code の引き継ぎと応答の解析を見る。
	 */
	@Test
	public void startUpChainThenPlayingAnswerAfterDialogs8And9() throws Exception {
		// The bitmap is static, so clearing it first makes the size checks below prove the image
		// was fetched in this run.
		GPSysStorage.ad_bitmap = null;
		AppDriver d = AppDriver.start(true);
		try {
			d.until(() -> d.activity.getScene() instanceof GPStartingADScene, 10000);
			List<Map<String, String>> req = d.server.requests;
			assertEquals("1000", req.get(0).get("if_id"));
			assertEquals("2001", req.get(1).get("if_id"));
			assertEquals("5000", req.get(2).get("if_id"));
			// 広告画像はサーバーの600x200のPNG
			assertEquals(600, GPSysStorage.ad_bitmap.getWidth());
			assertEquals(200, GPSysStorage.ad_bitmap.getHeight());
			assertEquals(0, d.topDialog());

			// 休憩: サーバー無しで8、戻ったサーバーがエラーを返して9、エラーが止めばリトライで完了
			GPPlayStorage ps = GPPlayStorage.getIns();
			// Clearing both lists means the counts asserted after the break can only come from the
			// break's answer.
			ps.setMarqueeMsg(null);
			ps.setOuenMessage(null);
			boolean[] done = { false };
			d.server.stop();
			// The callback sets done[0] only when the break request completes; the one-element
			// array lets the lambda write it.
			d.activity.getController().requestTransBreak(r -> done[0] = true);
			d.until(() -> d.topDialog() == 8, 10000);
			d.server.ifResult = "91";
			d.server.start(Integer.parseInt(GPSysStorage.host.substring(GPSysStorage.host.lastIndexOf(':') + 1)));
			assertTrue(d.button(0).performClick());
			d.until(() -> d.topDialog() == 9, 10000);
			d.server.ifResult = "0";
			assertTrue(d.button(0).performClick());
			d.until(() -> done[0], 10000);

			// 応答: マーキー2件、応援は名前と本文が揃う先頭の1件
			assertTrue(req.stream().anyMatch(q -> "2003".equals(q.get("if_id")) && "1".equals(q.get("break_f"))));
			assertEquals(2, ps.getInt(GPPlayI.MARQUEE_LEN));
			assertEquals(2, ps.getMarqueeMsg().length);
			GPOuenMessage[] ouen = ps.getOuenMessage();
			assertEquals(1, ouen.length);
			assertEquals("店長", ouen[0].name);
			// s_code: 最初は空(新しいセッション)、以後は直前の応答(エラー応答も)のもの。違えばサーバーは90を返す
			assertEquals("", req.get(0).get("s_code"));
			// Every request after the first needs a non-empty s_code that differs from the one
			// before it, so two equal codes in a row fail.
			for (int i = 1; i < req.size(); i++) {
				assertNotEquals("", req.get(i).get("s_code"));
				assertNotEquals(req.get(i - 1).get("s_code"), req.get(i).get("s_code"));
			}
		} finally {
			d.stop();
		}
	}
}
