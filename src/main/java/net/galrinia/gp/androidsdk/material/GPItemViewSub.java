/*
 * Shows a translucent full-screen layer while the player's carried item list is fetched, then
 * opens either the item list popup or a dialog saying there are no items. The constructor empties
 * the stored carry list and sends the list request with this object as listener. onResponse marks
 * the fetch done through the static drawFlag, which getCount checks before adding up the carried
 * and in-use lists from GPPlayStorage. With a count of zero it asks GPMyDialog for the no-item
 * dialog, whose content onCreateDialogIF builds and whose button returns to play.
 */
package net.galrinia.gp.androidsdk.material;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.ArrayList;

import net.galrinia.gp.androidsdk.GPActivity;
import net.galrinia.gp.androidsdk.GPMyDialog;
import net.galrinia.gp.androidsdk.GPSimulatorSceneBase;
import net.galrinia.gp.androidsdk.R;
import net.galrinia.gp.androidsdk.controller.GPDialogIF;
import net.galrinia.gp.androidsdk.controller.GPItem;
import net.galrinia.gp.androidsdk.network.GPNetworkListenerIF;
import net.galrinia.gp.androidsdk.network.GPNetworkRequest;
import net.galrinia.gp.androidsdk.storage.GPPlayStorage;
import net.galrinia.gp.androidsdk.util.GPDialogViewUtil;
import net.galrinia.gp.androidsdk.util.LogUtil;

/**
 * アイテムリスト表示用
 * 生成時にアイテム取得リクエスト
 * getCountの値により、画面表示を変える
 *
 */
@SuppressLint("ViewConstructor")
public class GPItemViewSub extends LinearLayout implements GPPopupLayerIF , GPNetworkListenerIF , GPDialogIF {

	private static GPItemViewSub		instance 			= null;
	/**
	 * Static, so every instance shares it; it stays false from construction until a response
	 * arrives, which keeps getCount at 0 while the request is pending.
	 */
	private static boolean drawFlag;

	private final int FP = LinearLayout.LayoutParams.FILL_PARENT;
	private Context _context;
	Handler mHandler;
	LinearLayout layout;
	Button btList;
	GPSimulatorSceneBase sbase = null;
	String title = "";
	String msg = "";

	static {
		resetStaticVar();
	}

	/**
	 * コンストラクタ
	 * @param context
	 */
	public GPItemViewSub(Context context) {
		super(context);
		_context = context;
		mHandler = GPActivity.getHandlerInstance();

		instance = this;
		setFocusable(true);

		// Reset before the request is sent, so getCount reports 0 until this instance's own
		// response has arrived.
		drawFlag = false;

		// Replacing the carry list with an empty one means no items from an earlier fetch can be
		// read while the request is in flight.
		GPPlayStorage.getIns().setCarryItemList(new ArrayList<GPItem>());
		((GPActivity)_context).getController().requestTransGetCarryItemList(this);

		// Cached because both onResponse and the dialog button open and close popups through the
		// scene.
		sbase = (GPSimulatorSceneBase)((GPActivity)_context).getScene();

	}


	@Override
	public boolean onResponse(final GPNetworkRequest m_request) {

		// 破棄済みチェック
		if(this._context == null) {
			return false;
		}
		// While the activity is not current, the response is posted back to the shared handler
		// instead of being handled; each rerun checks again, so it waits until the activity is
		// current or the view has been destroyed.
		if(!((GPActivity)this._context).isCurrent()) {
			LogUtil.d("MyHandler", "予約:GPItemViewSub.onResponse");
			// 遅延ハンドラに登録して再実行
			mHandler.post(new Runnable() {
				public void run() {
					onResponse(m_request);
				}
			});
			return false;
		}

		LogUtil.d(this.getClass().getSimpleName() , "onResponse:" + m_request.getIfId());
		// アイテム一覧の取得完了
		drawFlag = true;

		// Example: 0 carried and 0 in use gives 0, so the dialog is shown; 2 carried and 1 in use
		// gives 3, and GPItemView is opened instead.
		if(this.getCount()==0) {
			drawDialogSuccess("アイテムリスト", "表示するアイテムがありません。\nゲーム画面に戻ります。");
		}
		else {
			sbase.openPopup(new GPItemView(_context));
		}
		return false;
	}


