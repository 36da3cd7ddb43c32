/*
 * Hosts a simulator screen and the popups and dialogs around it. getView builds one FrameLayout
 * stack, bottom to top: the subclass's simulator view, a data panel, a control panel, optional
 * chat views, and a full-screen whiteout overlay. Popups sit above that stack one at a time
 * through openPopup and closePopup. Dialogs are created by ID through GPMyDialog, with this class
 * as the GPDialogIF callback. Key presses become a reqPopUp code, which drawPopUpRequest acts on
 * only while the controller reports no play, posting the work to the shared Handler.
 * allKeySkipFlag swallows back and menu keys until the news dialog sequence ends, and getView must
 * run before anything that uses m_context, _baseLayout or whiteout.
 */
package net.galrinia.gp.androidsdk;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import java.io.UnsupportedEncodingException;

import net.galrinia.gp.androidsdk.controller.GPController;
import net.galrinia.gp.androidsdk.controller.GPControllerResponseIF;
import net.galrinia.gp.androidsdk.controller.GPDialogIF;
import net.galrinia.gp.androidsdk.controller.enums.GPMode;
import net.galrinia.gp.androidsdk.material.GPBonusCutPanel;
import net.galrinia.gp.androidsdk.material.GPControlPanel;
import net.galrinia.gp.androidsdk.material.GPDatapanelView;
import net.galrinia.gp.androidsdk.material.GPInfoView;
import net.galrinia.gp.androidsdk.material.GPItemView;
import net.galrinia.gp.androidsdk.material.GPItemViewSub;
import net.galrinia.gp.androidsdk.material.GPMenuDialog;
import net.galrinia.gp.androidsdk.material.GPMenuView;
import net.galrinia.gp.androidsdk.material.GPMyrecoView;
import net.galrinia.gp.androidsdk.material.GPOuenPanel;
import net.galrinia.gp.androidsdk.material.GPPachiHandle;
import net.galrinia.gp.androidsdk.material.GPPopupLayerIF;
import net.galrinia.gp.androidsdk.network.GPNetworkListenerIF;
import net.galrinia.gp.androidsdk.network.GPNetworkRequest;
import net.galrinia.gp.androidsdk.storage.GPInfoStorage;
import net.galrinia.gp.androidsdk.storage.GPPlayStorage;
import net.galrinia.gp.androidsdk.storage.GPSettingStorage;
import net.galrinia.gp.androidsdk.storage.enums.GPPlayS;
import net.galrinia.gp.androidsdk.util.GPDeprecation;
import net.galrinia.gp.androidsdk.util.GPDialogViewUtil;
import net.galrinia.gp.androidsdk.util.LogUtil;

public abstract class GPSimulatorSceneBase extends GPScene implements GPDialogIF
{
	/**
	 * getView calls this twice, once to set layout params and once to add the view, so an
	 * implementation is expected to return the same view both times.
	 */
	protected abstract View getSimulatorView();
	/**
	 * Request codes are stored in reqPopUp and mapped to a popup or dialog inside
	 * drawPopUpRequest; NONE means nothing is pending, and reqPopUp returns to it after each
	 * handled request.
	 */
	public static final int POPUP_REQUEST_NONE 	 	 = 0;
	public static final int POPUP_REQUEST_MENU 	 	 = 1;
	public static final int POPUP_REQUEST_ITEM 	 	 = 2;
	public static final int POPUP_REQUEST_BACK 	 	 = 3;
	public static final int POPUP_REQUEST_SHOP 	 	 = 4;
	public static final int POPUP_REQUEST_GACHA 	 	 = 5;
	public static final int POPUP_REQUEST_SHOP_PACHIDOLL = 6;//パチドルショップ
	public static final int POPUP_REQUEST_SHOP_OPTION	 = 7;
	public static final int POPUP_REQUEST_HELP	 		 = 8;//ヘルプ
	public static final int POPUP_REQUEST_RANKING	 	 = 9;//ランキング
	public static final int POPUP_REQUEST_RESOURCE	 	 = 10;//リソース
	

	/**
	 * Assigned only in getView (to the activity); drawPopUpRequest casts it to GPActivity, and
	 * every dialog builder uses it, so those need getView to have run first.
	 */
	private Context m_context;
	private GPActivity _GPSimuratorSceneBase_activity = null;
	private GPController _controller;
	/**
	 * Root of the scene, built once and returned by every later getView call; popups are added to
	 * and removed from it.
	 */
	private FrameLayout _baseLayout; 
	/**
	 * Wrapper around the current popup's content; non-null exactly while that wrapper is attached
	 * to _baseLayout.
	 */
	private FrameLayout _popupLayout; 
	/**
	 * Full-screen overlay added last in getView, so it covers the simulator and both panels;
	 * onCameraFlash switches it between white and transparent.
	 */
	private FrameLayout whiteout;

    private GPDatapanelView datapanel 	= null;
    private GPControlPanel  ctlPanel 	= null ;
    private GPOuenPanel  	ouenPanel 	= null ;
	/**
	 * Created in onInit only when the local save check passes, so it stays null on the save-error
	 * path; the pause, resume and free hooks all check for null.
	 */
	GPMenuDialog m_MenuDialog           = null;
	/**
	 * Selects which content newsDialog builds: false gives a progress spinner, true gives a close
	 * button.
	 */
	boolean newsDialogFlag = false;
	/**
	 * While true, the back and menu key handlers return true without acting; set in the
	 * constructor and again when DIALOG_ID_NEWS is prepared, cleared when DIALOG_ID_NEWS2 is
	 * dismissed.
	 */
	public boolean allKeySkipFlag = false;
	
