package net.galrinia.gp.androidsdk.material;

import android.view.View;

import net.galrinia.gp.androidsdk.GPActivity;

/**
 * シミュレータ画面の上に1枚だけ重ねるポップアップ(GPSimulatorSceneBase.openPopup/closePopup)
 */
public interface GPPopupLayerIF {

	/**
	 * ポップアップの生成
	 * @return ポップアップ層に追加するView
	 */
	View onPopupCreate(GPActivity activity);

	/**
	 * ポップアップの破棄
	 */
	void onPopupDestroy(GPActivity activity);
}
