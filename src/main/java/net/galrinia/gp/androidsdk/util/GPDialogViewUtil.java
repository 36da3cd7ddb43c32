/*
 * Builds the SDK's custom dialogs and runs dialog requests from background threads on the
 * handler's thread. Most create methods follow one pattern: inflate a title and message layout,
 * wrap it in a vertical LinearLayout, and size it against a 750-pixel design width scaled to the
 * screen. Each one then puts the layout in a GPCustomDialog with no title bar, a transparent
 * window and the search key consumed. view and viewNonBlock post a ViewTask that registers itself
 * with GPMyDialog under the request's ID. Its GPDialogIF callbacks build the dialog for that ID,
 * set the popup text and mark the request closed on dismiss, and view waits on the request's
 * monitor for that close flag.
 */
package net.galrinia.gp.androidsdk.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import net.galrinia.gp.androidsdk.GPActivity;
import net.galrinia.gp.androidsdk.GPMyDialog;
import net.galrinia.gp.androidsdk.R;
import net.galrinia.gp.androidsdk.controller.GPController;
import net.galrinia.gp.androidsdk.controller.GPDialogIF;
import net.galrinia.gp.androidsdk.material.GPCustomDialog;

public class GPDialogViewUtil {
	/**
	 * Builds a text dialog: the title and message come from the inflated layout, and an optional
	 * custom view is centred below them. Everything is padded by 30 design pixels and the dialog
	 * is 750 design pixels wide. The context must be an Activity, because it is cast to one for
	 * the display metrics and the inflater.
	 */
	public static Dialog createDialog(Context context, String title, String msg, View customView){

		AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.CustomDialog);