    //表示中のポップアップ
    private GPPopupLayerIF _popup;
    /**
     * Pending request code; it stays set when drawPopUpRequest declines, so a later call can still
     * act on it.
     */
    public int reqPopUp = POPUP_REQUEST_NONE;
    /**
     * Alias of this, used inside anonymous Runnables where this would name the Runnable instead.
     */
    private GPSimulatorSceneBase _own;
    private GPPachiHandle _pachiHandle;
    private GPBonusCutPanel _bnscutPanel;
    
    /**
     * Shared handler from GPActivity; used to defer closePopup and to run popup requests later.
     */
    Handler mHandler;
    
	//メニューダイアログのタイトルとメッセージ
	String mDialogTitle = "";
	/**
	 * Read by the DIALOG_ID_MULTI_MESSAGE case when the dialog is created, so the title and
	 * message must be set before drawMultiMessageDialog.
	 */
	String mDialogMsg = "";

	public GPSimulatorSceneBase(GPActivity activity) {
		super(activity);
		this._own = this;

		_GPSimuratorSceneBase_activity = activity;
		_controller = activity.getController();
		_pachiHandle = new GPPachiHandle (activity);
		_bnscutPanel = new GPBonusCutPanel (activity);
		mHandler = GPActivity.getHandlerInstance();
		allKeySkipFlag = true;
		menuCloseBySelected = false;
		newsDialogFlag = false;
	}

	public GPBonusCutPanel getBonusCutPanel(){
		return _bnscutPanel;
	}

