/*
 * Sits between the activity, the machine's GL-thread onMachine* events, the network layer, the
 * item thread and the dialogs. Machine events update the counters in GPPlayStorage and the bonus
 * history and slump lists, send a playing report (IF2003) every 10 games, apply reserved setting
 * changes at game ends and check the medal count. Every request goes through send, which drops
 * everything once the shutdown response has arrived. Item changes go to a GPControlItemThread
 * started for each simulator scene and wait until that thread is alive and touchEventInvalid is
 * cleared. The expected order is construction, onSimulatorScene, onSimulatorReadied, then machine
 * events.
 */
package net.galrinia.gp.androidsdk.controller;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Build;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.PixelCopy;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import net.galrinia.gp.androidsdk.GPActivity;
import net.galrinia.gp.androidsdk.GPMyDialog;
import net.galrinia.gp.androidsdk.GPScene;
import net.galrinia.gp.androidsdk.GPSimulatorSceneBase;
import net.galrinia.gp.androidsdk.R;
import net.galrinia.gp.androidsdk.controller.appdata.GPAppData;
import net.galrinia.gp.androidsdk.controller.enums.GPAutoPlay;
import net.galrinia.gp.androidsdk.controller.enums.GPAutoPlayOpe;
import net.galrinia.gp.androidsdk.controller.enums.GPBonus;
import net.galrinia.gp.androidsdk.controller.enums.GPBonusCut;
import net.galrinia.gp.androidsdk.controller.enums.GPBonusCutType;
import net.galrinia.gp.androidsdk.controller.enums.GPItemGenre;
import net.galrinia.gp.androidsdk.controller.enums.GPReachCut;
import net.galrinia.gp.androidsdk.material.GPDatapanelView;
import net.galrinia.gp.androidsdk.material.GPMyrecoView;
import net.galrinia.gp.androidsdk.network.GPNetwork;
import net.galrinia.gp.androidsdk.network.GPNetworkFP;
import net.galrinia.gp.androidsdk.network.GPNetworkListenerIF;
import net.galrinia.gp.androidsdk.network.GPNetworkRequest;
import net.galrinia.gp.androidsdk.network.GPNetworkRequestUriGet;
import net.galrinia.gp.androidsdk.storage.GPInfoStorage;
import net.galrinia.gp.androidsdk.storage.GPPlayStorage;
import net.galrinia.gp.androidsdk.storage.GPSettingStorage;
import net.galrinia.gp.androidsdk.storage.enums.GPPlayI;
import net.galrinia.gp.androidsdk.storage.enums.GPPlayS;
import net.galrinia.gp.androidsdk.util.GPDialogViewRequest;
import net.galrinia.gp.androidsdk.util.GPDialogViewUtil;
import net.galrinia.gp.androidsdk.util.GPFileUtil;
import net.galrinia.gp.androidsdk.util.LogUtil;

/**
 * SDKの中心となるコントローラ。
 * 通信、アイテムスレッド、ホール連携、アプリデータ、遊技カウンタを所有し、
 * シーン・パネル・ポップアップからの要求と台(ネイティブ)からのイベントを仲介する。
 * UIスレッド、GLスレッド、アイテムスレッド、通信のコールバックから呼ばれるため、
 * スレッドをまたぐ状態は volatile か同期化したコレクションで持つ。
 */
public class GPController {

	/** プレイ中通信(IF2003)を送るゲーム間隔 */
	private static final int PLAYING_INTERVAL = 10;
	/** スランプグラフに点を打つ台の回転数間隔 */
	private static final int SLUMP_STEP = 100;
	/** スランプグラフの点の上限 */
	private static final int SLUMP_MAX = 500;
	/** ボーナス履歴の上限(新しい順) */
	private static final int HISTORY_MAX = 10;
	/** マイレコ累計の保存先 */
	private static final String PREF_MYRECO = "gpmyreco";

	// 予約変更の種類(ビット)
	private static final int RESV_REEL = 1;
	/**
	 * Each kind is its own bit, so reservations add up in _resv with |= and are cleared one by one
	 * with &= ~; reel plus autoplay gives 1|8 = 9.
	 */
	private static final int RESV_BONUSCUT = 2;
	private static final int RESV_REACHCUT = 4;
	private static final int RESV_AUTOPLAY = 8;

	/** カウンタ表示用の部品(データパネルが描画する) */
	public static class GPCounter {
		/** 表示するか */
		public boolean isView;
		/** 背景画像 */
		public Bitmap bgImg;
		/** 背景の位置{x,y} */
		public int[] pos;
		/** 拡大率 */
		public float scale;
		/** 数字画像0..9 */
		public Bitmap[] numImg;
		/** 桁数 */
		public int digit;
		/** 表示する値(0以上) */
		public int num;
		/** 桁が無い所の画像 */
		public Bitmap noNumImg;
		/** 各桁のX座標 */
		public int[] numPosXArray;
		/** 数字のY座標 */
		public int numPosY;
	}

	/** ホール連携 */
	public GPHall gpHall = new GPHall();

	/** trueの間コントロールパネルはタッチを受け付けない(アイテムスレッドの初期化待ち) */
	public volatile boolean touchEventInvalid = false;

	/**
	 * Used for preferences, windows, resources and the current scene; the controller lives as long
	 * as this activity.
	 */
	private final GPActivity _activity;
	private final GPNetworkFP _network;
	private GPAppData _appData;
	/**
	 * Replaced each time a simulator scene starts; methods read it once into a local before using
	 * it.
	 */
	private volatile GPControlItemThread _itemThread;

	/**
	 * Each use copies the listener into a local and null-checks that copy, so clearing it from
	 * another thread cannot fail between the check and the call.
	 */
	private volatile GPControllerListenerIF _listener;
	private volatile GPControllerResponseIF _response;

	/** 表示中(実行中)のダイアログ要求 */
	private final List<GPDialogViewRequest> _executedRequests = Collections.synchronizedList(new ArrayList<GPDialogViewRequest>());

	/** 離席通信が完了したか(以後通信は行わない) */
	private volatile boolean _shutdown = false;

	// ポップアップ
	private volatile boolean _popupOpen = false;
	/**
	 * Popups and the news dialog are tracked apart; the activity is told whether either one is
	 * open.
	 */
	private volatile boolean _newsOpen = false;

	/** 予約された設定変更(RESV_*) */
	private int _resv = 0;

	// アイテムスレッドが読むフラグ
	private final Map<Integer, Boolean> _onItem = new ConcurrentHashMap<Integer, Boolean>();
	/**
	 * Set by the item-hit and bonus callbacks and read from other threads, hence volatile.
	 */
	private volatile boolean _onBonusItemMorning = false;
	private volatile boolean _onDirectItem = false;
	private volatile boolean _eventMorning = false;

	// 表示
	private volatile boolean _dispBonusCutView = false;
	private volatile GPBonusCutType _bonusCutType = GPBonusCutType.HIGHSPEED;
	/**
	 * Bits of purchased option packs, filled by drawSoundPackStatus.
	 */
	private volatile int _optionPackState = 0;

	// アバター
	private volatile int _avatarItemStatus = 0;

