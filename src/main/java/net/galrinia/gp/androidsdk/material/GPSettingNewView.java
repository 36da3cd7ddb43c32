/*
 * Builds a full-screen settings panel that sizes its inflated rows from the screen width and ties
 * each row's buttons to static fields of GPSettingStorage. The constructor only inflates and
 * styles the view. onPopupCreate must run next, because it stores the activity that the click
 * handlers, the reel-stop dialog and onDismissDialogIF all use. Rows are hidden according to
 * GPInfoStorage flags, the app mode and play-state checks. The reel-stop button opens a dialog
 * through GPMyDialog, built in onCreateDialogIF from the orders listed in
 * GPInfoStorage.reelStopOrder. The chosen index goes into reelstopNum and GPSettingStorage.reel,
 * and onDismissDialogIF then updates the button image, saves and reserves the change with the
 * controller.
 */
package net.galrinia.gp.androidsdk.material;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import net.galrinia.gp.androidsdk.GPActivity;
import net.galrinia.gp.androidsdk.GPMyDialog;
import net.galrinia.gp.androidsdk.GPSimulatorSceneBase;
import net.galrinia.gp.androidsdk.R;
import net.galrinia.gp.androidsdk.controller.GPDialogIF;
import net.galrinia.gp.androidsdk.controller.GPItem;
import net.galrinia.gp.androidsdk.controller.enums.GPMode;
import net.galrinia.gp.androidsdk.controller.enums.GPReelStopOrder;
import net.galrinia.gp.androidsdk.storage.GPInfoStorage;
import net.galrinia.gp.androidsdk.storage.GPPlayStorage;
import net.galrinia.gp.androidsdk.storage.GPSettingStorage;
import net.galrinia.gp.androidsdk.util.GPDialogViewUtil;

/**
 * 設定レイヤー（画面サイズ適応型）
 *
 */
public class GPSettingNewView extends LinearLayout implements GPPopupLayerIF, GPDialogIF {

	/** レイヤーを所有するActivity */
	private GPActivity _activity;
	/** コンテクス */
	private Context _context;
	
	/** 戻るボタン */
	ImageButton bk_ib = null;
	/** タイトルイメージ */
	ImageView bk_title = null;
	
	/** サウンドＯＮ */
	ImageButton soundOn = null;
	/** サウンドＯＦＦ */
	ImageButton soundOff = null;
	/** ＳＥＯＮ */
	ImageButton seOn = null;
	/** ＳＥＯＦＦ */
	ImageButton seOff = null;
	/** バイブレーションＯＮ */
	ImageButton vibrationOn = null;
	/** バイブレーションＯＦＦ */
	ImageButton vibrationOff = null;
	/** バックライトＯＮ */
	ImageButton backlightOn = null;
	/** バックライトＯＦＦ */
	ImageButton backlightOff = null;
	/** 自動購入ＯＮ */
	ImageButton autobuyOn = null;
	/** 自動購入ＯＦＦ */
	ImageButton autobuyOff = null;
	/** オートプレイＯＮ */
	ImageButton autoplayOn = null;
	/** オートプレイＯＦＦ */
	ImageButton autoplayOff = null;
	/** 自動ズームＯＮ */
	ImageButton zoomOn = null;
	/** 自動ズームＯＦＦ */
	ImageButton zoomOff = null;
	/** リーチカットＯＮ */
	ImageButton reachcutOn = null;
	/** リーチカットＯＦＦ */
	ImageButton reachcutOff = null;
	/** ボーナスカットＡＬＬ */
	ImageButton bonuscutAll = null;
	/** ボーナスカットＪＡＣ */
	ImageButton bonuscutJAC = null;
	/** ボーナスカットＯＦＦ */
	ImageButton bonuscutOff = null;
	/** リールストップボタン */
	ImageButton reelstopBtn = null;
	/** カメラＯＮ */
	ImageButton cameraOn = null;
	/** カメラＯＦＦ */
	ImageButton cameraOff = null;
	/** ＰｉｎＰＯＮ */
	ImageButton pinpOn = null;
	/** ＰｉｎＰＯＦＦ */
	ImageButton pinpOff = null;
	/** ＣｈａｔＯＮ */
	ImageButton chatOn = null;
	/** ＣｈａｔＯＦＦ */
	ImageButton chatOff = null;

