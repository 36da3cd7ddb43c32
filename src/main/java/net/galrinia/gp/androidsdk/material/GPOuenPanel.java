package net.galrinia.gp.androidsdk.material;

import android.content.Context;
import android.view.View;

/**
 * 応援パネル
 * シミュレータ画面(GPSimulatorSceneBase.getOuenPanel)が参照する枠。
 * 応援メッセージ自体はデータパネルが GPOuenMessage で描くため、このパネルは何も描かない。
 */
public class GPOuenPanel extends View {

	/**
	 * コンストラクタ
	 * @param context
	 */
	public GPOuenPanel(Context context) {
		super(context);
	}
}