	// 遊技状態
	private volatile GPBonus _bonusState = GPBonus.NONE;
	/**
	 * Bet of the last game with a non-zero bet; checkMedal compares the medal count against it.
	 */
	private volatile int _lastBet = 0;
	/**
	 * Games since the last playing report; at PLAYING_INTERVAL a report is sent and it is reset.
	 */
	private volatile int _gamesSinceSync = 0;
	/**
	 * True from the start of a purchase until its response or the dialog close, so checkMedal does
	 * not stack purchases or dialogs.
	 */
	private volatile boolean _buyPending = false;
	private volatile GPBonusHistory _currentHistory = null;
	private final List<GPBonusHistory> _history = new CopyOnWriteArrayList<GPBonusHistory>();
	private final List<GPSlumpData> _slump = new CopyOnWriteArrayList<GPSlumpData>();

	// アプリデータ
	private boolean _seatLoaded = false;
	/**
	 * True until loadSeatAppData finds stored case app data for the seat.
	 */
	private volatile boolean _newSeat = true;
	private String _startPayload = "";
	/** 台の最新の保存データ(基盤データ付き、GPAppData.getSavedata の形) */
	private volatile String _saveData = null;

	// マイレコ
	private final Map<Integer, Integer> _customData = new ConcurrentHashMap<Integer, Integer>();
	/**
	 * Copy-on-write, so checkMyreco can iterate on the GL thread while GPMyrecoView registers
	 * records.
	 */
	private final List<GPMyreco> _myrecoList = new CopyOnWriteArrayList<GPMyreco>();
	/** 達成したレコード{title, detail, lookno, rank}(達成順) */
	private final List<String[]> _recoStock = new CopyOnWriteArrayList<String[]>();
	// 過去に精算した座席までの累計(KIND_ADD用)
	private volatile int _sumRot, _sumCoin, _sumBig, _sumReg, _sumEx;

	/**
	 * コンストラクタ。GPActivityが最初のシーンより前に生成する。
	 */
	public GPController(GPActivity activity) {
		// The five running totals come from the same preferences file that addSeatToMyrecoSums
		// writes, and default to 0 on first run.
		_activity = activity;
		_network = new GPNetworkFP(this);
		SharedPreferences p = _activity.getSharedPreferences(PREF_MYRECO, Context.MODE_PRIVATE);
		_sumRot = p.getInt("rot", 0);
		_sumCoin = p.getInt("coin", 0);
		_sumBig = p.getInt("big", 0);
		_sumReg = p.getInt("reg", 0);
		_sumEx = p.getInt("ex", 0);
	}

	//////////////////////////////////////////////////////////////////////////////////
	// 所有物

	public GPActivity getActivity() {
		return _activity;
	}

	/** UIスレッドのハンドラ */
	public Handler getHandler() {
		// Null before the activity's first onCreate.
		return GPActivity.getHandlerInstance();
	}

	/** UIスレッドで実行する */
	private void post(Runnable r) {
		// Without a handler the runnable is dropped, not queued.
		Handler h = getHandler();
		if (h != null) {
			h.post(r);
		}
	}

	/** 今のシーン(シミュレータでなければnull) */
	private GPSimulatorSceneBase simScene() {
		GPScene scene = _activity.getScene();
		// Any other scene type gives null, so scene-specific work is skipped after a switch away
		// from the simulator.
		return scene instanceof GPSimulatorSceneBase ? (GPSimulatorSceneBase) scene : null;
	}

	public GPNetwork getNetwork() {
		return _network;
	}

	/** アプリデータ(乱数シードとローカルセーブを持つ) */
	public synchronized GPAppData getAppData() {
		// Created lazily under this object's lock; loadSeatAppData, under the same lock, replaces
		// it with the seat's data.
		if (_appData == null) {
			_appData = new GPAppData();
		}
		return _appData;
	}

	/** セッションコード(SP通信用。FPの通信では使わないので空) */
	public String getSessionCode() {
		// Always empty here.
		return "";
	}

	/** 通信が使えるか(離席後はfalse) */
	public boolean isNetworkAlive() {
		// False once the shutdown response has been handled.
		return !_shutdown;
	}

	/** 通信エラーのダイアログ(8,9)が表示待ちか表示中か */
	public boolean isNetworkError() {
		// Iterating a synchronizedList needs its lock held by hand; pruning first means dialogs 8
		// and 9 that have closed no longer count as errors.
		synchronized (_executedRequests) {
			pruneClosedRequests();
			for (GPDialogViewRequest req : _executedRequests) {
				int id = req.createDialogID();
				if (id == GPMyDialog.DIALOG_ID_ERR_CONN || id == GPMyDialog.DIALOG_ID_SERVRESP_ERR) {
					return true;
				}
			}
		}
		return false;
	}

	public void addExecutedDialogViewRequest(GPDialogViewRequest request) {
		// Pruned under the same lock before the add, so the list does not keep closed dialogs.
		synchronized (_executedRequests) {
			pruneClosedRequests();
			_executedRequests.add(request);
		}
	}

	/**
	 * 閉じたダイアログの要求を外す。ダイアログ8,9は閉じても onFree を通らないため、
	 * 表示済み(dialogID設定済み)でもう出ていないものをここで外す。
	 */
	private void pruneClosedRequests() {
		// Walks backwards so remove(i) does not shift entries not yet visited; a dialogID of 0
		// means not shown yet, so that request stays.
		for (int i = _executedRequests.size() - 1; i >= 0; i--) {
			int id = _executedRequests.get(i).dialogID;
			if (id != 0 && !GPMyDialog.isShowDialog(id)) {
				_executedRequests.remove(i);
			}
		}
	}

	public void removeExecutedDialogViewRequest(GPDialogViewRequest request) {
		// A single remove on the synchronized list is atomic, so no outer lock is needed.
		_executedRequests.remove(request);
	}

	//////////////////////////////////////////////////////////////////////////////////
	// リスナ登録

	public void setListenerInstance(GPControllerListenerIF listener) {
		_listener = listener;
	}

	public GPControllerListenerIF getListenerInstance() {
		return _listener;
	}

	public void setResponseInstance(GPControllerResponseIF response) {
		_response = response;
	}

	public GPControllerResponseIF getResponseInstance() {
		return _response;
	}

	//////////////////////////////////////////////////////////////////////////////////
	// 通信

	/** 要求を通信の送信順に載せる */
	private void send(GPNetworkRequest req) {
		// Logged and dropped after shutdown, so a caller's listener is never called for it.
		if (_shutdown) {
			LogUtil.i(getClass().getSimpleName(), "離席後の通信は行わない:" + req);
			return;
		}
		_network.send(req);
	}

	public void requestTransCertificate(GPNetworkListenerIF l) {
		send(_network.creCertReq(l, new String[0]));
	}

	/** 台情報取得。応答で遊技カウンタの基準値を取り込んでから呼び出し元へ返す */
	public void requestTransGetCaseInfo(final GPNetworkListenerIF l) {
		// The caller's listener is wrapped so takeCaseInfo resets the seat state first; a null
		// caller listener counts as handled (true).
		send(_network.creGetCaseInfoReq(new GPNetworkListenerIF() {
			@Override
			public boolean onResponse(GPNetworkRequest request) {
				takeCaseInfo();
				return l == null || l.onResponse(request);
			}
		}, new String[0]));
	}