	/**
	 * Tears down the current popup, then detaches its wrapper layout; with nothing open it only
	 * passes the checks.
	 */
	public void closePopup() {
		if(_GPSimuratorSceneBase_activity == null){
			return;
		}

		// While the activity is not current, the method reposts itself through the handler and
		// returns, so the popup stays in place until a later run finds the activity current.
		if(!_GPSimuratorSceneBase_activity.isCurrent()){
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					closePopup();
				}
			});
			return;
		}
		
		if(this._popup != null) {
			this._popup.onPopupDestroy(_GPSimuratorSceneBase_activity);
			// A close flagged by onMenuCloseBySelected, or a GPItemViewSub popup, is torn down
			// without telling the controller to resume play; any other close reports the popup's
			// simple class name.
			if(!menuCloseBySelected){
				if(!(this._popup instanceof GPItemViewSub)){
					_controller.onClosePopupAndPlay(this._popup.getClass().getSimpleName());
				}
			}
			this._popup = null;
		}
		// The null check makes repeated calls harmless, and clearing the field keeps _popupLayout
		// in step with what is attached.
		if(this._popupLayout != null) {
			this._baseLayout.removeView(_popupLayout);
			this._popupLayout = null;
		}
	}

	public void dispBonusCutView(boolean flag) {
		getController().dispBonusCutView(flag);

	}

	public void drawEndMsg() {
		_controller.gpHall.quit(_GPSimuratorSceneBase_activity, null);
	}

	/**
	 * The isDraw guard keeps the same menu dialog from being registered twice, and each fresh show
	 * clears menuCloseBySelected.
	 */
	public void drawMenuDialig() {
		GPMenuDialog dialog = getMenuDialog();
		if( dialog != null && !dialog.isDraw ) {
			GPMyDialog.onSetDialog(dialog.getMenuDialogID(), dialog);
			menuCloseBySelected = false;
			dialog.isDraw = true;
		}
	}

	public void drawMultiMessageDialog(){
		GPMyDialog.onSetDialog(GPMyDialog.DIALOG_ID_MULTI_MESSAGE, _own);
	}

	/**
	 * Returns true only when a request is pending, the controller and its response instance exist,
	 * and isGPPlaying is false. Otherwise reqPopUp is left as it was; for example,
	 * popUpRequest(POPUP_REQUEST_MENU) during play returns false with reqPopUp still 1.
	 */
	public boolean drawPopUpRequest() {
		if(_GPSimuratorSceneBase_activity == null){
			return false;
		}

		boolean updateCheck = false;
		if(reqPopUp != POPUP_REQUEST_NONE) {
			// The controller is fetched again from the activity through m_context rather than
			// taken from the cached _controller field.
			GPController controller = ((GPActivity)m_context).getController();
			if(controller != null) {
				GPControllerResponseIF resInstance = controller.getResponseInstance();
				if(resInstance != null) {
					if(!resInstance.isGPPlaying()) {
						updateCheck = true;
					}
				}
			}
		}
		if(updateCheck) {
			LogUtil.d("MyDialog","予約:drawPopUpRequest");
			
			// The Runnable reads reqPopUp when it runs, not when it is posted, so a popUpRequest
			// that arrives in between changes what gets shown.
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					if(reqPopUp == POPUP_REQUEST_ITEM) {
						openPopup(new GPItemViewSub(m_context));
					}
					else if(reqPopUp == POPUP_REQUEST_MENU) {
						openPopup(new GPMenuView(m_context, _own));
					}
					else if(reqPopUp == POPUP_REQUEST_BACK){
						drawRestQuitDialog();
					}
					else if(reqPopUp == POPUP_REQUEST_SHOP){
						getController().gpHall.restDirect(getActivity(), null, "玉・メダル購入画面へ戻ります。", GPMyDialog.DIALOG_ID_BREAK_SHOP);
					}
					else if(reqPopUp == POPUP_REQUEST_GACHA){
						getController().gpHall.restDirect(getActivity(), null, "玉・メダル購入画面へ戻ります。", GPMyDialog.DIALOG_ID_BREAK_GACHA);
					}
					else if(reqPopUp == POPUP_REQUEST_SHOP_PACHIDOLL){
						getController().gpHall.restDirect(getActivity(), null, "玉・メダル購入画面へ戻ります。", GPMyDialog.DIALOG_ID_BREAK_SHOP_PACHIDOLL);
					}
					else if(reqPopUp == POPUP_REQUEST_SHOP_OPTION){
						getController().gpHall.restDirect(getActivity(), null, "玉・メダル購入画面へ戻ります。", GPMyDialog.DIALOG_ID_BREAK_SHOP_OPTION);
					}
					else if(reqPopUp == POPUP_REQUEST_HELP){
						getController().gpHall.restDirect(getActivity(), null, "玉・メダル購入画面へ戻ります。", GPMyDialog.DIALOG_ID_BREAK_HELP);
					}
					else if(reqPopUp == POPUP_REQUEST_RANKING){
						drawRankingDialog();
					} else if(reqPopUp == POPUP_REQUEST_RESOURCE) {
						// The resource mode is read from the "resmode" preferences under key
						// "mode", defaulting to 0; modes 0 and 2 select the first message and any
						// other value selects the second, each shown with an empty title.
						SharedPreferences res	= _GPSimuratorSceneBase_activity.getSharedPreferences("resmode", Context.MODE_PRIVATE);
						int mode = res.getInt("mode",0);
						mDialogTitle = "";

						if( mode == 0 ||  mode == 2) {
							mDialogMsg = "現在は\n「軽量版」\nをご利用中です。\n\n高画質版に切り替える場合は、一度アプリを削除して再インストールした上で高画質版データをダウンロードしてください";
						} else {
							mDialogMsg = "現在は\n「高画質版」\nをご利用中です。\n\n軽量版に切り替える場合は、一度アプリを削除して再インストールしてください";
						}

						drawMultiMessageDialog();
					}
					// The reset happens after every branch, so an unrecognised code is dropped
					// rather than retried.
					reqPopUp = POPUP_REQUEST_NONE;
				}
	
			});
		}

		return updateCheck;
	}

	public void drawRankingDialog(){
		GPMyDialog.onSetDialog(GPMyDialog.DIALOG_ID_RANKING_MENU, _own);
	}

	public void drawRestQuitDialog() {
		GPMyDialog.onSetDialog(GPMyDialog.DIALOG_ID_END_BREAK, this);
	}

	public void drawResting() {
		_controller.gpHall.rest(_GPSimuratorSceneBase_activity, null, null);
	}

	@Override
	public boolean existLayoutResource() {
		return false;
	}

	/**
	 * Clears newsDialogFlag first so the first news dialog is built with the spinner variant.
	 */
	public void fastNewsDialog() {
		newsDialogFlag = false;
		GPMyDialog.onSetDialog(GPMyDialog.DIALOG_ID_NEWS, _own);
	}

	public GPActivity getActivity() {
		return _GPSimuratorSceneBase_activity;
	}

	public GPController getController() {
		return _controller;
	}

	public GPControlPanel getCtlPanel() {
		return ctlPanel;
	}

	public GPDatapanelView getDataPanel() {
		return datapanel;
	}

	@Override
	public int getLayoutResource() {
		return 0;
	}
	
	public GPMenuDialog getMenuDialog() {
		return m_MenuDialog;
	}

	public GPOuenPanel getOuenPanel() {
		return ouenPanel;
	}
	public GPPachiHandle getPachiHandle(){
		return _pachiHandle;
	}

	public float getPower(){
		return _pachiHandle != null ? _pachiHandle.getPower() : 0;
	}
	public int getPowerLevel(){
		return _pachiHandle != null ? _pachiHandle.getPowerLevel(): 0;
	}

	/**
	 * Builds the layout only once. The order of addView calls sets the stacking order: simulator
	 * at the bottom, data panel at the top centre, control panel at the bottom centre, then chat
	 * views, with whiteout on top.
	 */
	@Override
	public View getView(Context context) {
		//構築
		if( _baseLayout != null ){
			return _baseLayout;
		}

		m_context = _GPSimuratorSceneBase_activity;
		LayoutParams params;

		//ベースとなるレイアウト
        _baseLayout = new FrameLayout(
        		new ContextThemeWrapper(
        				_GPSimuratorSceneBase_activity, R.style.GPSimuratorSceneBase));
        _baseLayout.setBackgroundColor(Color.rgb(0, 0, 0));
        _baseLayout.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));

        //シミュレータ画面
        getSimulatorView().setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
        _baseLayout.addView(getSimulatorView());

		//データパネル
        params = new LayoutParams(
			LayoutParams.WRAP_CONTENT,
			LayoutParams.WRAP_CONTENT,
			Gravity.CENTER_HORIZONTAL);
        params.setMargins(0/*左*/, 0/*上*/, 0/*右*/, 0/*下*/);
        
        datapanel = new GPDatapanelView(_GPSimuratorSceneBase_activity);
        datapanel.setTag("datapanel");
        datapanel.setLayoutParams(params);
        datapanel.setPadding(0,0,0,0);
        _baseLayout.addView(datapanel);

		//コントロールパネル
        params = new LayoutParams(
			LayoutParams.WRAP_CONTENT,
			LayoutParams.WRAP_CONTENT,
			Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        params.setMargins(0/*左*/, 0/*上*/, 0/*右*/, 0/*下*/);

        ctlPanel = new GPControlPanel(_GPSimuratorSceneBase_activity);
        ctlPanel.setTag("iconpanel");
        ctlPanel.setLayoutParams(params);
        _baseLayout.addView(ctlPanel);
        
        // Chat views are added only when GPInfoStorage.useChat is set; the account lookup runs on
        // a new thread, and chat is switched off straight after setup when the chat setting is
        // false.
        if(GPInfoStorage.useChat){
        	_baseLayout.addView(getActivity().setChatView());
        	
        	//チャットボタン        
        	_baseLayout.addView(getActivity().setChatBtn());
        	
        	Thread mChatAccTrd = new Thread(new GetChatAccount());
        	mChatAccTrd.start();
        	
        	if(!GPSettingStorage.chat){
    			getActivity().chatOff();
    		}
        }

		//ポップアップ管理用
	    _popup = null;
	    _popupLayout = null;

	    onPanelRefresh();
	    
	    //カメラフラッシュ用
	    whiteout = new FrameLayout(_GPSimuratorSceneBase_activity);
	    params = new LayoutParams(
	    		LayoutParams.FILL_PARENT,
	    		LayoutParams.FILL_PARENT);
	    
	    whiteout.setLayoutParams(params);
	    whiteout.setBackgroundColor(Color.TRANSPARENT);
	    _baseLayout.addView(whiteout);
		
		return _baseLayout;
	}

	public boolean isOpenPopup() {
		if(this._popup!=null)
			return true;
		return false;
	}

    /**
     * Builds a dialog with one button. Sizes use scal = screen width / 750, so on a
     * 1080-pixel-wide screen scal is 1.44 and a 200x80 bitmap becomes 288x115. The button's size
     * comes from the bitmap of one drawable while its background is a different drawable.
     */
    public Dialog localSaveErrorDialog() {
        
        //タイトルとボタンを含めたコンテントを作成	
        FrameLayout contentSupper = new FrameLayout(m_context);
        contentSupper.setLayoutParams(new LinearLayout.LayoutParams(
        		LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
        
        LinearLayout content = new LinearLayout(m_context);
        content.setOrientation(LinearLayout.VERTICAL);
        LayoutParams params = new LayoutParams(
        		LayoutParams.FILL_PARENT,
        		LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
    
        Button btnTransShutdown = new Button(m_context);
        
        FrameLayout frame = new FrameLayout(m_context);
        frame.setLayoutParams(new LinearLayout.LayoutParams(
        		LinearLayout.LayoutParams.FILL_PARENT,
        		LinearLayout.LayoutParams.WRAP_CONTENT));
        
        int imgId;
        Bitmap bmp;
        DisplayMetrics metrics = new DisplayMetrics();
		_GPSimuratorSceneBase_activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// All spacing and sizes in this dialog are in units of a 750-wide design; integer casts
		// truncate, e.g. 10 * 1.44 gives a margin of 14.
		float scal = (float)metrics.widthPixels / 750.0f;
        {
        	imgId = R.drawable.gpsdk_14_026;
        	bmp = BitmapFactory.decodeResource(_GPSimuratorSceneBase_activity.getResources(),
            		R.drawable.gpsdk_14_026a);
        	float w = (float)bmp.getWidth();
        	float h = (float)bmp.getHeight();
        	w *= scal;
        	h *= scal;

        	LinearLayout.LayoutParams p =
        		new LinearLayout.LayoutParams(
        				(int)w,
        				(int)h);
            int sp = (int)(10.0f * scal);
            p.setMargins(sp, sp, sp, sp);
            p.gravity = Gravity.CENTER;
            
            // The empty frame goes in before the button, so it acts as a spacer above it.
            content.addView(frame);
            content.addView(btnTransShutdown, p);
            btnTransShutdown.setBackgroundResource(imgId);
        }       
        
        btnTransShutdown.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
		        // The response handler ignores the request's contents, always starts the hall with
		        // "end_appli", and returns true.
		        _controller.requestTransShutdown(new GPNetworkListenerIF() {
					@Override
					public boolean onResponse(GPNetworkRequest request) {
						_controller.gpHall.startHall(_controller.getActivity(), "end_appli");
						return true;
					}
				});
			}
		});
        // Vertical padding is 30 design units and horizontal padding is 10, both scaled by the
        // same factor.
        int padDecHeight = (int)(30.0f * scal);
        int sp = (int)(10.0f * scal);
        contentSupper.setPadding(sp, padDecHeight, sp, padDecHeight);
        contentSupper.addView(content, params);

		return GPDialogViewUtil.createDialog(
		m_context, 
		R.drawable.gpsdk_14_210, 
		"セーブデータエラーの為、遊技を続行できません。\nホールアプリより出玉を精算してください",
		contentSupper);//Dialogの生成
	}

	/**
	 * Builds both news dialogs; newsDialogFlag picks the body (spinner or close button). The
	 * message comes from GPPlayStorage, and each literal backslash-n pair in it becomes a newline.
	 */
	public Dialog newsDialog() {
        
        //タイトルとボタンを含めたコンテントを作成	
        FrameLayout content = new FrameLayout(m_context);
        content.setLayoutParams(new LinearLayout.LayoutParams(
        		LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
        
        // The close button dismisses DIALOG_ID_NEWS2, and onDismissDialogIF then clears
        // allKeySkipFlag and notifies the controller.
        if( newsDialogFlag ) {
            Button button = new Button(m_context);
            
            DisplayMetrics metrics = new DisplayMetrics();
    		_GPSimuratorSceneBase_activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
    		float scal = (float)metrics.widthPixels / 750.0f;
            {
            	button.setBackgroundResource(R.drawable.gpsdk_14_001);
            	Bitmap bmp = BitmapFactory.decodeResource(_GPSimuratorSceneBase_activity.getResources(),
                		R.drawable.gpsdk_14_001a);
            	float w = (float)bmp.getWidth();
            	float h = (float)bmp.getHeight();
            	w *= scal;
            	h *= scal;
            	
            	FrameLayout.LayoutParams p =
            		new FrameLayout.LayoutParams(
    	    				(int)w,
    	    				(int)h);
            	p.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;          	
            	button.setLayoutParams(p);
            	content.addView(button);
    		}
    
            button.setOnClickListener(new OnClickListener() {
    			
    			@Override
    			public void onClick(View v) {
    				GPMyDialog.onDismissDialog(GPMyDialog.DIALOG_ID_NEWS2);
    			}
    		});
        
        }
        else {
        	LinearLayout lay = new LinearLayout(m_context);
    		ProgressBar bar = new ProgressBar(m_context,null, android.R.attr.progressBarStyle);
    		lay.setLayoutParams(new LinearLayout.LayoutParams(
    				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    		lay.setGravity(Gravity.CENTER_HORIZONTAL);
    		lay.addView(bar);
    		content.addView(lay);
        }
        
        GPPlayStorage playStorage = GPPlayStorage.getIns();
        String news = playStorage.getStr(GPPlayS.NEWS_MSG);
        try {
         	news = playStorage.getStr(GPPlayS.NEWS_MSG);
			//文字列中の "\n" を改行に置き換える
			byte[] org = news.getBytes("UTF-8");
			byte[] repro = new byte[org.length];
			int idx = 0;
			for( int i = 0; i < org.length; ++i ) {
				// The length check stops a trailing lone backslash from reading past the end; that
				// byte is copied as is. Example: bytes a, backslash, n, b become a, newline, b,
				// with idx 3.
				if( i < org.length - 1 && org[i]=='\\' && org[i+1]=='n' ) {
					repro[idx] = '\n';
					i++;
				} else {
					repro[idx] = org[i];
				}
				idx++;
			}
			// Each replacement only shortens the output, so a buffer of the original length is
			// always enough, and only the first idx bytes are decoded.
			news = new String(repro, 0, idx, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			LogUtil.printStackTrace(e);
		}
        
        Dialog dialog = GPDialogViewUtil.createDialog(
			m_context, 
			R.drawable.gpsdk_14_200, 
			news,
			content);
        // The dialog cannot be cancelled, so in the button variant the back key cannot close it;
        // only the button can.
        dialog.setCancelable(false);
 		return dialog;
	}

	
	/**
	 * Called from onLoadEnd. It swaps the spinner dialog (NEWS) for the button dialog (NEWS2);
	 * setting the flag first makes onCreateDialogIF build the button variant.
	 */
	public void nextNewsDialog() {
		newsDialogFlag = true;		
		GPMyDialog.onDismissDialog(GPMyDialog.DIALOG_ID_NEWS);
		GPMyDialog.onSetDialog(GPMyDialog.DIALOG_ID_NEWS2, this);
	}

	/**
	 * With no popup open, this asks for the rest-or-quit dialog unless another dialog is showing,
	 * and returns false. With a popup open, it either goes back to the menu popup or just closes
	 * the popup, refreshes the panels, and returns true.
	 */
	@Override
	public boolean onBackKeyDown() {
		if(allKeySkipFlag) return true;

		if( _popup == null && _popupLayout == null ) {
			if( !GPMyDialog.isShowDialog() ){
				popUpRequest(POPUP_REQUEST_BACK);
			}
			return false;
		} else {
		    // Popup types are matched by substring of the class description. Info, setting and
		    // myreco popups go back to the menu popup instead of closing outright.
		    if( _popup.getClass().toString().contains("GPInfoView") ||  _popup.getClass().toString().contains("GPSettingNewView") ||  _popup.getClass().toString().contains("GPMyrecoView") ) {
		        if(_popup.getClass().toString().contains("GPMyrecoView")){
		            ((GPMyrecoView)_popup).closePopup();
		        }
			    // Flagging the close as menu-driven stops closePopup from telling the controller
			    // to resume play while moving back to the menu.
			    onMenuCloseBySelected();
			    closePopup();
			    // The menu popup is given the activity's current simulator scene, cast to this
			    // type, rather than this instance.
			    openPopup(new GPMenuView(m_context, (GPSimulatorSceneBase)_GPSimuratorSceneBase_activity.getSimulatorScene()));	
		    } else {
		        closePopup();
		    }
		    onPanelRefresh();
		}

		return true;
	}

	@Override
	public boolean onBackKeyUp() {
		if(allKeySkipFlag)
			return true;

		return false;
	}
	
	/**
	 * Needs whiteout from getView; after onFree, whiteout is null.
	 */
	public void onCameraFlash(boolean isCheck){
		if (isCheck) {
			whiteout.setBackgroundColor(Color.WHITE);
			return;
		}
		whiteout.setBackgroundColor(Color.TRANSPARENT);
	}
	
	/**
	 * NEWS and NEWS2 share one builder, and newsDialogFlag decides their body. The two ranking IDs
	 * differ only in the flag passed to rankingDialog. Any ID not listed here returns null.
	 */
	@Override
	public Dialog onCreateDialogIF(final GPActivity activity, int dialogID) {
		Dialog dialog = null ;

		switch(dialogID)
		{
		case GPMyDialog.DIALOG_ID_NEWS:
			dialog = newsDialog();
			break;
			//お知らせ
		case GPMyDialog.DIALOG_ID_NEWS2:
			dialog = newsDialog();
			break;
		case GPMyDialog.DIALOG_ID_END_BREAK:
			dialog = restQuitDialog();
			break;
		case GPMyDialog.DIALOG_ID_RANKING_MENU:
			// ランキング
			dialog = getController().rankingDialog(false);
			break;
		case GPMyDialog.DIALOG_ID_RANKING:
			// ランキング(きらめき)
			dialog = getController().rankingDialog(true);
			break;
		case GPMyDialog.DIALOG_ID_LOCALSAVE_ERROR:{
			dialog = localSaveErrorDialog();
			break;
		}
		case GPMyDialog.DIALOG_ID_MULTI_MESSAGE:{

			LinearLayout layout = new LinearLayout(m_context );
			layout.setOrientation(LinearLayout.VERTICAL);

			Button btnOk = new Button(m_context);
			int w = 0;
			// Screen width comes from current window metrics on API 30 and above, and from the
			// default display's metrics below that; both feed the same width / 750 scale.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
				// Android 11以降の場合
				w = activity.getWindowManager().getCurrentWindowMetrics().getBounds().width();
 			} else {
				DisplayMetrics metrics = new DisplayMetrics();
				activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
				w = metrics.widthPixels;
			}

			float scal = (float)w / 750.0f;
			{
				int imgId = R.drawable.gpsdk_14_028;
				btnOk.setBackgroundResource(imgId);

				Bitmap bmp = BitmapFactory.decodeResource(_GPSimuratorSceneBase_activity.getResources(), imgId);
				float _w = (float)bmp.getWidth();
				float _h = (float)bmp.getHeight();
				_w *= scal;
				_h *= scal;

				LinearLayout.LayoutParams p =
						new LinearLayout.LayoutParams(
								(int)_w,
								(int)_h);
				p.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
				btnOk.setLayoutParams(p);
			}

			btnOk.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The OK button dismisses whichever ID this dialog was created under.
					GPMyDialog.onDismissDialog(dialogID);
				}
			});

			layout.addView(btnOk);
			dialog = GPDialogViewUtil.createDialog(m_context , mDialogTitle, mDialogMsg, layout);
			break;
		}
		}

		return dialog;
	}

	/**
	 * Only NEWS2, RANKING and MULTI_MESSAGE react to dismissal here. The rest-or-quit buttons do
	 * their own follow-up after dismissing their dialog.
	 */
	@Override
	public void onDismissDialogIF(int dialogID) {

	    if( dialogID == GPMyDialog.DIALOG_ID_NEWS2 ) {
		    allKeySkipFlag = false;
			_controller.onDismissNewsDialog();
		}
		else if( dialogID == GPMyDialog.DIALOG_ID_RANKING ) {//ランキング
			_controller.onClosePopupAndPlay("ranking");
		}
		else if( dialogID == GPMyDialog.DIALOG_ID_MULTI_MESSAGE ) {//マルチメッセージ
			_controller.onClosePopupAndPlay("multi message");
		}
	}
	
	/**
	 * Releases both panels and the menu dialog, then empties the base layout and drops whiteout.
	 * _baseLayout itself stays assigned, so getView keeps returning it.
	 */
	@Override
	public void onFree() {
		LogUtil.d("onFree","GPSimulatorSceneBase");
		
		if(datapanel != null){
			datapanel.onFree();
			datapanel.destroyDrawingCache();
			datapanel = (GPDatapanelView)GPDeprecation.setBackground(datapanel, null);
			datapanel.removeCallbacks(null);
			datapanel = null;
		}
		
		if(ctlPanel != null){
			ctlPanel.onFree();
			ctlPanel.destroyDrawingCache();
			ctlPanel = (GPControlPanel)GPDeprecation.setBackground(ctlPanel, null);
			ctlPanel.removeCallbacks(null);
			ctlPanel = null;			
		}
		
		if(m_MenuDialog != null){
			m_MenuDialog.onFree();
			m_MenuDialog = null;			
		}
    
        _baseLayout.removeAllViews();
        
        whiteout.removeAllViews();
        whiteout = null;
	}

	/**
	 * Every average is total rotations divided by a count, using integer division, with the total
	 * itself as the fallback when the count is 0. Example: 1200 rotations, 3 bonus and 1 reg give
	 * doraCount 4, per-both 300, per-bonus 400, per-reg 1200.
	 */
	public void onInfoView() {
	    GPActivity activity = _GPSimuratorSceneBase_activity;
	    GPController controller = activity.getController();
	    int dtYakumono = controller.getDaiTotalRot();	//総回転数
	    int dtBonus = controller.getDaiTotalBigNum();	//特賞
	    int dtReg = controller.getDaiTotalRegNum();//小当り
	    int dtChnce = controller.getDaiTotalExNum();	//チャンス
	    int darePlay = controller.getInNum();//打ち込み
	    int darePrize = controller.getOutNum();//獲得
	    int doraCount = dtBonus + dtReg;

	    int dtPerYakumono =  doraCount>0 ? dtYakumono / doraCount : dtYakumono ;	//(特賞＋小当り)の平均
	    int dtPerBonus = dtBonus>0 ? dtYakumono / dtBonus : dtYakumono ;	//特賞平均
	    int dtPerReg = dtReg>0 ? dtYakumono/dtReg : dtYakumono ;//小当り平均
	    int dtPerChnce = dtChnce>0 ? dtYakumono/dtChnce : dtYakumono ;	//チャンス平均

		// The figures are computed before this check, so they are simply discarded when no
		// GPInfoView instance exists.
		GPInfoView infoView = GPInfoView.getInstance();
		if( infoView == null )
			return;

	    infoView.iniListData();
	    infoView.addListData(dtYakumono, 5, 0, 0);	//	1
	    // When a count is zero, the row explicitly gets 0, so the fallback average above is never
	    // displayed.
	    if(doraCount != 0){
	    	infoView.addListData(dtPerYakumono, 4, 1, 1);	// 2
	    }else{
	    	infoView.addListData(0, 4, 1, 1);	// 2
	    }
	    infoView.addListData(dtBonus, 3, 0, 2);//3
	    if(dtBonus != 0){
	    	infoView.addListData(dtPerBonus, 5, 1, 3);	//4
	    }
	    else{
	    	infoView.addListData(0, 5, 1, 3);	//4
	    }
	    infoView.addListData(dtReg, 3, 0, 4);//5
	    if(dtReg != 0){
	    	infoView.addListData(dtPerReg, 5, 1, 5);	//	6
	    }
	    else{
	    	infoView.addListData(0, 5, 1, 5);	//	6
	    }
	    // The chance rows (indexes 6 and 7) are added only in SLOT mode; otherwise the list jumps
	    // from index 5 to 8.
	    if( GPInfoStorage.appMode == GPMode.SLOT ) {
		    infoView.addListData(dtChnce, 3, 0, 6);//7
		    if(dtChnce != 0){
		    	infoView.addListData(dtPerChnce, 5, 1, 7);	//	8
		    }
		    else{
		    	infoView.addListData(0, 5, 1, 7);	//	8
		    }
	    }
	    
	    infoView.addListData(darePlay, 6, 0, 8);// 9
	    infoView.addListData(darePrize, 6, 0, 9);//10
	}

	/**
	 * On a passing save check this starts the scene: controller notified, menu dialog created,
	 * spinner news dialog shown, subclass history image set. Otherwise it shows the save-error
	 * dialog and turns off myreco.
	 */
	@Override
	public void onInit() {
		
		if (_controller.checkLocalSaveData()) {
	        _controller.onSimulatorScene();
			m_MenuDialog = new GPMenuDialog(_GPSimuratorSceneBase_activity,this);
			fastNewsDialog();
			onSetHistoryImg();
		} else {
			GPMyDialog.onSetDialog(GPMyDialog.DIALOG_ID_LOCALSAVE_ERROR, this);
			GPInfoStorage.isUseMyreco = false;
		}
	}

	public void onItemRePaint() { }

	public void onItemRefresh() {
    	LogUtil.d("onItemRefresh", "アイテムリストの更新(項目数の変更)");
    	GPItemView itemView = GPItemView.getInstance();
    	if( itemView != null )
    		itemView.panelUpDate();
    }

	public void onLoadEnd() {
		nextNewsDialog();
	}

	/**
	 * Set by onMenuCloseBySelected, read by closePopup, and cleared by openPopup and by showing
	 * the menu dialog.
	 */
	private boolean menuCloseBySelected;
	public void onMenuCloseBySelected() {
		menuCloseBySelected = true;
	}

	/**
	 * The key is always consumed. No menu is requested while the DIALOG_ID_BUY dialog is showing.
	 */
	@Override
	public boolean onMenuKeyDown() {
		if( allKeySkipFlag ) return true;

		// 特定のダイアログが開かれている時は、メニューキーを無視する
		if(!GPMyDialog.isShowDialog(GPMyDialog.DIALOG_ID_BUY)){
			//メニュー表示
			popUpRequest(POPUP_REQUEST_MENU);
		}
		return true;
	}

	@Override
	public boolean onMenuKeyUp() {
		return true;
	}

	/**
	 * The data panel is updated first so its drawType is current before the control panel copies
	 * it; without a data panel, the control panel gets 0.
	 */
	public void onPanelRefresh() {
		int drawType = 0;;
		if( datapanel != null ) {
			datapanel.panelUpDate();
			drawType = datapanel.drawType;
		}
		if( ctlPanel != null ) {
			ctlPanel.drawType = drawType;
			ctlPanel.panelUpDate();
		}
	}

	@Override
	public void onPause() {
		if(m_MenuDialog != null) m_MenuDialog.onPause();
	}

	/**
	 * Reports each dialog opening to the controller with a label; preparing NEWS sets
	 * allKeySkipFlag again, so keys stay blocked until NEWS2 is dismissed.
	 */
	@Override
	public void onPrepareDialogIF(int dialogID, Dialog dialog) {
		switch(dialogID)
		{
		    case GPMyDialog.DIALOG_ID_LOCALSAVE_ERROR:
		    	 _controller.onOpenPopup("local save error");
		    	break;
		
			//ニュースダイアログ
			case GPMyDialog.DIALOG_ID_NEWS2:
			    _controller.onOpenNewsDialog();
				break;

			case GPMyDialog.DIALOG_ID_NEWS:
				allKeySkipFlag = true;
				break;

			case GPMyDialog.DIALOG_ID_END_BREAK://休憩or終了
                _controller.onOpenPopup("rest or quit");
				break;
			case GPMyDialog.DIALOG_ID_RANKING:// ランキング
                _controller.onOpenPopup("ranking");
				break;
            case GPMyDialog.DIALOG_ID_MULTI_MESSAGE:// マルチメッセージ
                _controller.onOpenPopup("multi message");
                break;
		}
	}

	@Override
	public void onResume() {
		if(m_MenuDialog != null) m_MenuDialog.onResume();
		
		// A new thread fetches the unread count on every resume.
		Thread mUnreadTrd = new Thread(new GetUnread());
		mUnreadTrd.start();
	}

	
	//機種毎に処理を作成
	public abstract void onSetHistoryImg();
    /**
     * The previous popup is closed first, which may report its close to the controller, and then
     * the new open is reported. The wrapper is added to the end of _baseLayout, so it sits above
     * whiteout and the panels.
     */
    public void openPopup(GPPopupLayerIF _pop) {//ポップアップ表示

        closePopup();//ポップアップを閉じてから次ポップアップを開く

		_controller.onOpenPopup(_pop.getClass().getSimpleName());//ポップアップを開いた

		_popup = _pop;//ポップアップへポップアップ更新

		// ポップアップ生成
		View content = _popup.onPopupCreate(_GPSimuratorSceneBase_activity);
		// 表示場所
		
		_popupLayout = new FrameLayout(_GPSimuratorSceneBase_activity);
		_popupLayout.addView(content);
        this._baseLayout.addView(_popupLayout);
        menuCloseBySelected = false;
	}


	/**
	 * Stores the code and tries it at once; if drawPopUpRequest declines, the code waits for
	 * another call.
	 */
	public void popUpRequest(int _reqPopUp) {
		reqPopUp = _reqPopUp;
		drawPopUpRequest();
	}

	/**
	 * Builds three buttons: index 0 at the left and index 1 at the right of a shared frame, with
	 * index 2 centred below. Each click dismisses DIALOG_ID_END_BREAK first and then acts on its
	 * index.
	 */
	public Dialog restQuitDialog() {

        //タイトルとボタンを含めたコンテントを作成	
        FrameLayout contentSupper = new FrameLayout(m_context);
        contentSupper.setLayoutParams(new LinearLayout.LayoutParams(
        		LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
        
        LinearLayout content = new LinearLayout(m_context);
        content.setOrientation(LinearLayout.VERTICAL);
        LayoutParams params = new LayoutParams(
        		LayoutParams.FILL_PARENT,
        		LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
    
        Button[] btnEnds = new Button[3];
        for( int i=0; i<btnEnds.length; ++i ) {
        	btnEnds[i] = new Button(m_context);
        }
        
        FrameLayout frame = new FrameLayout(m_context);
        frame.setLayoutParams(new LinearLayout.LayoutParams(
        		LinearLayout.LayoutParams.FILL_PARENT,
        		LinearLayout.LayoutParams.WRAP_CONTENT));
        
        Bitmap bmp;
        DisplayMetrics metrics = new DisplayMetrics();
		_GPSimuratorSceneBase_activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		float scal = (float)metrics.widthPixels / 750.0f;
        {
        	int[] imgIds = {
        			R.drawable.gpsdk_14_003,//「休憩」		
        			R.drawable.gpsdk_14_002,//「終了」
        			R.drawable.gpsdk_14_004,//「戻る」
		    };
        	bmp = BitmapFactory.decodeResource(_GPSimuratorSceneBase_activity.getResources(),
        			R.drawable.gpsdk_14_003a);
        	float w = (float)bmp.getWidth();
        	float h = (float)bmp.getHeight();
        	w *= scal;
        	h *= scal;
        	
        	LinearLayout.LayoutParams p =
        		new LinearLayout.LayoutParams(
        				(int)w,
        				(int)h);
        	
            bmp = BitmapFactory.decodeResource(_GPSimuratorSceneBase_activity.getResources(),
            		R.drawable.gpsdk_14_002a);
            FrameLayout.LayoutParams pp =
            		new FrameLayout.LayoutParams(
            				(int)((float)bmp.getWidth() * scal),
            				(int)((float)bmp.getHeight() * scal));
            
            bmp = BitmapFactory.decodeResource(_GPSimuratorSceneBase_activity.getResources(),
            		R.drawable.gpsdk_14_004a);
            FrameLayout.LayoutParams ppp =
            		new FrameLayout.LayoutParams(
            				(int)((float)bmp.getWidth() * scal),
            				(int)((float)bmp.getHeight() * scal));

            int sp = (int)(10.0f * scal);
            // spw is the 70-unit outer margin that pulls the left and right buttons inward; at
            // scal 1.44 it is 100 pixels against a 14-pixel sp.
            int spw = (int)((float)(70) * scal);
            
            p.setMargins(sp, sp, sp, sp);
            pp.setMargins(spw, sp, sp, sp);
            ppp.setMargins(sp, sp, spw, sp);
            
            pp.gravity = Gravity.LEFT;
            frame.addView(btnEnds[0], pp);
            ppp.gravity = Gravity.RIGHT;
            frame.addView(btnEnds[1], ppp);

            p.gravity = Gravity.CENTER;
            content.addView(frame);
            content.addView(btnEnds[2], p);           
            for( int i = 0; i < btnEnds.length; ++i ) {
            	btnEnds[i].setBackgroundResource(imgIds[i]);
            	// A final copy of the loop index, so each listener keeps its own button number.
            	final int index = i; 
            	btnEnds[i].setOnClickListener(new OnClickListener() {
        			
        			@Override
        			public void onClick(View v) {
        				GPMyDialog.onDismissDialog(GPMyDialog.DIALOG_ID_END_BREAK);
        				switch(index)
        				{
        				case 0://休憩
        					drawResting();
        					break;
        				case 1://終了
        					drawEndMsg();
        					break;
        				case 2://戻る
        					_controller.onClosePopupAndPlay("rest or quit");
        					break;
        				}
        			}
        		});
            }
		}
        int padDecHeight = (int)(30.0f * scal);
        int sp = (int)(10.0f * scal);
        contentSupper.setPadding(sp, padDecHeight, sp, padDecHeight);
        contentSupper.addView(content, params);

		return GPDialogViewUtil.createDialog(
		m_context, 
		R.drawable.gpsdk_14_205, 
		"休憩時間は40分間となります。40分を超えると遊技台から離れます。\n再遊技される場合はホールアプリから着席してください。",
		contentSupper);//Dialogの生成
	}

	/**
	 * Only stores the values; they take effect the next time the multi-message dialog is created.
	 */
	public void setDialogMessage(String title, String msg){
		mDialogTitle = title;
		mDialogMsg = msg;
	}

	/**
	 * Runs the activity's chat account lookup; getView starts it on a new thread.
	 */
	class GetChatAccount implements Runnable {
		@Override
		public void run() {				
			getActivity().getChatAccount();
		}
	}

	/**
	 * Runs the activity's unread lookup; onResume starts it on a new thread.
	 */
	class GetUnread implements Runnable {
		@Override
		public void run() {				
			getActivity().getUnread();
		}
	}
}
