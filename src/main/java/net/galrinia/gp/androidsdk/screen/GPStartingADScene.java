package net.galrinia.gp.androidsdk.screen;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

import net.galrinia.gp.androidsdk.GPActivity;
import net.galrinia.gp.androidsdk.GPScene;
import net.galrinia.gp.androidsdk.R;
import net.galrinia.gp.androidsdk.controller.GPResourceLoader;
import net.galrinia.gp.androidsdk.controller.enums.GPMode;
import net.galrinia.gp.androidsdk.network.GPNetworkListenerIF;
import net.galrinia.gp.androidsdk.network.GPNetworkRequest;
import net.galrinia.gp.androidsdk.storage.GPInfoStorage;
import net.galrinia.gp.androidsdk.storage.GPResStorage;
import net.galrinia.gp.androidsdk.storage.GPSysStorage;
import net.galrinia.gp.androidsdk.util.GPViewUtil;
import net.galrinia.gp.androidsdk.util.LogUtil;

/**
 * 起動時スタート画面
 *
 */
public class GPStartingADScene extends GPScene implements GPNetworkListenerIF {

	/**
	 * コンストラクタ
	 * @param activity
	 */
	public GPStartingADScene(GPActivity activity) {
		// The base scene gets the activity here, and a typed copy is kept below because this class
		// calls GPActivity-specific methods such as getController, getSimulatorScene and setScene.
		super(activity);
		// Must be set before onInit runs, because onInit and every posted load dereference
		// _activity without a null check.
		this._activity = activity;
	}

	/** UIスレッドへ処理を投げるためのハンドラ */
	static Handler handler;

	/**
	 * Used from the timer-posted runnables and from nextScene as well as from onInit, so it must
	 * stay valid for as long as the load timer or a retry timer is alive.
	 */
	private GPActivity _activity;

	/*
	 * (非 Javadoc)
	 * @see net.galrinia.gp.androidsdk.GPScene#existLayoutResource()
	 */
	@Override
	public boolean existLayoutResource() {
		// Paired with getLayoutResource: the scene's views come from that layout and are found by
		// id in onInit, not from getView.
		return true;
	}

	/*
	 * (非 Javadoc)
	 * @see net.galrinia.gp.androidsdk.GPScene#getLayoutResource()
	 */
	@Override
	public int getLayoutResource() {
		// Every view id that onInit and the posted runs look up (startingad_ad, _copyright,
		// _status, _progress, _layout) must exist in this layout, or findViewById yields null and
		// the casts and setter calls fail.
		return R.layout.gpsdk_startingad_screen;
	}

	/*
	 * (非 Javadoc)
	 * @see net.galrinia.gp.androidsdk.GPScene#getView(android.content.Context)
	 */
	@Override
	public View getView(Context context) {
		// Returns null because existLayoutResource is true and the views come from the layout
		// resource instead.
		return null;
	}

	/*
	 * (非 Javadoc)
	 * @see net.galrinia.gp.androidsdk.GPScene#onResume()
	 */
	@Override
	public void onResume() {
	}

	/*
	 * (非 Javadoc)
	 * @see net.galrinia.gp.androidsdk.GPScene#onPause()
	 */
	@Override
	public void onPause() {
	}

	/*
	 * (非 Javadoc)
	 * @see net.galrinia.gp.androidsdk.GPScene#onFree()
	 */
	@Override
	public void onFree() {
		// Only logs that this scene is being freed.
		LogUtil.d("onFree", "GPStartingADScene");
		// Releases, through GPActivity, the ad ImageView that onInit assigned; if onInit never
		// ran, iv is still its initial null.
		GPActivity.cleanupView(iv);
	}

