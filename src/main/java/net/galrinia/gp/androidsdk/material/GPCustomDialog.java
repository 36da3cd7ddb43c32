package net.galrinia.gp.androidsdk.material;

import android.app.Dialog;
import android.content.Context;

import net.galrinia.gp.androidsdk.R;

/**
 * SDK 共通のダイアログ(テーマ CustomDialog)。
 * 内容は呼び出し側が requestFeature の後に setContentView で設定する。
 */
public class GPCustomDialog extends Dialog {

	public GPCustomDialog(Context context) {
		super(context, R.style.CustomDialog);
	}
}
