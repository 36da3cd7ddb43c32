package net.galrinia.gp.androidsdk.controller;

import android.app.Dialog;

import net.galrinia.gp.androidsdk.GPActivity;

/**
 * GPMyDialog にID付きで登録するダイアログの生成元。GPDialogFragment から呼ばれる。
 */
public interface GPDialogIF {

	/**
	 * ダイアログ生成
	 * @return 表示するダイアログ。対応しないIDは null(表示しない)
	 */
	Dialog onCreateDialogIF(GPActivity activity, int id);

	/**
	 * 表示の直前に毎回呼び出される
	 */
	void onPrepareDialogIF(int id, Dialog dialog);

	/**
	 * 消去の度に呼び出される
	 */
	void onDismissDialogIF(int id);
}