	public void requestTransGetAdvData(GPNetworkListenerIF l) {
		send(_network.creGetAdvDataReq(l, new String[0]));
	}

	public void requestTransUriGet(GPNetworkListenerIF l, String url) {
		// Built directly rather than through the GPNetworkFP factories, but still subject to the
		// shutdown check in send.
		send(new GPNetworkRequestUriGet(l, this, url));
	}

	public void requestTransGetAvatar(GPNetworkListenerIF l) {
		send(_network.creGetAvatarReq(l, new String[0]));
	}

	public void requestTransGetCarryItemList(GPNetworkListenerIF l) {
		send(_network.creGetCarryItemListReq(l, new String[0]));
	}

	/** 使用中アイテムリスト取得(IF3003)。応答でアイテムスレッドが初期化される */
	public void requestTransGetUsingItemList(GPNetworkListenerIF l) {
		send(_network.creGetUsingItemListReq(l, new String[0]));
	}

	/** アイテム使用(IF3002) */
	public void requestTransUseItem(GPNetworkListenerIF l, String itemId) {
		send(_network.creUseItemReq(l, new String[] { itemId }));
	}

	public void requestTransUseItemEnd(GPNetworkListenerIF l, String itemId) {
		send(_network.creUseItemEndReq(l, new String[] { itemId }));
	}

	/** 離席(IF2000)。応答でシミュレータに終了を伝え、座席の成績をマイレコ累計に加える */
	public void requestTransShutdown(final GPNetworkListenerIF l) {
		// _shutdown is set before the listener runs, so any request that onGPEndApplication tries
		// to send is dropped.
		send(_network.creShutdownReq(new GPNetworkListenerIF() {
			@Override
			public boolean onResponse(GPNetworkRequest request) {
				_shutdown = true;
				// The seat's totals are added once, when the shutdown response arrives.
				addSeatToMyrecoSums();
				GPControllerListenerIF listener = _listener;
				if (listener != null) {
					listener.onGPEndApplication();
				}
				return l == null || l.onResponse(request);
			}
		}, new String[0]));
	}

	/** 休憩(IF2003を休憩として送る) */
	public void requestTransBreak(GPNetworkListenerIF l) {
		// Same arguments as the playing report but typed BREAK; it leaves _gamesSinceSync
		// unchanged.
		GPNetworkRequest req = _network.crePlayingReq(l, playingArgs());
		req.setReqType(GPNetwork.ReqType.BREAK);
		send(req);
	}

	/** プレイ中通信(IF2003) */
	private void requestTransPlaying() {
		// Reset here so every report, periodic or sent at bonus end, starts a new count of 10
		// games.
		_gamesSinceSync = 0;
		send(_network.crePlayingReq(null, playingArgs()));
	}

	/** IF2003の引数 {設定, アプリデータ, 持ちメダル, 回転数} */
	private String[] playingArgs() {
		// The volatile save data is read once so all four fields come from one snapshot; null is
		// sent as an empty string.
		String appData = _saveData;
		return new String[] {
				String.valueOf(getSetting()),
				appData != null ? appData : "",
				String.valueOf(getTotalMedal()),
				String.valueOf(getUserTotalRot()) };
	}

	/** メダル購入(IF3000)。購入ダイアログからなら応答で遊技に戻る */
	private void requestTransBuy(final boolean fromDialog) {
		// The response clears _buyPending and reports a purchase; from the dialog it also reopens
		// play by closing the popup.
		send(_network.creBuyReq(new GPNetworkListenerIF() {
			@Override
			public boolean onResponse(GPNetworkRequest request) {
				_buyPending = false;
				GPControllerListenerIF listener = _listener;
				if (listener != null) {
					listener.onGPBuyMedal(true);
				}
				if (fromDialog) {
					onClosePopupAndPlay("buy");
				}
				return true;
			}
		}, new String[0]));
	}

	//////////////////////////////////////////////////////////////////////////////////
	// ライフサイクル

	/** 読み込みシーン開始。座席情報を取り直す(レジューム IF2002) */
	public void onStartingAdScene() {
		// The response goes to no listener.
		send(_network.creResumeReq(null, new String[0]));
	}

	/** シミュレータシーン開始 */
	public void onSimulatorScene() {
		// アイテムスレッドの初期化(startInit)が済むまでタッチは無効
		touchEventInvalid = true;
		// The old thread is interrupted before the new one replaces it, so two item threads do not
		// serve requests together.
		GPControlItemThread old = _itemThread;
		if (old != null) {
			old.interrupt();
		}
		// requestInitialize is queued before start so the thread's first work is initialization.
		GPControlItemThread thread = new GPControlItemThread(this);
		_itemThread = thread;
		// 使用中リスト(IF3003)が既にあればここで初期化され、無ければスレッドが応答を待って初期化する
		thread.requestInitialize();
		thread.start();

		// The IF3003 response is what lets a thread still waiting for the list finish
		// initializing.
		requestTransGetUsingItemList(null);

		// マイレコの判定リスト(遊技中にcheckMyrecoが判定する)
		GPMyrecoView.registerRecords(_activity, this);

		// 座席のアプリデータを復元
		String payload = loadSeatAppData();
		// payload and _newSeat both come from loadSeatAppData just above, so the listener learns
		// whether the seat had no stored data.
		GPControllerListenerIF listener = _listener;
		if (listener != null) {
			listener.onGPStartAppData(payload, _newSeat);
		}
	}

	/** シミュレータの読み込み完了(GLスレッド) */
	public void onSimulatorReadied(String saveData) {
		// Kept so the next playing report carries the machine's save data.
		_saveData = saveData;

		// 台の早朝イベント
		GPMorningParam morning = new GPMorningParam(GPPlayStorage.getIns().getStr(GPPlayS.DAI_MORNING));
		// Only when any morning event is set; _eventMorning then marks the event until
		// onMachineBonusStart or onBonusItemHit clears it.
		if (morning.isAny()) {
			_eventMorning = true;
			GPControllerListenerIF listener = _listener;
			if (listener != null) {
				listener.onGPMorning(morning);
			}
		}

		// お知らせを閉じられる状態にする
		post(new Runnable() {
			@Override
			public void run() {
				// Runs on the UI thread; if the simulator is no longer the scene, nothing happens.
				GPSimulatorSceneBase sim = simScene();
				if (sim != null) {
					sim.onLoadEnd();
				}
			}
		});
	}

	/** ローカルセーブの整合性確認。座席のアプリデータを読み込んでから確認する */
	public boolean checkLocalSaveData() {
		// Loads the seat data first so the check runs on the seat's GPAppData, not on a fresh
		// empty one.
		loadSeatAppData();
		return getAppData().checkLocalSaveData();
	}

	/** 台情報のアプリデータを読み込む(座席ごとに1回) */
	private synchronized String loadSeatAppData() {
		// Loads once per seat; takeCaseInfo clears _seatLoaded so the next call reloads. Null or
		// "" marks a new seat.
		if (!_seatLoaded) {
			String data = GPPlayStorage.getIns().getStr(GPPlayS.INIT_CASE_APP_DATA);
			_newSeat = data == null || data.length() == 0;
			// A new GPAppData replaces any earlier one, including one created by getAppData.
			_appData = new GPAppData();
			_startPayload = _appData.load(data, _newSeat);
			_seatLoaded = true;
		}
		return _startPayload;
	}

