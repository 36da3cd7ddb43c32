/*
 * Shows the dialogs that move the player from this app to the hall app: quitting to settlement,
 * taking a break, jumping straight to a hall-app screen, and asking to launch or download the hall
 * app. The public methods store any cancel callback or description in fields and then register
 * this object with GPMyDialog under a dialog id. GPMyDialog later calls onCreateDialogIF, which
 * picks the builder for that id. Confirm buttons mostly send a break or shutdown request through
 * the controller, and the response callback calls startHall with a code that reaches the hall app
 * as the "cnrcd" extra. Each builder scales its layout from a 750-unit design width to the screen
 * width.
 */
package net.galrinia.gp.androidsdk.controller;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.galrinia.gp.androidsdk.GPActivity;
import net.galrinia.gp.androidsdk.GPMyDialog;
import net.galrinia.gp.androidsdk.R;
import net.galrinia.gp.androidsdk.material.GPCustomDialog;
import net.galrinia.gp.androidsdk.network.GPNetworkListenerIF;
import net.galrinia.gp.androidsdk.network.GPNetworkRequest;
import net.galrinia.gp.androidsdk.screen.GPLocalSettingScene;
import net.galrinia.gp.androidsdk.screen.GPStartingSplashScene;
import net.galrinia.gp.androidsdk.storage.GPIniStorage;
import net.galrinia.gp.androidsdk.storage.GPPlayStorage;
import net.galrinia.gp.androidsdk.storage.enums.GPPlayS;
import net.galrinia.gp.androidsdk.util.GPDialogViewUtil;
import net.galrinia.gp.androidsdk.util.LogUtil;

/**
 * ホールアプリ呼び出し用のダイアログ処理
 */
public class GPHall implements GPDialogIF{

	/**
	 * Set by rest and restDirect together with restCancelProc; restCreate reads it while building
	 * the dialog.
	 */
	String restCancelDescStr = null;
	/**
	 * Run on a new thread when the player cancels a rest dialog; when null, the controller closes
	 * the "rest" popup and play resumes instead.
	 */
	Runnable restCancelProc = null;
	String quitCancelDescStr = null;
	/**
	 * Run on a new thread when the player cancels the quit dialog; when null, the controller
	 * closes the "quit" popup and play resumes instead.
	 */
	Runnable quitCancelProc = null;
	/**
	 * Holds the dialog built by quitCreate so that dialog's button listeners can dismiss it; the
	 * other builders keep their dialog in a local.
	 */
	Dialog dialog = null;
	
	/**
	 * The callback must be stored before the dialog is requested, because the cancel listener
	 * reads the field when clicked; id 5 maps to quitCreate in onCreateDialogIF.
	 */
	public void quit(final GPActivity activity, Runnable quitCancelProc) {
		this.quitCancelProc = quitCancelProc;
		GPMyDialog.onSetDialog(5, this);
	}
	
	/**
	 * restCode selects the dialog and, through restDirectCreate, which hall screen the confirm
	 * button opens; onCreateDialogIF builds a dialog only for the break ids it lists and returns
	 * null for any other value.
	 */
	public void restDirect(final GPActivity activity, Runnable restCancelProc, String restCancelDescStr, int restCode) {
		this.restCancelDescStr = restCancelDescStr;
		this.restCancelProc = restCancelProc;
		GPMyDialog.onSetDialog(restCode, this);
	}
	/**
	 * Id 6 maps to restCreate; the description and callback are stored first so the builder and
	 * cancel listener can read them.
	 */
	public void rest(final GPActivity activity, Runnable restCancelProc, String restCancelDescStr) {
		this.restCancelDescStr = restCancelDescStr;
		this.restCancelProc = restCancelProc;
		GPMyDialog.onSetDialog(6, this);
	}
	/**
	 * No callbacks are stored; the dialog's buttons either launch the hall app, switch to local
	 * mode or close the activity.
	 */
	public void callHall() {
		GPMyDialog.onSetDialog(GPMyDialog.DIALOG_ID_CALLHALL, this);			
	}