	/** リールストップ制御順 */
	int reelstopNum = 0;
	
	
	/**
	 * コンストラクタ
	 * @param context
	 */
	public GPSettingNewView(Context context) {

		// Only inflation and styling happen here; _activity stays null until onPopupCreate, so no
		// handler, dialog callback or sizing code may run before that call.
		super(context);

		_context = context;
		
		setFocusable(true);

		// レイアウトファイルの読み込み
		LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent, so the root of the layout file gets no layout params from its
		// XML and is added with this LinearLayout's defaults; every findViewById in onPopupCreate
		// searches this inflated tree.
		addView(layoutInflater.inflate(R.layout.gpsdk_setting_view2, null, false));

		// 0xbf is 191 of 255 alpha, so the background is black at about 75% opacity and dims what
		// lies behind the panel.
		setBackgroundColor(0xbf000000);
		setOrientation(LinearLayout.VERTICAL);
		// Fill-parent params in both directions let the dim background cover the whole area the
		// popup host places this view in.
		setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.FILL_PARENT ));
	}

	/**
	 * 演出制御順選択ダイアログを描画
	 */
	private void drawReelstopDialog(){

		// Registers this view with GPMyDialog as the GPDialogIF for DIALOG_ID_REELSTOP;
		// onCreateDialogIF builds that dialog and onDismissDialogIF receives the same id.
		GPMyDialog.onSetDialog(GPMyDialog.DIALOG_ID_REELSTOP, this);
	}
	
	/**
	 * Builds the reel-stop order dialog: a title image, three rows of two order buttons and a
	 * close button, all sized against a 750-pixel design width. It reads metrics and resources
	 * through _activity, so onPopupCreate must already have run.
	 */
	@Override
	public Dialog onCreateDialogIF(final GPActivity rootActivity, final int id) {

		// ダイアログ表示個数
		final int btn_num = 6;
		
		// Six order buttons plus one close button at index 6. btnBg[i] is the background for
		// dlgbtn[i], so both arrays must keep the same length and order.
		Button[] dlgbtn = new Button[btn_num+1];
		// Index order matches the visibility loop below: 0 LCR, 1 LRC, 2 CLR, 3 CRL, 4 RLC, 5 RCL,
		// 6 close. The first six drawables are the same ones onDismissDialogIF and onPopupCreate
		// put on the settings button.
		int[] btnBg = {R.drawable.gpsdk_13_105,R.drawable.gpsdk_13_106,R.drawable.gpsdk_13_107,R.drawable.gpsdk_13_108,R.drawable.gpsdk_13_109,R.drawable.gpsdk_13_110,R.drawable.gpsdk_13_111};

		// ダイアログ部品初期化
		LinearLayout dialogLayout = new LinearLayout(rootActivity);
		dialogLayout.setOrientation(LinearLayout.VERTICAL);
		for( int i=0; i<btn_num+1; i++ ){ dlgbtn[i] = new Button(rootActivity); }
		// Every order button starts GONE and is shown only if its order appears in
		// GPInfoStorage.reelStopOrder; the close button at index 6 is never hidden, so with a null
		// order list it is the only button left.
		for( int i=0; i<btn_num; i++ ){ dlgbtn[i].setVisibility(View.GONE); }	

		// 横幅を取得
		DisplayMetrics metrics = new DisplayMetrics();
		// The real display width is read here so that scale below becomes screen width divided by
		// the 750-pixel design width.
		_activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

		// 画像サイズ
		Bitmap bmpBtn = BitmapFactory.decodeResource( _activity.getResources(), R.drawable.gpsdk_13_105a );

		// ダイアログボタンレイアウト
		float scale = metrics.widthPixels/ (float)750;	
		// On a 1080-pixel-wide screen scale is 1.44, so each order button is the decoded width of
		// gpsdk_13_105a times 1.44, truncated to int; its height follows its background image.
		LinearLayout.LayoutParams btnLayout = new LinearLayout.LayoutParams((int)(bmpBtn.getWidth() * scale), LayoutParams.WRAP_CONTENT);
		// These margins are raw pixels and are not multiplied by scale.
		btnLayout.setMargins(10, 10, 10, 10);

		// ダイアログタイトルレイアウト
		LinearLayout.LayoutParams title_layout_params = new LinearLayout.LayoutParams((int)(488.0f * scale), (int)(42.0f * scale));
		title_layout_params.gravity = Gravity.CENTER_HORIZONTAL;

		// タイトル画像をｾｯﾄ
		ImageView title_img = new ImageView(rootActivity);
		title_img.setImageResource(R.drawable.gpsdk_13_014);
		// The title goes in first so it sits above the button rows; at scale 1.44 its params give
		// 702 by 60 pixels (488*1.44=702.72 and 42*1.44=60.48, both truncated).
		dialogLayout.addView(title_img, title_layout_params);

		// ダイアログボタンベースレイアウト
		LinearLayout.LayoutParams baseLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		baseLayoutParams.setMargins(10, 10, 10, 10);
		baseLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;

		// 振り分け
		// ２個ずつ横並びにする
		LinearLayout l = new LinearLayout(rootActivity);
		l.setOrientation(LinearLayout.HORIZONTAL);
		// Rows pair indices 0 and 1, 2 and 3, 4 and 5; when one of a pair is GONE its partner
		// stands alone in that row.
		l.addView(dlgbtn[0], btnLayout);
		l.addView(dlgbtn[1], btnLayout);
		dialogLayout.addView(l, baseLayoutParams);

		l = new LinearLayout(rootActivity);
		l.setOrientation(LinearLayout.HORIZONTAL);
		l.addView(dlgbtn[2], btnLayout);
		l.addView(dlgbtn[3], btnLayout);
		dialogLayout.addView(l, baseLayoutParams);

		l = new LinearLayout(rootActivity);
		l.setOrientation(LinearLayout.HORIZONTAL);
		l.addView(dlgbtn[4], btnLayout);
		l.addView(dlgbtn[5], btnLayout);
		dialogLayout.addView(l, baseLayoutParams);

		btnLayout.gravity = Gravity.CENTER;
		// The close button is added straight to the vertical dialog layout, so it sits below the
		// three rows.
		dialogLayout.addView(dlgbtn[6], btnLayout);

		// 背景設定
		dlgbtn[0].setBackgroundResource(btnBg[0]);
		dlgbtn[0].setOnClickListener( new OnClickListener(){	
			@Override
			public void onClick(View v) {
				// Each order button writes its index both to reelstopNum, which onDismissDialogIF
				// reads for the button image, and to GPSettingStorage.reel, which
				// onDismissDialogIF then saves; the dialog is dismissed by the id it was created
				// with.
				reelstopNum = 0;
				GPSettingStorage.reel = 0;
				GPMyDialog.onDismissDialog(id);
			}
		});

		dlgbtn[1].setBackgroundResource(btnBg[1]);
		dlgbtn[1].setOnClickListener( new OnClickListener(){	
			@Override
			public void onClick(View v) {
				reelstopNum = 1;
				GPSettingStorage.reel = 1;
				GPMyDialog.onDismissDialog(id);
			}
		});

		dlgbtn[2].setBackgroundResource(btnBg[2]);
		dlgbtn[2].setOnClickListener( new OnClickListener(){	
			@Override
			public void onClick(View v) {
				reelstopNum = 2;
				GPSettingStorage.reel = 2;
				GPMyDialog.onDismissDialog(id);
			}
		});

		dlgbtn[3].setBackgroundResource(btnBg[3]);
		dlgbtn[3].setOnClickListener( new OnClickListener(){	
			@Override
			public void onClick(View v) {
				reelstopNum = 3;
				GPSettingStorage.reel = 3;
				GPMyDialog.onDismissDialog(id);
			}
		});

		dlgbtn[4].setBackgroundResource(btnBg[4]);
		dlgbtn[4].setOnClickListener( new OnClickListener(){	
			@Override
			public void onClick(View v) {
				reelstopNum = 4;
				GPSettingStorage.reel = 4;
				GPMyDialog.onDismissDialog(id);
			}
		});

		dlgbtn[5].setBackgroundResource(btnBg[5]);
		dlgbtn[5].setOnClickListener( new OnClickListener(){	
			@Override
			public void onClick(View v) {
				reelstopNum = 5;
				GPSettingStorage.reel = 5;
				GPMyDialog.onDismissDialog(id);
			}
		});

		dlgbtn[6].setBackgroundResource(btnBg[6]);
		dlgbtn[6].setOnClickListener( new OnClickListener(){	
			@Override
			public void onClick(View v) {
				// Closes the dialog without touching reelstopNum or GPSettingStorage.reel.
				GPMyDialog.onDismissDialog(id);
			}
		});	
		
		// インフォから制御順種別を取得
		if( GPInfoStorage.reelStopOrder != null ){
			
			// リールストップの制御順を調べ、一致した順番のボタンを表示させる
			for( int i = 0; i < GPInfoStorage.reelStopOrder.length; i++ ){
				// An entry that is none of the six listed orders matches no branch and shows
				// nothing; a repeated entry only sets the same button visible again.
				GPReelStopOrder rn = GPInfoStorage.reelStopOrder[i];
				if( rn == GPReelStopOrder.LCR ){
					dlgbtn[0].setVisibility(View.VISIBLE);
				}else if( rn == GPReelStopOrder.LRC ){
					dlgbtn[1].setVisibility(View.VISIBLE);
				}else if( rn == GPReelStopOrder.CLR ){
					dlgbtn[2].setVisibility(View.VISIBLE);
				}else if( rn == GPReelStopOrder.CRL ){
					dlgbtn[3].setVisibility(View.VISIBLE);
				}else if( rn == GPReelStopOrder.RLC ){
					dlgbtn[4].setVisibility(View.VISIBLE);
				}else if( rn == GPReelStopOrder.RCL ){
					dlgbtn[5].setVisibility(View.VISIBLE);
				}
			}
			// The stored button index (0 to 5) is kept only when the loop above showed its button,
			// that is when its order is offered; otherwise reel is reset to 0. reelstopNum is not
			// touched here.
			if( GPSettingStorage.reel >= btn_num || dlgbtn[GPSettingStorage.reel].getVisibility() != View.VISIBLE ){
				GPSettingStorage.reel = 0;	
			}
		}
		
		// The visibility of every button and the checked reel index are settled before
		// GPDialogViewUtil wraps dialogLayout into the returned Dialog.
		return GPDialogViewUtil.createReelstopDialog(_context, dialogLayout);
	}

	
	/**
	 * Receives the reel-stop dialog id back through GPDialogIF; reelstopBtn is assigned only
	 * outside PACHI mode, the only mode in which the reel-stop row and its dialog are reachable.
	 */
	@Override
	public void onDismissDialogIF(int id) {
		
		// Maps reelstopNum 0 to 5 onto the same drawables as btnBg 0 to 5, so the settings button
		// shows the chosen order; any other value keeps the current image.
		switch( reelstopNum ){
		case 0:	reelstopBtn.setBackgroundResource(R.drawable.gpsdk_13_105);	break;
		case 1:	reelstopBtn.setBackgroundResource(R.drawable.gpsdk_13_106);	break;
		case 2:	reelstopBtn.setBackgroundResource(R.drawable.gpsdk_13_107);	break;
		case 3:	reelstopBtn.setBackgroundResource(R.drawable.gpsdk_13_108);	break;
		case 4:	reelstopBtn.setBackgroundResource(R.drawable.gpsdk_13_109);	break;
		case 5:	reelstopBtn.setBackgroundResource(R.drawable.gpsdk_13_110);	break;
		}

		// 保存と、コントローラの設定変更有効化フラグを立てる
		GPSettingStorage.save(_activity);
		// Saving comes first so the stored reel index is written before the controller is told
		// that a reel-order change is reserved.
		_activity.getController().setResvChangeReel();
	}
	
	
	/**
	 * Builds the popup content: records the activity, sizes every row from the screen width,
	 * attaches the handlers and sets each row's initial images from GPSettingStorage, then returns
	 * this view.
	 */
	@Override
	public View onPopupCreate(GPActivity activity) {

		// Stored before anything else because the metrics lookup, every handler below and both
		// dialog callbacks go through _activity.
		_activity = activity;
		
		// 設定タイトル表示サイズ調整	
		DisplayMetrics metrics = new DisplayMetrics();
		_activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		Bitmap bmpTitle = BitmapFactory.decodeResource( getResources(), R.drawable.gpsdk_13_001 );
		// scale is screen width over the decoded width of the title bitmap; for example a
		// 750-pixel-wide bitmap on a 1080-pixel screen gives 1.44, so the title image params below
		// become 1080 by 103 (750*1.44, and 72*1.44=103.68 truncated).
		float scale = metrics.widthPixels / (float)bmpTitle.getWidth();

		// 配置済みレイアウトの数値をセットする
		FrameLayout.LayoutParams lp;
		
		FrameLayout frameTitle = (FrameLayout) findViewById(R.id.setting_title);
		frameTitle.setLayoutParams(new LinearLayout.LayoutParams(metrics.widthPixels, LayoutParams.WRAP_CONTENT));
		
		bk_title = (ImageView) findViewById(R.id.setting_titleview);
		lp = new FrameLayout.LayoutParams((int)(750 * scale), (int)(72 * scale));
		bk_title.setLayoutParams(lp);

		bk_ib = (ImageButton) findViewById(R.id.setting_back_button);
		// At scale 1.44 the back button is 198 by 60 pixels and is offset 108 pixels right and 21
		// down inside the title frame.
		lp = new FrameLayout.LayoutParams((int)(138 * scale), (int)(42 * scale));
		lp.setMargins((int)(75 * scale), (int)(15 * scale), 0, 0);
		bk_ib.setLayoutParams(lp);
		


		bk_ib.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				// Swaps in back_b on press and back_a on release or cancel; other actions such as
				// moves leave the image as it is.
				switch(event.getAction()) {
				case MotionEvent.ACTION_DOWN:bk_ib.setBackgroundResource(R.drawable.back_b);	break;
				case MotionEvent.ACTION_CANCEL:bk_ib.setBackgroundResource(R.drawable.back_a);	break;
				case MotionEvent.ACTION_UP:	bk_ib.setBackgroundResource(R.drawable.back_a);	break;
				}
				// Returning false leaves the event unconsumed, so the button's own touch handling
				// goes on and the click listener below still fires.
				return false;
			}
		});
		
		// The back button hands control to the current scene's onBackKeyDown, with the scene cast
		// to GPSimulatorSceneBase.
		bk_ib.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				((GPSimulatorSceneBase)_activity.getScene()).onBackKeyDown();
			}
		});

		// 項目の汎用サイズ
		LinearLayout.LayoutParams comLayout = new LinearLayout.LayoutParams(metrics.widthPixels, (int)(bmpTitle.getHeight() * scale));
		// タイトルイメージと同じサイズ

		// ＯＮ／ＯＦＦイメージの汎用サイズ
		Bitmap bmpS = BitmapFactory.decodeResource( getResources(), R.drawable.gpsdk_13_100a );
		// comLayout above is shared by every row frame, making each one the full screen width and
		// as tall as the title bitmap times scale; onoffLayout is likewise shared by every ON/OFF
		// button, sized from gpsdk_13_100a times scale with a right margin of 10*scale (14 pixels
		// at 1.44).
		LinearLayout.LayoutParams onoffLayout = new LinearLayout.LayoutParams((int)(bmpS.getWidth() * scale), (int)(bmpS.getHeight() * scale));
		int iSpace = 10;
		onoffLayout.setMargins(0, 0, (int)(iSpace * scale), 0);


		// ボーナスカットイメージの汎用サイズ
		Bitmap bmpB = BitmapFactory.decodeResource( getResources(), R.drawable.gpsdk_13_102a );
		// Bonus-cut buttons get their own shared params from the size of gpsdk_13_102a, with the
		// same scaled right margin.
		LinearLayout.LayoutParams bonuscutLayout = new LinearLayout.LayoutParams((int)(bmpB.getWidth() * scale), (int)(bmpB.getHeight() * scale));
		bonuscutLayout.setMargins(0, 0, (int)(iSpace * scale), 0);

		// リールストップイメージの汎用サイズ
		Bitmap bmpR = BitmapFactory.decodeResource( getResources(), R.drawable.gpsdk_13_105a );
		// Sized from gpsdk_13_105a, the same image the dialog uses to size its order buttons, but
		// scaled here by the title-based scale rather than the dialog's 750-pixel one.
		LinearLayout.LayoutParams reelstopLayout= new LinearLayout.LayoutParams((int)(bmpR.getWidth() * scale), (int)(bmpR.getHeight() * scale));
		reelstopLayout.setMargins(0, 0, (int)(iSpace * scale), 0);

		
		FrameLayout frame_sound = (FrameLayout)findViewById(R.id.setting_sound);
		frame_sound.setLayoutParams(comLayout);
		
		soundOn = (ImageButton) findViewById(R.id.setting_sound_on);
		soundOn.setLayoutParams(onoffLayout);

		// Pattern most toggles follow: set the GPSettingStorage field first, swap both images of
		// the pair, save, then pass the new value to the controller; the field is set first so
		// that save and the controller both see the new value.
		soundOn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				GPSettingStorage.sound = true;
				soundOn.setBackgroundResource(R.drawable.gpsdk_13_100_on);
				soundOff.setBackgroundResource(R.drawable.gpsdk_13_101_off);
				// 保存と、コントローラの設定変更を適用する
				GPSettingStorage.save(_activity);
				_activity.getController().changeSound(GPSettingStorage.sound);
			}
		}); 

		soundOff = (ImageButton) findViewById(R.id.setting_sound_off);
		soundOff.setLayoutParams(onoffLayout);
		
		soundOff.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				GPSettingStorage.sound = false;
				soundOn.setBackgroundResource(R.drawable.gpsdk_13_100_off);
				soundOff.setBackgroundResource(R.drawable.gpsdk_13_101_on);
				// 保存と、コントローラの設定変更を適用する
				GPSettingStorage.save(_activity);
				_activity.getController().changeSound(GPSettingStorage.sound);
			}
		});
		
		// Only the selected button gets its _on image here; its partner keeps the background the
		// layout gives it until a click swaps both.
		if(GPSettingStorage.sound) {
			soundOn.setBackgroundResource(R.drawable.gpsdk_13_100_on);
		}else{
			soundOff.setBackgroundResource(R.drawable.gpsdk_13_101_on);
		}
		
		// ＳＥ
		FrameLayout frame_se = (FrameLayout)findViewById(R.id.setting_se);
		frame_se.setLayoutParams(comLayout);

		// SE有無
		if( !GPInfoStorage.useSe ){
			// SEなし
			frame_se.setVisibility(View.GONE);
		}else{
			// あり
			seOn = (ImageButton) findViewById(R.id.setting_se_on);
			seOn.setLayoutParams(onoffLayout);
			seOn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					GPSettingStorage.se = true;
					seOn.setBackgroundResource(R.drawable.gpsdk_13_100_on);
					seOff.setBackgroundResource(R.drawable.gpsdk_13_101_off);
					// 保存と、コントローラの設定変更を適用する
					GPSettingStorage.save(_activity);
					_activity.getController().changeSe(GPSettingStorage.se);
				}
			}); 

			seOff = (ImageButton) findViewById(R.id.setting_se_off);
			seOff.setLayoutParams(onoffLayout);
			seOff.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					GPSettingStorage.se = false;
					seOn.setBackgroundResource(R.drawable.gpsdk_13_100_off);
					seOff.setBackgroundResource(R.drawable.gpsdk_13_101_on);
					// 保存と、コントローラの設定変更を適用する
					GPSettingStorage.save(_activity);
					_activity.getController().changeSe(GPSettingStorage.se);
				}
			});
			if(GPSettingStorage.se) {
				seOn.setBackgroundResource(R.drawable.gpsdk_13_100_on);
			}else{
				seOff.setBackgroundResource(R.drawable.gpsdk_13_101_on);
			}
		}
		
		// バイブレーション
		FrameLayout frame_vibration = (FrameLayout)findViewById(R.id.setting_vibration);
		frame_vibration.setLayoutParams(comLayout);

		// 使うかどうか
		if( !GPInfoStorage.useVibration ){
			// バイブなし
			frame_vibration.setVisibility(View.GONE);
		}else{
			// あり
			vibrationOn = (ImageButton) findViewById(R.id.setting_vibration_on);
			vibrationOn.setLayoutParams(onoffLayout);
			vibrationOn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					GPSettingStorage.vibration = true;
					vibrationOn.setBackgroundResource(R.drawable.gpsdk_13_100_on);
					vibrationOff.setBackgroundResource(R.drawable.gpsdk_13_101_off);
					// 保存と、コントローラの設定変更を適用する
					GPSettingStorage.save(_activity);
					_activity.getController().changeVibration(GPSettingStorage.vibration);
				}
			}); 

			vibrationOff = (ImageButton) findViewById(R.id.setting_vibration_off);
			vibrationOff.setLayoutParams(onoffLayout);
			vibrationOff.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					GPSettingStorage.vibration = false;
					vibrationOn.setBackgroundResource(R.drawable.gpsdk_13_100_off);
					vibrationOff.setBackgroundResource(R.drawable.gpsdk_13_101_on);
					// 保存と、コントローラの設定変更を適用する
					GPSettingStorage.save(_activity);
					_activity.getController().changeVibration(GPSettingStorage.vibration);
				}
			});
			if(GPSettingStorage.vibration) {
				vibrationOn.setBackgroundResource(R.drawable.gpsdk_13_100_on);
			}else{
				vibrationOff.setBackgroundResource(R.drawable.gpsdk_13_101_on);
			}
		}


		//バックライトスリープ
		FrameLayout frame_backlight = (FrameLayout)findViewById(R.id.setting_backlight);
		frame_backlight.setLayoutParams(comLayout);

		backlightOn = (ImageButton) findViewById(R.id.setting_backlight_on);
		backlightOn.setLayoutParams(onoffLayout);
		
		// Backlight differs from the other toggles: the state goes through the activity's
		// setSleepFlags instead of being written here, and the controller then receives
		// GPSettingStorage.sleep as read after that call. _context is cast to GPActivity for this.
		backlightOn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				((GPActivity)_context).setSleepFlags(true);
				backlightOn.setBackgroundResource(R.drawable.gpsdk_13_100_on);
				backlightOff.setBackgroundResource(R.drawable.gpsdk_13_101_off);
				// 保存と、コントローラの設定変更を適用する
				GPSettingStorage.save(_activity);
				_activity.getController().changeBackLight(GPSettingStorage.sleep);
			}
		});
		
		backlightOff = (ImageButton) findViewById(R.id.setting_backlight_off);
		backlightOff.setLayoutParams(onoffLayout);
		backlightOff.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				((GPActivity)_context).setSleepFlags(false);
				backlightOn.setBackgroundResource(R.drawable.gpsdk_13_100_off);
				backlightOff.setBackgroundResource(R.drawable.gpsdk_13_101_on);
				// 保存と、コントローラの設定変更を適用する
				GPSettingStorage.save(_activity);
				_activity.getController().changeBackLight(GPSettingStorage.sleep);
			}
		});
		
		// The initial image comes from GPSettingStorage.sleep, the same field the handlers pass to
		// changeBackLight.
		if(GPSettingStorage.sleep) {
			backlightOn.setBackgroundResource(R.drawable.gpsdk_13_100_on);
		}else{
			backlightOff.setBackgroundResource(R.drawable.gpsdk_13_101_on);
		}
		

		//自動購入
		FrameLayout frame_autobuy = (FrameLayout)findViewById(R.id.setting_autobuy);
		frame_autobuy.setLayoutParams(comLayout);

		// In PACHI mode only the row's background image changes; the auto-buy buttons behave the
		// same in every mode.
		if(GPInfoStorage.appMode==GPMode.PACHI){
			frame_autobuy.setBackgroundResource(R.drawable.gpsdk_13_006);
		}

		autobuyOn = (ImageButton) findViewById(R.id.setting_autobuy_on);
		autobuyOn.setLayoutParams(onoffLayout);

		// Auto-buy only sets GPSettingStorage.medal and swaps the images; unlike sound or SE it
		// makes no save or controller call in this handler.
		autobuyOn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				GPSettingStorage.medal = true;
				autobuyOn.setBackgroundResource(R.drawable.gpsdk_13_100_on);
				autobuyOff.setBackgroundResource(R.drawable.gpsdk_13_101_off);	
			}
		});

		autobuyOff = (ImageButton) findViewById(R.id.setting_autobuy_off);
		autobuyOff.setLayoutParams(onoffLayout);

		autobuyOff.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				GPSettingStorage.medal = false;
				autobuyOn.setBackgroundResource(R.drawable.gpsdk_13_100_off);
				autobuyOff.setBackgroundResource(R.drawable.gpsdk_13_101_on);
			}
		});

		if(GPSettingStorage.medal) {
			autobuyOn.setBackgroundResource(R.drawable.gpsdk_13_100_on);
		}else{
			autobuyOff.setBackgroundResource(R.drawable.gpsdk_13_101_on);
		}

		//自動再現
		FrameLayout frame_autoplay = (FrameLayout)findViewById(R.id.setting_autoplay);
		frame_autoplay.setLayoutParams(comLayout);


		autoplayOn = (ImageButton) findViewById(R.id.setting_autoplay_on);
		autoplayOn.setLayoutParams(onoffLayout);

		// Auto-play sets the field and reserves the change with the controller instead of passing
		// the value; this handler does not save.
		autoplayOn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				GPSettingStorage.autoplay = true;
				autoplayOn.setBackgroundResource(R.drawable.gpsdk_13_100_on);
				autoplayOff.setBackgroundResource(R.drawable.gpsdk_13_101_off);	
				// コントローラの設定変更を予約する
				_activity.getController().setResvChangeAutoPlay();	
			}
		});

		autoplayOff = (ImageButton) findViewById(R.id.setting_autoplay_off);
		autoplayOff.setLayoutParams(onoffLayout);

		autoplayOff.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				GPSettingStorage.autoplay = false;
				autoplayOn.setBackgroundResource(R.drawable.gpsdk_13_100_off);
				autoplayOff.setBackgroundResource(R.drawable.gpsdk_13_101_on);
				// コントローラの設定変更を予約する
				_activity.getController().setResvChangeAutoPlay();
			}
		});

		if(GPSettingStorage.autoplay) {
			autoplayOn.setBackgroundResource(R.drawable.gpsdk_13_100_on);
		}else{
			autoplayOff.setBackgroundResource(R.drawable.gpsdk_13_101_on);
		}

		//自動ズーム
		FrameLayout frame_zoom = (FrameLayout)findViewById(R.id.setting_zoom);
		frame_zoom.setLayoutParams(comLayout);

		// The zoom row is shown only outside SLOT mode and when GPInfoStorage.useZoom is set; in
		// every other case zoomOn and zoomOff stay null.
		if(GPInfoStorage.appMode==GPMode.SLOT){
			frame_zoom.setVisibility(View.GONE);
		}else{
			if( !GPInfoStorage.useZoom ){
				// ズームなし
				frame_zoom.setVisibility(View.GONE);
			}else{
				zoomOn = (ImageButton) findViewById(R.id.setting_zoom_on);
				zoomOn.setLayoutParams(onoffLayout);

				zoomOn.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						GPSettingStorage.autozoom = true;
						zoomOn.setBackgroundResource(R.drawable.gpsdk_13_100_on);
						zoomOff.setBackgroundResource(R.drawable.gpsdk_13_101_off);
						// 保存と、コントローラの設定変更を適用する
						GPSettingStorage.save(_activity);
						_activity.getController().changeAutoZoom(GPSettingStorage.autozoom);
					}
				});

				zoomOff = (ImageButton) findViewById(R.id.setting_zoom_off);
				zoomOff.setLayoutParams(onoffLayout);
				zoomOff.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						GPSettingStorage.autozoom = false;
						zoomOn.setBackgroundResource(R.drawable.gpsdk_13_100_off);
						zoomOff.setBackgroundResource(R.drawable.gpsdk_13_101_on);
						// 保存と、コントローラの設定変更を適用する
						GPSettingStorage.save(_activity);
						_activity.getController().changeAutoZoom(GPSettingStorage.autozoom);
					}
				});

				if(GPSettingStorage.autozoom) {
					zoomOn.setBackgroundResource(R.drawable.gpsdk_13_100_on);
				}else{
					zoomOff.setBackgroundResource(R.drawable.gpsdk_13_101_on);
				}
			}			
		}

		//リーチカット
		FrameLayout frame_reachcut = (FrameLayout)findViewById(R.id.setting_reachcut);
		frame_reachcut.setLayoutParams(comLayout);
		
		// Reach cut is hidden in SLOT mode or when the play state's reach-cut entry is not in use;
		// when shown, each choice is saved and then reserved with the controller.
		if(GPInfoStorage.appMode==GPMode.SLOT ||
				!GPPlayStorage.getIns().getReachCutState().isUsing()){
			frame_reachcut.setVisibility(View.GONE);
		}else{
			reachcutOn = (ImageButton) findViewById(R.id.setting_reachcut_on);
			reachcutOn.setLayoutParams(onoffLayout);

			reachcutOn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					GPSettingStorage.reachcut = true;
					reachcutOn.setBackgroundResource(R.drawable.gpsdk_13_100_on);
					reachcutOff.setBackgroundResource(R.drawable.gpsdk_13_101_off);
					// 保存と、コントローラの設定変更を適用する
					GPSettingStorage.save(_activity);
					_activity.getController().setResvChangeReachCut();
				}
			});

			reachcutOff = (ImageButton) findViewById(R.id.setting_reachcut_off);
			reachcutOff.setLayoutParams(onoffLayout);
			reachcutOff.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					GPSettingStorage.reachcut = false;
					reachcutOn.setBackgroundResource(R.drawable.gpsdk_13_100_off);
					reachcutOff.setBackgroundResource(R.drawable.gpsdk_13_101_on);
					// 保存と、コントローラの設定変更を適用する
					GPSettingStorage.save(_activity);
					_activity.getController().setResvChangeReachCut();
				}
			});

			if(GPSettingStorage.reachcut) {
				reachcutOn.setBackgroundResource(R.drawable.gpsdk_13_100_on);
			}else{
				reachcutOff.setBackgroundResource(R.drawable.gpsdk_13_101_on);
			}
		}

		//ボーナスカット
		FrameLayout frame_bonuscut = (FrameLayout)findViewById(R.id.setting_bonuscut);
		frame_bonuscut.setLayoutParams(comLayout);

		// The bonus-cut row shows when the play state's bonus cut is in use or when the avatar
		// item status is GPItem.ITEM_TYPE_BONUSCUT; it is hidden only when neither holds.
		if(!GPPlayStorage.getIns().getBonusCutState().isUsing()&&
				_activity.getController().getAvatarItemStatus()!=GPItem.ITEM_TYPE_BONUSCUT){
			frame_bonuscut.setVisibility(View.GONE);
		}else{
			bonuscutAll = (ImageButton) findViewById(R.id.setting_bonuscut_all);
			bonuscutAll.setLayoutParams(bonuscutLayout);

			bonuscutAll.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// bonuscut holds 0 for all, 1 for JAC and 2 for off; the three handlers and
					// the switch below use this same mapping.
					GPSettingStorage.bonuscut = 0;
					bonuscutAll.setBackgroundResource(R.drawable.gpsdk_13_102_on);
					bonuscutJAC.setBackgroundResource(R.drawable.gpsdk_13_103_off);
					bonuscutOff.setBackgroundResource(R.drawable.gpsdk_13_104_off);
					// 保存と、コントローラの設定変更を適用する
					GPSettingStorage.save(_activity);
					_activity.getController().setResvChangeBonusCut();
				}
			});

			// bonuscutJAC is looked up even without a JAC game because the All and Off handlers
			// set its image; in that case it gets no listener and is GONE, so only 0 and 2 can be
			// chosen from this row.
			bonuscutJAC = (ImageButton) findViewById(R.id.setting_bonuscut_jac);
			bonuscutJAC.setLayoutParams(bonuscutLayout);
			if( GPInfoStorage.existJacGame ){
				bonuscutJAC.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						GPSettingStorage.bonuscut = 1;
						bonuscutAll.setBackgroundResource(R.drawable.gpsdk_13_102_off);
						bonuscutJAC.setBackgroundResource(R.drawable.gpsdk_13_103_on);
						bonuscutOff.setBackgroundResource(R.drawable.gpsdk_13_104_off);
						// 保存と、コントローラの設定変更を適用する
						GPSettingStorage.save(_activity);
						_activity.getController().setResvChangeBonusCut();
					}
				});
			}else{
				bonuscutJAC.setVisibility(View.GONE);
			}

			bonuscutOff = (ImageButton) findViewById(R.id.setting_bonuscut_off);
			bonuscutOff.setLayoutParams(bonuscutLayout);
			bonuscutOff.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					GPSettingStorage.bonuscut = 2;
					bonuscutAll.setBackgroundResource(R.drawable.gpsdk_13_102_off);
					bonuscutJAC.setBackgroundResource(R.drawable.gpsdk_13_103_off);
					bonuscutOff.setBackgroundResource(R.drawable.gpsdk_13_104_on);
					// 保存と、コントローラの設定変更を適用する
					GPSettingStorage.save(_activity);
					_activity.getController().setResvChangeBonusCut();
				}
			});


			// A stored value outside 0 to 2 leaves all three buttons with their layout images; a
			// stored 1 with no JAC game puts the selected image on the hidden JAC button, so no
			// visible button shows as on.
			switch(GPSettingStorage.bonuscut) {
			case 0:bonuscutAll.setBackgroundResource(R.drawable.gpsdk_13_102_on);break;
			case 1:bonuscutJAC.setBackgroundResource(R.drawable.gpsdk_13_103_on);break;
			case 2:bonuscutOff.setBackgroundResource(R.drawable.gpsdk_13_104_on);break;
			}
		}
		//リールストップ
		reelstopNum = GPSettingStorage.reel;
		// reelstopNum is copied from GPSettingStorage.reel before the mode check, so it holds the
		// stored index even in PACHI mode, where the row is hidden and reelstopBtn stays null.
		FrameLayout frame_reelstop = (FrameLayout)findViewById(R.id.setting_reelstop);
		frame_reelstop.setLayoutParams(comLayout);

		if(GPInfoStorage.appMode==GPMode.PACHI){
			frame_reelstop.setVisibility(View.GONE);
		}else{

			reelstopBtn = (ImageButton) findViewById(R.id.setting_reelstop_on);
			reelstopBtn.setLayoutParams(reelstopLayout);
			// Tapping only opens the order dialog; the button image is refreshed later in
			// onDismissDialogIF, not here.
			reelstopBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					drawReelstopDialog();
				}
			}); 

			// Same index-to-image mapping as onDismissDialogIF and btnBg; an index outside 0 to 5
			// leaves the layout's image.
			switch( reelstopNum ){
			case 0:	reelstopBtn.setBackgroundResource(R.drawable.gpsdk_13_105);	break;
			case 1:	reelstopBtn.setBackgroundResource(R.drawable.gpsdk_13_106);	break;
			case 2:	reelstopBtn.setBackgroundResource(R.drawable.gpsdk_13_107);	break;
			case 3:	reelstopBtn.setBackgroundResource(R.drawable.gpsdk_13_108);	break;
			case 4:	reelstopBtn.setBackgroundResource(R.drawable.gpsdk_13_109);	break;
			case 5:	reelstopBtn.setBackgroundResource(R.drawable.gpsdk_13_110);	break;
			}
		}

		// チャット
		FrameLayout frame_chat = (FrameLayout)findViewById(R.id.setting_chat);
		frame_chat.setLayoutParams(comLayout);
		// Chat toggles save and then call the activity's chatOn or chatOff rather than the
		// controller; when chat is unused the row is hidden and both buttons stay null.
		if( GPInfoStorage.useChat ){
			chatOn = (ImageButton) findViewById(R.id.setting_chat_on);
			chatOn.setLayoutParams(onoffLayout);

			chatOn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					GPSettingStorage.chat = true;
					chatOn.setBackgroundResource(R.drawable.gpsdk_13_100_on);
					chatOff.setBackgroundResource(R.drawable.gpsdk_13_101_off);
					// 保存と、チャットの有効化
					GPSettingStorage.save(_activity);
					_activity.chatOn();
				}
			});

			chatOff = (ImageButton) findViewById(R.id.setting_chat_off);
			chatOff.setLayoutParams(onoffLayout);
			chatOff.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					GPSettingStorage.chat = false;
					chatOn.setBackgroundResource(R.drawable.gpsdk_13_100_off);
					chatOff.setBackgroundResource(R.drawable.gpsdk_13_101_on);
					// 保存と、チャットの無効化
					GPSettingStorage.save(_activity);
					_activity.chatOff(); 
				}
			});
			if(GPSettingStorage.chat) {
				chatOn.setBackgroundResource(R.drawable.gpsdk_13_100_on);
			}else{
				chatOff.setBackgroundResource(R.drawable.gpsdk_13_101_on);
			}
		}
		else{
			frame_chat.setVisibility(View.GONE);
		}
		
		//カメラ起動
		FrameLayout frame_camera = (FrameLayout)findViewById(R.id.setting_camera);
		frame_camera.setLayoutParams(comLayout);
		// Camera and PinP toggles only set their field, swap images and save; nothing else is
		// notified from these handlers.
		if( !GPInfoStorage.useCamera ){
			// カメラなし
			frame_camera.setVisibility(View.GONE);
		}else{
			cameraOn = (ImageButton) findViewById(R.id.setting_camera_on);
			cameraOn.setLayoutParams(onoffLayout);

			cameraOn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					GPSettingStorage.camera = true;
					cameraOn.setBackgroundResource(R.drawable.gpsdk_13_100_on);
					cameraOff.setBackgroundResource(R.drawable.gpsdk_13_101_off);
					// 保存
					GPSettingStorage.save(_activity);
				}
			});

			cameraOff = (ImageButton) findViewById(R.id.setting_camera_off);
			cameraOff.setLayoutParams(onoffLayout);
			cameraOff.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					GPSettingStorage.camera = false;
					cameraOn.setBackgroundResource(R.drawable.gpsdk_13_100_off);
					cameraOff.setBackgroundResource(R.drawable.gpsdk_13_101_on);
					// 保存
					GPSettingStorage.save(_activity);
				}
			});
			if(GPSettingStorage.camera) {
				cameraOn.setBackgroundResource(R.drawable.gpsdk_13_100_on);
			}else{
				cameraOff.setBackgroundResource(R.drawable.gpsdk_13_101_on);
			}
		}
		
		//ＰｉｎＰ起動
		FrameLayout frame_pinp = (FrameLayout)findViewById(R.id.setting_pinp);
		frame_pinp.setLayoutParams(comLayout);
		if( !GPInfoStorage.usePinP ){
			// ＰｉｎＰなし
			frame_pinp.setVisibility(View.GONE);
		}else{
			pinpOn = (ImageButton) findViewById(R.id.setting_pinp_on);
			pinpOn.setLayoutParams(onoffLayout);

			pinpOn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					GPSettingStorage.pinp = true;
					pinpOn.setBackgroundResource(R.drawable.gpsdk_13_100_on);
					pinpOff.setBackgroundResource(R.drawable.gpsdk_13_101_off);
					// 保存
					GPSettingStorage.save(_activity);
				}
			});

			pinpOff = (ImageButton) findViewById(R.id.setting_pinp_off);
			pinpOff.setLayoutParams(onoffLayout);
			pinpOff.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					GPSettingStorage.pinp = false;
					pinpOn.setBackgroundResource(R.drawable.gpsdk_13_100_off);
					pinpOff.setBackgroundResource(R.drawable.gpsdk_13_101_on);
					// 保存
					GPSettingStorage.save(_activity);
				}
			});
			if(GPSettingStorage.pinp) {
				pinpOn.setBackgroundResource(R.drawable.gpsdk_13_100_on);
			}else{
				pinpOff.setBackgroundResource(R.drawable.gpsdk_13_101_on);
			}
		}


		// The popup content is this LinearLayout itself, fully sized and wired by the steps above.
		return this;
	}

	/**
	 * Nothing is prepared here; all dialog content is set up in onCreateDialogIF.
	 */
	@Override
	public void onPrepareDialogIF(int id, Dialog dialog) {

	}

	/**
	 * No teardown happens here; the fields and listeners stay attached to this view.
	 */
	@Override
	public void onPopupDestroy(GPActivity activity) {
		
	}

	/**
	 * タッチ（背面へ通さない）
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning true for every event, ACTION_DOWN included, makes this view the target of the
		// whole gesture, so taps on the panel's empty areas never reach the views behind it.
		return true;
	}	
}
