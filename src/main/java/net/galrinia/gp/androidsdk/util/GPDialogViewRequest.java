/*
 * Holds the state of one dialog display request, which a waiting background thread and the UI
 * thread share. Its volatile fields carry the dialog ID, the network request behind the dialog,
 * the retry choice, and the close and cancel flags. onFree puts the flags and the ID back to their
 * constructor values.
 */
package net.galrinia.gp.androidsdk.util;

import net.galrinia.gp.androidsdk.GPActivity;
import net.galrinia.gp.androidsdk.GPMyDialog;
import net.galrinia.gp.androidsdk.network.GPNetworkRequest;

/**
 * ダイアログの表示を要求する者が継承するクラス。
 *
 */
public abstract class GPDialogViewRequest {

	/**
	 * ダイアログを閉じるかどうかを示すフラグ。
	 */
	volatile boolean close;

	/**
	 * 作成するダイアログのID
	 */
	public volatile int dialogID;

	/**
	 * このダイアログを作成するために行ったリクエスト。
	 */
	public volatile GPNetworkRequest doingRequest;

	/**
	 * リトライを要求するか。
	 */
	public volatile boolean userRetry = false;

	/**
	 * ダイアログの表示要求がキャンセルされているか。
	 */
	public volatile boolean cancelled;

	public GPDialogViewRequest() {
		close = false;
		cancelled = false;
		dialogID = 0;
	}

	/**
	 * ダイアログIDを作成して返す。<br>
	 * 
	 * @return ダイアログのID
	 */
	public int createDialogID() {
		// The base version returns 0, the same ID the constructor and onFree store. The view task
		// writes this result into dialogID before it registers itself with GPMyDialog.
		return 0;
	}

	/**
	 * ダイアログの破棄直後に呼び出される。
	 */
	public void onDismiss(GPActivity activity) {
		/**
		 * ダイアログの破棄をGPMyDialogに伝える。
		 */
		GPMyDialog.onDismissDialog(dialogID);
	}

	/**
	 * インスタンスのリソースを解放する。
	 */
	public void onFree(GPActivity activity) {
		// userRetry and doingRequest are left as they are; only the two flags and the ID are
		// reset.
		LogUtil.d("onFree", "GPDialogViewRequest");
		cancelled = false;
		close = false;
		dialogID = 0;
	}
}
