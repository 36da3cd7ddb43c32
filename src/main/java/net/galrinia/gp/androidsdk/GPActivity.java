/*
 * Hosts one GPScene at a time and passes activity lifecycle, Back/Menu key and popup events to it.
 * onCreate publishes a main-looper Handler and this activity to static holders, initializes
 * dialogs and saved settings, and creates the GPController; a subclass then installs the first
 * scene with setScene. The _sceneResumed flag pairs every scene onResume with one onPause, whether
 * the call comes from the activity lifecycle or from a scene switch. The activity also starts
 * picture-in-picture and builds a chat button and overlay that only toggle visibility.
 */
package net.galrinia.gp.androidsdk;

import android.app.PictureInPictureParams;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Rational;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import net.galrinia.gp.androidsdk.controller.GPController;
import net.galrinia.gp.androidsdk.controller.appdata.GPAppData;
import net.galrinia.gp.androidsdk.storage.GPInfoStorage;
import net.galrinia.gp.androidsdk.storage.GPIniStorage;
import net.galrinia.gp.androidsdk.storage.GPSettingStorage;
import net.galrinia.gp.androidsdk.util.GPDialogViewUtil;
import net.galrinia.gp.androidsdk.util.LogUtil;

/**
 * <p>SDK のActivity</p>
 * 1画面を GPScene 単位で切り替えて表示する。onCreate でコントローラ、UIハンドラ、
 * ダイアログ管理、保存済み設定を用意する。最初のシーンはサブクラスが onCreate の後に setScene する。
 */
public abstract class GPActivity extends FragmentActivity {

	private static final String TAG = "GPActivity";

	/** UIスレッドのハンドラ */
	private static Handler _handler = null;

	/**
	 * Created in onCreate, so getController, getRequestInstance and getEventInterface return a
	 * usable controller only after onCreate has run.
	 */
	private GPController _controller = null;

	/** 現在のシーン */
	private GPScene _scene = null;
	/** 現在のシーンへ onResume 済み(onPause 未了)か */
	private boolean _sceneResumed = false;

	/** 前面の画面か(onResume〜onPause) */
	private volatile boolean _isCurrent = false;

	/** ポップアップ表示中か(GLスレッドから参照) */
	private volatile boolean _isPopupVisible = false;

	/** サーバエラー等のダイアログ表示中はピクチャーインピクチャーへ移らない */
	private boolean _pinPError = false;

	/** チャット画面とチャットボタン */
	private View _chatView = null;
	private View _chatBtn = null;

	/**
	 * UIスレッドのハンドラ取得
	 */
	public static Handler getHandlerInstance() {
		// Returns null until the first onCreate; each onCreate replaces it with a new Handler.
		return _handler;
	}