	/** 台情報応答: カウンタの基準値、スランプ、座席データを取り込む */
	private void takeCaseInfo() {
		// Rebuilt from the stored string: "100:-50, 200:30" gives points (100,-50) and (200,30);
		// "abc:1" is logged and skipped; "5" is skipped without a log.
		_slump.clear();
		String slump = GPPlayStorage.getIns().getStr(GPPlayS.SLUMP_DATA);
		// 形式: "回転数:差枚" をカンマ区切りで古い順
		if (slump != null) {
			for (String point : slump.split(",")) {
				String[] rp = point.trim().split(":");
				try {
					if (rp.length == 2) {
						_slump.add(new GPSlumpData(Integer.parseInt(rp[0].trim()), Integer.parseInt(rp[1].trim())));
					}
				} catch (NumberFormatException e) {
					LogUtil.e(getClass().getSimpleName(), "slump_data不正:" + point);
				}
			}
		}
		// History, bonus state, custom data and the report count belong to the seat, so they start
		// over with each case-info response.
		_history.clear();
		_currentHistory = null;
		_bonusState = GPBonus.NONE;
		_customData.clear();
		_gamesSinceSync = 0;
		synchronized (this) {
			// Under the lock that loadSeatAppData holds, so the reset cannot interleave with a
			// load in progress.
			_seatLoaded = false;
		}
		_saveData = null;
	}

	//////////////////////////////////////////////////////////////////////////////////
	// 台のイベント(GLスレッド)

	/** ベット */
	public void onMachineBet(int bet) {
		GPPlayStorage ins = GPPlayStorage.getIns();
		// リプレイは0枚なので、メダル切れの判定には最後に賭けた枚数を使う
		if (bet > 0) {
			_lastBet = bet;
		}
		// Medals never go below 0: with 2 medals and bet 3 the count becomes 0, while the day's
		// input still grows by 3.
		ins.setInt(GPPlayI.USR_COIN, Math.max(0, ins.getInt(GPPlayI.USR_COIN) - bet));
		ins.addInt(GPPlayI.DAI_DAY_IN, bet);
	}

	/** リール始動 */
	public void onMachineReelStart(boolean replay, String saveData) {
		_saveData = saveData;
		// _saveData is taken first; during a bonus the rotation counters advance only if
		// addBonusRotGame is set.
		if (_bonusState != GPBonus.NONE && !GPInfoStorage.addBonusRotGame) {
			return;
		}
		GPPlayStorage ins = GPPlayStorage.getIns();
		ins.addInt(GPPlayI.DAI_DAY_ROT, 1);
		ins.addInt(GPPlayI.DAI_BNS_ROT, 1);
		ins.addInt(GPPlayI.USR_PLY_ROT, 1);
		ins.addInt(GPPlayI.USR_PLY_BNS_ROT, 1);
		// A slump point is added at every 100th day rotation, for example at 100 and 200.
		if (ins.getInt(GPPlayI.DAI_DAY_ROT) % SLUMP_STEP == 0) {
			addSlumpPoint();
		}
	}

	/** リール停止(1ゲーム終了): ゲーム間の処理を行う */
	public void onMachineReelStop(int pay, boolean replay, String saveData) {
		_saveData = saveData;
		GPPlayStorage ins = GPPlayStorage.getIns();
		// The payout is added to the medals, the day's output and, during a bonus, to the current
		// history entry.
		ins.addInt(GPPlayI.USR_COIN, pay);
		ins.addInt(GPPlayI.DAI_DAY_OUT, pay);
		GPBonusHistory his = _currentHistory;
		if (his != null) {
			his.pay += pay;
		}

		// Records are checked after the payout so they see the updated counters.
		checkMyreco();

		// The 10th game since the last report triggers one, and requestTransPlaying resets the
		// count.
		if (++_gamesSinceSync >= PLAYING_INTERVAL) {
			requestTransPlaying();
		}

		// Between games is when reserved setting changes may take effect.
		applyReservedChanges();

		// メダル切れ(リプレイなら次ゲームは不要)
		if (!replay && _bonusState == GPBonus.NONE) {
			// Skipped on a replay, since the next game needs no bet, and during a bonus.
			checkMedal();
		}

		// 遊技中で待たされたポップアップ要求をもう一度出す
		GPSimulatorSceneBase sim = simScene();
		// Lets popup requests held back during the game try again now that the game is over.
		if (sim != null) {
			sim.drawPopUpRequest();
		}
	}

	/** ボーナス当選 */
	public void onMachineBonusDecision(GPBonus bonus, String saveData) {
		_saveData = saveData;
		LogUtil.d(getClass().getSimpleName(), "ボーナス当選:" + bonus);
	}

	/** ボーナス開始 */
	public void onMachineBonusStart(GPBonus bonus, String saveData, int register) {
		_saveData = saveData;
		GPPlayStorage ins = GPPlayStorage.getIns();
		// Set first so the rotation gate in onMachineReelStart and the medal check see the bonus.
		_bonusState = bonus;
		switch (bonus) {
		case BIG:
			ins.addInt(GPPlayI.DAI_DAY_BB, 1);
			ins.addInt(GPPlayI.USR_PLY_BB, 1);
			break;
		case REG:
			ins.addInt(GPPlayI.DAI_DAY_RB, 1);
			ins.addInt(GPPlayI.USR_PLY_RB, 1);
			break;
		case ART:
			ins.addInt(GPPlayI.DAI_DAY_AT, 1);
			ins.addInt(GPPlayI.USR_PLY_AT, 1);
			break;
		default:
			break;
		}

		// 履歴(新しい順)。回転数は前回ボーナスからのゲーム数
		GPBonusHistory his = new GPBonusHistory(bonus, ins.getInt(GPPlayI.DAI_BNS_ROT), 0, register);
		_currentHistory = his;
		_history.add(0, his);
		// Newest first and at most 10 entries; the oldest entries at the end are dropped.
		while (_history.size() > HISTORY_MAX) {
			_history.remove(_history.size() - 1);
		}
		// Points are also added at bonus start and end, so the graph shows bonus movement.
		addSlumpPoint();

		// ボーナス間の回転数を戻す(ATはclearExGameのときのみ)
		if (bonus != GPBonus.ART || GPInfoStorage.clearExGame) {
			// For ART with clearExGame false the count keeps running through the AT.
			ins.setInt(GPPlayI.DAI_BNS_ROT, 0);
			ins.setInt(GPPlayI.USR_PLY_BNS_ROT, 0);
		}

		// 直撃(1301)と早朝イベントはボーナスで終わる
		setOnDirectItem(true);
		// A bonus ends the machine's morning event.
		_eventMorning = false;

		// ART stops autoplay only when autoPlayStopByArt is set, and only if the item thread is
		// ready.
		if (bonus == GPBonus.ART && GPInfoStorage.autoPlayStopByArt) {
			requestAutoplay(GPAutoPlayOpe.OFF);
		}

		checkMyreco();
	}

