/*
 * Builds the game view and registers that view's renderer with the controller as both its listener
 * and its response handler. After that, it forwards the scene lifecycle to the view. Pause and
 * resume work with the activity's isSleep flag, and onInit installs three history images.
 */
package net.galrinia.gp.az133001;

import android.app.Activity;
import android.app.KeyguardManager;
import android.graphics.Bitmap;
import android.view.View;

import c.ViewPause;

import net.galrinia.gp.androidsdk.GPActivity;
import net.galrinia.gp.androidsdk.GPSimulatorSceneBase;
import net.galrinia.gp.androidsdk.storage.GPInfoStorage;

public class GPSampleScene extends GPSimulatorSceneBase {

	/** ゲームで使用するViewクラス */
	private GPSampleView _view = null;
	
	/** ゲームで使用するActivityクラス */
	private GPActivity _activity = null;
	
	/**
	 * コンストラクタ
	 */
	public GPSampleScene(GPActivity activity) {
		super(activity);
		_view = null;
		
		// The view has to exist before registration, since its _renderer is the object the
		// controller calls back.
		_activity = activity;
		
		// Viewクラスのインスタンス記憶
		_view = new GPSampleView(_activity);
						
		// 返信クラス(Viewクラス)の登録
		_activity.getController().setListenerInstance(_view._renderer);
		
		// 要求返信クラス(Viewクラス)の登録
		_activity.getController().setResponseInstance(_view._renderer);
	}
	
	@Override
	protected View getSimulatorView() {
		return _view;
	}

	@Override
	public void onFree() {
		if(_view != null)
		{
			_view.onClose();
		}
		super.onFree();
	}
	
	@Override
	public void onInit() {
		super.onInit();
		
		// 履歴画像差し替え
		onSetHistoryImg();
	}

	@Override
	public void onPause() {

		// When ViewPause is enabled, this waits in a busy loop until initialization ends. It
		// pauses the view only if the activity is not sleeping.
		if(ViewPause.enabled){
			// 初期化完了まで待機
			while(!az133001.m_isInitEnd) {}

			if(_view != null && !((az133001) _activity).isSleep){
				_view.onPause();
			}
		}
	}

	@Override
	public void onPopupDisable() {

	}

	@Override
	public void onPopupVisible() {

	}

	@Override
	public void onResume() {
		super.onResume();
		
		//スリープ解除
		KeyguardManager km = (KeyguardManager)_activity.getSystemService(Activity.KEYGUARD_SERVICE);
		// Sleep is left only when the keyguard is not restricting input; the view is resumed
		// either way.
		if (!km.inKeyguardRestrictedInputMode())  {
			if(_view != null && ((az133001)_activity).isSleep)
			{
				_view.onExitSleep();
				((az133001)_activity).isSleep = false;
			}
		}

		if(_view != null){
			_view.onResume();
		}
	}

	@Override
	public void onSetHistoryImg()
	{
		// ここで履歴画像を設定します
		GPInfoStorage.bonusImage = new Bitmap[3];

		// Slots 0 to 2 of the new three-entry array are filled from bonus1 to bonus3.
		GPInfoStorage.loadHistoryImg(_activity,0,R.drawable.bonus1);
		GPInfoStorage.loadHistoryImg(_activity,1,R.drawable.bonus2);
		GPInfoStorage.loadHistoryImg(_activity,2,R.drawable.bonus3);
	}
}
