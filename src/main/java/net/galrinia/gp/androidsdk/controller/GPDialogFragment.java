/*
 * Wraps one dialog from a GPDialogIF in a DialogFragment and sends every way it can close through
 * GPMyDialog.onDismissDialog, so that the ID's slot is freed. _dismissed makes the dismiss
 * callback run at most once. _viewDestroyed suppresses notification while the fragment itself is
 * being torn down. An instance rebuilt by the system has no source and removes itself in onCreate.
 */
package net.galrinia.gp.androidsdk.controller;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import net.galrinia.gp.androidsdk.GPActivity;
import net.galrinia.gp.androidsdk.GPMyDialog;
import net.galrinia.gp.androidsdk.util.LogUtil;

/**
 * GPMyDialog が ID ごとに1つ持つダイアログ。
 * ダイアログは GPDialogIF.onCreateDialogIF で作り、表示の度に onPrepareDialogIF、
 * 消去時に一度だけ onDismissDialogIF を呼ぶ。
 * DialogFragment はダイアログ自身の OnDismissListener を差し替えるため、
 * 消去の通知はこのクラスから行う。
 */
public class GPDialogFragment extends DialogFragment {

	private GPActivity _activity;
	private GPDialogIF _dialogIF;
	private int _id;

	/** onDismissDialogIF を通知済みか */
	private boolean _dismissed = false;
	/** フラグメント側の破棄(画面の破棄・remove)によるダイアログ消去中か */
	private boolean _viewDestroyed = false;

	/**
	 * システムによる再生成用。生成元が無いので表示せずに取り除く。
	 */
	public GPDialogFragment() {
	}

	/**
	 * コンストラクタ
	 * @param activity 表示するActivity
	 * @param dialogIF ダイアログの生成元
	 * @param id ダイアログID
	 */
	public GPDialogFragment(GPActivity activity, GPDialogIF dialogIF, int id) {
		_activity = activity;
		_dialogIF = dialogIF;
		_id = id;
	}

	/**
	 * ダイアログIDの取得
	 */
	public int getDialogID() {
		return _id;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A null _dialogIF means the no-arg constructor was used. commitAllowingStateLoss keeps
		// the removal from throwing if state was already saved.
		if (_dialogIF == null) {
			setShowsDialog(false);
			getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = _dialogIF.onCreateDialogIF(_activity, _id);
		if (dialog == null) {
			// 対応するダイアログが無いIDは表示せず、GPMyDialog の枠を空ける
			LogUtil.d("GPDialogFragment", "ダイアログ無し ID:" + _id);
			setShowsDialog(false);
			// Posted rather than called directly, so GPMyDialog runs after this creation callback
			// has returned.
			GPActivity.getHandlerInstance().post(new Runnable() {
				@Override
				public void run() {
					GPMyDialog.onDismissDialog(_id);
				}
			});
			// The default Dialog from super is returned so the method never yields null.
			return super.onCreateDialog(savedInstanceState);
		}
		return dialog;
	}

	@Override
	public void onStart() {
		// 表示(super.onStart)の直前に毎回
		Dialog dialog = getDialog();
		if (dialog != null && _dialogIF != null) {
			_dialogIF.onPrepareDialogIF(_id, dialog);
		}
		super.onStart();
	}

	/**
	 * 消去の通知。GPMyDialog.onDismissDialog から、フラグメントを取り除く前に呼ばれる。
	 */
	public void onDismissDialog() {
		// Both GPMyDialog and onDismiss can reach this method, so the flag limits
		// onDismissDialogIF to one call.
		if (_dismissed) {
			return;
		}
		_dismissed = true;
		if (_dialogIF != null) {
			_dialogIF.onDismissDialogIF(_id);
		}
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		// ダイアログ自身が閉じた(ボタンで dismiss 等)場合も GPMyDialog を通して通知し、枠を空ける
		if (!_viewDestroyed && !_dismissed) {
			GPMyDialog.onDismissDialog(_id);
			onDismissDialog();
		}
	}

	@Override
	public void onDestroyView() {
		// Set before super.onDestroyView, which dismisses the dialog and so calls onDismiss; the
		// flag makes that call skip notification.
		_viewDestroyed = true;
		super.onDestroyView();
	}
}