	/** ボーナス終了: 自動セーブしてサーバに送る */
	public void onMachineBonusEnd(GPBonus bonus, String saveData) {
		_saveData = saveData;
		// The bonus ends here; the listener may return new save data that replaces the machine's.
		_bonusState = GPBonus.NONE;
		_currentHistory = null;
		GPControllerListenerIF listener = _listener;
		if (listener != null) {
			String save = listener.onGPChangeBonusEndState();
			if (save != null) {
				_saveData = save;
			}
		}
		addSlumpPoint();
		checkMyreco();
		// Sent at once after every bonus, which also restarts the 10-game count.
		requestTransPlaying();
		checkMedal();
	}

	/** 早朝(1300)の終了 */
	public void onBonusItemHit() {
		setOnBonusItemMorning(true);
		_eventMorning = false;
	}

	/** 1302/1303の終了 */
	public void onItemHit(int itemType) {
		setOnItem(itemType, true);
	}

	private void addSlumpPoint() {
		// Each point pairs the day's rotations with the day's output minus input.
		_slump.add(new GPSlumpData(getDaiTotalRot(), getPay()));
		// Beyond 500 points the oldest are removed from the front.
		while (_slump.size() > SLUMP_MAX) {
			_slump.remove(0);
		}
	}

	/** メダルが次のベットに足りなければ購入へ */
	private void checkMedal() {
		// Nothing happens while a purchase is pending, before any bet, or when medals cover the
		// last bet: with _lastBet 3, 2 medals start a purchase and 3 do not.
		if (_buyPending || _lastBet <= 0 || getTotalMedal() >= _lastBet) {
			return;
		}
		// Cleared by the buy response or by closing a dialog that resumes play.
		_buyPending = true;
		// No gold shows the no-money dialog; otherwise the medal setting decides between buying at
		// once and asking.
		if (getUserGold() <= 0) {
			viewDialog(GPMyDialog.DIALOG_ID_NOMONEY);
		} else if (GPSettingStorage.medal) {
			// 自動購入
			requestTransBuy(false);
		} else {
			viewDialog(GPMyDialog.DIALOG_ID_BUY);
		}
	}

	//////////////////////////////////////////////////////////////////////////////////
	// ポップアップ

	public void onOpenPopup(String name) {
		LogUtil.d(getClass().getSimpleName(), "onOpenPopup:" + name);
		// Marks a popup open and lets the activity pause the scene.
		_popupOpen = true;
		updatePopupVisible();
	}

	public void onClosePopupAndPlay(String name) {
		LogUtil.d(getClass().getSimpleName(), "onClosePopupAndPlay:" + name);
		_popupOpen = false;
		updatePopupVisible();
	}

	public void onOpenNewsDialog() {
		_newsOpen = true;
		updatePopupVisible();
	}

	/** お知らせを閉じたら遊技開始: データパネル(drawTypeをコントロールパネルが写す)を表示する */
	public void onDismissNewsDialog() {
		// Closing the news also shows the data panel if the simulator scene has one.
		_newsOpen = false;
		updatePopupVisible();
		GPSimulatorSceneBase sim = simScene();
		if (sim != null && sim.getDataPanel() != null) {
			sim.getDataPanel().setDatapanelVisible(true);
		}
	}

	/** ポップアップ表示中は台を止め、閉じたら再開する */
	private synchronized void updatePopupVisible() {
		// 変化があればGPActivityがシーンの onPopupVisible / onPopupDisable を呼ぶ
		_activity.setPopupVisible(_popupOpen || _newsOpen);
	}

	//////////////////////////////////////////////////////////////////////////////////
	// 設定

	public void changeSound(boolean on) {
		// Each change* method forwards to the listener only if one is registered; with none the
		// change is lost.
		GPControllerListenerIF l = _listener;
		if (l != null) {
			l.onGPChangeSound(on);
		}
	}

	public void changeSe(boolean on) {
		GPControllerListenerIF l = _listener;
		if (l != null) {
			l.onGPChangeSe(on);
		}
	}

	public void changeVibration(boolean on) {
		GPControllerListenerIF l = _listener;
		if (l != null) {
			l.onGPChangeVibration(on);
		}
	}

	public void changeBackLight(boolean on) {
		GPControllerListenerIF l = _listener;
		if (l != null) {
			l.onGPChangeBackLight(on);
		}
	}

	public void changeAutoZoom(boolean on) {
		GPControllerListenerIF l = _listener;
		if (l != null) {
			l.onGPChangeZoom(on);
		}
	}

	public void setResvChangeReel() {
		// All four setResv* methods go through reserve with their own bit.
		reserve(RESV_REEL);
	}

	public void setResvChangeBonusCut() {
		reserve(RESV_BONUSCUT);
	}

	public void setResvChangeReachCut() {
		reserve(RESV_REACHCUT);
	}

	public void setResvChangeAutoPlay() {
		reserve(RESV_AUTOPLAY);
	}

	/** 変更を予約する。ゲームの途中でなければすぐ反映し、途中ならリール停止で反映する */
	private void reserve(int kind) {
		// The bit is set under the lock that applyReservedChanges takes, so no reservation is lost
		// between reading and clearing.
		synchronized (this) {
			_resv |= kind;
		}
		GPControllerResponseIF res = _response;
		// Applied at once only when a response object exists and no game or reel is running;
		// otherwise it waits for the next onMachineReelStop.
		if (res != null && !res.isGPPlaying() && !res.isGPReelMove()) {
			applyReservedChanges();
		}
	}

	/** 予約された設定変更を反映する(ゲーム間でのみ呼ぶ) */
	private void applyReservedChanges() {
		GPControlItemThread thread = _itemThread;
		int resv;
		synchronized (this) {
			// Taken and cleared in one step; before the item thread is ready only the reel bit is
			// taken: with _resv 3, resv becomes 1 and _resv keeps 2.
			resv = _resv;
			// アイテムスレッド経由の変更は初期化後まで保留
			if (!isItemThreadReady()) {
				resv &= RESV_REEL;
			}
			_resv &= ~resv;
		}
		GPControllerListenerIF l = _listener;
		if ((resv & RESV_REEL) != 0 && l != null) {
			// The setting is mapped through reelStopOrder when in range; with reel 2 and four
			// entries the ordinal of entry 2 is sent; otherwise the raw index is sent.
			int idx = GPSettingStorage.reel;
			if (GPInfoStorage.reelStopOrder != null && idx >= 0 && idx < GPInfoStorage.reelStopOrder.length) {
				idx = GPInfoStorage.reelStopOrder[idx].ordinal();
			}
			l.onGPChangeReel(idx);
		}
		if ((resv & RESV_BONUSCUT) != 0) {
			// Non-reel bits reach here only when isItemThreadReady held during the take above.
			thread.requestChangeEffectState(GPItemGenre.BONUS_CUT, GPSettingStorage.convertBonusCut(GPSettingStorage.bonuscut));
		}
		if ((resv & RESV_REACHCUT) != 0) {
			thread.requestChangeEffectState(GPItemGenre.REACH_CUT, GPSettingStorage.reachcut ? GPReachCut.ON : GPReachCut.OFF);
		}
		if ((resv & RESV_AUTOPLAY) != 0) {
			thread.requestAutoplay(GPSettingStorage.autoplay ? GPAutoPlayOpe.ON : GPAutoPlayOpe.OFF);
		}
	}