	/*
	 * (非 Javadoc)
	 * @see net.galrinia.gp.androidsdk.GPScene#onInit()
	 */
	@Override
	public void onInit() {
		// The controller is told about this scene first, before any views are filled or the load
		// timer is started.
		_activity.getController().onStartingAdScene();

		// GC!
		GPActivity.cleanupView(iv);

		// ADセットアップ
		iv = (ImageView) _activity.findViewById(R.id.startingad_ad);
		// The ad image is read from shared storage filled elsewhere; this scene never decodes it
		// itself.
		Bitmap bitmap = GPSysStorage.ad_bitmap;
		// With no ad bitmap stored, the ImageView keeps whatever the layout gives it rather than
		// being cleared.
		if (bitmap != null) {
			iv.setImageBitmap(bitmap);
		}

		TextView copyright = (TextView)_activity.findViewById(R.id.startingad_copyright);
		copyright.setText(GPInfoStorage.copyright);

		// The status line is set to a fixed loading message and is not updated again as loading
		// progresses; the progress bar shows the progress.
		TextView tv = (TextView)_activity.findViewById(R.id.startingad_status);
		tv.setText("読み込み中");

		// Runs after the texts are set, so it is applied over the layout whose views were just
		// filled.
		GPViewUtil.drawDbuText(_activity, R.id.startingad_layout);

		// Must run before the next line, since _count_max is taken from the _loaders array that
		// this call builds.
		getLoaderList();
		// The progress bar counts loaders, not bytes: with, say, 200 loaders the max is 200 and
		// each posted run adds 1.
		_count_max = _loaders.length;
		// Resetting to 0 also applies when onInit runs again while a timer is still running; that
		// timer then starts loading from the first entry of the rebuilt table.
		_count_now = 0;
		((ProgressBar) _activity.findViewById(R.id.startingad_progress))
				.setMax(_count_max);

		// タッチ音もついでにロード
		if (GPResStorage.touchSound != null) {
			// Any earlier player is released before the reference is replaced, so re-entering this
			// scene does not leave the old player's resources held.
			GPResStorage.touchSound.release();
		}
		// MediaPlayer.create returns null when it cannot create the player; the null check above
		// handles that case on the next init.
		GPResStorage.touchSound = MediaPlayer.create(_activity,
				R.raw.gpsdk_touch_sound);

		// Only one load timer runs at a time; a repeat onInit while _timer is still set rebuilds
		// the table and counters but keeps the existing timer and its _wait start time.
		if (_timer == null) {
			// Start of the minimum display time; uptimeMillis does not count deep sleep and is
			// unaffected by wall-clock changes, so the 3000 ms check below cannot jump.
			_wait = SystemClock.uptimeMillis();
			// Daemon timer, so a timer left running does not keep the process alive.
			_timer = new Timer(true);
			// Stored in the static field so that the timer task and nextScene read the same
			// handler, and so that clearing it stops the task from posting more work.
			handler = GPActivity.getHandlerInstance();
			// First run after 50 ms, then about every 10 ms after each run; schedule uses fixed
			// delay, so late ticks are not bunched up to catch up.
			_timer.schedule(new TimerTask() {
				// Runs on the timer's background thread; it only posts, so all bitmap decoding and
				// view updates happen on the handler's thread.
				public synchronized void run() {
					// Reads the static field once into a local, so that a null assigned by the
					// posted code between the check and the post cannot cause a
					// NullPointerException.
					Handler handler = GPStartingADScene.handler;
					// Once the field is cleared, the remaining timer ticks do nothing until the
					// timer is cancelled.
					if (handler != null) {
						// Each tick posts a new Runnable, so its synchronized modifier locks only
						// that object; the order of the loads comes from the handler's thread
						// running posted work one after another.
						handler.post(new Runnable() {
							@Override
							public synchronized void run() {
								// One loader per posted run keeps each step short, so the progress
								// bar can redraw between decodes instead of the thread blocking
								// for the whole table.
								if (_count_now < _count_max) {
									// Index is read before the increment; with _count_max of 3,
									// runs load entries 0, 1 and 2, and the fourth run falls into
									// the else branch.
									_loaders[_count_now].onLoad();
									// The progress bar value equals the number of loaders
									// finished, so it reaches its max exactly when the last entry
									// has been decoded.
									_count_now++;
									((ProgressBar) _activity
											.findViewById(R.id.startingad_progress))
											.setProgress(_count_now);

								} else {
									// 完了したので次画面へ（ただし3秒以上同じ画面にいる場合）
									if (_wait + 3000 < SystemClock
											.uptimeMillis()) {
										// Runnables posted before the cancel can still arrive
										// after it; the null check lets only the first of them go
										// on to the scene change.
										if (_timer != null) {
											// Cancel stops further ticks; the timer thread then
											// ends, being a daemon timer with no other tasks.
											_timer.cancel();
											// Cleared so that a later onInit can start a new timer
											// and a new minimum wait.
											_timer = null;

											// Second guard besides the _timer check: the flag is
											// never reset, so nextScene is reached at most once
											// for this scene instance.
											if (!_doneSimScene) {
												// Set before the call, so a re-entry during
												// nextScene finds the flag already true.
												_doneSimScene = true;
												// Example: if loading ends at 1200 ms, ticks keep
												// arriving with nothing to load until uptime passes
												// _wait plus 3000, and only then does this run; if
												// loading takes 5 s, it runs on the first tick after
												// the last load.
												nextScene();
											}
										}
										// Cleared after nextScene returns; nextScene has already
										// posted the scene switch by then through the handler it
										// fetched itself.
										GPStartingADScene.handler = null;
									}
								}
							}
						});
					}
				}
			}, 50, 10);
		}
	}

	/** ロード用タイマー */
	private Timer _timer;

	/** ウェイト開始時刻 */
	private long _wait;

	/*
	 * (非 Javadoc)
	 * @see
	 * net.galrinia.gp.androidsdk.network.GPNetworkListenerIF#onResponse(net.galrinia
	 * .gp.androidsdk.network.GPNetworkRequest)
	 */
	@Override
	public boolean onResponse(GPNetworkRequest request) {
		// Accepts every network response without looking at the request.
		return true;
	}

	/*
	 * (非 Javadoc)
	 * @see net.galrinia.gp.androidsdk.GPScene#onBackKeyDown()
	 */
	@Override
	public boolean onBackKeyDown() {
		// Back key presses get no handling on this screen.
		return false;
	}

	/*
	 * (非 Javadoc)
	 * @see net.galrinia.gp.androidsdk.GPScene#onMenuKeyDown()
	 */
	@Override
	public boolean onMenuKeyDown() {
		// Menu key presses get no handling on this screen.
		return false;
	}

	/*
	 * (非 Javadoc)
	 * @see net.galrinia.gp.androidsdk.GPScene#onBackKeyUp()
	 */
	@Override
	public boolean onBackKeyUp() {
		// Back key releases get no handling on this screen.
		return false;
	}

	/*
	 * (非 Javadoc)
	 * @see net.galrinia.gp.androidsdk.GPScene#onMenuKeyUp()
	 */
	@Override
	public boolean onMenuKeyUp() {
		// Menu key releases get no handling on this screen.
		return false;
	}

