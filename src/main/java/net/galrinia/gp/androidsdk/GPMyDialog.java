/*
 * Tracks one dialog fragment per numeric ID in a static table and shows or removes it through the
 * activity's fragment manager. Initialize or the constructor must store the activity before any
 * set or dismiss call. onSetDialog wraps a GPDialogIF in a non-cancelable GPDialogFragment, stores
 * it in the ID's slot and adds it; onDismissDialog notifies the fragment, removes it and empties
 * the slot, and the isShowDialog overloads just test slots for non-null. While the activity is not
 * current, set and dismiss requests are re-posted to GPActivity's handler until it is.
 */
package net.galrinia.gp.androidsdk;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import net.galrinia.gp.androidsdk.controller.GPDialogFragment;
import net.galrinia.gp.androidsdk.controller.GPDialogIF;
import net.galrinia.gp.androidsdk.util.LogUtil;

/**
 * ダイアログを管理するクラス
 */
public class GPMyDialog {

	private static GPActivity _activity;
	private static FragmentManager _manager;
	/**
	 * One slot per dialog ID, so valid IDs run 0 to DIALOG_ID_MAX - 1; a non-null slot means that
	 * dialog was set and not yet dismissed or freed.
	 */
	private static GPDialogFragment[] _gpMyDialog = new GPDialogFragment[GPMyDialog.DIALOG_ID_MAX];

	public static final int DIALOG_ID_NONE					= 0;
	public static final int DIALOG_ID_MENU					= 1;

	public static final int DIALOG_ID_NEWS					= 2;	//news画面
	public static final int DIALOG_ID_NEWS2					= 3;

	public static final int DIALOG_ID_END_BREAK				= 4;	//終了確認
	public static final int DIALOG_ID_APPEND				= 5;    //継続（課金）
	public static final int DIALOG_ID_BREAK					= 6;    //継続（無料）

	public static final int DIALOG_ID_NETWORK				= 7;    //各種ネットワーク系ダイアログ
	public static final int DIALOG_ID_ERR_CONN    		    = 8;        //受信出来ないとき
	public static final int DIALOG_ID_SERVRESP_ERR			= 9;    //サーバーからのエラー受信時

	public static final int DIALOG_ID_BUY                   = 10;    //購入系ダイアログ
	public static final int DIALOG_ID_NOMONEY              = 11;    //所持数０確認
	public static final int DIALOG_ID_ITEM_USE              = 12;    //アイテム使用
	public static final int DIALOG_ID_ITEM_SUCCESS		  	= 13;   //アイテム購入成功
	public static final int DIALOG_ID_ITEM_NO		  		= 14;   //アイテム購入失敗

	public static final int DIALOG_ID_HALL_DOWNLOAD		    = 15;   //hallダウンロード

	public static final int DIALOG_ID_INTERNAL_ERR          = 16;   //本体エラー系ダイアログ
	public static final int DIALOG_ID_SEQUENCE_ERR          = 17;
	public static final int DIALOG_ID_DOWNLOAD_ERR          = 18;    //ダウンロードエラー
	public static final int DIALOG_ID_DATACLASH_ERR			= 19;
	public static final int DIALOG_ID_SDCARD_ERR            = 20;    //SDカードエラー
	public static final int DIALOG_ID_NO_SPACE_ERR          = 21;    //空き容量足りないとき

	public static final int DIALOG_ID_MULTI_MESSAGE = 22;      //任意文言表示ダイアログ
	public static final int DIALOG_ID_REELSTOP = 23;

	public static final int DIALOG_ID_BREAK_GACHA = 24;   //ここから先は課金ガチャ

	public static final int DIALOG_ID_BREAK_SHOP = 25;  //ここから先はショップ

	public static final int DIALOG_ID_BREAK_SHOP_PACHIDOLL = 26;  //ここからさきはパチドルショップ

	public static final int DIALOG_ID_BREAK_SHOP_OPTION = 27; //ここから先はオプション内ショップ

	public static final int DIALOG_ID_BREAK_HELP = 28; //ここから先はオプション内ヘルプ

	public static final int DIALOG_ID_RANKING = 29;  //ランキング

	public static final int DIALOG_ID_RANKING_MENU = 30;  //ランキングメニュー

	public static final int DIALOG_ID_CALLHALL = 31; //ここからさきはHallに戻ります

	public static final int DIALOG_ID_BREAK_ADFREE = 32;

	public static final int DIALOG_ID_LOCALSAVE_ERROR         = 33;    //localsaveエラー

	public static final int DIALOG_ID_ERR_PINP = 34;

	/**
	 * Table size rather than a usable ID; passing it to set or dismiss throws.
	 */
	public static final int DIALOG_ID_MAX                   = 35;     // ダイアログの種類