	/** 現在の設定(アイテムの設定が優先) */
	public int getSetting() {
		// A non-zero item setting wins: item 6 over base setting 2 gives 6.
		int item = playInt(GPPlayI.ITEM_SETTING);
		return item != 0 ? item : playInt(GPPlayI.SETTING);
	}

	//////////////////////////////////////////////////////////////////////////////////
	// アイテム・効果

	/** アイテムスレッドが初期化済みか(要求を受けられるか) */
	private boolean isItemThreadReady() {
		GPControlItemThread thread = _itemThread;
		// Requires a thread that exists, is still running and has cleared touchEventInvalid.
		return thread != null && thread.isAlive() && !touchEventInvalid;
	}

	/** オートプレイ操作(初期化前は無視) */
	public void requestAutoplay(GPAutoPlayOpe ope) {
		GPControlItemThread thread = _itemThread;
		if (!isItemThreadReady()) {
			LogUtil.i(getClass().getSimpleName(), "アイテムスレッド未初期化のためオート操作無視:" + ope);
			return;
		}
		thread.requestAutoplay(ope);
	}

	/** アイテム使用をアイテムスレッドに渡す。使用回数はカスタムデータ0に数える */
	public void requestUseItem(GPItem item) {
		GPControlItemThread thread = _itemThread;
		if (!isItemThreadReady()) {
			LogUtil.i(getClass().getSimpleName(), "アイテムスレッド未初期化のため使用無視:" + item);
			return;
		}
		// Counted only after the readiness check, so ignored uses are not counted.
		_customData.put(0, getCustomData(0) + 1);
		thread.requestUseItem(item);
	}

	/** 台で動いているオートの種類 */
	public GPAutoPlay getAutoPlayType() {
		// A null stored value reads as OFF.
		GPAutoPlay type = GPDataStorage.getIns()._autoPlay;
		return type != null ? type : GPAutoPlay.OFF;
	}

	/** オートのアイテム状態 */
	public GPAutoPlay getAutoPlayState() {
		GPItemState<?> state = GPPlayStorage.getIns().getItemState(GPItemGenre.AUTO);
		Object effect = state != null ? state.getEffectState() : null;
		// A missing state or an effect of another type reads as OFF.
		return effect instanceof GPAutoPlay ? (GPAutoPlay) effect : GPAutoPlay.OFF;
	}

	public GPBonusCutType getBonusCutType() {
		return _bonusCutType;
	}

	/** ボーナスカットの速度を変える(ボーナスカット中ならすぐ通知) */
	public void setBonusCutType(GPBonusCutType type) {
		_bonusCutType = type;
		GPDataStorage ds = GPDataStorage.getIns();
		GPControllerListenerIF l = _listener;
		// The type is always stored, but the listener and GPDataStorage are updated only while a
		// bonus cut is active.
		if (l != null && ds._bonusCut != null && ds._bonusCut != GPBonusCut.OFF) {
			l.onGPChangeBonusCutType(type);
			ds._bonusCutType = type;
		}
	}

	public boolean getDispBonusCutView() {
		return _dispBonusCutView;
	}

	public void dispBonusCutView(boolean flag) {
		_dispBonusCutView = flag;
		// The panel refresh is posted to the UI thread and skipped if the simulator is not the
		// current scene.
		post(new Runnable() {
			@Override
			public void run() {
				GPSimulatorSceneBase sim = simScene();
				if (sim != null) {
					sim.onPanelRefresh();
				}
			}
		});
	}

	public void setOnItem(int itemType, boolean on) {
		_onItem.put(itemType, on);
	}

	public boolean isOnItem(int itemType) {
		// An item never set reads as false.
		Boolean on = _onItem.get(itemType);
		return on != null && on;
	}

	public void setOnBonusItemMorning(boolean on) {
		_onBonusItemMorning = on;
	}

	public boolean isOnBonusItemMorning() {
		return _onBonusItemMorning;
	}

	public void setOnDirectItem(boolean on) {
		_onDirectItem = on;
	}

	public boolean isOnDirectItem() {
		return _onDirectItem;
	}

	/** 台の早朝イベント中(アイテムの早朝は無効) */
	public boolean isEventMorning() {
		return _eventMorning;
	}

	public GPBonus getBonusState() {
		return _bonusState;
	}

	public boolean chkBonus() {
		return getBonusState() != GPBonus.NONE;
	}

	//////////////////////////////////////////////////////////////////////////////////
	// アバター

	/** アバター画像取得後にアバター由来の値を求め直す */
	public void setAvatarItemStatus() {
		// Copied so later reads do not go back to GPAvatar.
		_avatarItemStatus = GPAvatar.getIns().getItemStatus();
	}

	public int getAvatarItemStatus() {
		return _avatarItemStatus;
	}

	public boolean getAvatarHaveEffect() {
		// Any non-zero status counts as having an effect.
		return _avatarItemStatus != 0;
	}

	/** レアリティ(0:なし)。FPのアバター取得は通信しないので、レアリティの情報は届かない */
	public int getAvatarRarity() {
		return 0;
	}

	/** レベル(1から。レアリティがある時だけ使われる) */
	public int getAvatarLevel() {
		return 1;
	}

	//////////////////////////////////////////////////////////////////////////////////
	// カウンタ

	private static int playInt(GPPlayI key) {
		// Every counter getter below reads GPPlayStorage directly, so values are as fresh as the
		// last machine event.
		return GPPlayStorage.getIns().getInt(key);
	}

	public int getDaiTotalRot() {
		return playInt(GPPlayI.DAI_DAY_ROT);
	}

	public int getDaiTotalNowRot() {
		return playInt(GPPlayI.DAI_BNS_ROT);
	}

	public int getDaiTotalBigNum() {
		return playInt(GPPlayI.DAI_DAY_BB);
	}

	public int getDaiTotalRegNum() {
		return playInt(GPPlayI.DAI_DAY_RB);
	}

	public int getDaiTotalExNum() {
		return playInt(GPPlayI.DAI_DAY_AT);
	}

	public int getUserTotalRot() {
		return playInt(GPPlayI.USR_PLY_ROT);
	}

	public int getUserTotalNowRot() {
		return playInt(GPPlayI.USR_PLY_BNS_ROT);
	}

	public int getUserTotalBigNum() {
		return playInt(GPPlayI.USR_PLY_BB);
	}

	public int getUserTotalRegNum() {
		return playInt(GPPlayI.USR_PLY_RB);
	}

	public int getUserTotalExNum() {
		return playInt(GPPlayI.USR_PLY_AT);
	}

	/** 持ちメダル */
	public int getTotalMedal() {
		return playInt(GPPlayI.USR_COIN);
	}

	public int getUserGold() {
		return playInt(GPPlayI.GDOL);
	}

	/** 台番号 */
	public int getDaiId() {
		return playInt(GPPlayI.HALL_POS);
	}

	/** 台の投入枚数 */
	public int getInNum() {
		return playInt(GPPlayI.DAI_DAY_IN);
	}

	/** 台の払い出し枚数 */
	public int getOutNum() {
		return playInt(GPPlayI.DAI_DAY_OUT);
	}