	/**
	 * ロード処理を登録
	 */
	public void getLoaderList() {
		// Each entry pairs a drawable resource id with a slot index in GPResStorage.bitmaps; digit
		// runs use a base plus offset, so dpi_seg_TotalRot0 + 7 receives num_yg_007. The same
		// drawable may be decoded into several slots, such as num_gray for each *Non slot and for
		// dialog_seg_green_non, and each slot gets its own bitmap.
		Loader[] sorces = {
				new Loader(R.drawable.num_gray, GPResStorage.dpi_seg_TotalRotNon), // グレー表示
				new Loader(R.drawable.num_gray, GPResStorage.dpi_seg_RotNon), // グレー表示
				new Loader(R.drawable.num_gray, GPResStorage.dpi_seg_BIGNon),
				new Loader(R.drawable.num_gray, GPResStorage.dpi_seg_REGNon),
				new Loader(R.drawable.num_gray, GPResStorage.dpi_seg_EXNon),

				new Loader(R.drawable.num_red_010, GPResStorage.dpi_seg_BIGNon2),
				new Loader(R.drawable.num_or_010, GPResStorage.dpi_seg_REGNon2),
				new Loader(R.drawable.num_bl_010, GPResStorage.dpi_seg_EXNon2),

				new Loader(R.drawable.gpsdk_dp_font_plus,
						GPResStorage.dpi_set_NomarlK0), // 基準設定
				new Loader(R.drawable.gpsdk_dp_font_minus,
						GPResStorage.dpi_set_NomarlK1), // 基準設定

				new Loader(R.drawable.num_yg_000, GPResStorage.dpi_seg_TotalRot0 + 0),
				new Loader(R.drawable.num_yg_001, GPResStorage.dpi_seg_TotalRot0 + 1),
				new Loader(R.drawable.num_yg_002, GPResStorage.dpi_seg_TotalRot0 + 2),
				new Loader(R.drawable.num_yg_003, GPResStorage.dpi_seg_TotalRot0 + 3),
				new Loader(R.drawable.num_yg_004, GPResStorage.dpi_seg_TotalRot0 + 4),
				new Loader(R.drawable.num_yg_005, GPResStorage.dpi_seg_TotalRot0 + 5),
				new Loader(R.drawable.num_yg_006, GPResStorage.dpi_seg_TotalRot0 + 6),
				new Loader(R.drawable.num_yg_007, GPResStorage.dpi_seg_TotalRot0 + 7),
				new Loader(R.drawable.num_yg_008, GPResStorage.dpi_seg_TotalRot0 + 8),
				new Loader(R.drawable.num_yg_009, GPResStorage.dpi_seg_TotalRot0 + 9),

				new Loader(R.drawable.num_gr_000, GPResStorage.dpi_seg_Rot0 + 0),
				new Loader(R.drawable.num_gr_001, GPResStorage.dpi_seg_Rot0 + 1),
				new Loader(R.drawable.num_gr_002, GPResStorage.dpi_seg_Rot0 + 2),
				new Loader(R.drawable.num_gr_003, GPResStorage.dpi_seg_Rot0 + 3),
				new Loader(R.drawable.num_gr_004, GPResStorage.dpi_seg_Rot0 + 4),
				new Loader(R.drawable.num_gr_005, GPResStorage.dpi_seg_Rot0 + 5),
				new Loader(R.drawable.num_gr_006, GPResStorage.dpi_seg_Rot0 + 6),
				new Loader(R.drawable.num_gr_007, GPResStorage.dpi_seg_Rot0 + 7),
				new Loader(R.drawable.num_gr_008, GPResStorage.dpi_seg_Rot0 + 8),
				new Loader(R.drawable.num_gr_009, GPResStorage.dpi_seg_Rot0 + 9),

				new Loader(R.drawable.num_red_000, GPResStorage.dpi_seg_BIG0 + 0),
				new Loader(R.drawable.num_red_001, GPResStorage.dpi_seg_BIG0 + 1),
				new Loader(R.drawable.num_red_002, GPResStorage.dpi_seg_BIG0 + 2),
				new Loader(R.drawable.num_red_003, GPResStorage.dpi_seg_BIG0 + 3),
				new Loader(R.drawable.num_red_004, GPResStorage.dpi_seg_BIG0 + 4),
				new Loader(R.drawable.num_red_005, GPResStorage.dpi_seg_BIG0 + 5),
				new Loader(R.drawable.num_red_006, GPResStorage.dpi_seg_BIG0 + 6),
				new Loader(R.drawable.num_red_007, GPResStorage.dpi_seg_BIG0 + 7),
				new Loader(R.drawable.num_red_008, GPResStorage.dpi_seg_BIG0 + 8),
				new Loader(R.drawable.num_red_009, GPResStorage.dpi_seg_BIG0 + 9),

				new Loader(R.drawable.num_or_000, GPResStorage.dpi_seg_REG0 + 0),
				new Loader(R.drawable.num_or_001, GPResStorage.dpi_seg_REG0 + 1),
				new Loader(R.drawable.num_or_002, GPResStorage.dpi_seg_REG0 + 2),
				new Loader(R.drawable.num_or_003, GPResStorage.dpi_seg_REG0 + 3),
				new Loader(R.drawable.num_or_004, GPResStorage.dpi_seg_REG0 + 4),
				new Loader(R.drawable.num_or_005, GPResStorage.dpi_seg_REG0 + 5),
				new Loader(R.drawable.num_or_006, GPResStorage.dpi_seg_REG0 + 6),
				new Loader(R.drawable.num_or_007, GPResStorage.dpi_seg_REG0 + 7),
				new Loader(R.drawable.num_or_008, GPResStorage.dpi_seg_REG0 + 8),
				new Loader(R.drawable.num_or_009, GPResStorage.dpi_seg_REG0 + 9),

				new Loader(R.drawable.num_000, GPResStorage.dpi_seg_Normal0 + 0),
				new Loader(R.drawable.num_001, GPResStorage.dpi_seg_Normal0 + 1),
				new Loader(R.drawable.num_002, GPResStorage.dpi_seg_Normal0 + 2),
				new Loader(R.drawable.num_003, GPResStorage.dpi_seg_Normal0 + 3),
				new Loader(R.drawable.num_004, GPResStorage.dpi_seg_Normal0 + 4),
				new Loader(R.drawable.num_005, GPResStorage.dpi_seg_Normal0 + 5),
				new Loader(R.drawable.num_006, GPResStorage.dpi_seg_Normal0 + 6),
				new Loader(R.drawable.num_007, GPResStorage.dpi_seg_Normal0 + 7),
				new Loader(R.drawable.num_008, GPResStorage.dpi_seg_Normal0 + 8),
				new Loader(R.drawable.num_009, GPResStorage.dpi_seg_Normal0 + 9),

				new Loader(R.drawable.gpsdk_big_lamp1, GPResStorage.dpi_hisConBig + 0),
				new Loader(R.drawable.gpsdk_big_lamp2, GPResStorage.dpi_hisConBig + 1),
				new Loader(R.drawable.gpsdk_big_lamp3, GPResStorage.dpi_hisConBig + 2),
				new Loader(R.drawable.gpsdk_big_lamp4, GPResStorage.dpi_hisConBig + 3),
				new Loader(R.drawable.gpsdk_big_lamp5, GPResStorage.dpi_hisConBig + 4),

				new Loader(R.drawable.gpsdk_reg_lamp1, GPResStorage.dpi_hisConReg + 0),
				new Loader(R.drawable.gpsdk_reg_lamp2, GPResStorage.dpi_hisConReg + 1),
				new Loader(R.drawable.gpsdk_reg_lamp3, GPResStorage.dpi_hisConReg + 2),
				new Loader(R.drawable.gpsdk_reg_lamp4, GPResStorage.dpi_hisConReg + 3),
				new Loader(R.drawable.gpsdk_reg_lamp5, GPResStorage.dpi_hisConReg + 4),

				// --- NEWデザイン
				new Loader(R.drawable.t_007, GPResStorage.dpi_hisGauge + 0), // 外枠
				new Loader(R.drawable.t_005, GPResStorage.dpi_hisGauge + 1),
				new Loader(R.drawable.t_006, GPResStorage.dpi_hisGauge + 2),

				// データ表示切替
				new Loader(R.drawable.gpsdk_data_bottan_parsonal, GPResStorage.dpi_switch0),
				new Loader(R.drawable.gpsdk_data_bottan_total, GPResStorage.dpi_switch1),

				// コントロールパネル
				new Loader(R.drawable.gpsdk_ip_menu_body2, GPResStorage.ctlpnli_body2),
				new Loader(R.drawable.gpsdk_ip_menu_off, GPResStorage.ctlpnli_menu + 0),
				new Loader(R.drawable.gpsdk_ip_menu_on, GPResStorage.ctlpnli_menu + 1),
				new Loader(R.drawable.gpsdk_ip_item_off, GPResStorage.ctlpnli_item + 0),
				new Loader(R.drawable.gpsdk_ip_item_on, GPResStorage.ctlpnli_item + 1),
				new Loader(R.drawable.gpsdk_ip_icon_bg_white, GPResStorage.ctlpnli_icon_bg_white),
				new Loader(R.drawable.gpsdk_ip_icon_bg_blue, GPResStorage.ctlpnli_icon_bg_blue),
				new Loader(R.drawable.gpsdk_ip_icon_bg_yellow, GPResStorage.ctlpnli_icon_bg_yellow),
				new Loader(R.drawable.gpsdk_ip_icon_bg_purple, GPResStorage.ctlpnli_icon_bg_purple),
				new Loader(R.drawable.gpsdk_ip_icon_bg_orange, GPResStorage.ctlpnli_icon_bg_orange),
				new Loader(R.drawable.gpsdk_ip_icon_bg_green, GPResStorage.ctlpnli_icon_bg_green),
				new Loader(R.drawable.gpsdk_ip_icon_bg_rainbow, GPResStorage.ctlpnli_icon_bg_rainbow),
				new Loader(R.drawable.gpsdk_ip_ip_companiontureuti, GPResStorage.ctlpnli_icon_ture),
				new Loader(R.drawable.gpsdk_ip_item_maxticket, GPResStorage.ctlpnli_icon_maxticket),
				new Loader(R.drawable.gpsdk_ip_item_minimaxticket, GPResStorage.ctlpnli_icon_minimaxticket),
				new Loader(R.drawable.gpsdk_ip_item_high_ticket, GPResStorage.ctlpnli_icon_ticket),
				new Loader(R.drawable.gpsdk_ip_item_dead_or_alive, GPResStorage.ctlpnli_icon_dead_or_alive),
				new Loader(R.drawable.gpsdk_ip_item_random, GPResStorage.ctlpnli_icon_random),
				new Loader(R.drawable.gpsdk_ip_item_kou_random, GPResStorage.ctlpnli_icon_kou_random),
				new Loader(R.drawable.gpsdk_ip_item_setei_1, GPResStorage.ctlpnli_icon_setei_1),
				new Loader(R.drawable.gpsdk_ip_item_setei_2, GPResStorage.ctlpnli_icon_setei_2),
				new Loader(R.drawable.gpsdk_ip_item_setei_3, GPResStorage.ctlpnli_icon_setei_3),
				new Loader(R.drawable.gpsdk_ip_item_setei_4, GPResStorage.ctlpnli_icon_setei_4),
				new Loader(R.drawable.gpsdk_ip_item_bcut, GPResStorage.ctlpnli_icon_bcut),
				new Loader(R.drawable.gpsdk_ip_item_nonstop, GPResStorage.ctlpnli_icon_nonstop),
				new Loader(R.drawable.gpsdk_ip_item_tatujin, GPResStorage.ctlpnli_icon_tatujin),
				new Loader(R.drawable.gpsdk_ip_item_lcut, GPResStorage.ctlpnli_icon_lcut),
				new Loader(R.drawable.gpsdk_ip_item_break, GPResStorage.ctlpnli_icon_break),
				new Loader(R.drawable.gpsdk_ip_item_emperor, GPResStorage.ctlpnli_icon_emperor),

				// 情報画面
				new Loader(R.drawable.gpsdk_info_table_num0, GPResStorage.infoi_TableNum0 + 0),
				new Loader(R.drawable.gpsdk_info_table_num1, GPResStorage.infoi_TableNum0 + 1),
				new Loader(R.drawable.gpsdk_info_table_num2, GPResStorage.infoi_TableNum0 + 2),
				new Loader(R.drawable.gpsdk_info_table_num3, GPResStorage.infoi_TableNum0 + 3),
				new Loader(R.drawable.gpsdk_info_table_num4, GPResStorage.infoi_TableNum0 + 4),
				new Loader(R.drawable.gpsdk_info_table_num5, GPResStorage.infoi_TableNum0 + 5),
				new Loader(R.drawable.gpsdk_info_table_num6, GPResStorage.infoi_TableNum0 + 6),
				new Loader(R.drawable.gpsdk_info_table_num7, GPResStorage.infoi_TableNum0 + 7),
				new Loader(R.drawable.gpsdk_info_table_num8, GPResStorage.infoi_TableNum0 + 8),
				new Loader(R.drawable.gpsdk_info_table_num9, GPResStorage.infoi_TableNum0 + 9),
				new Loader(R.drawable.gpsdk_info_graphics_num_slash, GPResStorage.info_graphics_slash),
				new Loader(R.drawable.gpsdk_info_haihun, GPResStorage.info_haihun),
				new Loader(R.drawable.gpsdk_info_history_num_non, GPResStorage.info_HistoryNumNon),
				new Loader(R.drawable.gpsdk_info_history_num0, GPResStorage.info_HistoryNum0 + 0),
				new Loader(R.drawable.gpsdk_info_history_num1, GPResStorage.info_HistoryNum0 + 1),
				new Loader(R.drawable.gpsdk_info_history_num2, GPResStorage.info_HistoryNum0 + 2),
				new Loader(R.drawable.gpsdk_info_history_num3, GPResStorage.info_HistoryNum0 + 3),
				new Loader(R.drawable.gpsdk_info_history_num4, GPResStorage.info_HistoryNum0 + 4),
				new Loader(R.drawable.gpsdk_info_history_num5, GPResStorage.info_HistoryNum0 + 5),
				new Loader(R.drawable.gpsdk_info_history_num6, GPResStorage.info_HistoryNum0 + 6),
				new Loader(R.drawable.gpsdk_info_history_num7, GPResStorage.info_HistoryNum0 + 7),
				new Loader(R.drawable.gpsdk_info_history_num8, GPResStorage.info_HistoryNum0 + 8),
				new Loader(R.drawable.gpsdk_info_history_num9, GPResStorage.info_HistoryNum0 + 9),

				// スランプ数字
				new Loader(R.drawable.gpsdk_slamp_num_plus, GPResStorage.slamp_NumUp),
				new Loader(R.drawable.gpsdk_slamp_num_minus, GPResStorage.slamp_NumDown),
				new Loader(R.drawable.gpsdk_slamp_num0, GPResStorage.slamp_Num0 + 0),
				new Loader(R.drawable.gpsdk_slamp_num1, GPResStorage.slamp_Num0 + 1),
				new Loader(R.drawable.gpsdk_slamp_num2, GPResStorage.slamp_Num0 + 2),
				new Loader(R.drawable.gpsdk_slamp_num3, GPResStorage.slamp_Num0 + 3),
				new Loader(R.drawable.gpsdk_slamp_num4, GPResStorage.slamp_Num0 + 4),
				new Loader(R.drawable.gpsdk_slamp_num5, GPResStorage.slamp_Num0 + 5),
				new Loader(R.drawable.gpsdk_slamp_num6, GPResStorage.slamp_Num0 + 6),
				new Loader(R.drawable.gpsdk_slamp_num7, GPResStorage.slamp_Num0 + 7),
				new Loader(R.drawable.gpsdk_slamp_num8, GPResStorage.slamp_Num0 + 8),
				new Loader(R.drawable.gpsdk_slamp_num9, GPResStorage.slamp_Num0 + 9),

				// ダイアログ用セグ
				new Loader(R.drawable.num_gray, GPResStorage.dialog_seg_green_non),
				new Loader(R.drawable.num_gr_000, GPResStorage.dialog_seg_green + 0),
				new Loader(R.drawable.num_gr_001, GPResStorage.dialog_seg_green + 1),
				new Loader(R.drawable.num_gr_002, GPResStorage.dialog_seg_green + 2),
				new Loader(R.drawable.num_gr_003, GPResStorage.dialog_seg_green + 3),
				new Loader(R.drawable.num_gr_004, GPResStorage.dialog_seg_green + 4),
				new Loader(R.drawable.num_gr_005, GPResStorage.dialog_seg_green + 5),
				new Loader(R.drawable.num_gr_006, GPResStorage.dialog_seg_green + 6),
				new Loader(R.drawable.num_gr_007, GPResStorage.dialog_seg_green + 7),
				new Loader(R.drawable.num_gr_008, GPResStorage.dialog_seg_green + 8),
				new Loader(R.drawable.num_gr_009, GPResStorage.dialog_seg_green + 9),

				new Loader(R.drawable.t_000, GPResStorage.background_new), // NEW
				new Loader(R.drawable.t_001, GPResStorage.dainum_new),
				new Loader(R.drawable.t_002, GPResStorage.mode_total_new),
				new Loader(R.drawable.t_003, GPResStorage.mode_personal_new),
				new Loader(R.drawable.t_008, GPResStorage.mode_graph_new),
				new Loader(R.drawable.t_004, GPResStorage.mode_noview_new),

				new Loader(R.drawable.gpsdk_16_000, GPResStorage.bnscutpanel_bg),
				new Loader(R.drawable.gpsdk_16_010a, GPResStorage.bnscutpanel_on),
				new Loader(R.drawable.gpsdk_16_010b, GPResStorage.bnscutpanel_on + 1),
				new Loader(R.drawable.gpsdk_16_010c, GPResStorage.bnscutpanel_on + 2),
				new Loader(R.drawable.gpsdk_16_011a, GPResStorage.bnscutpanel_off),
				new Loader(R.drawable.gpsdk_16_011b, GPResStorage.bnscutpanel_off + 1),
				new Loader(R.drawable.gpsdk_16_011c, GPResStorage.bnscutpanel_off + 2),
				new Loader(R.drawable.gpsdk_16_012a, GPResStorage.bnscutpanel_super),
				new Loader(R.drawable.gpsdk_16_012b, GPResStorage.bnscutpanel_super + 1),
				new Loader(R.drawable.gpsdk_16_012c, GPResStorage.bnscutpanel_super + 2),
				new Loader(R.drawable.gpsdk_16_013a, GPResStorage.bnscutpanel_high),
				new Loader(R.drawable.gpsdk_16_013b, GPResStorage.bnscutpanel_high + 1),
				new Loader(R.drawable.gpsdk_16_013c, GPResStorage.bnscutpanel_high + 2),

				new Loader(R.drawable.gpsdk_15_000, GPResStorage.camera_btn), // カメラ
				new Loader(R.drawable.gpsdk_15_001, GPResStorage.pinp_btn), // PinP

				// NEWコントロールパネル
				new Loader(R.drawable.gpsdk_06_000, GPResStorage.ctrlpnl_background_new), // 背景
				new Loader(R.drawable.gpsdk_06_001, GPResStorage.ctrlpnl_autoplay_slot_new), // オート1 slot
				new Loader(R.drawable.gpsdk_06_002,
						GPResStorage.ctrlpnl_autoplay_slot_new + 1), // オート2 slot
				new Loader(R.drawable.gpsdk_07_001,
						GPResStorage.ctrlpnl_autoplay_pachi_new), // オート1 pachi
				new Loader(R.drawable.gpsdk_07_002,
						GPResStorage.ctrlpnl_autoplay_pachi_new + 1), // オート2 pachi

				new Loader(R.drawable.gpsdk_06_100, GPResStorage.ctrlpnl_menu_new), // メニューオン
				new Loader(R.drawable.gpsdk_06_100a,
						GPResStorage.ctrlpnl_menu_new + 1), // メニューオフ
				new Loader(R.drawable.gpsdk_06_101, GPResStorage.ctrlpnl_shop_new), // ショップオン
				new Loader(R.drawable.gpsdk_06_101a,
						GPResStorage.ctrlpnl_shop_new + 1), // ショップオフ
				new Loader(R.drawable.gpsdk_06_102, GPResStorage.ctrlpnl_item_new), // アイテムオン
				new Loader(R.drawable.gpsdk_06_102a,
						GPResStorage.ctrlpnl_item_new + 1), // アイテムオフ
				new Loader(R.drawable.gpsdk_06_103, GPResStorage.ctrlpnl_gacha_new), // ガチャオン
				new Loader(R.drawable.gpsdk_06_103a,
						GPResStorage.ctrlpnl_gacha_new + 1), // ガチャオフ
				new Loader(R.drawable.gpsdk_06_104, GPResStorage.ctrlpnl_end_new), // 終了オン
				new Loader(R.drawable.gpsdk_06_104a, GPResStorage.ctrlpnl_end_new + 1), // 終了オフ

				new Loader(R.drawable.gpsdk_07_003, GPResStorage.hdi_level_bg_new), // 頻度背景
				new Loader(R.drawable.gpsdk_07_008,
						GPResStorage.hdi_level_merter_new), // レベルメーター
				new Loader(R.drawable.gpsdk_07_004,
						GPResStorage.hdi_level_merter1_new), // レベルメーター1
				new Loader(R.drawable.gpsdk_07_005,
						GPResStorage.hdi_level_merter2_new), // レベルメーター2
				new Loader(R.drawable.gpsdk_07_006,
						GPResStorage.hdi_level_merter3_new), // レベルメーター3
				new Loader(R.drawable.gpsdk_07_007,
						GPResStorage.hdi_level_merter4_new), // レベルメーター4

				new Loader(R.drawable.gpsdk_07_009,
						GPResStorage.hdi_p_reber1_new), // 予測レベル1
				new Loader(R.drawable.gpsdk_07_010,
						GPResStorage.hdi_p_reber2_new), // 予測レベル2

				// 引継ぎ
				new Loader(R.drawable.gpsdk_06_060,
						GPResStorage.ctrlpnl_icon_ture_blank_new),
				new Loader(R.drawable.gpsdk_06_061, GPResStorage.ctrlpnl_icon_ture_new),

				// 最大
				new Loader(R.drawable.gpsdk_06_010,
						GPResStorage.ctrlpnl_icon_maxticket_blank_new),
				new Loader(R.drawable.gpsdk_06_011,
						GPResStorage.ctrlpnl_icon_maxticket_new),
				new Loader(R.drawable.gpsdk_06_018,
						GPResStorage.ctrlpnl_icon_minimaxticket_new),
				// 高確率
				new Loader(R.drawable.gpsdk_06_017,
						GPResStorage.ctrlpnl_icon_ticket_new),
				// 死か生か
				new Loader(R.drawable.gpsdk_06_016,
						GPResStorage.ctrlpnl_icon_dead_or_alive_new),
				// ランダム
				new Loader(R.drawable.gpsdk_06_019,
						GPResStorage.ctrlpnl_icon_random_new),
				new Loader(R.drawable.gpsdk_06_019b,
						GPResStorage.ctrlpnl_icon_kou_random_new),
				// 設定1～4
				new Loader(R.drawable.gpsdk_06_012,
						GPResStorage.ctrlpnl_icon_setei_1_new),
				new Loader(R.drawable.gpsdk_06_013,
						GPResStorage.ctrlpnl_icon_setei_2_new),
				new Loader(R.drawable.gpsdk_06_014,
						GPResStorage.ctrlpnl_icon_setei_3_new),
				new Loader(R.drawable.gpsdk_06_015,
						GPResStorage.ctrlpnl_icon_setei_4_new),
				// bcut
				new Loader(R.drawable.gpsdk_06_020,
						GPResStorage.ctrlpnl_icon_bcut_blank_new),
				new Loader(R.drawable.gpsdk_06_021, GPResStorage.ctrlpnl_icon_bcut_new),
				// No-STOP
				new Loader(R.drawable.gpsdk_06_030,
						GPResStorage.ctrlpnl_icon_nonstop_blank_new),
				new Loader(R.drawable.gpsdk_06_031, GPResStorage.ctrlpnl_icon_nonstop_new),
				new Loader(R.drawable.gpsdk_06_032, GPResStorage.ctrlpnl_icon_tatujin_new),
				// 肛門封印
				new Loader(R.drawable.gpsdk_06_040,
						GPResStorage.ctrlpnl_icon_break_blank_new),
				new Loader(R.drawable.gpsdk_06_041, GPResStorage.ctrlpnl_icon_break_new),

				// 保管技
				new Loader(R.drawable.gpsdk_06_050,
						GPResStorage.ctrlpnl_icon_emperor_blank_new),
				new Loader(R.drawable.gpsdk_06_051,
						GPResStorage.ctrlpnl_icon_emperor_new),

				new Loader(R.drawable.gpsdk_06_052, GPResStorage.ctlpnli_icon_awakening),

				/** アイコン落選背景 */
				new Loader(R.drawable.gpsdk_06_077,
						GPResStorage.ctrlpnl_icon_bg_white_new),
				/** アイコン当選背景 */
				new Loader(R.drawable.gpsdk_06_076, GPResStorage.ctrlpnl_icon_bg_blue_new),
				/** アイコン黄色背景 */
				new Loader(R.drawable.gpsdk_06_075,
						GPResStorage.ctrlpnl_icon_bg_yellow_new),
				/** アイコン緑背景 */
				new Loader(R.drawable.gpsdk_06_074,
						GPResStorage.ctrlpnl_icon_bg_green_new),
				/** アイコン赤背景 */
				new Loader(R.drawable.gpsdk_06_073, GPResStorage.ctrlpnl_icon_bg_red_new),
				/** アイコン紫背景 */
				new Loader(R.drawable.gpsdk_06_072,
						GPResStorage.ctrlpnl_icon_bg_purple_new),
				/** アイコン金色背景 */
				new Loader(R.drawable.gpsdk_06_071, GPResStorage.ctrlpnl_icon_bg_gold_new),
				/** アイコン虹色背景 */
				new Loader(R.drawable.gpsdk_06_070,
						GPResStorage.ctrlpnl_icon_bg_rainbow_new),
				/** アイコン虎色背景 */
				new Loader(R.drawable.gpsdk_06_078, GPResStorage.ctrlpnl_icon_bg_tora_new),

				new Loader(R.drawable.avatar_on2, GPResStorage.avatar_effect_on), // エフェクトON
				new Loader(R.drawable.avatar_off2, GPResStorage.avatar_effect_off), // エフェクトOFF

				new Loader(R.drawable.n_1, GPResStorage.avatar_n1),
				new Loader(R.drawable.n_2, GPResStorage.avatar_n2),
				new Loader(R.drawable.n_3, GPResStorage.avatar_n3),
				new Loader(R.drawable.n_4, GPResStorage.avatar_n4),
				new Loader(R.drawable.n_5, GPResStorage.avatar_n5),
				new Loader(R.drawable.r_1, GPResStorage.avatar_r1),
				new Loader(R.drawable.r_2, GPResStorage.avatar_r2),
				new Loader(R.drawable.r_3, GPResStorage.avatar_r3),
				new Loader(R.drawable.r_4, GPResStorage.avatar_r4),
				new Loader(R.drawable.r_5, GPResStorage.avatar_r5),
				new Loader(R.drawable.sr_1, GPResStorage.avatar_sr1),
				new Loader(R.drawable.sr_2, GPResStorage.avatar_sr2),
				new Loader(R.drawable.sr_3, GPResStorage.avatar_sr3),
				new Loader(R.drawable.sr_4, GPResStorage.avatar_sr4),
				new Loader(R.drawable.sr_5, GPResStorage.avatar_sr5),
				new Loader(R.drawable.ur_1, GPResStorage.avatar_ur1),
				new Loader(R.drawable.ur_2, GPResStorage.avatar_ur2),
				new Loader(R.drawable.ur_3, GPResStorage.avatar_ur3),
				new Loader(R.drawable.ur_4, GPResStorage.avatar_ur4),
				new Loader(R.drawable.ur_5, GPResStorage.avatar_ur5),
				new Loader(R.drawable.gr_1, GPResStorage.avatar_gr1),
				new Loader(R.drawable.gr_2, GPResStorage.avatar_gr2),
				new Loader(R.drawable.gr_3, GPResStorage.avatar_gr3),
				new Loader(R.drawable.gr_4, GPResStorage.avatar_gr4),
				new Loader(R.drawable.gr_5, GPResStorage.avatar_gr5),

		};
		// Mode-specific entries fill the same slot names, such as dpi_bg, ctlpnli_auto and
		// infoi_Ttl_bg0, with different images, so later screens read one slot whichever mode is
		// active.
		Loader[] sorces2;
		// Every mode other than SLOT takes the else branch and gets the pachi images.
		if (GPInfoStorage.appMode == GPMode.SLOT) {
			// The slot table has 28 entries: 3 background and auto-button images, 10 blue EX
			// digits, 1 info background, 12 info title backgrounds and 2 frames.
			sorces2 = new Loader[]{
					new Loader(R.drawable.gpsdk_dp_background_slot, GPResStorage.dpi_bg),
					new Loader(R.drawable.gpsdk_ip_auto_botton_off, GPResStorage.ctlpnli_auto+0),
					new Loader(R.drawable.gpsdk_ip_auto_botton_on, GPResStorage.ctlpnli_auto+1),

					new Loader(R.drawable.num_bl_000, GPResStorage.dpi_seg_EX0 + 0),
					new Loader(R.drawable.num_bl_001, GPResStorage.dpi_seg_EX0 + 1),
					new Loader(R.drawable.num_bl_002, GPResStorage.dpi_seg_EX0 + 2),
					new Loader(R.drawable.num_bl_003, GPResStorage.dpi_seg_EX0 + 3),
					new Loader(R.drawable.num_bl_004, GPResStorage.dpi_seg_EX0 + 4),
					new Loader(R.drawable.num_bl_005, GPResStorage.dpi_seg_EX0 + 5),
					new Loader(R.drawable.num_bl_006, GPResStorage.dpi_seg_EX0 + 6),
					new Loader(R.drawable.num_bl_007, GPResStorage.dpi_seg_EX0 + 7),
					new Loader(R.drawable.num_bl_008, GPResStorage.dpi_seg_EX0 + 8),
					new Loader(R.drawable.num_bl_009, GPResStorage.dpi_seg_EX0 + 9),

					new Loader(R.drawable.gpsdk_12_001, GPResStorage.infoi_bg),// 情報

					new Loader(R.drawable.gpsdk_info_table0, GPResStorage.infoi_Ttl_bg0 + 0),
					new Loader(R.drawable.gpsdk_info_table1, GPResStorage.infoi_Ttl_bg0 + 1),
					new Loader(R.drawable.gpsdk_info_table2, GPResStorage.infoi_Ttl_bg0 + 2),
					new Loader(R.drawable.gpsdk_info_table3, GPResStorage.infoi_Ttl_bg0 + 3),
					new Loader(R.drawable.gpsdk_info_table4, GPResStorage.infoi_Ttl_bg0 + 4),
					new Loader(R.drawable.gpsdk_info_table5, GPResStorage.infoi_Ttl_bg0 + 5),
					new Loader(R.drawable.gpsdk_info_table6, GPResStorage.infoi_Ttl_bg0 + 6),
					new Loader(R.drawable.gpsdk_info_table7, GPResStorage.infoi_Ttl_bg0 + 7),
					new Loader(R.drawable.gpsdk_info_table8, GPResStorage.infoi_Ttl_bg0 + 8),
					new Loader(R.drawable.gpsdk_info_table9, GPResStorage.infoi_Ttl_bg0 + 9),
					new Loader(R.drawable.gpsdk_info_table10, GPResStorage.infoi_Ttl_bg0 + 10),
					new Loader(R.drawable.gpsdk_info_table11, GPResStorage.infoi_Ttl_bg0 + 11),
					new Loader(R.drawable.t_010, GPResStorage.waku1_new),
					new Loader(R.drawable.t_011, GPResStorage.waku2_new),

			};
		} else {
			// The pachi table has 24 entries; it replaces the blue EX digits with 6 hdi level and
			// prediction images, and it swaps several info titles for _pachi variants.
			sorces2 = new Loader[]{
					new Loader(R.drawable.gpsdk_dp_background_pachi, GPResStorage.dpi_bg),
					new Loader(R.drawable.gpsdk_ip_start, GPResStorage.ctlpnli_auto+0),
					new Loader(R.drawable.gpsdk_ip_stop, GPResStorage.ctlpnli_auto+1),

					new Loader(R.drawable.gpsdk_hd_level_bg, GPResStorage.hdi_level_bg),
					new Loader(R.drawable.gpsdk_hd_level_merter, GPResStorage.hdi_level_merter),
					new Loader(R.drawable.gpsdk_hd_level_merter_icon, GPResStorage.hdi_level_merter_icon),
					new Loader(R.drawable.gpsdk_hd_p_reber1, GPResStorage.hdi_p_reber1),
					new Loader(R.drawable.gpsdk_hd_p_reber2, GPResStorage.hdi_p_reber2),
					new Loader(R.drawable.gpsdk_hd_p_reber_mini, GPResStorage.hdi_p_reber_mini),

					new Loader(R.drawable.gpsdk_12_002, GPResStorage.infoi_bg),// 情報

					new Loader(R.drawable.gpsdk_info_table0, GPResStorage.infoi_Ttl_bg0 + 0),
					new Loader(R.drawable.gpsdk_info_table1, GPResStorage.infoi_Ttl_bg0 + 1),
					new Loader(R.drawable.gpsdk_info_table2_pachi, GPResStorage.infoi_Ttl_bg0 + 2),
					new Loader(R.drawable.gpsdk_info_table3_pachi, GPResStorage.infoi_Ttl_bg0 + 3),
					new Loader(R.drawable.gpsdk_info_table4_pachi, GPResStorage.infoi_Ttl_bg0 + 4),
					new Loader(R.drawable.gpsdk_info_table5_pachi, GPResStorage.infoi_Ttl_bg0 + 5),
					new Loader(R.drawable.gpsdk_info_table6, GPResStorage.infoi_Ttl_bg0 + 6),
					new Loader(R.drawable.gpsdk_info_table7, GPResStorage.infoi_Ttl_bg0 + 7),
					new Loader(R.drawable.gpsdk_info_table8_pachi, GPResStorage.infoi_Ttl_bg0 + 8),
					new Loader(R.drawable.gpsdk_info_table9_pachi, GPResStorage.infoi_Ttl_bg0 + 9),
					new Loader(R.drawable.gpsdk_info_table10, GPResStorage.infoi_Ttl_bg0 + 10),
					new Loader(R.drawable.gpsdk_info_table11, GPResStorage.infoi_Ttl_bg0 + 11),

					new Loader(R.drawable.t_020, GPResStorage.waku1_new),
					new Loader(R.drawable.t_021, GPResStorage.waku2_new),
			};
		}

		// 配列合成
		_loaders = new Loader[sorces.length + sorces2.length];
		// Shared entries come first, so the load order and the progress bar follow the common list
		// before the mode list.
		System.arraycopy(sorces, 0, _loaders, 0, sorces.length);
		// With, for example, 200 shared entries in SLOT mode, _loaders has 228 entries, sorces2[0]
		// lands at index 200, and the progress max becomes 228.
		System.arraycopy(sorces2, 0, _loaders, sorces.length, sorces2.length);

	}