	/**
	 * 成功時ダイアログ表示
	 */
	void drawDialogSuccess(String title,String msg){
		this.title = title;
		this.msg = msg;
		// Stores the texts and passes this object to GPMyDialog as the GPDialogIF for the no-item
		// dialog id.
		GPMyDialog.onSetDialog(GPMyDialog.DIALOG_ID_ITEM_NO, this);
	}





	/**
	 * 所持中アイテムの数を返す
	 * @return
	 */
	public int getCount() {

		// リクエストが完了してなければ数は0
		if(drawFlag == false) {
			return 0;
		}
		// A null list counts as 0; for example, a carry list of 2 and a null using list return 2.
		return	(GPPlayStorage.getIns().getCarryItemList() != null ? GPPlayStorage.getIns().getCarryItemList().size() : 0)+
				(GPPlayStorage.getIns().getUsingItemList() != null ? GPPlayStorage.getIns().getUsingItemList().size() : 0);
	}

	@Override
	public Dialog onCreateDialogIF(GPActivity activity, final int id) {
		layout = new LinearLayout(_context);
		layout.setOrientation(LinearLayout.VERTICAL);

		btList= new Button(_context);
		int btnImg = R.drawable.gpsdk_14_005;
		DisplayMetrics metrics = new DisplayMetrics();
		((Activity)_context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// The screen width is divided by the 750-pixel design width; a 1080-pixel-wide screen
		// gives 1.44.
		float xRatio = (float)metrics.widthPixels/ 750.0F;
		btList.setBackgroundResource(btnImg);
		Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(),R.drawable.gpsdk_14_005a);
		// The size comes from the "a" bitmap while the background uses the other drawable; a
		// 200x80 bitmap on that screen becomes 288x115.
		LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams((int)(bitmap.getWidth() * xRatio), (int)(bitmap.getHeight() * xRatio));
		llParams.gravity = Gravity.CENTER;
		btList.setLayoutParams(llParams);
		layout.addView(btList);

		// Resumes play through the controller, dismisses the dialog by the id passed to
		// onCreateDialogIF, then closes the scene's popup.
		btList.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				((GPActivity)_context).getController().onClosePopupAndPlay("no item list");
				GPMyDialog.onDismissDialog(id);
				sbase.closePopup();

			}
		});

		return GPDialogViewUtil.createDialog(_context,R.drawable.gpsdk_14_204,"表示するアイテムがありません。\nゲーム画面に戻ります。",layout);
	}

	@Override
	public void onPrepareDialogIF(int id, Dialog dialog) {
	}

	@Override
	public void onDismissDialogIF(int id) {
		// Drops the click handler; this relies on onCreateDialogIF having created btList first.
		btList.setOnClickListener(null);

	}

	/**
	 * インスタンスの破棄
	 */
	public static void delInstance() {
		if(instance!=null) {
			instance = null;
		}
	}

	/**
	 * インスタンスを取得する
	 * @return インスタンス
	 */
	public static GPItemViewSub getInstance() {
		return instance;
	}

	/**
	 * static変数の解放
	 */
	public static void resetStaticVar() {
		instance = null;
		drawFlag = false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
	    // Every action returns true, so touches never pass through to views beneath this
	    // full-screen layer.
	    switch (event.getAction()) {
	      case MotionEvent.ACTION_DOWN:
	        break;
	      case MotionEvent.ACTION_MOVE:
	        break;
	      case MotionEvent.ACTION_UP:
	        break;
	    }
		return true;
	}

	@Override
	public View onPopupCreate(GPActivity activity) {
		setLayoutParams( new FrameLayout.LayoutParams(FP,FP));
		setBackgroundColor(0x80000000);
		return this;
	}
	@Override
	public void onPopupDestroy(GPActivity activity) {
		// Clears the static instance, so getInstance returns null once the popup is gone.
		delInstance();
		// 破棄済み: 後から届いた一覧の応答は何も開かない
		_context = null;
		removeAllViews();
	}

}