	/**
	 * Asks whether to launch the hall app; "No" either switches the app to local server settings
	 * or closes the activity, depending on the ini server setting.
	 */
	private Dialog callHallCreate(final GPActivity activity, final int restCode) {
		
		GPPlayStorage.getIns();
		
		final GPController controller = activity.getController();
		// Tells the controller a popup is open under the "callHall" tag before the dialog is
		// built.
		controller.onOpenPopup("callHall");

		//ダイアログの設定
		View view = activity.getLayoutInflater().inflate(R.layout.gpsdk_dialog_view, null);
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Scale from the 750-unit design width to pixels: on a 1080-pixel-wide screen sx is 1.44,
		// so a 15-unit margin becomes (int)21.6 = 21 px. sy equals sx, so images keep their aspect
		// ratio.
		float sx = (float)metrics.widthPixels/750;
	    float sy = sx;
		TextView title = (TextView)view.findViewById(R.id.dialog_title);
		title.setText("ホールアプリの起動");
	
		TextView msg = (TextView)view.findViewById(R.id.dialog_msg);
		
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundResource(R.drawable.gpsdk_14_000);
		layout.addView(view);

		GPIniStorage ini = null;
		ini = new GPIniStorage();
		// The extra line about local start is shown only when the server setting is nonzero, which
		// is the same test the cancel button uses to switch to local mode.
		if (ini.getServer() != 0) { // サーバー設定が0以外なら、ローカル起動の案内をつける
			msg.setText("ホールアプリから起動されていません。\nホールアプリを起動しますか？\n" + "「いいえ」を押すとローカル起動します");
		}else{
            msg.setText("ホールアプリから起動されていません。\nホールアプリを起動しますか？");
		}
	    LinearLayout btnLayout;
	    
		btnLayout = new LinearLayout(activity);
		btnLayout.setOrientation(LinearLayout.HORIZONTAL);
		     
		Button btnOk = new Button(activity);
		btnOk.setBackgroundResource(R.drawable.gpsdk_14_005);
		btnOk.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v) {
				// Launches the hall app without a screen code.
				startHall(activity, "");
			}
		});
		// This bitmap is decoded only for its size; both buttons here are sized from it, since the
		// cancel button reuses bMap.
		Bitmap bMap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.gpsdk_14_005a);
		LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(
				 (int)(bMap.getWidth()*sx)
				,(int)(bMap.getHeight()*sy));
		layoutParam.setMargins((int)(15*sx), 0, (int)(30*sx), 0);
		btnOk.setLayoutParams(layoutParam);
		btnLayout.addView(btnOk);
		
		
		Button btnCancel = new Button(activity);
		btnCancel.setBackgroundResource(R.drawable.gpsdk_14_006);
		btnCancel.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v) {
				GPIniStorage ini = null;
				ini = new GPIniStorage();
				// サーバー情報を取得
				if (ini.getServer() != 0) { // サーバー設定が0以外なら、ローカル起動に切り替える
					SharedPreferences preferences = activity.getSharedPreferences("ini", Activity.MODE_PRIVATE);
					Editor editor = preferences.edit();
					editor.putString("server", "local");
					editor.putString("debugmode", "1");
					editor.putString("debug", "1");
					editor.putString("HOST", "");
					// commit writes synchronously, so the new values are stored before
					// updateTargetServer runs.
					editor.commit();
					activity.getController().getNetwork().updateTargetServer();
					
					// ローカルの起動
					GPStartingSplashScene.startFlag = false;
					activity.setScene(new GPLocalSettingScene(activity));
					// Dismisses this dialog through GPMyDialog using the same id it was created
					// with.
					GPMyDialog.onDismissDialog(restCode);		
				}else{
					// With server setting 0 there is no local mode to offer, so "No" closes the
					// activity.
					activity.finish();
				}					
			}
		});
		layoutParam = new LinearLayout.LayoutParams(
				 (int)(bMap.getWidth()*sx)
				,(int)(bMap.getHeight()*sy));
		layoutParam.setMargins((int)(30*sx), 0, (int)(15*sx), 0);
		btnCancel.setLayoutParams(layoutParam);
		btnLayout.addView(btnCancel);


		
		btnLayout.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		layout.addView(btnLayout);
		
		// The dialog is a GPCustomDialog; its window is configured below before the content is
		// set.
		Dialog dialog = new GPCustomDialog(activity);
		layout.setPadding((int)(30*sx),(int)(30*sx),(int)(30*sx),(int)(30*sx));
		
		// ダイアログの表示
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		// Transparent window background so only the layout's own drawable shows; the no-title
		// feature is requested just above because Android requires it before setContentView.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		// Width 750*sx equals the full screen width in pixels, e.g. 1080 px when sx is 1.44.
		dialog.setContentView(layout
				, new LinearLayout.LayoutParams(
				 (int)(750*sx)
				,LayoutParams.WRAP_CONTENT));
		
		return dialog;
	}
	
	/**
	 * With server setting 5 the activity just finishes. Otherwise, if the hall package for the
	 * current setting is installed, an explicit MAIN intent for a fixed activity class in that
	 * package is started and this activity leaves; if it is not installed, the download dialog is
	 * shown.
	 */
	public void startHall(GPActivity activity, String cnrcd) {
		GPIniStorage ini = null;
		ini = new GPIniStorage();
		if (ini.getServer() == 5) {
			activity.finish();
		}else{
			if (existsHallApp(activity.getApplicationContext())) {			
				 String package_name = getHallPackage();
			        Intent intent = new Intent(Intent.ACTION_MAIN);
			        intent.setClassName(package_name, "net.galrinia.greepachi.GreePachiActivity");
			        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			        // The launcher category is added only up to API level 33.
			        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.TIRAMISU) {
			        	intent.addCategory(Intent.CATEGORY_LAUNCHER);
			        }
			        // The code tells the hall app which screen to open, such as "shop", "gacha" or
			        // "end_appli" from the break and quit dialogs.
			        if (cnrcd != "") {
			        	intent.putExtra("cnrcd", cnrcd);
			        }
			        LogUtil.d("SIM->HOLL", "package="+package_name + " Activity="+(package_name + ".GreePachiActivity") + " cnrcd="+cnrcd);
			    activity.startActivity(intent);
			    // Moving the task to the back and then finishing takes this app out of the
			    // foreground once the hall app starts.
			    activity.moveTaskToBack(true);
			    activity.finish();
			    
			}else{
				// GPMyDialog routes this id back to onCreateDialogIF, which builds the download
				// dialog.
				GPMyDialog.onSetDialog(GPMyDialog.DIALOG_ID_HALL_DOWNLOAD, this);
			}
		}
	}

	/**
	 * Built when the hall app is not installed. If a hall app URL is stored, OK opens that URL and
	 * cancel closes the activity; without a URL, a single button opens a store details page
	 * (skipped for server setting 5) and always closes the activity.
	 */
	private Dialog download(final GPActivity activity, final int restCode) {
		GPPlayStorage playStorage = GPPlayStorage.getIns();
		
		final GPController controller = activity.getController();
		controller.onOpenPopup("download");

		//ダイアログの設定
		View view = activity.getLayoutInflater().inflate(R.layout.gpsdk_dialog_view, null);
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		float sx = (float)metrics.widthPixels/750;
	    float sy = sx;
		TextView title = (TextView)view.findViewById(R.id.dialog_title);
		title.setText("ホールアプリの起動失敗");
	
		TextView msg = (TextView)view.findViewById(R.id.dialog_msg);
		
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundResource(R.drawable.gpsdk_14_000);
		layout.addView(view);

		// A stored URL selects the two-button form; null selects the single store-button form.
		if (playStorage.getStr(GPPlayS.HALL_APPLI_URL) != null) {
		    msg.setText("ホールアプリがインストールされていません。\nダウンロードしますか？");
		    LinearLayout btnLayout;
	     
	    	btnLayout = new LinearLayout(activity);
			btnLayout.setOrientation(LinearLayout.HORIZONTAL);
			
			Button btnOk = new Button(activity);
			btnOk.setBackgroundResource(R.drawable.gpsdk_14_005);
			btnOk.setOnClickListener(new OnClickListener()
			{
				public void onClick(View v) {
				    // The URL is read again from storage at click time, not reused from the check
				    // made while building.
				    Uri uri = Uri.parse(GPPlayStorage.getIns().getStr(GPPlayS.HALL_APPLI_URL));
				    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				    activity.startActivity(intent);
					activity.finish();
				}
			});
			Bitmap bMap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.gpsdk_14_005a);
			LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(
					 (int)(bMap.getWidth()*sx)
					,(int)(bMap.getHeight()*sy));
			layoutParam.setMargins((int)(15*sx), 0, (int)(15*sx), 0);
			btnOk.setLayoutParams(layoutParam);
			btnLayout.addView(btnOk);
			
			
			Button btnCancel = new Button(activity);
			btnCancel.setBackgroundResource(R.drawable.gpsdk_14_006);
			btnCancel.setOnClickListener(new OnClickListener()
			{
				public void onClick(View v) {
					activity.finish();
				}
			});
			// Unlike callHallCreate, the cancel button here is sized from its own bitmap.
			bMap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.gpsdk_14_006a);
			layoutParam = new LinearLayout.LayoutParams(
					 (int)(bMap.getWidth()*sx)
					,(int)(bMap.getHeight()*sy));
			layoutParam.setMargins((int)(15*sx), 0, (int)(15*sx), 0);
			btnCancel.setLayoutParams(layoutParam);
			btnLayout.addView(btnCancel);
			
		    layout.addView(btnLayout);
		}else{
            msg.setText("ホールアプリがインストールされていません。\nダウンロードページを表示します。");
            
			Button btnStore = new Button(activity);
			btnStore.setBackgroundResource(R.drawable.gpsdk_14_005);
			btnStore.setOnClickListener(new OnClickListener()
			{
				public void onClick(View v) {
					GPIniStorage ini = null;
					ini = new GPIniStorage();
					// Server setting 5 skips the store page, matching startHall, which also only
					// finishes for that setting.
					if (ini.getServer() != 5) {
					    Uri uri = Uri.parse("market://details?id=net.gree.android.pf.greeapp3358");
					    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					    activity.startActivity(intent);
					}
					activity.finish();
				}
			});
			Bitmap bMap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.gpsdk_14_005a);
			LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(
					 (int)(bMap.getWidth()*sx)
					,(int)(bMap.getHeight()*sy));
			layoutParam.setMargins((int)(15*sx), 0, (int)(15*sx), 0);
			btnStore.setLayoutParams(layoutParam);
			
			layout.addView(btnStore);
		}
		
		Dialog dialog = new GPCustomDialog(activity);
		int padding = (int)(30*sx);
		layout.setPadding(padding, padding, padding, padding);
		// The single store button is a direct child of this layout, so this gravity centres it at
		// the bottom.
		layout.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

		// ダイアログの表示
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		dialog.setContentView(layout
				, new LinearLayout.LayoutParams(
				 (int)(750*sx)
				,LayoutParams.WRAP_CONTENT));
		
		
		return dialog;
	}
	
	/**
	 * Queries every launcher activity on the device and returns true as soon as one belongs to the
	 * hall package for the current server setting; an empty result gives false.
	 */
	private static boolean existsHallApp(Context context) {
		List<ResolveInfo> applicationList = new ArrayList<ResolveInfo>();
		Intent intent = new Intent(Intent.ACTION_MAIN, null);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		PackageManager pm = context.getPackageManager();
		List<ResolveInfo> apps = pm.queryIntentActivities(intent, 0);
		String package_name = getHallPackage();
		boolean exists = false;
		for (ResolveInfo info : apps) {
			if(info.activityInfo.packageName.equals(package_name)){
				exists = true;
				break;
			}
		}
		return exists;
	}
	/**
	 * Uses the ini server setting directly as an index into the package table, so it must be 0 to
	 * 6; any other value throws ArrayIndexOutOfBoundsException. The setting is read again on each
	 * call, so a change to the setting affects the next lookup.
	 */
	private static String getHallPackage() {
		GPIniStorage ini = null;
		int s = 0;
		ini = new GPIniStorage();
		s = ini.getServer();
		
		// サーバー設定値ごとのホールアプリのパッケージ名
		String package_name[] = {
				"net.gree.android.pf.greeapp3358" 
				, "net.galrinia.gp.sand.greepachi"
				, "net.galrinia.gp.apptest.greepachi"
				, "net.galrinia.gp.st.greepachi"
				, "net.galrinia.gp.sand.greepachi"
				, "xxxxxxx"
				, "net.galrinia.gp.lab.greepachi"
		};
		String ret = package_name[s];
		LogUtil.d("DEBUG","ini.......=" + ret);

		return ret;
	}

	
	/**
	 * Nothing is done when a dialog is shown; the builders attach all listeners.
	 */
	@Override
	public void onPrepareDialogIF(int id, Dialog dialog) {
	}

	/**
	 * Nothing is done on dismiss; cleanup happens in the button listeners.
	 */
	@Override
	public void onDismissDialogIF(int id) {
	}

	/**
	 * GPMyDialog calls this with the id passed to onSetDialog; the id is also passed to the
	 * builder as restCode so the buttons can dismiss the dialog by the same id.
	 */
	@Override
	public Dialog onCreateDialogIF(GPActivity activity, int id) {
		switch(id) {
		case 5:
			return quitCreate(activity, id);
		case 6:
			return restCreate(activity,id);
		case GPMyDialog.DIALOG_ID_HALL_DOWNLOAD:
			return download(activity,id);
		case GPMyDialog.DIALOG_ID_BREAK_GACHA:
		case GPMyDialog.DIALOG_ID_BREAK_SHOP:
		case GPMyDialog.DIALOG_ID_BREAK_SHOP_PACHIDOLL:
		case GPMyDialog.DIALOG_ID_BREAK_SHOP_OPTION:
		case GPMyDialog.DIALOG_ID_BREAK_HELP:
		case GPMyDialog.DIALOG_ID_BREAK_ADFREE:
			return restDirectCreate(activity,id);			
		case GPMyDialog.DIALOG_ID_CALLHALL:
			return callHallCreate(activity, id);
		}
		// Any id not listed above yields no dialog.
		return null;
	}
	/**
	 * The confirm button dismisses the dialog, sends a shutdown request, and opens the hall app
	 * with code "end_appli" when the response arrives. Cancel dismisses the dialog and runs
	 * quitCancelProc, or resumes play through the controller.
	 */
	private Dialog quitCreate(final GPActivity activity, final int restCode) {
		final GPController controller = activity.getController();
		controller.onOpenPopup("quit");

		//ダイアログの設定
		dialog = new GPCustomDialog(activity);

		DisplayMetrics metrics = new DisplayMetrics();
    	activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
	    float sx = (float)metrics.widthPixels/750;
	                       

		LinearLayout.LayoutParams lpImg = null;
		// タイトル画像
		Resources res = activity.getResources();
		int imageId = R.drawable.gpsdk_14_203;
		// The title image is decoded for its size, which is scaled by sx for the ImageView.
		Bitmap selectedBitmap = BitmapFactory.decodeResource(res, imageId);	// 設定用の画像.
		lpImg = new LinearLayout.LayoutParams(
				(int) (selectedBitmap.getWidth()*sx), (int) (selectedBitmap.getHeight()*sx)); // 画像サイズ.
		lpImg.gravity = Gravity.CENTER;
		
		View view = activity.getLayoutInflater().inflate(R.layout.gpsdk_titleimage_dialog_view, null);
		ImageView title = (ImageView)view.findViewById(R.id.dialog_image_title);
		title.setImageResource(imageId);
		title.setLayoutParams(lpImg);

		TextView msg = (TextView)view.findViewById(R.id.dialog_image_msg);
		msg.setPadding((int)(10*sx), (int)(30*sx), (int)(10*sx), (int)(30*sx));
	    msg.setText("アプリを終了して、精算画面へ移行します。");
		
	    LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundResource(R.drawable.gpsdk_14_000);
		
		layout.addView(view);
	     
	    LinearLayout btnLayout;
		btnLayout = new LinearLayout(activity);
		btnLayout.setOrientation(LinearLayout.HORIZONTAL);
		btnLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		
		Button btnOk = new Button(activity);
		btnOk.setBackgroundResource(R.drawable.gpsdk_14_005);
		btnOk.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v) {
				dialog.dismiss();
	    		// startHall runs only in the response callback, so the hall app is opened only
	    		// after the shutdown request gets a response; the listener returns true.
	    		activity.getController().requestTransShutdown(new GPNetworkListenerIF() {
					@Override
					public boolean onResponse(GPNetworkRequest request) {
						startHall(activity,"end_appli");					
						return true;
					}
	    		});
			}
		});
		Bitmap bMap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.gpsdk_14_005a);
		LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(
				  (int)(bMap.getWidth()*sx)
				 ,(int)(bMap.getHeight()*sx));
		layoutParam.setMargins((int)(15*sx), 0, (int)(15*sx), 0);
		btnOk.setLayoutParams(layoutParam);
		btnLayout.addView(btnOk);
				
		Button btnCancel = new Button(activity);
		btnCancel.setBackgroundResource(R.drawable.gpsdk_14_006);
		btnCancel.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v) {
				// The dialog is dismissed both through GPMyDialog and directly through the stored
				// field.
				GPMyDialog.onDismissDialog(restCode);		
				dialog.dismiss();
				if(quitCancelProc != null){
					// The callback runs on a new thread, not the UI thread, so any view work
					// inside it must be posted back to the main thread.
					new Thread(quitCancelProc).start();
				}else{
					controller.onClosePopupAndPlay("quit");
				}
			}
		});
		bMap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.gpsdk_14_006a);
		layoutParam = new LinearLayout.LayoutParams(
				 (int)(bMap.getWidth()*sx)
				,(int)(bMap.getHeight()*sx));
		layoutParam.setMargins((int)(15*sx), 0, (int)(15*sx), 0);
		btnCancel.setLayoutParams(layoutParam);
		btnLayout.addView(btnCancel);
		
		btnLayout.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		
		layout.addView(btnLayout);
		
		layout.setPadding((int)(30*sx),(int)(30*sx),(int)(30*sx),(int)(30*sx));
		layout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT));
		
		// ダイアログの表示
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		dialog.setContentView(layout);
		
		return dialog;
	}
	
	/**
	 * Builds the break dialog with three buttons: index 0 and 1 send a break request and open the
	 * hall app with "shop" or "gacha", and index 2 cancels. Buttons 0 and 1 share a FrameLayout
	 * row, and button 2 sits centred below it.
	 */
	private Dialog restCreate(final GPActivity activity, final int restCode) {
		final GPController controller = activity.getController();
		controller.onOpenPopup("rest");

		//ダイアログの設定
		LinearLayout layout = new LinearLayout(activity.getApplicationContext());
		layout.setOrientation(LinearLayout.VERTICAL);
		
		LinearLayout btnContainerLayout = null;
		
		final String btnDesc[] = new String[]{
			  "アイテム購入画面へ移ります。"
			, "ガチャ購入画面へ移ります。"
			, "遊技画面へ戻ります。"
		};
		final int btnResId[] = new int[]{
			R.drawable.gpsdk_14_021
			, R.drawable.gpsdk_14_020
			, R.drawable.gpsdk_14_006
		};
		
		// A non-null description from rest replaces the third entry.
		if (restCancelDescStr != null) {
			btnDesc[2] = restCancelDescStr;
		}
		
		btnContainerLayout = new LinearLayout(activity.getApplicationContext());
		btnContainerLayout.setOrientation(LinearLayout.VERTICAL);
	    DisplayMetrics metrics = new DisplayMetrics();
	    activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
	    float sx = (float)metrics.widthPixels/750;
	    float sy = sx;

	    
		// The buttons are created before the dialog, but their listeners are attached only after
		// createDialog returns.
		final Button[] btns = new Button[3];
		    	    
		// アイテム購入　&　ガチャ購入
		Bitmap imgBase = BitmapFactory.decodeResource(activity.getResources(), R.drawable.gpsdk_14_020a);
		// Each LayoutParams takes its size from a different bitmap scaled by sx; lpGacha is the
		// one applied to the cancel button, btns[2].
		LinearLayout.LayoutParams lpGacha = new LinearLayout.LayoutParams(
				 (int)(imgBase.getWidth()*sx)
				,(int)(imgBase.getHeight()*sy));
		imgBase = BitmapFactory.decodeResource(activity.getResources(), R.drawable.gpsdk_14_021a);
		FrameLayout.LayoutParams lpItem = new FrameLayout.LayoutParams(
				 (int)(imgBase.getWidth()*sx)
				,(int)(imgBase.getHeight()*sy));
		imgBase = BitmapFactory.decodeResource(activity.getResources(), R.drawable.gpsdk_14_004a);
		FrameLayout.LayoutParams lpNext = new FrameLayout.LayoutParams(
				 (int)(imgBase.getWidth()*sx)
				,(int)(imgBase.getHeight()*sy));

		int mergin = (int)(10*sx);
		lpGacha.setMargins(mergin, mergin, mergin, mergin);
		lpGacha.gravity = Gravity.CENTER;
		// Item button is pinned left and the second button right, each with a 50-unit outer
		// margin; with sx 1.44 that is 72 px.
		lpItem.setMargins((int)(50*sx), mergin, mergin, mergin);
		lpItem.gravity = Gravity.LEFT;
		lpNext.setMargins(mergin, mergin, (int)(50*sx), mergin);
		lpNext.gravity = Gravity.RIGHT;

		for (int i=0; i<3; ++i) {
			    btns[i] = new Button(activity);
			    btns[i].setBackgroundResource(btnResId[i]);
		}

	    FrameLayout frame = new FrameLayout(activity);
	    frame.setLayoutParams(new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT,android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
		
	    frame.addView(btns[0], lpItem);
	    frame.addView(btns[1], lpNext);
	    btnContainerLayout.addView(frame);
	    btnContainerLayout.addView(btns[2], lpGacha);
		
		btnContainerLayout.setPadding((int)(10*sx), (int)(30*sx), (int)(10*sx), (int)(30*sx));
		layout.addView(btnContainerLayout);

		layout.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

		// createDialog receives a title image, the message text and this layout as the dialog
		// body.
		Dialog dialog = GPDialogViewUtil.createDialog(
				  activity
				, R.drawable.gpsdk_14_217
				, "休憩時間は40分です。40分を超えると遊技台から離れます。休憩しますか？"
				, layout
				);
		
		//ボタンにリスナ登録
		for (int i=0; i<3; ++i) {
		// The loop index is copied into a final local so each anonymous listener captures its own
		// button index.
		final int j = i;
		btns[i].setOnClickListener(new OnClickListener()
		{
			public void onClick(View v) {
				// Index 0 and 1 differ only in the screen code; the dialog is dismissed before the
				// request, and the hall app opens from the response callback.
				if(j == 0){					
					GPMyDialog.onDismissDialog(restCode);					
					activity.getController().requestTransBreak(new GPNetworkListenerIF() {
						@Override
						public boolean onResponse(GPNetworkRequest request) {
							startHall(activity,"shop");
							return true;
						}
					});
				}
				else if(j == 1){
					GPMyDialog.onDismissDialog(restCode);					
					activity.getController().requestTransBreak(new GPNetworkListenerIF() {
						@Override
						public boolean onResponse(GPNetworkRequest request) {
							startHall(activity,"gacha");
							return true;
						}
					});
				}
				else if (j == 2) {
					// Cancel dismisses the dialog and runs restCancelProc on a new thread, or
					// resumes play through the controller when no callback was given.
					GPMyDialog.onDismissDialog(restCode);					
					if(restCancelProc != null){
						new Thread(restCancelProc).start();
					}else{
						controller.onClosePopupAndPlay("rest");
					}
				}
			}
		});
		}

		return dialog;
	}
	
	/**
	 * Builds a two-button confirm dialog for a direct jump to a hall-app screen. The dialog id
	 * chooses the screen code: shop "shop", gacha "gacha", pachidoll shop "shop_pachidoll", option
	 * shop "shop_option", ad-free "adpdoll", and any other id "help".
	 */
	private Dialog restDirectCreate(final GPActivity activity, final int restCode) {
		final GPController controller = activity.getController();
		controller.onOpenPopup("rest");

		//ダイアログの設定
		LinearLayout layout = new LinearLayout(activity.getApplicationContext());
		layout.setOrientation(LinearLayout.VERTICAL);
		
		LinearLayout btnContainerLayout = null;
		
		final int btnResId[] = new int[]{
			R.drawable.gpsdk_14_005
			, R.drawable.gpsdk_14_006
		};
	
		btnContainerLayout = new LinearLayout(activity.getApplicationContext());
		btnContainerLayout.setOrientation(LinearLayout.HORIZONTAL);
		
	    DisplayMetrics metrics = new DisplayMetrics();
	    activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
	    float sx = (float)metrics.widthPixels/750;

		final Button[] btns = new Button[2];
		
	    FrameLayout frame = new FrameLayout(activity);
	    frame.setLayoutParams(new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT,android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
		

		Bitmap imgBase = BitmapFactory.decodeResource(activity.getResources(), R.drawable.gpsdk_14_005a);
		FrameLayout.LayoutParams lpNext = new FrameLayout.LayoutParams(
				 (int)(imgBase.getWidth()*sx)
				,(int)(imgBase.getHeight()*sx));
		imgBase = BitmapFactory.decodeResource(activity.getResources(), R.drawable.gpsdk_14_006a);
		FrameLayout.LayoutParams lpBack = new FrameLayout.LayoutParams(
				 (int)(imgBase.getWidth()*sx)
				,(int)(imgBase.getHeight()*sx));

		// The confirm button sits left and the back button right, each with a 50-unit outer margin
		// and 10 units elsewhere.
		int mergin = (int)(50*sx);
		lpNext.setMargins(mergin, (int)(10*sx), (int)(10*sx), (int)(10*sx));
		lpNext.gravity = Gravity.LEFT;
		lpBack.setMargins((int)(10*sx), (int)(10*sx), mergin, (int)(10*sx));
		lpBack.gravity = Gravity.RIGHT;

		for (int i=0; i<2; ++i) {
			    btns[i] = new Button(activity);
			    btns[i].setBackgroundResource(btnResId[i]);
		}
		
	    frame.addView(btns[0], lpNext);
	    frame.addView(btns[1], lpBack);

	    btnContainerLayout.addView(frame);

		btnContainerLayout.setPadding((int)(10*sx), (int)(30*sx), (int)(10*sx), (int)(30*sx));
		layout.addView(btnContainerLayout);

		layout.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

		Dialog dialog = null;
		if (restCode == GPMyDialog.DIALOG_ID_BREAK_ADFREE) {
			dialog = GPDialogViewUtil.createDialog(
					  activity
					, R.drawable.gpsdk_14_209
					, "機種アプリを中断してホールアプリに移動します。\nよろしいですか？\n\n※ご遊技中の台は休憩中となります。40分以内にお戻りください。再遊技される場合はホールアプリから着席してください。"
					, layout
					);
		} else {
		    dialog = GPDialogViewUtil.createDialog(
					  activity
					, R.drawable.gpsdk_14_209
					, "機種アプリを中断してホールアプリに移動します。\nよろしいですか？\n\n※ご遊技中の台は休憩中となります。40分以内にお戻りください。再遊技される場合はホールアプリから着席してください。"
					, layout
					);
		}
		
		//ボタンにリスナ登録
		for (int i=0; i<2; ++i) {
		final int j = i;
		btns[i].setOnClickListener(new OnClickListener()
		{
			public void onClick(View v) {
				// Every branch dismisses the dialog, sends a break request, and starts the hall
				// app with its code when the response arrives.
				if(j == 0){					
					if (restCode == GPMyDialog.DIALOG_ID_BREAK_SHOP) {
							GPMyDialog.onDismissDialog(restCode);					
							activity.getController().requestTransBreak(new GPNetworkListenerIF() {
								@Override
								public boolean onResponse(GPNetworkRequest request) {
									startHall(activity,"shop");
									return true;
								}
							});
					}
					else if (restCode == GPMyDialog.DIALOG_ID_BREAK_GACHA) {
							GPMyDialog.onDismissDialog(restCode);					
							activity.getController().requestTransBreak(new GPNetworkListenerIF() {
								@Override
								public boolean onResponse(GPNetworkRequest request) {
									startHall(activity,"gacha");
									return true;
								}
							});
					}
					else if (restCode == GPMyDialog.DIALOG_ID_BREAK_SHOP_PACHIDOLL) {
							GPMyDialog.onDismissDialog(restCode);					
							activity.getController().requestTransBreak(new GPNetworkListenerIF() {
								@Override
								public boolean onResponse(GPNetworkRequest request) {
									startHall(activity,"shop_pachidoll");
									return true;
								}
							});
					}
					else if (restCode == GPMyDialog.DIALOG_ID_BREAK_SHOP_OPTION) {
							GPMyDialog.onDismissDialog(restCode);					
							activity.getController().requestTransBreak(new GPNetworkListenerIF() {
								@Override
								public boolean onResponse(GPNetworkRequest request) {
									startHall(activity,"shop_option");
									return true;
								}
							});
					}
					else if (restCode == GPMyDialog.DIALOG_ID_BREAK_ADFREE) {
						GPMyDialog.onDismissDialog(restCode);
								activity.getController().requestTransBreak(new GPNetworkListenerIF() {
									@Override
									public boolean onResponse(GPNetworkRequest request) {
										startHall(activity,"adpdoll");
										
										return true;
									}
								});
					}
					else {
						GPMyDialog.onDismissDialog(restCode);
								activity.getController().requestTransBreak(new GPNetworkListenerIF() {
									@Override
									public boolean onResponse(GPNetworkRequest request) {
										startHall(activity,"help");
										return true;
									}
								});
					}
				}
				else if(j == 1){
					GPMyDialog.onDismissDialog(restCode);					
					// The cancel callback runs on a new thread, not the UI thread.
					if(restCancelProc != null){
						new Thread(restCancelProc).start();
					}else{
						// With no callback, only the shop and gacha ids resume play through the
						// controller; the other ids only dismiss the dialog.
						if (restCode == GPMyDialog.DIALOG_ID_BREAK_SHOP || restCode == GPMyDialog.DIALOG_ID_BREAK_GACHA) {
							controller.onClosePopupAndPlay("rest");
						}
					}
				}
			}
		});
		}

		return dialog;
	}
}