	/**
	 * 登録されたロード処理
	 */
	private Loader[] _loaders;
	/**
	 * Set once by the completion branch and never cleared, so each instance performs the scene
	 * change at most once.
	 */
	private boolean _doneSimScene = false;

	/**
	 * イラスト画像
	 */
	ImageView iv = null;

	/** ロード総数とロード済み数 */
	private int _count_max, _count_now;

	/**
	 * 次の画面に移行する
	 */
	private void nextScene() {

		// ネットワークが停止している場合はなにもしない
		if (!_activity.getController().isNetworkAlive()) {
			// With the network not alive, this returns without retrying or scheduling anything, so
			// the screen stays on this scene.
			return;
		}

		// ネットワークエラーが起きている場合は1秒待つ
		if (_activity.getController().isNetworkError()) {
			// Each retry below calls nextScene again from the retry timer's thread; only the final
			// setScene call is posted to the handler.
			LogUtil.d(this.getClass().getSimpleName(), "ネットワークエラー解消待ち");
			// While the controller reports a network error, this retries once a second on a new
			// daemon timer, which ends after its one run. Each retry checks the alive state first,
			// so the retries end on a dead network as well as on recovery.
			final Timer retry = new Timer(true);
			// The delay is 1000 ms and there is no period, so each timer runs its task once.
			retry.schedule(new TimerTask() {
				// Checks run in order (alive, then error, then handler), so a network that stops
				// being alive during the retries ends them through the first return.
				@Override
				public void run() {
					// Cancelling first lets this timer's daemon thread end before the next retry
					// creates a new timer.
					retry.cancel();
					// Recurses through a new timer rather than a loop, so no thread sleeps while
					// waiting.
					nextScene();
				}
			}, 1000);
			// Returns at once; the scene change, if any, happens in a later retry.
			return;
		}

		// Fetched again here rather than trusting the static field, which the completion branch
		// clears once this method returns.
		handler = GPActivity.getHandlerInstance();
		// Without a handler the scene change is dropped; there is no retry on this path.
		if (handler == null) {
			return;
		}

		// setScene is called only on the handler's thread, even when nextScene runs on a retry
		// timer thread.
		handler.post(new Runnable() {
			@Override
			public void run() {
				// The target scene is whatever getSimulatorScene returns when this posted run
				// executes, not when it was posted.
				_activity.setScene(_activity.getSimulatorScene());
			}
		});
	}