	/** 台の差枚(マイナスあり) */
	public int getPay() {
		// Output 300 and input 450 give -150.
		return getOutNum() - getInNum();
	}

	public List<GPBonusHistory> getBonusHistoryListForView() {
		// Returns copies, so views can iterate while the GL thread changes the lists.
		return new ArrayList<GPBonusHistory>(_history);
	}

	public List<GPSlumpData> getSlumpDataListForView() {
		return new ArrayList<GPSlumpData>(_slump);
	}

	/** 機種独自のカウンタ部品(この機種には無い) */
	public List<GPController.GPCounter> getGPCounterAll() {
		// A new empty list on every call.
		return new ArrayList<GPCounter>();
	}

	//////////////////////////////////////////////////////////////////////////////////
	// マイレコ

	public int getCustomData(int id) {
		Integer v = _customData.get(id);
		// A missing id reads as 0.
		return v != null ? v : 0;
	}

	public void setCustomData(int id, int value) {
		_customData.put(id, value);
	}

	/** 判定するレコード(GPMyrecoViewが登録・参照する) */
	public List<GPMyreco> getMyrecoList() {
		return _myrecoList;
	}

	/** 遊技の進みでレコードを判定し、達成したものを保存する */
	private void checkMyreco() {
		if (!GPInfoStorage.isUseMyreco) {
			return;
		}
		// Every record is checked, and saveRecords runs once for each record that clears, so one
		// call can save more than once.
		for (GPMyreco reco : _myrecoList) {
			if (reco.checkClear(this)) {
				GPMyrecoView.saveRecords(_activity, this);
			}
		}
	}

	/** 達成したレコード{title, detail, lookno, rank} */
	public List<String[]> getStockData() {
		return new ArrayList<String[]>(_recoStock);
	}

	/** 達成したレコードを溜めて表示する(レコードは達成時に一度だけ呼ぶ) */
	public void stockData(final String title, final String detail, int lookno, String rank) {
		// The record is kept before the dialog is posted; holder lets the button's runnable reach
		// the dialog built in the same statement.
		_recoStock.add(new String[] { title, detail, String.valueOf(lookno), rank });
		post(new Runnable() {
			@Override
			public void run() {
				final Dialog[] holder = new Dialog[1];
				holder[0] = GPDialogViewUtil.createMyrecoDialog(_activity, title, detail,
						createButtons(new int[] { R.drawable.gpsdk_14_001 }, new Runnable() {
							@Override
							public void run() {
								holder[0].dismiss();
							}
						}));
				holder[0].show();
			}
		});
	}

	public int getUserSumRot() {
		return _sumRot;
	}

	public int getUserSumCoin() {
		return _sumCoin;
	}

	public int getUserSumBigNum() {
		return _sumBig;
	}

	public int getUserSumRegNum() {
		return _sumReg;
	}

	public int getUserSumExNum() {
		return _sumEx;
	}

	/** 精算した座席の成績を累計に加える */
	private void addSeatToMyrecoSums() {
		// The seat's totals are added to the running sums; coin adds the medals held at shutdown.
		_sumRot += getUserTotalRot();
		_sumCoin += getTotalMedal();
		_sumBig += getUserTotalBigNum();
		_sumReg += getUserTotalRegNum();
		_sumEx += getUserTotalExNum();
		// apply writes the preferences in the background.
		_activity.getSharedPreferences(PREF_MYRECO, Context.MODE_PRIVATE).edit()
				.putInt("rot", _sumRot).putInt("coin", _sumCoin).putInt("big", _sumBig)
				.putInt("reg", _sumReg).putInt("ex", _sumEx).apply();
	}

	//////////////////////////////////////////////////////////////////////////////////
	// ネイティブ・リソース

	/** 確率の倍率(確率アップアイテムの効果中は BUY_RATE/100、それ以外は1) */
	public double getProbability(int idx) {
		// BUY_RATE 150 gives 1.5; 0 or less gives 1.0. The idx argument does not change the
		// result.
		int rate = playInt(GPPlayI.BUY_RATE);
		return rate > 0 ? rate / 100.0 : 1.0;
	}

	/** 購入済みオプションパックのビット(全パックのビットで絞る) */
	public int getOptionPackState() {
		return _optionPackState;
	}

	/** 認証応答のサウンドパック状態を解析して保持する */
	public void drawSoundPackStatus() {
		// Purchased bits are masked by all packs: max "0x0F" and purchases "0x13" give 0x03.
		int all = parseFlags(GPInfoStorage.optionPackMax);
		_optionPackState = parseFlags(GPPlayStorage.getIns().getStr(GPPlayS.SOUND_PACK)) & all;
		LogUtil.d(getClass().getSimpleName(), "サウンドパック:" + Integer.toHexString(_optionPackState) + "/" + Integer.toHexString(all));
	}

	/** "0x.."(16進)または10進の文字列を数値に */
	private static int parseFlags(String s) {
		if (s == null) {
			return 0;
		}
		try {
			s = s.trim();
			// "0x1F" gives 31 and "12" gives 12; anything that fails to parse is logged and gives
			// 0.
			return s.startsWith("0x") || s.startsWith("0X") ? Integer.parseInt(s.substring(2), 16) : Integer.parseInt(s);
		} catch (RuntimeException e) {
			LogUtil.e(GPController.class.getSimpleName(), "フラグ不正:" + s);
			return 0;
		}
	}

	/** 画面上部のデータパネル帯が覆う割合(シミュレータ画面の高さに対して) */
	public float getViewareaTopPer() {
		if (GPInfoStorage.simViewWidth <= 0 || GPInfoStorage.simViewHeight <= 0) {
			return 0f;
		}
		// データパネルのタッチ帯(高さ160、幅750基準)をシミュレータ画面の幅に合わせる
		float strip = 160f * GPInfoStorage.simViewWidth / GPDatapanelView.Width;
		return strip / GPInfoStorage.simViewHeight;
	}

	/** アセットパックの設置場所(末尾の"/"なし) */
	public String getSelectResourcePath(String packName) {
		// Resolves to files/assetpacks/<packName> under the app's internal storage.
		return new File(new File(_activity.getFilesDir(), "assetpacks"), packName).getAbsolutePath();
	}

	/** ゲーム画面を撮影し、フラッシュを出してギャラリーに保存する(UIスレッド) */
	public void getCapture() {
		final GPSimulatorSceneBase sim = simScene();
		if (sim == null) {
			return;
		}
		View base = sim.getView(_activity);
		// Uses the root's first child when the root is a group with children, otherwise the root
		// itself.
		View game = base instanceof ViewGroup && ((ViewGroup) base).getChildCount() > 0
				? ((ViewGroup) base).getChildAt(0) : base;
		// A view not yet laid out has no size, so nothing is captured and no flash is shown.
		if (game.getWidth() <= 0 || game.getHeight() <= 0) {
			return;
		}
		final Bitmap bmp = Bitmap.createBitmap(game.getWidth(), game.getHeight(), Bitmap.Config.ARGB_8888);
		// The flash is turned on before the copy; finishCapture turns it off 150 ms later, even if
		// the copy failed.
		sim.onCameraFlash(true);
		// PixelCopy needs Android 7.0 (API 24); its callback runs on the UI handler.
		if (game instanceof SurfaceView && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			// GLの面はViewの描画では取れない
			PixelCopy.request((SurfaceView) game, bmp, new PixelCopy.OnPixelCopyFinishedListener() {
				@Override
				public void onPixelCopyFinished(int result) {
					finishCapture(sim, bmp, result == PixelCopy.SUCCESS);
				}
			}, getHandler());
		} else {
			game.draw(new Canvas(bmp));
			finishCapture(sim, bmp, true);
		}
	}

