/*
 * Runs the resource download screen. onInit binds the bar and texts from gpsdk_download_screen and
 * posts startDownload, so work begins after the screen is shown. Outside CDN mode an
 * expansion-file check runs through a GPResourceDownloader subclass; in CDN mode the CSV list at
 * RES_URL is fetched and split into a resource downloader and an item-icon downloader held in
 * _cdnQueue. endProgressBar starts queued downloaders one at a time and, when none remain,
 * switches once to GPStartingADScene. Errors map to one of four retry/quit dialogs whose retry
 * reruns startDownload.
 */
package net.galrinia.gp.androidsdk.screen;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;

import net.galrinia.gp.androidsdk.GPActivity;
import net.galrinia.gp.androidsdk.GPMyDialog;
import net.galrinia.gp.androidsdk.GPScene;
import net.galrinia.gp.androidsdk.R;
import net.galrinia.gp.androidsdk.controller.GPDialogIF;
import net.galrinia.gp.androidsdk.controller.GPResourceCDNDownloader;
import net.galrinia.gp.androidsdk.controller.GPResourceDownloader;
import net.galrinia.gp.androidsdk.controller.GPResourceItemIconDownloader;
import net.galrinia.gp.androidsdk.csres.GPResCSVInfo;
import net.galrinia.gp.androidsdk.network.GPNetworkListenerIF;
import net.galrinia.gp.androidsdk.network.GPNetworkRequest;
import net.galrinia.gp.androidsdk.storage.GPInfoStorage;
import net.galrinia.gp.androidsdk.storage.GPPlayStorage;
import net.galrinia.gp.androidsdk.storage.enums.GPPlayS;
import net.galrinia.gp.androidsdk.util.GPDialogViewUtil;
import net.galrinia.gp.androidsdk.util.GPViewUtil;
import net.galrinia.gp.androidsdk.util.LogUtil;

/**
 * リソースダウンロード画面.
 * <p>Checks the expansion file through GPResourceDownloader (or, in CDN resource mode, downloads
 * the files of the CSV list at RES_URL), shows progress and phase, then goes to
 * GPStartingADScene. Errors show dialogs 18 to 21 with retry and quit.</p>
 */
public class GPDownloadScene extends GPScene implements GPDialogIF {

	/** 拡張ファイル(main)のサイズ(バイト). Its version is the app's versionCode. */
	public static long xapkMainSize = 1024 * 1024;

	/** フェーズ表示(1:ダウンロード, 2:リソースチェック, 3:展開) */
	private static final String[] PHASE_TITLE = {"", "ダウンロード中", "リソースチェック中", "展開中"};

	private GPActivity _activity;
	/**
	 * Bound in onInit; until then the UI callbacks return early because these are null.
	 */
	private ProgressBar _bar;
	private TextView _title;
	private TextView _count;
	/** KB表示をするか(ダウンロードフェーズ) */
	private boolean _isCount = false;
	/**
	 * Set once the scene switch begins, so later endProgressBar posts do nothing.
	 */
	private boolean _isEnd = false;
	/** CDNモード: 残りのダウンロード */
	private ArrayList<GPResourceCDNDownloader> _cdnQueue = new ArrayList<GPResourceCDNDownloader>();

	public GPDownloadScene(GPActivity activity) {
		super(activity);
		_activity = activity;
	}

	@Override
	public boolean existLayoutResource() {
		return true;
	}

	@Override
	public int getLayoutResource() {
		return R.layout.gpsdk_download_screen;
	}

	@Override
	public View getView(Context context) {
		// The layout resource supplies the views, so no view is built here.
		return null;
	}

	@Override
	public boolean onBackKeyDown() {
		// Back and menu keys return false here and trigger nothing during the download.
		return false;
	}

	@Override
	public boolean onBackKeyUp() {
		return false;
	}

	@Override
	public boolean onMenuKeyDown() {
		return false;
	}

	@Override
	public boolean onMenuKeyUp() {
		return false;
	}

	@Override
	public void onInit() {
		_bar = (ProgressBar) _activity.findViewById(R.id.progressBar1);
		_title = (TextView) _activity.findViewById(R.id.dialog_title);
		_count = (TextView) _activity.findViewById(R.id.dialog_msg);
		// A max of 1 with progress 0 shows an empty bar until the first updateProgressBar sets the
		// real KB range.
		_bar.setMax(1);
		_bar.setProgress(0);
		// 画面表示後に開始する
		GPActivity.getHandlerInstance().post(new Runnable() {
			@Override
			public void run() {
				startDownload();
			}
		});
	}

	@Override
	public void onResume() {
	}

	@Override
	public void onPause() {
	}

