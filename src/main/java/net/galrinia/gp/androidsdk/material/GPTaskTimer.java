/*
 * Drives a periodic UI refresh. setTimer lazily creates one single-thread scheduled executor and
 * schedules a locTaskTimer at a fixed rate. Each tick checks the volatile RefreshFlag that
 * setRefresh raises. When it is set, the tick posts work to the main-thread Handler from
 * GPActivity; that work refreshes and invalidates the control panel and the data panel, steps the
 * avatar animation counter, and keeps the marquee scroll timing. The executor and the task handle
 * are static and shared. stop shuts the executor down, and the next setTimer call builds a new
 * one.
 */
package net.galrinia.gp.androidsdk.material;

import android.os.Handler;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import net.galrinia.gp.androidsdk.GPActivity;
import net.galrinia.gp.androidsdk.controller.GPMarqueeMessage;
import net.galrinia.gp.androidsdk.controller.GPOuenMessage;

public class GPTaskTimer {

	/**
	 * Handle of the repeating task now scheduled; null when nothing is scheduled. cancel and stop
	 * set it back to null.
	 */
	private static ScheduledFuture<?> beeperHandle = null;
	/**
	 * Created on demand by setTimer and set to null by stop, so a timer can be restarted after
	 * stop.
	 */
	private static ScheduledExecutorService scheduledExecutorService = null;

	static {
		// resetStaticVar also writes locTaskTimer.RefreshFlag, so loading this class starts with
		// no refresh pending.
		GPTaskTimer.resetStaticVar();
	}

	/**
	 * タスクの中断
	 */
	public static void cancel() {
		if (GPTaskTimer.beeperHandle != null) {
			// cancel(true) interrupts a tick that is running; the executor stays alive so setTimer
			// can schedule again.
			GPTaskTimer.beeperHandle.cancel(true);
			GPTaskTimer.beeperHandle = null;
		}
	}

	/**
	 * Only drops the references and clears the flag; unlike stop, it does not shut down the
	 * executor or cancel the task.
	 */
	public static void resetStaticVar() {
		GPTaskTimer.beeperHandle = null;
		GPTaskTimer.scheduledExecutorService = null;
		locTaskTimer.RefreshFlag = false;
	}

	public static void setRefresh() {
		locTaskTimer.RefreshFlag = true;
	}

	/**
	 * period is in milliseconds and the first run has no delay. For example, period 100 runs at 0,
	 * 100, 200 ms. A period of zero or less makes scheduleAtFixedRate throw
	 * IllegalArgumentException.
	 */
	public static void setTimer(long period, int wait) {
		if (GPTaskTimer.scheduledExecutorService == null) {
			GPTaskTimer.scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		}

		if (GPTaskTimer.scheduledExecutorService != null) {
			// The previous task is cancelled first, so calling setTimer again replaces the old
			// schedule rather than adding a second one.
			GPTaskTimer.cancel();
			// 即時開始し、指定時間の間隔で繰り返し呼び出されるようスケジュールする。
			GPTaskTimer.beeperHandle = GPTaskTimer.scheduledExecutorService.scheduleAtFixedRate(
					new locTaskTimer(wait), 0L, period, TimeUnit.MILLISECONDS);
		}
	}

	/**
	 * After shutdown, the executor's default policy stops its periodic tasks, so the handle is
	 * dropped without calling cancel.
	 */
	public static void stop() {
		if (GPTaskTimer.scheduledExecutorService != null) {
			GPTaskTimer.scheduledExecutorService.shutdown();
			GPTaskTimer.scheduledExecutorService = null;
			GPTaskTimer.beeperHandle = null;
		}
	}

	private static class locTaskTimer implements Runnable {
		/**
		 * Written by the setRefresh caller and read on the timer thread. It is cleared on the main
		 * thread, so volatile makes each write visible across those threads.
		 */
		public static volatile boolean RefreshFlag;

		public locTaskTimer(int wait) {
			// Building a task clears any pending request, so a setRefresh made before setTimer is
			// dropped.
			RefreshFlag = false;
		}

		/**
		 * Runs on the executor thread and never touches views itself; all view work is posted to
		 * the main thread.
		 */
		@Override
		public void run() {

			// メインスレッドに制御を移動
			Handler proc = GPActivity.getHandlerInstance();
			// 制御パネル用メインインスタンス
			final GPControlPanel instCntPanel = GPControlPanel.getInstance();
			// Both singletons are fetched on every tick and may be null; the posted code checks
			// each one before use.
			final GPDatapanelView instDataPanel = GPDatapanelView.getInstance();

			// No work is posted while no refresh is pending, so a tick costs little until
			// setRefresh is called.
			if (locTaskTimer.RefreshFlag) {
				// HandlerのpostメソッドでMainThreadに対しタスクを登録
				// ViewのonDrawに通知
				proc.post(new Runnable() {
					@Override
					public void run() {
						// One timestamp serves both the avatar timing and the RefreshTime values,
						// so both panels see the same moment.
						long now = System.currentTimeMillis();
						// 1. 制御パネルデータのaction
						if (instCntPanel != null) {
							// The flag is cleared only in the branches where drawFlag is set.
							if (GPMarqueeMessage.drawFlag) {
								// 描画中ならスクロールフラグを立てる
								if (GPMarqueeMessage.drawFlag) {
									GPMarqueeMessage.scrollFlag = true;
								}
								// 更新データ取得
								instCntPanel.onRefresh();
								// 再描画
								instCntPanel.invalidate();
								// リフレッシュ要求をクリア
								locTaskTimer.RefreshFlag = false;
								// スクロールタイミングを維持させる
								if (GPMarqueeMessage.drawFlag) {
									// Storing the refresh moment lets the marquee keep its scroll
									// timing from this redraw.
									GPMarqueeMessage.RefreshTime = now;
								}
							} else {
								// This branch leaves RefreshFlag true, so the next tick posts
								// another refresh.
								instCntPanel.onRefresh();
								instCntPanel.invalidate();
							}
						}

						// 2.データパネルメイン情報のaction
						if (instDataPanel != null) {
							// アバタのカウンタ処理　一定時間経過毎に処理
							if (now - instDataPanel.AvaterTime > 200) {
								// The counter steps only when more than 200 ms have passed. With
								// AvaterTime 1000, a tick at 1150 is skipped and a tick at 1201
								// steps it.
								instDataPanel.AvaterTime = now;
								// アバタのカウンタインクリメント
								instDataPanel.anmCount++;
								// The counter cycles 0, 1, 2, 0, giving three animation frames.
								if (instDataPanel.anmCount > 2) {
									instDataPanel.anmCount = 0;
								}
							} // アバタカウンタ巻き戻し

							// Same pattern as the control panel, so RefreshFlag is cleared if
							// either panel's message is drawing.
							if (GPOuenMessage.drawFlag) {
								// 描画中ならスクロールフラグを立てる
								if (GPOuenMessage.drawFlag) {
									GPOuenMessage.scrollFlag = true;
								}
								// 更新データ取得
								instDataPanel.onRefresh();
								// 再描画
								instDataPanel.invalidate();
								// リフレッシュ要求をクリア
								locTaskTimer.RefreshFlag = false;
								// スクロールタイミングを維持させる
								if (GPOuenMessage.drawFlag) {
									GPOuenMessage.RefreshTime = now;
								}
							} else {
								// As with the control panel, the flag stays set here and the next
								// tick posts again.
								instDataPanel.onRefresh();
								instDataPanel.invalidate();
							}
						}
					}
				});
			}
		}
	}

}