	/**
	 * Viewの画像を外す(GC用)。null 可。
	 */
	public static void cleanupView(View view) {
		// A null view returns at once, so the recursion below can pass each child without checking
		// it.
		if (view == null) {
			return;
		}
		if (view instanceof ImageView) {
			((ImageView) view).setImageDrawable(null);
		}
		// The drawable's callback is cleared before it is detached, so the drawable no longer
		// points back at this view.
		Drawable bg = view.getBackground();
		if (bg != null) {
			bg.setCallback(null);
			view.setBackground(null);
		}
		// Depth first: the image and background of every descendant are cleared, not just those of
		// the root.
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				cleanupView(group.getChildAt(i));
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Static so that GPController.getHandler and other classes can post work to the UI thread
		// without holding the activity.
		_handler = new Handler(Looper.getMainLooper());
		GPIniStorage._activity = this;
		GPMyDialog.Initialize(this, getSupportFragmentManager());
		GPSettingStorage.load(this);
		// Created before any setScene, so a scene's onInit already finds the controller.
		_controller = new GPController(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		_isCurrent = true;
		// The flag check skips a scene that setScene has already resumed; with no scene yet only
		// _isCurrent is set, and setScene resumes the scene later because it sees _isCurrent.
		if (_scene != null && !_sceneResumed) {
			_sceneResumed = true;
			_scene.onResume();
		}
	}

	@Override
	protected void onPause() {
		// Cleared before the scene's onPause, so a setScene made from inside that onPause does not
		// resume the new scene while the activity leaves the front.
		_isCurrent = false;
		if (_scene != null && _sceneResumed) {
			_sceneResumed = false;
			_scene.onPause();
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// The activity has already gone through onPause, so the scene is only freed; _scene
		// becomes null so later key and popup events reach nothing.
		if (_scene != null) {
			_scene.onFree();
			_scene = null;
		}
		GPMyDialog.onFree();
		GPDialogViewUtil.onFree();
		super.onDestroy();
	}

	/**
	 * シーン切り替え(UIスレッドで呼ぶこと)。
	 * 前シーンの onPause → onFree、画面設定、onInit、前面なら onResume(前面でなければ Activity の onResume 時)。
	 */
	public void setScene(GPScene scene) {
		// The old scene is paused only if it is resumed, then freed, so it never gets onPause
		// twice or onPause without a matching onResume.
		GPScene old = _scene;
		if (old != null) {
			if (_sceneResumed) {
				_sceneResumed = false;
				old.onPause();
			}
			old.onFree();
		}
		// scene must not be null: getClass here and the calls below would throw.
		LogUtil.d(TAG, "setScene " + scene.getClass().getSimpleName());

		// 画面構築中に getScene() が新しいシーンを返すよう先に設定する
		_scene = scene;
		// existLayoutResource chooses between inflating a layout id and using a view the scene
		// builds itself.
		if (scene.existLayoutResource()) {
			setContentView(scene.getLayoutResource());
		} else {
			setContentView(scene.getView(this));
		}
		// onInit runs after setContentView, so the scene can look up its views.
		scene.onInit();

		// onInit の中で次のシーンへ切り替わった場合はそちらが処理済み
		if (_scene == scene && _isCurrent && !_sceneResumed) {
			// If onInit switched to scene B, the nested setScene already handled B; on return
			// _scene is B, not this scene, so this scene is not resumed. If the activity is not in
			// front, onResume resumes the scene later.
			_sceneResumed = true;
			scene.onResume();
		}
	}

	/**
	 * 現在のシーン
	 */
	public GPScene getScene() {
		return _scene;
	}

	/**
	 * シミュレータのシーン(サブクラスが1つを保持して返す)
	 */
	public abstract GPScene getSimulatorScene();

	public GPController getController() {
		return _controller;
	}

	/**
	 * 台が使う乱数・保存データ
	 */
	public GPAppData getRequestInstance() {
		// Delegates to the controller's GPAppData, which the controller creates on first use.
		return _controller.getAppData();
	}

	/**
	 * 台のイベント(onMachine*)の通知先
	 */
	public GPController getEventInterface() {
		return _controller;
	}

	/**
	 * この画面が前面にあるか
	 */
	public boolean isCurrent() {
		return _isCurrent;
	}

	/**
	 * スリープさせない設定
	 * @param keepAwake true=画面を点けたままにする
	 */
	public void setSleepFlags(boolean keepAwake) {
		// The choice is stored in GPSettingStorage.sleep as well as applied to the window.
		GPSettingStorage.sleep = keepAwake;
		if (keepAwake) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		} else {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}

	/**
	 * ポップアップ表示中か
	 */
	public boolean isPopupVisible() {
		return _isPopupVisible;
	}

	/**
	 * ポップアップの表示状態を設定し、変化したら現在のシーンへ通知する
	 */
	public void setPopupVisible(final boolean visible) {
		// Only a change is reported: two opens in a row give one onPopupVisible and no second
		// call.
		if (_isPopupVisible == visible) {
			return;
		}
		// The volatile flag is set on the calling thread at once, so the GL thread sees it right
		// away; the scene callback is posted and reads _scene when it runs, so it reaches
		// whichever scene is current then.
		_isPopupVisible = visible;
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (_scene == null) {
					return;
				}
				if (visible) {
					_scene.onPopupVisible();
				} else {
					_scene.onPopupDisable();
				}
			}
		});
	}

	//////////////////////////////////////////////////////////////////////////////////
	// キー

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Without a scene the keys take the default path, where Back can finish the activity.
		if (_scene != null) {
			// 戻るキーでActivityを終了させない(シーンが対応しなくても消費する)
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				_scene.onBackKeyDown();
				return true;
			}
			if (keyCode == KeyEvent.KEYCODE_MENU) {
				_scene.onMenuKeyDown();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Mirrors onKeyDown, so both the press and the release of Back and Menu go to the scene
		// and neither reaches the activity.
		if (_scene != null) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				_scene.onBackKeyUp();
				return true;
			}
			if (keyCode == KeyEvent.KEYCODE_MENU) {
				_scene.onMenuKeyUp();
				return true;
			}
		}
		return super.onKeyUp(keyCode, event);
	}

	//////////////////////////////////////////////////////////////////////////////////
	// ピクチャーインピクチャー

	/**
	 * ピクチャーインピクチャー開始
	 * @return 0=成功, 0以外=開始できない
	 */
	public int startPip() {
		// エラーのダイアログが残っている間は操作できなくなるので移らない
		if (_pinPError && GPMyDialog.isShowDialog()) {
			// Returns 1 only while an error is flagged and a dialog is still showing; if the flag
			// is set but no dialog is showing, the flag is cleared and the start goes ahead.
			return 1;
		}
		_pinPError = false;

		// Returns 2 below Android 8.0 (API 26), where PictureInPictureParams does not exist, or
		// when the device lacks the feature.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O
				|| !getPackageManager().hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE)) {
			return 2;
		}
		PictureInPictureParams.Builder builder = new PictureInPictureParams.Builder();
		// The ratio is set only when both sizes are positive, for example 750 by 1334 gives
		// 750/1334; otherwise the system default ratio applies.
		if (GPInfoStorage.simViewWidth > 0 && GPInfoStorage.simViewHeight > 0) {
			builder.setAspectRatio(new Rational(GPInfoStorage.simViewWidth, GPInfoStorage.simViewHeight));
		}
		try {
			// A false result from the system, or a RuntimeException such as one for a ratio the
			// system rejects, both give 3.
			return enterPictureInPictureMode(builder.build()) ? 0 : 3;
		} catch (RuntimeException e) {
			LogUtil.e(TAG, "startPip", e);
			return 3;
		}
	}

	/**
	 * サーバのエラーからいつでも復活できるように保存
	 */
	public void setPinPError(boolean error) {
		// Read and cleared by startPip.
		_pinPError = error;
	}

	//////////////////////////////////////////////////////////////////////////////////
	// チャット(チャットサービスは無いため、ボタンと空の画面の表示・非表示のみ)

	/**
	 * チャット画面(非表示で生成)。チャットボタンで開き、閉じるボタンで閉じる。
	 */
	public View setChatView() {
		final FrameLayout chat = new FrameLayout(this);
		// Alpha 0xc0 is 192 of 255, about 75% opaque black over the screen.
		chat.setBackgroundColor(Color.argb(0xc0, 0, 0, 0));
		chat.setVisibility(View.GONE);
		// 下の画面へタッチを通さない
		chat.setClickable(true);
		// The close button sits top right inside the overlay and sets the overlay to GONE.
		chat.addView(chatButton(R.drawable.chat_close, Gravity.TOP | Gravity.RIGHT, chat, View.GONE));
		// Kept so setChatBtn can target it and chatOff can hide it.
		_chatView = chat;
		return chat;
	}

	/**
	 * チャットボタン
	 */
	public View setChatBtn() {
		// Captures the current _chatView as the target, so setChatView has to be called first; a
		// click makes that overlay visible.
		_chatBtn = chatButton(R.drawable.chat_start, Gravity.CENTER_VERTICAL | Gravity.RIGHT, _chatView, View.VISIBLE);
		return _chatBtn;
	}

	/** 押すと target を visibility にするボタン */
	private View chatButton(int image, int gravity, final View target, final int visibility) {
		ImageButton btn = new ImageButton(this);
		btn.setBackgroundResource(image);
		btn.setLayoutParams(new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, gravity));
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Target and visibility are captured when the button is built, not read at click
				// time.
				target.setVisibility(visibility);
			}
		});
		return btn;
	}

	/**
	 * チャットを使う(ボタンを表示)
	 */
	public void chatOn() {
		// Needs setChatBtn to have run.
		_chatBtn.setVisibility(View.VISIBLE);
	}

	/**
	 * チャットを使わない(ボタンと画面を隠す)
	 */
	public void chatOff() {
		// Needs both setChatBtn and setChatView to have run.
		_chatBtn.setVisibility(View.GONE);
		_chatView.setVisibility(View.GONE);
	}

	/**
	 * チャットアカウントの取得(ワーカースレッド)。取得先が無いので何もしない。
	 */
	public void getChatAccount() {
	}

	/**
	 * 未読数の取得(ワーカースレッド)。取得先が無いので未読は無く、ボタンは chat_start のまま。
	 */
	public void getUnread() {
	}
}
