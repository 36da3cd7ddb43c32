/*
 * Builds Android views and bitmaps for dialogs and screen scaling: a red debug banner shown only
 * in debuggable builds, a fit-to-screen scale factor, text drawn into a bitmap, and two dialog
 * builders that stack one framed button with overlaid text for each entry. Both builders fill the
 * caller's Button array in place and also return the layout, so button must be at least as long as
 * btnTxt. isDebuggable reads the manifest flag through PackageManager and decides whether
 * drawDbuText adds anything.
 */
package net.galrinia.gp.androidsdk.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.galrinia.gp.androidsdk.GPActivity;

public class GPViewUtil {

	/**
	 * Adds two full-width red rows of white text to the FrameLayout with the given id, and only
	 * when the app is debuggable; otherwise it changes nothing.
	 */
	public static void drawDbuText(GPActivity a, int id) {

		//debuggable（デバッグのみtrue）を判定
		if (isDebuggable(a)) {

			//メインレイアウトにデバッグ表示用のレイヤーを追加
			FrameLayout main = (FrameLayout) a.findViewById(id);
			LinearLayout layer = new LinearLayout(a);
			// Both rows share these params: full width, with height wrapping the text.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			TextView error = new TextView(a);
			TextView error2 = new TextView(a);
			layer.setOrientation(LinearLayout.VERTICAL);
			error.setBackgroundColor(Color.RED);
			error.setTextColor(Color.WHITE);
			error.setText("デバッグモード");
			error.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 40);
			error.setGravity(Gravity.CENTER);
			error.setLayoutParams(params);
			error2.setBackgroundColor(Color.RED);
			error2.setTextColor(Color.WHITE);
			error2.setText("debuggableがtrueになっています。");
			error2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
			error2.setGravity(Gravity.CENTER);
			error2.setLayoutParams(params);
			layer.addView(error);
			layer.addView(error2);
			// The banner is added as the FrameLayout's last child, so it is drawn above the
			// children added earlier.
			main.addView(layer);
		}

	}

	/**
	 * 基準となる画面上のサイズから
	 * 実機でのスケールを算出します
	 * 
	 * @param BASE_WIDTH
	 * @param BASE_HEIGHT
	 * @param width
	 * @param height
	 * @return
	 */
	public static float getAdjustScale(int BASE_WIDTH, int BASE_HEIGHT, int width, int height) {

		//画面サイズから比率を求める
		float sizeX = (float) width / BASE_WIDTH;
		// The smaller ratio is taken so that both dimensions fit; for a base of 750x1334 on a
		// 1080x1920 screen, sizeX is 1.44 and sizeY is about 1.439, which gives about 1.439.
		float sizeY = (float) height / BASE_HEIGHT;

		//画面のタテ、ヨコ比率から画面サイズに収めるための調整比率を取得
		float scale = sizeX > sizeY ? sizeY : sizeX;

		return scale;
	}

	/**
	 * アプリがデバッグモードかを判定します。
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isDebuggable(Context context) {
		// Stays false if the package lookup fails.
		boolean debuggable = false;

		PackageManager pm = context.getPackageManager();
		try {
			ApplicationInfo appinfo = pm.getApplicationInfo(context.getPackageName(), 0);
			// Tests the FLAG_DEBUGGABLE bit set from the manifest's android:debuggable.
			debuggable = (0 != (appinfo.flags & ApplicationInfo.FLAG_DEBUGGABLE));
		} catch (PackageManager.NameNotFoundException e ) {
			LogUtil.printStackTrace(e);
		}

		return debuggable;
	}


	/**
	 * ダイアログに配置するボタンを生成
	 * @param a
	 * @param btnTxt
	 * @param text
	 * @param button
	 * @param textView
	 * @return
	 */
	public static LinearLayout setDialogButton(GPActivity a, String[] btnTxt, String[] text, Button[] button, TextView[] textView) {
		LinearLayout main = new LinearLayout(a);
		main.setOrientation(LinearLayout.VERTICAL);
		// The length of btnTxt sets the button count, so text and button must each be at least
		// that long.
		for(int i = 0;i < btnTxt.length;i++) {
			FrameLayout dialogBtnLayer = new FrameLayout(a);
			TextView _textView = new TextView(a);
			TextView _textView2 = new TextView(a);
			button[i] = new Button(a);
			LinearLayout _textLayer = new LinearLayout(a);
			_textLayer.setOrientation(LinearLayout.VERTICAL);

			button[i].setTextColor(Color.BLACK);

			// The trailing newline leaves an empty second line under the title, the same row where
			// the overlaid text layer puts the description.
			button[i].setText(btnTxt[i] + "\n");
			button[i].setTypeface(Typeface.DEFAULT_BOLD);
			button[i].setTextSize(TypedValue.COMPLEX_UNIT_DIP, 21);
			button[i].setGravity(Gravity.TOP | Gravity.LEFT);

			int _btnHeight = button[i].getHeight();
			LogUtil.d("ダイアログ", "フォントサイズ:" + _textView2.getTextSize());
			// Cutting 8 px from the top padding moves the title upward.
			button[i].setPadding(button[i].getPaddingLeft(), button[i].getPaddingTop() - 8, button[i].getPaddingRight(), button[i].getPaddingBottom());
			// A blank line in a full-width space forms the first row of the overlay, so the
			// description starts below the button title.
			_textView.setText("　");
			_textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
			int _height = _textView.getHeight();

			_textView2.setTextColor(Color.BLACK);
			_textView2.setText(text[i]);
			_textView2.setPadding(21, _textView2.getPaddingTop(), _textView2.getPaddingRight(), _textView2.getPaddingBottom());
			_height += _textView2.getHeight();

			// The button is shrunk to the combined text height only when it is taller than that
			// height.
			if(_btnHeight > _height) {
				button[i].setHeight(_height);
			}

			_textLayer.addView(_textView);
			_textLayer.addView(_textView2);

			dialogBtnLayer.addView(button[i]);
			// The FrameLayout stacks the text layer over the button, so the description is drawn
			// on the button face.
			dialogBtnLayer.addView(_textLayer);
			main.addView(dialogBtnLayer);
		}

		return main;
	}

	public static Bitmap setTxtImg(String str, int textSize) {
		// Defaults to white text on a transparent background.
		return setTxtImg(str, textSize, Color.WHITE, Color.TRANSPARENT);
	}

	public static Bitmap setTxtImg(String str, int textSize, int textColor, int backColor) {
		Paint paint = new Paint();
		//アンチエイリアスをかける
		paint.setAntiAlias(true);
		//文字色の指定
		paint.setColor(textColor);
		//テキストのサイズ指定
		paint.setTextSize(textSize);

		Rect rect = new Rect();
		// rect is used only in the log line below.
		paint.getTextBounds(str, 0, str.length(), rect);

		Paint.FontMetrics fm = paint.getFontMetrics();

		int mtw = (int)paint.measureText(str);

		//テキスト1行分の高さ
		int mth = (int)(fm.bottom + Math.abs(fm.top));

		LogUtil.v("onCreate", "rect.w=" + rect.width() + " rect.h=" + rect.height() + " fm.top=" + fm.top + " fm.bottom=" + fm.bottom + " fm.ascent=" + fm.ascent + "fm.descent=" + fm.descent+ " fm.height=" + mth + " mtw=" + mtw);

		//そのテキストを書き込むBitmap
		Bitmap bitmap = Bitmap.createBitmap(mtw + 2, mth + 2, Bitmap.Config.ARGB_4444);


		Canvas canvas = new Canvas(bitmap);

		//背景色の指定
		canvas.drawColor(backColor);
		paint.setTypeface(Typeface.DEFAULT_BOLD);
		// The baseline is at 1 + |ascent|, so the ascent line sits on the 1-pixel top margin.
		canvas.drawText(str, 1, 1 + Math.abs(fm.ascent) , paint);

		return bitmap;
	}

	/**
	 * ダイアログに配置するボタンを生成
	 *　※画像ボタン用
	 * @param a
	 * @param btnTxt
	 * @param text
	 * @param button
	 * @param textView
	 * @param btnImage
	 * @param orientation
	 * @return
	 */
	@SuppressLint("NewApi")
	public static LinearLayout setDialogButton(GPActivity a, String[] btnTxt, String[] text, Button[] button, TextView[] textView, int[] btnImage, int orientation) {
		LinearLayout main = new LinearLayout(a);
		// orientation lays the buttons out in a row or a column, and btnImage gives each button
		// its background drawable.
		main.setOrientation(orientation);

		//基準幅750に対する画面幅の割合を取得
		DisplayMetrics metrics = new DisplayMetrics();
		a.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// For a 1080-pixel-wide screen the rate is 1080 / 750 = 1.44.
		float scaleRate = (float)metrics.widthPixels / 750.0F;


		for(int i = 0;i < btnTxt.length;i++) {
			FrameLayout dialogBtnLayer = new FrameLayout(a);
			TextView _textView = new TextView(a);
			TextView _textView2 = new TextView(a);
			button[i] = new Button(a);
			LinearLayout _textLayer = new LinearLayout(a);
			_textLayer.setOrientation(LinearLayout.VERTICAL);

			button[i].setTextColor(Color.BLACK);

			button[i].setTypeface(Typeface.DEFAULT_BOLD);
			button[i].setTextSize(TypedValue.COMPLEX_UNIT_DIP, 21);
			button[i].setGravity(Gravity.TOP | Gravity.LEFT);

			button[i].setPadding(button[i].getPaddingLeft(), button[i].getPaddingTop() - 8, button[i].getPaddingRight(), button[i].getPaddingBottom());
			// The drawable resource replaces the default button background.
			button[i].setBackgroundResource(btnImage[i]);

			int _btnHeight = button[i].getHeight();

			LogUtil.d("ダイアログ", "フォントサイズ:" + _textView2.getTextSize());
			_textView.setText("　");
			_textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
			int _height = _textView.getHeight();

			_textView2.setTextColor(Color.BLACK);
			_textView2.setPadding(21, _textView2.getPaddingTop(), _textView2.getPaddingRight(), _textView2.getPaddingBottom());
			_height += _textView2.getHeight();

			if(_btnHeight > _height) {
				button[i].setHeight(_height);
			}

			//--------ボタンのサイズと配置の設定
			int btnWidth = (int)((float)564 * scaleRate);
			button[i].setWidth(btnWidth);
			int btnHeight = (int)((float)172 * scaleRate);
			button[i].setHeight(btnHeight);

			// The button is centered horizontally within its frame at the scaled size.
			LayoutParams params = new LayoutParams(btnWidth, btnHeight);
			params.gravity = Gravity.CENTER_HORIZONTAL;

			dialogBtnLayer.addView(button[i], params);
			dialogBtnLayer.addView(_textLayer);

			//ピクチャーインピクチャー時は上の余白をなくす
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
				if(a.isInPictureInPictureMode()) {
					dialogBtnLayer.setPadding(10,0,10,10);

				}else {
					dialogBtnLayer.setPadding(10,10,10,10);
				}
			}else {
				dialogBtnLayer.setPadding(10,10,10,10);

			}


			// Each framed button is appended in btnTxt order.
			main.addView(dialogBtnLayer);
		}
		return main;
	}

}
