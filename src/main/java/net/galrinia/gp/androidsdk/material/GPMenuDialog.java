/*
 * Runs the in-game menu dialog with six buttons and turns a button press into the matching screen.
 * onCreateDialogIF builds a non-cancelable dialog and routes the buttons, the background layout
 * and the back key to this object. onClick records the pressed id in drawIndex; drawPopup then
 * opens a settings or info popup, sends a break request before starting help, gacha or shop, or
 * shows the quit dialog, and onClause dismisses the menu. onDismissDialogIF resumes play only when
 * the menu closed without a selection and no popup is open.
 */
package net.galrinia.gp.androidsdk.material;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import net.galrinia.gp.androidsdk.GPActivity;
import net.galrinia.gp.androidsdk.GPMyDialog;
import net.galrinia.gp.androidsdk.GPSimulatorSceneBase;
import net.galrinia.gp.androidsdk.R;
import net.galrinia.gp.androidsdk.controller.GPController;
import net.galrinia.gp.androidsdk.controller.GPDialogIF;
import net.galrinia.gp.androidsdk.network.GPNetworkListenerIF;
import net.galrinia.gp.androidsdk.network.GPNetworkRequest;
import net.galrinia.gp.androidsdk.util.LogUtil;

/**
 * @brief メニュー実装部分
 */
public class GPMenuDialog implements View.OnClickListener, View.OnTouchListener, DialogInterface.OnKeyListener, GPDialogIF {
	/**
	 * @name ボタンID
	 * @{
	 */
	public int drawIndex = 0; ///< クリックされたIDを格納する
	/**
	 * Set true after drawPopup has acted, and set back to false when onClause dismisses a showing
	 * dialog.
	 */
	public boolean isDraw = false; ///< メニュー飛び先ポップアップ2重表示防止用
	/** @} */

	/**
	 * クリックされたボタンの配列ID
	 */
    int[] btn = {R.id.Button01 , R.id.Button02 , R.id.Button03 , R.id.Button04 , R.id.Button05 , R.id.Button06};

    /**
     * The shared activity handler, used to rerun clicks that arrive while the activity is not
     * current.
     */
    Handler mHandler;
    /**
     * メニュー項目選択によるクローズ中フラグ
     */
    private boolean menuClick;

    /**
     * 本当のSceneBase
     */
    GPSimulatorSceneBase m_sbase = null;

	/**
	 * Built by the latest onCreateDialogIF and nulled on dismiss, so onClause and the cleanup
	 * loops do nothing once it is gone.
	 */
	Dialog dialog = null;
	/**
	 * Activityのインスタンス
	 */
	private GPActivity		m_activity;

	/**
	 * デフォルトコンストラクタ
	 * @param m_activity Activity
	 * @param sbase シーンベース
	 */
	public GPMenuDialog (GPActivity m_activity,GPSimulatorSceneBase sbase) {
		this.m_activity = m_activity;
		mHandler = GPActivity.getHandlerInstance();
		m_sbase 	= sbase;
	}

	/**
	 * ダイアログ独自のビュー生成
	 *
	 * @return ダイアログ渡す用
	 */
	public Dialog createMenuDialog()
	{
		Dialog d = new Dialog(m_activity,R.style.MenuDialog);
		d.setContentView(R.layout.gpsdk_menu_view);
		return d;
	}

	@Override
	public Dialog onCreateDialogIF(GPActivity activity, int id) {
		Log.v("alert" , "createDialog");

		dialog = createMenuDialog();
		// Taps that reach the background layout go to onTouch, which closes the menu.
		RelativeLayout rl = (RelativeLayout)dialog.findViewById(R.id.MenuBackLayout);
		rl.setOnTouchListener(this);

		// Every id in btn must exist in the menu layout, because the Button found is used without
		// a null check.
		for(int d:btn){
			Button b = (Button)dialog.findViewById(d);
			b.setOnClickListener(null);
			b.setOnClickListener(this);
		}

		//バックキーでクローズしない
		dialog.setCancelable(false);

		// Because the dialog is not cancelable, the back key is handled only by onKey, which
		// closes the menu through onClause.
		dialog.setOnKeyListener(this);
		return dialog;
	}

	@Override
	public void onDismissDialogIF(int id) {
		// menuClick is read here, before it is reset below, so a close caused by a menu choice or
		// by an opened popup does not restart play; only a plain close does.
		if(!m_sbase.isOpenPopup() && !menuClick)
			m_activity.getController().onClosePopupAndPlay("menu");

		if(dialog!=null){
			for(int d:btn){
				Button b = (Button)dialog.findViewById(d);
				b.setOnClickListener(null);
			}
			RelativeLayout rl = (RelativeLayout)dialog.findViewById(R.id.MenuBackLayout);
			rl.setOnTouchListener(null);
		}

		menuClick = false;
		dialog = null;
	}