		// picScale maps the 750-pixel design width onto the real screen width. On a
		// 1080-pixel-wide display it is 1.44, so the padding of 30 becomes 43 pixels and the
		// content width becomes 1080 pixels.
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);

		// 基本の横幅からの倍率(オプション部分除く事、必要なら引数で指定する)
		float picScale = (float) dm.widthPixels/750.0F;

		// ボタン部分以外キャンセルを許可しない
		builder.setCancelable(false);

		builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				int action = event.getKeyCode();
				if (action == KeyEvent.KEYCODE_BACK
						|| action == KeyEvent.KEYCODE_SEARCH) {
					return true;
				}
				return false;
			}
		});

		// ダイアログ作成
		LayoutInflater inflater = ((Activity) context).getLayoutInflater();
		// The view is inflated with no parent because it is added to the wrapper layout right
		// after.
		View _DialogView = inflater.inflate(R.layout.gpsdk_dialog_view,null);

		TextView textTitle = (TextView) _DialogView.findViewById(R.id.dialog_title);
		textTitle.setText(title);
		TextView textMsg = (TextView) _DialogView.findViewById(R.id.dialog_msg);
		textMsg.setText(msg);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundResource( R.drawable.gpsdk_14_000 );
		layout.addView( _DialogView);
		//カスタムviewがあるならそちらを追加
		if(customView != null){
			// The custom view keeps its own wrapped size and is centred horizontally under the
			// message.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.gravity = Gravity.CENTER_HORIZONTAL;
			layout.addView( customView, lp);
		}

		int padding = (int)(30 * picScale);
		layout.setPadding(padding, padding, padding, padding);
		builder.setView( layout );
		Dialog dialog = new GPCustomDialog(context);

		// ダイアログ表示
		// setCanelに前にしないとエラーになる
		dialog.getWindow().requestFeature( Window.FEATURE_NO_TITLE );
		// A transparent window background means only the layout's own drawable frame is visible.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable( Color.TRANSPARENT ));
		// This comes after requestFeature because Android rejects feature requests once content
		// has been set. The width is the design width scaled, which gives the full screen width.
		dialog.setContentView(layout, new LinearLayout.LayoutParams( (int)(750.0F * picScale) , LinearLayout.LayoutParams.WRAP_CONTENT ) );
		// Only the search key is consumed here; back and every other key return false and go to
		// the dialog's default handling.
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
	        @Override
	        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
	        	return keyCode == KeyEvent.KEYCODE_SEARCH;
	        }
	    });
		return dialog;

	}

	/**
	 * A variant of the text dialog whose layout holds an animated image that is started before
	 * display. It uses fixed 30-pixel padding, adds no wrapper background and does not scale its
	 * width to the screen.
	 */
	public static Dialog createMyrecoDialog(Context context, String title, String msg, View customView){

		AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.CustomDialog);

			builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					int action = event.getKeyCode();
					if (action == KeyEvent.KEYCODE_BACK
							|| action == KeyEvent.KEYCODE_SEARCH) {
						return true;
					}
					return false;
				}
			});

		// ダイアログ作成
		LayoutInflater inflater = ((Activity) context).getLayoutInflater();
		View _DialogView = inflater.inflate(R.layout.gpsdk_dialog_view,null);

		TextView textTitle = (TextView) _DialogView.findViewById(R.id.dialog_title);
		textTitle.setText(title);
		TextView textMsg = (TextView) _DialogView.findViewById(R.id.dialog_msg);
		textMsg.setText(msg);

		ImageView imageViewTitle = (ImageView) _DialogView.findViewById(R.id.myreco_dialog_image_clear);
		// The image view's background must be an animation-list drawable; any other drawable fails
		// the cast, and no background gives a null that fails at start.
		AnimationDrawable animation = (AnimationDrawable)imageViewTitle.getBackground();
		animation.start();

		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView( _DialogView);
		//カスタムviewがあるならそちらを追加
		if(customView != null){
			layout.addView( customView);
		}
		// These are raw pixels, not scaled by screen width as in createDialog.
		layout.setPadding(30, 30, 30, 30);
		builder.setView( layout );
		Dialog dialog = new GPCustomDialog(context);

		// ダイアログ表示
		// setCanelに前にしないとエラーになる
		dialog.getWindow().requestFeature( Window.FEATURE_NO_TITLE );
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable( Color.TRANSPARENT ));
		// No layout params are passed, so the content takes the window's default sizing instead of
		// a computed width.
		dialog.setContentView(layout);
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
	        @Override
	        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
	        	return keyCode == KeyEvent.KEYCODE_SEARCH;
	        }
	    });
		return dialog;
	}

	/**
	 * Builds a frame-only dialog: the optional custom view sits on the gpsdk_13_013 background.
	 * With a null customView, the dialog shows just the padded background.
	 */
	public static Dialog createReelstopDialog(Context context, View customView) {

		AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.CustomDialog);

		// ボタン部分以外キャンセルを許可しない
		builder.setCancelable(false);

		builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				int action = event.getKeyCode();
				if (action == KeyEvent.KEYCODE_BACK || action == KeyEvent.KEYCODE_SEARCH) {
					return true;
				}
				return false;
			}
		});

		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundResource(R.drawable.gpsdk_13_013);
		if (customView != null) {
			layout.addView(customView);
		}

		layout.setPadding(30, 30, 30, 30);
		builder.setView(layout);

		// 基本の横幅からの倍率(オプション部分除く事、必要なら引数で指定する)
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The bitmap is decoded only to read its width for the content layout params.
		Bitmap bmp  = BitmapFactory.decodeResource(((Activity) context).getResources(), R.drawable.gpsdk_13_013);
		float picScale = (float) dm.widthPixels / 750.0F;
		// The width is the background bitmap's width times screen width / 750, and the height
		// wraps the content. For example, a 600-pixel bitmap on a 1500-pixel screen gives 1200.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams( (int)(bmp.getWidth() * picScale), LinearLayout.LayoutParams.WRAP_CONTENT);

		Dialog dialog = new GPCustomDialog(context);

		dialog.getWindow().requestFeature( Window.FEATURE_NO_TITLE );
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable( Color.TRANSPARENT ));
		dialog.setContentView(layout, lp);

		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				return keyCode == KeyEvent.KEYCODE_SEARCH;
			}
		});
		return dialog;

	}

	/**
	 * Only logs; the class holds no static state to release.
	 */
	public static void onFree() {
		LogUtil.d("onFree", "GPDialogViewUtil");
	}

	/**
	 * 子クラスのダイアログ表示要求が発生したときに呼び出される
	 * 
	 * @param request ダイアログの表示情報
	 */
	public static void view(GPDialogViewRequest request, GPController m_controller) {

		// UIスレッドに登録してダイアログを開始
		ViewTask task = new ViewTask(request,m_controller);
		// Handler.post runs the task's run method on the handler's thread; the Thread is never
		// started. view must therefore be called from another thread: blocking in waitClosed on
		// the handler's own thread would stop the posted task from ever running.
		m_controller.getHandler().post(task);

		// ダイアログが実行される通保存・・・
		m_controller.addExecutedDialogViewRequest(request);

		// UIスレッドによるダイアログ処理を待つ
		task.waitClosed();

        // Thread.interrupted is static, so this reads and clears the calling thread's interrupt
        // flag. waitDialogClosed sets that flag when its wait is interrupted, so an interrupted
        // wait ends with the request marked cancelled.
        if (Thread.currentThread().interrupted()) {
            request.cancelled = true;
        }
	}

	/**
	 * 子クラスのダイアログ表示要求が発生したときに呼び出される
	 * 
	 * @param request ダイアログの表示情報
	 */
	public static void viewNonBlock(GPDialogViewRequest request, GPController m_controller) {

		// UIスレッドに登録してダイアログを開始
		ViewTask task = new ViewTask(request,m_controller);
		// Registers the request the same way as view, but returns at once without waiting for
		// close or checking for interruption.
		m_controller.getHandler().post(task);

		// ダイアログが実行される通保存・・・
		m_controller.addExecutedDialogViewRequest(request);
	}

	/**
	 * Links one request to the dialog callbacks: the UI side builds, prepares and dismisses the
	 * dialog, while a caller of waitClosed blocks on the request. Although it extends Thread, view
	 * and viewNonBlock only post it to a handler.
	 */
	static class ViewTask extends Thread implements GPDialogIF {
		/**
		 * The fields are volatile because they are read from both the waiting caller and the
		 * handler's thread, and onFree nulls them.
		 */
		private volatile GPDialogViewRequest _request;
		private volatile GPController m_controller;

		/**
		 * Checks close and waits under the request's own monitor, so a close flag that a dismiss
		 * callback sets under that lock is seen on the next check. The loop re-checks after every
		 * wake-up. An interrupt restores the thread's interrupt flag and leaves the loop, which
		 * view then turns into cancelled.
		 */
		private void waitDialogClosed(GPDialogViewRequest request) {

			// ダイアログイベントの終了を待つ
			while (true) {
				LogUtil.d("waitDialogClosed", "GPDialogViewUtil");
				synchronized (request) {
					if (request.close) {
						LogUtil.d("close", "GPDialogViewUtil");
						break;
					}
					try {
						request.wait();
					} catch (InterruptedException e) {
						// waitが割り込みされたときの処理
						// 割り込みフラグを立てる
						Thread.currentThread().interrupt();
						LogUtil.i(getClass().getSimpleName(), "スレッドキャンセル", e);
						break;
					}
				}
			}
		}

		public ViewTask(GPDialogViewRequest request,GPController controller) {
			_request = request;
			m_controller = controller;
		}

		/**
		 * Builds the dialog for an ID. Error, buy and no-money dialogs come from the controller or
		 * its network object, and the progress dialog is built here. Every case gets a dismiss
		 * listener that sets close on the request. For connection and server-response errors the
		 * listener wakes the waiting thread; for the other IDs it frees the task instead.
		 */
		@Override
		public Dialog onCreateDialogIF(GPActivity activity, final int id) {
			Dialog dialog = null;
			switch (id) {

			case GPMyDialog.DIALOG_ID_ERR_CONN: {
				// サーバのエラーからいつでも復活できるように保存
				m_controller.getActivity().setPinPError(true);
				dialog = m_controller.getNetwork().createConnErrorDialog(_request.userRetry,id);
				break;
			}
			case GPMyDialog.DIALOG_ID_SERVRESP_ERR: {
				// サーバのエラーからいつでも復活できるように保存
				m_controller.getActivity().setPinPError(true);
				// Passes the request that led to this error and the user's retry choice into the
				// server-response dialog.
				dialog = m_controller.getNetwork().createServRespErrorDialog(_request.doingRequest ,_request.userRetry,id);
				break;
			}
			case GPMyDialog.DIALOG_ID_ERR_PINP: {
				dialog = m_controller.pinpErrorDialog(id);
				break;
			}
			case GPMyDialog.DIALOG_ID_NOMONEY: {
				dialog = m_controller.noMoneyDialog(id);
				break;
			}
			case GPMyDialog.DIALOG_ID_BUY: {
				// サーバのエラーからいつでも復活できるように保存
				m_controller.getActivity().setPinPError(true);
				dialog = m_controller.buyDialog(id);
				break;
			}

			case GPMyDialog.DIALOG_ID_INTERNAL_ERR:{
				// サーバのエラーからいつでも復活できるように保存
				m_controller.getActivity().setPinPError(true);
				dialog = m_controller.internalErrDialog(id);
				break;
			}

			case GPMyDialog.DIALOG_ID_SEQUENCE_ERR:{
                // サーバのエラーからいつでも復活できるように保存
                m_controller.getActivity().setPinPError(true);
                dialog = m_controller.sequenceErrDialog(id);
                break;
            }
			// 進捗ダイアログ
            case GPMyDialog.DIALOG_ID_NETWORK:{

				// The title image is scaled by screen width / 750 in both dimensions. For example,
				// a 300x100 bitmap on a 1500-pixel-wide screen becomes 600x200.
				DisplayMetrics dm = new DisplayMetrics();
				activity.getWindowManager().getDefaultDisplay().getMetrics(dm);

				// 基本の横幅からの倍率
				float picScale = (float) dm.widthPixels/750.0F;

	            // The dialog and the progress row are built on the controller's activity, while
	            // metrics, resources and the inflater come from the activity passed in.
	            dialog = new GPCustomDialog(m_controller.getActivity());

				Resources res = activity.getResources();
		        Bitmap bmp  = BitmapFactory.decodeResource(res, R.drawable.gpsdk_14_202);
		        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
		                (int)(bmp.getWidth() * picScale), (int)(bmp.getHeight() * picScale));
		        lp.gravity = Gravity.CENTER;

		        // ダイアログレイアウト
		        LayoutInflater inflater = activity.getLayoutInflater();
		        View popup = inflater.inflate(R.layout.gpsdk_titleimage_dialog_view, null);
		        ImageView image = (ImageView)popup.findViewById(R.id.dialog_image_title);
		        image.setImageResource(R.drawable.gpsdk_14_202);
		        image.setLayoutParams(lp);
		    	TextView textMsg = (TextView) popup.findViewById(R.id.dialog_image_msg);
		    	textMsg.setText("しばらくお待ちください");

		    	LinearLayout layout = new LinearLayout(activity);
		    	layout.setOrientation(LinearLayout.VERTICAL);
		    	layout.setBackgroundResource( R.drawable.gpsdk_14_000 );
		    	layout.addView( popup);

		        // 「ダウンロード中です」
		    	LinearLayout downloadLayout = new LinearLayout(m_controller.getActivity());
		    	// An indeterminate spinner placed in a full-width row and centred horizontally
		    	// under the message.
		    	ProgressBar progressBar = new ProgressBar(m_controller.getActivity(), null, android.R.attr.progressBarStyle);
		    	downloadLayout.setLayoutParams(new LinearLayout.LayoutParams(
		    			LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		    	downloadLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		    	downloadLayout.addView(progressBar);

		    	layout.addView(downloadLayout);

				// These are fixed pixels, not scaled like the image.
				layout.setPadding(30, 30, 30, 30);

				// ダイアログ表示
				// setCanelに前にしないとエラーになる
				dialog.getWindow().requestFeature( Window.FEATURE_NO_TITLE );
				dialog.getWindow().setBackgroundDrawable(new ColorDrawable( Color.TRANSPARENT ));
				dialog.setContentView( layout);

	             break;
             }
			// Any ID not listed leaves dialog null, and the listener setup below needs a non-null
			// dialog. Only the listed IDs may reach this method.
			default: {
				break;
			}
			}

			// The connection and server-response error dialogs wake the thread waiting on the
			// request. All other IDs release the task and the request through onFree.
			if (id!= GPMyDialog.DIALOG_ID_ERR_CONN && id!= GPMyDialog.DIALOG_ID_SERVRESP_ERR){
				dialog.setOnDismissListener( new DialogInterface.OnDismissListener() {
					public void onDismiss( DialogInterface idialog ) {
						LogUtil.d( "onDismiss", "イベント ID:" + id );
						// If both this listener and onDismissDialogIF run, whichever runs second
						// finds _request already null and does nothing.
						if (_request != null ){
							synchronized (_request) {
								_request.close = true;
								// Removes the request from the controller's executed list, resets
								// it and drops both references held by the task.
								onFree(m_controller.getActivity());
							}
						}
					}
				});
			}else{
				dialog.setOnDismissListener( new DialogInterface.OnDismissListener() {
					public void onDismiss(DialogInterface idialog) {
						if (_request != null ){
							synchronized (_request) {
								// close is set under the request's lock before notifyAll, so
								// waitDialogClosed sees true as soon as it wakes. The task is not
								// freed on this path.
								_request.close = true;
								// このダイアログを待っているバックグランドを動かす
								_request.notifyAll();
							}
						}
					}
				});
			}

			return dialog;
		}

		/**
		 * Uses the same split by ID as the dismiss listeners in onCreateDialogIF, for dismissals
		 * reported through the dialog interface.
		 */
		@Override
		public void onDismissDialogIF(int id) {
			if (id!= GPMyDialog.DIALOG_ID_ERR_CONN && id!= GPMyDialog.DIALOG_ID_SERVRESP_ERR){
				LogUtil.d("onDismiss", "イベント ID:" + id);
				if (_request != null) {
					synchronized (_request) {
						_request.close = true;
						onFree(m_controller.getActivity());
					}
				}
			}else{
				if (_request != null) {
					synchronized (_request) {
						_request.close = true;
						// このダイアログを待っているバックグランドをうごかす
						_request.notifyAll();
					}
				}
			}
		}

        /** 画面表示：必要なところはonCreate、動的に画面を変えたい場合はonPrepare。 */
		@Override
		public void onPrepareDialogIF(int id, Dialog dialog){
			// Tells the controller which popup is opening so it can switch the text: internal and
			// sequence errors send "error", no money sends "no money" and buy sends "buy". The
			// progress dialog and unknown IDs send nothing.
			switch(id){
				case GPMyDialog.DIALOG_ID_INTERNAL_ERR:
				case GPMyDialog.DIALOG_ID_SEQUENCE_ERR:
					//ポップアップにより表示文言を切り替え
					m_controller.onOpenPopup("error");
					break;
				case GPMyDialog.DIALOG_ID_NOMONEY:
					m_controller.onOpenPopup("no money");
					break;
				//購入ダイアログの場合
				case GPMyDialog.DIALOG_ID_BUY:
					m_controller.onOpenPopup("buy");
					break;
				case GPMyDialog.DIALOG_ID_NETWORK:
					break;
				default:
					break;
	        }
		}

		/**
		 * Synchronized on the task itself, a different lock from the request monitor its callers
		 * already hold. Clearing _request makes later dismiss callbacks skip their work.
		 * m_controller is cleared even when _request was already null.
		 */
		public synchronized void onFree(GPActivity activity) {
			LogUtil.d("onFree", "ViewTask");
			if (_request != null && m_controller!= null) {
				m_controller.removeExecutedDialogViewRequest(_request);
				_request.onFree(activity);
				_request = null;
			}
			m_controller =null;
		}

		@Override
		public void run() {
			// Because the task is posted and not started, this renames the handler's thread, not a
			// new one.
			Thread.currentThread().setName(
					this.getClass().getSimpleName() + "@" + this.hashCode());
			// The ID has to be stored on the request before registering, since the dismiss
			// callbacks and GPDialogViewRequest.onDismiss read it back from the request.
			_request.dialogID = _request.createDialogID();
			GPMyDialog.onSetDialog(_request.dialogID, this);

		}

		/**
		 * Blocks the caller, logging before and after, until waitDialogClosed returns.
		 */
		public void waitClosed() {
			LogUtil.d(this.getClass().getSimpleName(), "START request view dialog");
			waitDialogClosed(_request);
			LogUtil.d(this.getClass().getSimpleName(), "END request view dialog");
		}

	}

	/**
	 * Builds an image-title dialog: the bitmap for imageID is decoded to size its ImageView by
	 * screen width / 750, and the message goes below it. A custom view, if given, is added with
	 * match-parent size. The content is 750 design pixels wide.
	 */
	public static Dialog createDialog(Context context, int imageID, String msg,
			View customView) {

		AlertDialog.Builder builder = new AlertDialog.Builder(context,
				R.style.CustomDialog);

		// ボタン部分以外キャンセルを許可しない
		builder.setCancelable(false);

		builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				int action = event.getKeyCode();
				if (action == KeyEvent.KEYCODE_BACK
						|| action == KeyEvent.KEYCODE_SEARCH) {
					return true;
				}
				return false;
			}
		});

		// 基本の横幅からの倍率(オプション部分除く事、必要なら引数で指定する)
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		float picScale = (float) dm.widthPixels / 750.0F;

		// ダイアログレイアウト
		LayoutInflater inflater = ((Activity) context).getLayoutInflater();
		View _DialogView = inflater.inflate(R.layout.gpsdk_titleimage_dialog_view,
				null);
		// imageID must name a decodable bitmap; decodeResource returns null otherwise, and the
		// next line reads its width.
		Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), imageID);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				(int) (bmp.getWidth() * picScale),
				(int) (bmp.getHeight() * picScale));
		lp.gravity = Gravity.CENTER;
		ImageView image = (ImageView) _DialogView
				.findViewById(R.id.dialog_image_title);
		image.setImageResource(imageID);
		image.setLayoutParams(lp);

		// タイトル画像を利用
		TextView textMsg = (TextView) _DialogView
				.findViewById(R.id.dialog_image_msg);
		textMsg.setText(msg);

		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundResource(R.drawable.gpsdk_14_000);
		layout.addView(_DialogView);

		// カスタムviewがあるならそちらを追加
		if (customView != null) {
			LinearLayout.LayoutParams lpCus = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			layout.addView(customView, lpCus);
		}
		// Padding is 60 design pixels at the sides and 30 at the top and bottom. On a
		// 1080-pixel-wide screen (picScale 1.44) that is 86 and 43 pixels.
		int padding = (int) (60 * picScale);
		layout.setPadding(padding, (int) (30 * picScale), padding, (int) (30 * picScale));
		builder.setView(layout);
		Dialog dialog = new GPCustomDialog(context);

		// ダイアログ表示
		// setCanelに前にしないとエラーになる
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.TRANSPARENT));
		dialog.setContentView(layout, new LinearLayout.LayoutParams(
				(int) (750.0F * picScale),
				LinearLayout.LayoutParams.WRAP_CONTENT));
		
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				return keyCode == KeyEvent.KEYCODE_SEARCH;
			}
		});

		return dialog;

	}

	/**
	 * Builds the same image dialog, but the content size is given directly by width and height in
	 * pixels, without scaling. The image also gets design margins, and the bottom padding matches
	 * the sides.
	 */
	public static Dialog createDialog(Context context, int imageID, String msg,
			View customView, int width, int height) {

		AlertDialog.Builder builder = new AlertDialog.Builder(context,
				R.style.CustomDialog);

		// ボタン部分以外キャンセルを許可しない
		builder.setCancelable(false);

		builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				int action = event.getKeyCode();
				if (action == KeyEvent.KEYCODE_BACK
						|| action == KeyEvent.KEYCODE_SEARCH) {
					return true;
				}
				return false;
			}
		});

		// 基本の横幅からの倍率(オプション部分除く事、必要なら引数で指定する)
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		float scale = (float) dm.widthPixels / 750.0F;

		// ダイアログレイアウト
		LayoutInflater inflater = ((Activity) context).getLayoutInflater();
		View _DialogView = inflater.inflate(R.layout.gpsdk_titleimage_dialog_view,
				null);
		Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), imageID);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				(int) (bmp.getWidth() * scale),
				(int) (bmp.getHeight() * scale));
		
		// Margins of 15 design pixels at the sides and 30 above and below the image. On a
		// 1500-pixel screen (scale 2.0) that is 30 and 60 pixels.
		lp.setMargins((int) (15 * scale), (int) (30 * scale),
				 (int) (15 * scale), (int) (30 * scale));
		lp.gravity = Gravity.CENTER;
		
		ImageView image = (ImageView) _DialogView
				.findViewById(R.id.dialog_image_title);
		image.setImageResource(imageID);
		image.setLayoutParams(lp);

		// タイトル画像を利用
		TextView textMsg = (TextView) _DialogView
				.findViewById(R.id.dialog_image_msg);
		textMsg.setText(msg);
		
		// ピクチャーインピクチャー表示中は文字を縮小する
 		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && ((Activity) context).isInPictureInPictureMode()) {
	    	// Only on Android R and later while the activity is in picture-in-picture mode: the
	    	// text size is multiplied by scale × 0.6. For example, 40px on a 1080-wide display
	    	// becomes 40 × 1.44 × 0.6 ≈ 34.6px.
	    	textMsg.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, textMsg.getTextSize() * scale * 0.6F);
 		}

		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundResource(R.drawable.gpsdk_14_000);
		layout.addView(_DialogView);

		// カスタムviewがあるならそちらを追加
		if (customView != null) {
			LinearLayout.LayoutParams lpCus = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			layout.addView(customView, lpCus);
		}
		int padding = (int) (60 * scale);
		// Padding is 60 design pixels at the sides and bottom, but only 30 at the top.
		layout.setPadding(padding, (int) (30 * scale), padding, padding);
		builder.setView(layout);
		Dialog dialog = new GPCustomDialog(context);

		// ダイアログ表示
		// setCanelに前にしないとエラーになる
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.TRANSPARENT));
		dialog.setContentView(layout, new LinearLayout.LayoutParams(
				width, height));
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				return keyCode == KeyEvent.KEYCODE_SEARCH;
			}
		});

		return dialog;

	}
}