	private void finishCapture(final GPSimulatorSceneBase sim, final Bitmap bmp, boolean ok) {
		getHandler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// Turns the flash off only if the same simulator scene is still shown.
				if (simScene() == sim) {
					sim.onCameraFlash(false);
				}
			}
		}, 150);
		if (!ok) {
			LogUtil.e(getClass().getSimpleName(), "キャプチャ失敗");
			return;
		}
		// コピーライトを右下に入れる
		Bitmap copy = GPInfoStorage.captureCopylight;
		if (copy != null) {
			new Canvas(bmp).drawBitmap(copy, bmp.getWidth() - copy.getWidth(), bmp.getHeight() - copy.getHeight(), null);
		}
		// The name carries the local time to the second.
		final String name = "capture_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".png";
		// The file is written on a separate thread so the UI thread is not blocked.
		new Thread(new Runnable() {
			@Override
			public void run() {
				GPFileUtil.outImageFile(_activity, GPInfoStorage.appCode, name, bmp);
			}
		}, "GPCapture").start();
	}

	//////////////////////////////////////////////////////////////////////////////////
	// ダイアログ

	/** GPDialogViewUtil.ViewTask が作るダイアログを表示する(待たない) */
	private void viewDialog(final int id) {
		// The request's only job is to give the dialog id; the dialog itself is built by
		// GPDialogViewUtil.
		GPDialogViewUtil.viewNonBlock(new GPDialogViewRequest() {
			@Override
			public int createDialogID() {
				return id;
			}
		}, this);
	}

	public void viewPinPErrorDialog() {
		viewDialog(GPMyDialog.DIALOG_ID_ERR_PINP);
	}

	/** 画像ボタンを横に並べる(画面幅750基準で拡大) */
	public LinearLayout createButtons(int[] btnImg, Runnable... actions) {
		DisplayMetrics metrics = new DisplayMetrics();
		_activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Scaled from a 750 wide design: at 1080 pixels, sx is 1.44, a 200 wide image becomes 288
		// px and the side margins 21 px.
		float sx = metrics.widthPixels / 750f;
		LinearLayout layout = new LinearLayout(_activity);
		layout.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
		for (int i = 0; i < btnImg.length; i++) {
			Bitmap size = BitmapFactory.decodeResource(_activity.getResources(), btnImg[i]);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					(int) (size.getWidth() * sx), (int) (size.getHeight() * sx));
			lp.setMargins((int) (15 * sx), (int) (10 * sx), (int) (15 * sx), (int) (10 * sx));
			Button btn = new Button(_activity);
			btn.setBackgroundResource(btnImg[i]);
			// actions[i] goes with btnImg[i], so actions needs at least as many entries as images.
			final Runnable action = actions[i];
			btn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					action.run();
				}
			});
			layout.addView(btn, lp);
		}
		return layout;
	}

	/**
	 * 画像タイトルのダイアログ。yesがnullならOKだけ、あればOK(yes)といいえ。
	 * OK(yesなし)といいえは閉じて、resumeなら遊技に戻る。
	 */
	private Dialog imageDialog(final int id, int titleImg, String msg, final boolean resume, final Runnable yes) {
		// Close dismisses the dialog; with resume it also clears _buyPending and reopens play.
		Runnable close = new Runnable() {
			@Override
			public void run() {
				GPMyDialog.onDismissDialog(id);
				if (resume) {
					_buyPending = false;
					onClosePopupAndPlay("dialog " + id);
				}
			}
		};
		// Without yes there is one OK button running close; with yes, OK runs yes and the second
		// button runs close.
		LinearLayout buttons = yes == null
				? createButtons(new int[] { R.drawable.gpsdk_14_005 }, close)
				: createButtons(new int[] { R.drawable.gpsdk_14_005, R.drawable.gpsdk_14_006 }, new Runnable() {
					@Override
					public void run() {
						// The yes path does not clear _buyPending; the buy response does that.
						GPMyDialog.onDismissDialog(id);
						yes.run();
					}
				}, close);
		return GPDialogViewUtil.createDialog(_activity, titleImg, msg, buttons);
	}

	/** PinPエラー(34) */
	public Dialog pinpErrorDialog(int id) {
		return imageDialog(id, R.drawable.gpsdk_14_215, "ピクチャーインピクチャーを開始できませんでした。", false, null);
	}

	/** メダル購入不可(11) */
	public Dialog noMoneyDialog(int id) {
		return imageDialog(id, R.drawable.gpsdk_14_207,
				"メダルがなくなりました。\nゴールドが足りないため、メダルを購入できません。", true, null);
	}

	/** メダル購入確認(10) */
	public Dialog buyDialog(int id) {
		return imageDialog(id, R.drawable.gpsdk_14_206,
				"メダルがなくなりました。\nゴールドでメダルを購入しますか？\n(所持ゴールド " + getUserGold() + ")", true,
				new Runnable() {
					@Override
					public void run() {
						requestTransBuy(true);
					}
				});
	}

	/** 本体エラー(16) */
	public Dialog internalErrDialog(int id) {
		return imageDialog(id, R.drawable.gpsdk_14_211, "エラーが発生しました。\nゲーム画面に戻ります。", true, null);
	}

	/** 手順エラー(17) */
	public Dialog sequenceErrDialog(int id) {
		return imageDialog(id, R.drawable.gpsdk_14_212, "処理の順序に誤りがありました。\nもう一度操作してください。", true, null);
	}

	/** ランキング(29: 台データ。閉じるとシーンが遊技再開を通知する。30: 表示するかの確認) */
	public Dialog rankingDialog(boolean kirameki) {
		// kirameki chooses the data dialog; otherwise a confirmation whose yes opens the ranking
		// dialog on the simulator scene.
		if (kirameki) {
			String msg = "本日のこの台\n総回転数 " + getDaiTotalRot()
					+ "\nBIG " + getDaiTotalBigNum() + " / REG " + getDaiTotalRegNum() + " / AT " + getDaiTotalExNum()
					+ "\n差枚 " + getPay() + "\n\nあなた\n回転数 " + getUserTotalRot() + " / 持ちメダル " + getTotalMedal();
			return imageDialog(GPMyDialog.DIALOG_ID_RANKING, R.drawable.gpsdk_14_214, msg, false, null);
		}
		return imageDialog(GPMyDialog.DIALOG_ID_RANKING_MENU, R.drawable.gpsdk_14_213, "本日の台データランキングを表示しますか？", false,
				new Runnable() {
					@Override
					public void run() {
						GPSimulatorSceneBase sim = simScene();
						if (sim != null) {
							GPMyDialog.onSetDialog(GPMyDialog.DIALOG_ID_RANKING, sim);
						}
					}
				});
	}
}
