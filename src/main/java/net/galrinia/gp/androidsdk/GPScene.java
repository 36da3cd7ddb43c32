package net.galrinia.gp.androidsdk;

import android.content.Context;
import android.view.View;

/**
 * <p>シーン(1画面分の処理)の基底クラス</p>
 * GPActivity.setScene が切り替えを行う。呼び出し順:
 * 前シーンの onPause → onFree、新シーンの画面設定 → onInit → onResume。
 * 以降、Activity の onResume/onPause がそのまま現在のシーンへ渡される。
 */
public abstract class GPScene {

	/**
	 * コンストラクタ
	 * @param activity シーンを表示するActivity
	 */
	public GPScene(GPActivity activity) {
	}

	/**
	 *  xmlのレイアウトファイルが存在するかどうか
	 *  @return true=getLayoutResource を使う, false=getView を使う
	 */
	public abstract boolean existLayoutResource();

	/**
	 *  レイアウトXMLの取得
	 */
	public abstract int getLayoutResource();

	/**
	 *  当該シーンの最上位レイアウトView取得
	 */
	public abstract View getView(Context context);

	/**
	 *  device Back Key Down
	 *  @return true=今のシーンの中で対応する, false=対応しない
	 */
	public abstract boolean onBackKeyDown();

	/**
	 *  device Back Key Up
	 *  @return true=今のシーンの中で対応する, false=対応しない
	 */
	public abstract boolean onBackKeyUp();

	/**
	 *  device Menu Key Down
	 *  @return true=今のシーンの中で対応する, false=対応しない
	 */
	public abstract boolean onMenuKeyDown();

	/**
	 *  device Menu Key Up
	 *  @return true=今のシーンの中で対応する, false=対応しない
	 */
	public abstract boolean onMenuKeyUp();

	/**
	 *  初回のみ呼び出される(画面設定の後)
	 */
	public abstract void onInit();

	/**
	 *  表示開始・再開時に呼び出される
	 */
	public abstract void onResume();

	/**
	 *  非表示・シーン切り替え時に呼び出される
	 */
	public abstract void onPause();

	/**
	 *  シーン破棄時に呼び出される
	 */
	public abstract void onFree();

	/**
	 *  ポップアップが表示された
	 */
	public void onPopupVisible() {
	}

	/**
	 *  ポップアップが消えた
	 */
	public void onPopupDisable() {
	}
}