	/**
	 * コンストラクタ
	 */
	public GPMyDialog( GPActivity activity,FragmentManager manager) {
		_activity = activity;
		_manager = manager;
	}

	/**
	 * 初期化
	 */
	public static void Initialize( GPActivity activity,FragmentManager manager ) {
		_activity = activity;
		_manager = manager;

	}

	/**
	 * 指定IDのダイアログが出ているかチェック
	 * @param _DIALOG_ID = ダイアログID
	 */
	public static boolean isShowDialog( int _DIALOG_ID) {
		// IDs at or above the table length report false, but a negative ID throws from the array
		// read.
		if(_gpMyDialog == null) {
			return false;
		} else if(_gpMyDialog.length > _DIALOG_ID && _gpMyDialog[_DIALOG_ID] != null) {
			return true;
		}
		return false;
	}

	/**
	 * ダイアログ消去（ID指定）
	 * @param _DIALOG_ID = ダイアログID
	 */
	public static void onDismissDialog( final int _DIALOG_ID ) {
		// Until the activity is current the dismissal is retried via the handler, so it may run
		// later after many re-posts.
		if( !_activity.isCurrent() ){
			LogUtil.d("MyDialog", "消去予約 ID:" + _DIALOG_ID);
			GPActivity.getHandlerInstance().post(new Runnable() {
				@Override
				public void run() {
					onDismissDialog(_DIALOG_ID);
				}
			});
			return;
		}

		// Calls the fragment's own dismiss hook before removal; commitAllowingStateLoss lets the
		// removal commit even after state is saved, and nulling the slot frees the ID for another
		// onSetDialog.
		if( null != _gpMyDialog[_DIALOG_ID] ) {
			_gpMyDialog[_DIALOG_ID].onDismissDialog();
			FragmentTransaction transaction = _activity.getSupportFragmentManager().beginTransaction();
			transaction.remove(_gpMyDialog[_DIALOG_ID]);
			transaction.commitAllowingStateLoss();
			_gpMyDialog[_DIALOG_ID] = null;
		}
	}

	/**
	 * 全ダイアログ破棄
	 */
	public static void onFree() {
		// Only drops the references; fragments already added stay in the fragment manager and get
		// no dismiss call.
		for( int iCnt = 0; iCnt < _gpMyDialog.length; iCnt ++ ) {
			if ( _gpMyDialog[iCnt] != null ) {
				_gpMyDialog[iCnt] = null;
			}
		}
	}

	/**
	 * ダイアログ設定（ID指定）
	 * @param _DIALOG_ID = ダイアログID
	 * @param dialog = ダイアログ
	 */
	public static void onSetDialog( final int _DIALOG_ID,final GPDialogIF dialog ) {
		if( !_activity.isCurrent() ){
			LogUtil.d("MyDialog", "セット予約 ID:" + _DIALOG_ID);
			GPActivity.getHandlerInstance().post(new Runnable() {
				@Override
				public void run() {
					onSetDialog(_DIALOG_ID, dialog);
				}
			});
			return;
		}

		// An occupied slot silently ignores the new dialog, so a second set with the same ID keeps
		// the first until it is dismissed.
		if( _gpMyDialog[_DIALOG_ID] == null ) {
			_gpMyDialog[_DIALOG_ID] = new GPDialogFragment( _activity, dialog ,_DIALOG_ID);
			_gpMyDialog[_DIALOG_ID].setCancelable(false);

			if ( _gpMyDialog[_DIALOG_ID] != null ) {
				onShowDialog( _DIALOG_ID );
			}
		}
	}

	/**
	 * ダイアログ表示（ID指定）
	 * @param _DIALOG_ID = ダイアログID
	 */
	private static void onShowDialog( int _DIALOG_ID ) {
		LogUtil.d("MyDialog", "表示開始 ID:" + _DIALOG_ID);

		if( null == _gpMyDialog[_DIALOG_ID] ) {
			return;
		}

		// Adds the fragment without a tag; later removal goes through the slot reference.
		FragmentTransaction transaction = _activity.getSupportFragmentManager().beginTransaction();
		transaction.add(_gpMyDialog[_DIALOG_ID], null);
		transaction.commitAllowingStateLoss();
	}


	/**
	 * 何らかのダイアログが出ているかチェック
	 * @return  true=出ている/false=出ていない
	 */
	public static boolean isShowDialog(){
		// True as soon as any slot is non-null, regardless of which ID.
		for( int i = 0; i < _gpMyDialog.length; i++){
			if(_gpMyDialog == null) {
				continue;
			} else if(_gpMyDialog.length > i && _gpMyDialog[i] != null) {
				return true;
			}
		}

		//見つからなかったのでfalse
		return false;
	}
}