	/**
	 * Inner class, so each loader reaches _activity for its Resources when it runs.
	 */
	private class Loader implements GPResourceLoader {
		/**
		 * Takes a drawable id and a slot index; the index is not checked here, so it must be
		 * within GPResStorage.bitmaps or onLoad throws ArrayIndexOutOfBoundsException.
		 */
		public Loader(int id, int storage_id) {
			// Android resource id of the drawable to decode.
			_id = id;
			_storage_id = storage_id;
		}

		/**
		 * Kept for onLoad, which decodes it when the loader's turn comes.
		 */
		private int _id;
		/**
		 * Index in GPResStorage.bitmaps that receives the decoded bitmap.
		 */
		private int _storage_id;

		/**
		 * Runs on the handler's thread, one loader per posted run; it replaces the slot's bitmap
		 * and returns nothing.
		 */
		public void onLoad() {
			// A slot may already hold a bitmap from an earlier start-up or from another loader
			// that uses the same index.
			Bitmap bmp = GPResStorage.bitmaps[_storage_id];
			// Only a bitmap already in the slot is recycled; an empty slot goes straight to
			// decoding.
			if(bmp != null){
				// Recycled before the new decode, so the old pixels are freed before the new
				// bitmap is allocated, which keeps peak memory lower when the table is loaded
				// again.
				bmp.recycle();
				// Cleared right after recycling, so that if decoding throws, the slot holds null
				// rather than a recycled bitmap.
				GPResStorage.bitmaps[_storage_id] = null;
			}

			// decodeResource returns null when the resource cannot be decoded, and the slot then
			// stays null; density scaling follows the activity's Resources.
			GPResStorage.bitmaps[_storage_id] = BitmapFactory.decodeResource(
					_activity.getResources(), _id);
		}
	}
}