	@Override
	public void onPrepareDialogIF(int id, Dialog dialog) {
		// Reports the menu as an open popup every time the dialog is shown, and clears any choice
		// left from the previous showing.
		m_activity.getController().onOpenPopup("menu");
		drawIndex = 0;
		menuClick = false;
	}


	/**
	 * ダイアログクローズ用
	 */
	public void onClause()
	{
		// Dismisses only while the dialog is showing, so a second call does nothing.
		if(dialog!=null && dialog.isShowing() ) {
			GPMyDialog.onDismissDialog(this.getMenuDialogID());
			isDraw = false;
		}
	}



	public void onPause()
	{
	}
	public void onResume()
	{
	}

	@Override
	public void onClick(View v)
	{
		// 破棄済みチェック
		if(this.m_activity == null) {
			return;
		}
		// A freed dialog, with a null activity, ignores the click; otherwise the click is posted
		// back to the handler until the activity is current.
		if(!m_activity.isCurrent()) {
			LogUtil.d("MyHandler", "予約:GPMenuDialog.onClick");
			// 遅延ハンドラに登録して再実行
			mHandler.post(new Runnable() {
				public void run() {
					onClick(v);
				}
			});
			return;
		}
		//クリックボタンの判別
		drawIndex = v.getId();
		// Any non-zero view id counts as a selection: menuClick stops onDismissDialogIF from
		// resuming play, and the scene is told the menu closed because of a choice.
		if(drawIndex!=0) {
			menuClick = true;
			m_sbase.onMenuCloseBySelected();
		}
		// drawPopup runs before onClause, so the new popup or request is started before the menu
		// is dismissed.
		drawPopup();
		onClause();
	}

	/**
	 * ポップアップの準備
	 */
	public void drawPopup(){

		if(drawIndex==0)return;
		final GPController controller = m_activity.getController();
		if( drawIndex==R.id.Button01 ) {
			m_sbase.closePopup();
			m_sbase.openPopup(new GPSettingView(m_activity));

		} else if( drawIndex==R.id.Button02 ) {
			m_sbase.closePopup();
			m_sbase.openPopup(new GPInfoView(m_activity));

		} else if( drawIndex==R.id.Button03 ) {

			// Help, gacha and shop first send a break request; the hall screen starts only in the
			// response callback.
			controller.requestTransBreak(new GPNetworkListenerIF() {

				@Override
				public boolean onResponse(GPNetworkRequest m_request) {
					m_activity.getController().gpHall.startHall(m_activity , "help");
					return true;
				}
			});

		} else if( drawIndex==R.id.Button04 ) {

			controller.requestTransBreak(new GPNetworkListenerIF() {

				@Override
				public boolean onResponse(GPNetworkRequest m_request) {
					m_activity.getController().gpHall.startHall(m_activity , "gacha");
					return true;
				}
			});

		} else if( drawIndex==R.id.Button05 ) {

			controller.requestTransBreak(new GPNetworkListenerIF() {

				@Override
				public boolean onResponse(GPNetworkRequest m_request) {
					m_activity.getController().gpHall.startHall(m_activity , "shop");
					return true;
				}
			});

		} else if( drawIndex==R.id.Button06 ) {
			m_sbase.closePopup();
            m_sbase.drawRestQuitDialog();
		}

		// Cleared so that a later drawPopup call without a click opens nothing.
		drawIndex = 0;
		isDraw = true;
	}

	public int getMenuDialogID() {
		return GPMyDialog.DIALOG_ID_MENU;
	}

	/**
	 * フリー系を行う
	 */
	public void onFree() {
		drawIndex = 0;
		if(dialog!=null){
			for(int d:btn){
				Button b = (Button)dialog.findViewById(d);
				b.setOnClickListener(null);
			}
			RelativeLayout rl = (RelativeLayout)dialog.findViewById(R.id.MenuBackLayout);
			rl.setOnTouchListener(null);
		}
		// After this, onClick returns early at its null-activity check.
		btn = null;
		m_sbase = null;
		mHandler = null;
		m_activity = null;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		switch( event.getAction() ) {
		  case MotionEvent.ACTION_DOWN:
		    break;

		  case MotionEvent.ACTION_UP:
		    // Lifting a finger on the background closes the menu; returning true consumes the
		    // whole gesture.
		    onClause();
		    view.performClick();
		    break;

		}
		return true;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

		// Only the back key's down event closes the menu and is consumed; other keys and the back
		// key's up event fall through.
		if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode== KeyEvent.KEYCODE_BACK) {
			onClause();//ダイアログを閉じる
			return true;
		}
		return false;
	}

}
