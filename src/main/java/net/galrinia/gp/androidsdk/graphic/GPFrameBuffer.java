package net.galrinia.gp.androidsdk.graphic;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

/**
 * パネル描画用のオフスクリーンバッファ
 * 幅750の設計座標で描き込み、表示時にビューの倍率で拡大して転送する。
 */
public class GPFrameBuffer {

	/** 描画先ビットマップ */
	private Bitmap _bitmap;
	/** ビットマップに描くキャンバス */
	private Canvas _canvas;
	/** 転送時の描画スタイル(拡大時の補間あり) */
	private final Paint _blitPaint = new Paint(Paint.FILTER_BITMAP_FLAG);

	/**
	 * コンストラクタ
	 * @param owner 描画するビュー
	 * @param width 幅(設計座標)
	 * @param height 高さ(設計座標)
	 */
	public GPFrameBuffer(View owner, int width, int height) {
		_bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		_canvas = new Canvas(_bitmap);
	}

	/**
	 * 描き込み用キャンバス
	 */
	public Canvas canvas() {
		return _canvas;
	}

	/**
	 * 描き込み先のビットマップ
	 */
	public Bitmap bitmap() {
		return _bitmap;
	}

	/**
	 * バッファを倍率を掛けてキャンバスの左上へ転送する
	 * @param canvas 転送先
	 * @param sx 横倍率
	 * @param sy 縦倍率
	 */
	public void draw(Canvas canvas, float sx, float sy) {
		if (_bitmap == null || _bitmap.isRecycled()) {
			return;
		}
		int count = canvas.save();
		canvas.scale(sx, sy);
		canvas.drawBitmap(_bitmap, 0, 0, _blitPaint);
		canvas.restoreToCount(count);
	}

	/**
	 * コントロールパネルの転送(透過部分は下の画面がそのまま見える)
	 * @param canvas 転送先
	 * @param sx 横倍率
	 * @param sy 縦倍率
	 */
	public void panelDraw(Canvas canvas, float sx, float sy) {
		draw(canvas, sx, sy);
	}

	/**
	 * 数字画像で数値を右寄せで描く(このバッファへ)
	 * @see #drawNum(GPFrameBuffer, Paint, Bitmap[], int, Bitmap, int, int[], int, int)
	 */
	public void drawNum(Paint paint, Bitmap[] imgs, int base, Bitmap blank, int value, int[] pos, int digits, int digitW) {
		drawNum(this, paint, imgs, base, blank, value, pos, digits, digitW);
	}

	/**
	 * 数字画像で数値を右寄せで描く
	 * digits桁の枠(1桁digitW幅)の右端に合わせ、使わない上位の桁にはblankを描く(nullなら空ける)。
	 * 負の値は0、桁あふれは全桁9として描く。
	 * @param target 描画先バッファ
	 * @param paint 描画スタイル
	 * @param imgs 画像配列
	 * @param base 数字0の画像番号(1～9はその後に続く)
	 * @param blank 空き桁の画像(null可)
	 * @param value 数値
	 * @param pos 枠の左上
	 * @param digits 桁数
	 * @param digitW 1桁の幅
	 */
	public void drawNum(GPFrameBuffer target, Paint paint, Bitmap[] imgs, int base, Bitmap blank, int value, int[] pos, int digits, int digitW) {
		Canvas c = target.canvas();
		if (c == null || digits <= 0) {
			return;
		}
		long max = 1;
		for (int i = 0; i < digits; i++) {
			max *= 10;
		}
		long v = Math.min(Math.max(value, 0), max - 1);
		int used = String.valueOf(v).length();
		for (int i = digits - 1; i >= 0; i--) {
			int x = pos[0] + digitW * i;
			if (digits - 1 - i < used) {
				c.drawBitmap(imgs[base + (int) (v % 10)], x, pos[1], paint);
				v /= 10;
			} else if (blank != null) {
				c.drawBitmap(blank, x, pos[1], paint);
			}
		}
	}

	/**
	 * 数字画像で数値を左寄せで描く(桁数の枠なし)
	 * @param paint 描画スタイル
	 * @param imgs 画像配列
	 * @param base 数字0の画像番号
	 * @param value 数値(負の値は0)
	 * @param pos 先頭桁の左上
	 * @param digitW 1桁の幅
	 */
	public void drawNum2(Paint paint, Bitmap[] imgs, int base, int value, int[] pos, int digitW) {
		if (_canvas == null) {
			return;
		}
		String s = String.valueOf(Math.max(value, 0));
		for (int i = 0; i < s.length(); i++) {
			_canvas.drawBitmap(imgs[base + (s.charAt(i) - '0')], pos[0] + digitW * i, pos[1], paint);
		}
	}

	/**
	 * 解放処理
	 */
	public void onFree() {
		_canvas = null;
		if (_bitmap != null) {
			_bitmap.recycle();
			_bitmap = null;
		}
	}
}