	@Override
	public void onFree() {
		LogUtil.d("onFree", "GPDownloadScene");
		// Drops pending downloaders so none are started from this scene after it is freed.
		_cdnQueue.clear();
	}

	/**
	 * ダウンロード処理の開始(CDNモードならCDN、それ以外は拡張ファイル).
	 */
	private void startDownload() {
		// Skips the start when the scene has already changed by the time the posted call or a
		// retry runs.
		if (_activity.getScene() != this) {
			return;
		}
		// CDN mode replaces the expansion-file check entirely.
		if (GPInfoStorage.isCDNResourceMode) {
			startCDN();
			return;
		}
		// If the package lookup fails, the version stays 0 and the check still proceeds with it.
		int ver = 0;
		try {
			ver = _activity.getPackageManager().getPackageInfo(_activity.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			LogUtil.printStackTrace(e);
		}
		// The subclass keeps the base error handling and then shows this scene's dialog for the
		// same code.
		GPResourceDownloader downloader = new GPResourceDownloader(_activity) {
			@Override
			public void evDownLoadError(int errorCode) {
				super.evDownLoadError(errorCode);
				showError(errorCode);
			}
		};
		// The main size comes from the static xapkMainSize, 1 MiB unless changed elsewhere.
		downloader.setMainVersion(ver);
		downloader.setMainSize(xapkMainSize);
		downloader.initialize(_activity);
		downloader.resourceCheck();
	}

	/**
	 * CDNモード: RES_URLのCSV一覧を取得し、リソース、アイテムアイコンの順にダウンロードする.
	 */
	private void startCDN() {
		String url = GPPlayStorage.getIns().getStr(GPPlayS.RES_URL);
		// A null or empty RES_URL fails at once with ERROR_DOWNLOAD, giving the retry/quit dialog
		// without any request.
		if (url == null || url.length() == 0) {
			LogUtil.e("GPDownloadScene", "RES_URLなし");
			showError(GPResourceDownloader.ERROR_DOWNLOAD);
			return;
		}
		// Phase 2 shows the resource-check title without the KB counter while the list is fetched.
		setProgressTitle(2, false);
		_activity.getController().requestTransUriGet(new GPNetworkListenerIF() {
			@Override
			public boolean onResponse(GPNetworkRequest result) {
				ArrayList<GPResCSVInfo> res = new ArrayList<GPResCSVInfo>();
				ArrayList<GPResCSVInfo> icon = new ArrayList<GPResCSVInfo>();
				try {
					// The body is decoded as UTF-8 CSV; each entry goes to the icon list when
					// isItemIcon matches its resource name, otherwise to the resource list.
					for (GPResCSVInfo info : GPResCSVInfo.parse(new String(result.getResponseData(), "UTF-8"))) {
						(GPResourceItemIconDownloader.isItemIcon(info._resName) ? icon : res).add(info);
					}
				} catch (Exception e) {
					LogUtil.e("GPDownloadScene", "CSV一覧エラー:" + e.getMessage());
					// Any decode or parse failure, including a null body, shows the data error
					// dialog and queues nothing.
					showError(GPResourceDownloader.ERROR_DATACLASH);
					return false;
				}
				// Resources are queued before icons, so they download first; an empty group is not
				// queued.
				if (!res.isEmpty()) {
					_cdnQueue.add(new GPResourceCDNDownloader(_activity, GPDownloadScene.this, res));
				}
				if (!icon.isEmpty()) {
					_cdnQueue.add(new GPResourceItemIconDownloader(_activity, GPDownloadScene.this, icon));
				}
				// Starts the first queued downloader; with both groups empty it goes straight to
				// the next scene.
				endProgressBar();
				return true;
			}
		}, url);
	}

	/**
	 * プログレスバーの更新(どのスレッドからでも可).
	 * @param now 現在値(KB)
	 * @param max 最大値(KB)
	 */
	public void updateProgressBar(final int now, final int max) {
		// Posted to the UI thread so the method can be called from download threads.
		_activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Calls arriving before onInit bound the views are dropped.
				if (_bar == null) {
					return;
				}
				_bar.setMax(max);
				_bar.setProgress(now);
				// Only in a counting phase is the text shown, e.g. now 512 and max 2048 give "512
				// / 2048 KB".
				if (_isCount) {
					_count.setText(now + " / " + max + " KB");
				}
			}
		});
	}

	/**
	 * フェーズ表示の切り替え.
	 * @param phase 1:ダウンロード, 2:リソースチェック, 3:展開
	 * @param isSetMaxCount trueならKB単位の件数を表示する
	 */
	public void setProgressTitle(final int phase, final boolean isSetMaxCount) {
		_activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (_title == null) {
					return;
				}
				// phase indexes PHASE_TITLE directly, so only 0 to 3 are valid; 0 shows an empty
				// title.
				_title.setText(PHASE_TITLE[phase]);
				_isCount = isSetMaxCount;
				// Each phase change resets progress and clears the count text; the max stays until
				// the next updateProgressBar.
				_bar.setProgress(0);
				_count.setText("");
			}
		});
	}

	/**
	 * ダウンロード完了: 次のダウンロード、なければ起動画面へ.
	 */
	public void endProgressBar() {
		// Posted to the handler so queue handling runs in order with other posted work.
		GPActivity.getHandlerInstance().post(new Runnable() {
			@Override
			public void run() {
				// Ignored once finished or after another scene has been set.
				if (_isEnd || _activity.getScene() != GPDownloadScene.this) {
					return;
				}
				if (!_cdnQueue.isEmpty()) {
					// Removing before download means the next call moves on to the following entry
					// rather than restarting this one.
					_cdnQueue.remove(0).download();
					return;
				}
				// Marked ended first so any later post returns early; the bar is filled to its max
				// before switching.
				_isEnd = true;
				_bar.setProgress(_bar.getMax());
				_activity.setScene(new GPStartingADScene(_activity));
			}
		});
	}

	/**
	 * エラーダイアログ(18〜21)の表示.
	 * @param errorCode GPResourceDownloader.ERROR_*
	 */
	private void showError(int errorCode) {
		int id;
		// Any code other than the three listed shows the general download error dialog.
		switch (errorCode) {
			case GPResourceDownloader.ERROR_DATACLASH:
				id = GPMyDialog.DIALOG_ID_DATACLASH_ERR;
				break;
			case GPResourceDownloader.ERROR_SDCARD:
				id = GPMyDialog.DIALOG_ID_SDCARD_ERR;
				break;
			case GPResourceDownloader.ERROR_SDSPACE:
				id = GPMyDialog.DIALOG_ID_NO_SPACE_ERR;
				break;
			default:
				id = GPMyDialog.DIALOG_ID_DOWNLOAD_ERR;
				break;
		}
		GPMyDialog.onSetDialog(id, this);
	}

	@Override
	public Dialog onCreateDialogIF(GPActivity activity, int id) {
		return createErrorDialog(activity, id, new Runnable() {
			@Override
			public void run() {
				// Retry reruns startDownload from the start, including the scene and mode checks.
				startDownload();
			}
		});
	}

	@Override
	public void onPrepareDialogIF(int id, Dialog dialog) {
	}

	@Override
	public void onDismissDialogIF(int id) {
	}

	/**
	 * ダウンロードエラーのダイアログ(18〜21, 再試行/終了).
	 * @param retry 再試行の処理
	 * @return idが18〜21以外ならnull
	 */
	public static Dialog createErrorDialog(final GPActivity activity, final int id, final Runnable retry) {
		// Static so other callers can build the same dialog with their own retry action; ids
		// outside the four error dialogs return null before any view is created.
		String title;
		String msg;
		switch (id) {
			case GPMyDialog.DIALOG_ID_DATACLASH_ERR:
				title = "データエラー";
				msg = "リソースデータに異常があります。\n再度ダウンロードしてください。";
				break;
			case GPMyDialog.DIALOG_ID_SDCARD_ERR:
				title = "SDカードエラー";
				msg = "保存先が使用できません。\nSDカードの状態を確認してください。";
				break;
			case GPMyDialog.DIALOG_ID_NO_SPACE_ERR:
				title = "空き容量不足";
				// The required free space is embedded as the string form of DOWNLOAD_FREE_SIZE.
				msg = "空き容量が足りません。\n" + GPResourceDownloader.DOWNLOAD_FREE_SIZE + "以上の空き容量を確保してください。";
				break;
			case GPMyDialog.DIALOG_ID_DOWNLOAD_ERR:
				title = "ダウンロードエラー";
				msg = "リソースのダウンロードに失敗しました。\n通信環境の良い場所で再度お試しください。";
				break;
			default:
				return null;
		}
		// The button array is read after setDialogButton, so that call fills it; index 0 is retry
		// and 1 is quit, matching the label order.
		Button[] button = new Button[2];
		LinearLayout buttons = GPViewUtil.setDialogButton(activity, new String[]{"再試行", "終了"},
				new String[]{"もう一度ダウンロードします", "アプリを終了します"}, button, new TextView[2]);
		button[0].setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is dismissed before the retry action runs.
				GPMyDialog.onDismissDialog(id);
				retry.run();
			}
		});
		button[1].setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				GPMyDialog.onDismissDialog(id);
				// Quit dismisses the dialog and finishes the activity.
				activity.finish();
			}
		});
		return GPDialogViewUtil.createDialog(activity, title, msg, buttons);
	}
}
