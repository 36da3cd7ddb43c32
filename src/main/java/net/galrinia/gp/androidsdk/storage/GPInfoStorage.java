/*
 * Holds process-wide slot app settings as static fields, which other code reads and writes
 * directly without creating an instance. A static initializer calls resetStaticVar, so the values
 * at class load match those after an explicit reset. The two loaders decode drawable resources
 * with BitmapFactory. loadHistoryImg passes its result to setHistoryImg, which stores it in
 * bonusImage by index. bonusImage is null after a reset, so an array must be assigned to it before
 * any history image is set.
 */
package net.galrinia.gp.androidsdk.storage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import net.galrinia.gp.androidsdk.controller.GPDownloadIF;
import net.galrinia.gp.androidsdk.controller.enums.GPBonusCutView;
import net.galrinia.gp.androidsdk.controller.enums.GPHandleMode;
import net.galrinia.gp.androidsdk.controller.enums.GPMode;
import net.galrinia.gp.androidsdk.controller.enums.GPReelStopOrder;
import net.galrinia.gp.androidsdk.util.LogUtil;

public class GPInfoStorage {

	// クラス構成
	public static GPMode appMode;				// スロットモード

	public static String appName;				// アプリ名
	public static int appID;					// アプリID
	public static String appCode;				// アプリコード

	public static String copyright;			    // リソース配布元
	
	public static Bitmap captureCopylight;		// キャプチャに入るコピーライトの画像を保持
	public static String captureCopylightString; //キャプチャに入るコピーライトの文字列を保持

	public static int simViewWidth;				// 設計時ViewWidth
	public static int simViewHeight;			// 設計時ViewHeight
	public static String iniID;					// inifileのID

	/**
	 * resetStaticVar does not touch this field, nor existAutoZoom, useSe, useCamera, requestor_id,
	 * token, token_secret, NetworkSecureNo, NetworkSecureKey or LocalSavePath, so these keep their
	 * values across a reset.
	 */
	public static boolean usePinP = false;

	public static Bitmap[] bonusImage;			// ボーナス履歴画像
	public static boolean existJacGame;			// JAC情報の有無
	public static boolean existBigGame;			// BIG情報の有無
	public static boolean existRegGame;			// BIG中のREGゲーム情報の有無
	public static boolean existExGame;			// EX中ゲーム情報の有無

	public static boolean sendExGame;			// プロトコルEXゲーム引継

	public static GPDownloadIF downloadIF;		// コネクションクラスへIFの取得

	public static boolean addBonusRotGame;		// ボーナスゲーム回収処理

	public static boolean clearExGame;			// EXゲーム回収処理

	public static boolean useZoom;				// Zoomの可否

	public static boolean existAutoZoom;

	public static boolean autoPlayStopByArt;    //AT中は自動終了するか否か

	// シークレットキー
	public static int secureNo;

	public static String secureKey;

	/**
	 * Null after a reset until assigned.
	 */
	public static int[] secureCode;

	public static int randCound;

	public static String requestor_id;

	public static String token;

	public static String token_secret;

	public static int NetworkSecureNo = 1;
	public static String NetworkSecureKey;

	public static int changeLogo;

	// オプションパック本数
	public static String optionPackMax;

	// オプションパック名称
	public static String[] optionPackName;

	// ハンドルモード
	public static GPHandleMode handleMode;

	// ボーナスカットの表示タイプ
	public static GPBonusCutView bonusCutViewType;

	// リール停止順の設定
	public static GPReelStopOrder[] reelStopOrder;

	// オートスロットを終了するときにapkを強制的に終了するか
	public static boolean closeEmperor;

	// 端末のバイブレーションを使うか
	public static boolean useVibration;

	public static boolean useSe;

	// マイレコをつかうのか
	public static boolean isUseMyreco;

	// チャットをつかうのか
	public static boolean useChat;

	// 画像を差し替えて生成するのかを判断するフラグ
	public static boolean isReplace;

	// ライトプレイモードを使用するか
	public static boolean isLight;

	// プレイ中のログを記録するか
	public static boolean isLogSave;

	// 使用する permission
	public static String[] usePermission;

	// ログの保存場所
	public static String LocalSavePath = "";

	public static boolean isCDNResourceMode;
	
	public static boolean useCamera;

	// フリーゲーム回数をライトプレイ時に消費するかのフラグ
	public static boolean isBonusFreeCount;

	// アートをライトプレイ時に記録するかのフラグ
	public static boolean isRecordArt;

	// クラスロード時に初期値をセットする
	static {
		resetStaticVar();
	}

	// クラスメソッド

	/**
	 * キャプチャに入るcopyright画像のセット
	 */
	public static void loadCaptureCopylight(Context context, int id) {
		// decodeResource returns null when the resource cannot be decoded, and the field is then
		// null, as it is after a reset.
		captureCopylight = BitmapFactory.decodeResource(context.getResources(),
				id);
	}


	/**
	 * ボーナス履歴画像のセット
	 */
	public static void loadHistoryImg(Context context, int index, int id) {
		Bitmap img;
		img = BitmapFactory.decodeResource(context.getResources(), id);
		// A failed decode yields null here; setHistoryImg logs it instead of storing it, so the
		// previous image in that slot stays.
		setHistoryImg(index, img);
	}

	/**
	 * static変数値一括リセット
	 */
	public static void resetStaticVar() {
		//モード
		appMode = GPMode.SLOT;

		appName = "";
		appID = 0;
		appCode = "";
		copyright = "*GPInfoStorage.copyright*";

		simViewWidth = 0;
		simViewHeight = 0;
		iniID = "";

		bonusImage = null;
		existJacGame = false;
		downloadIF = null;

		// BIG, REG and EX game info default to present, while JAC info defaults to absent.
		existBigGame = true;
		existRegGame = true;

		existExGame = true;
		sendExGame = true;
		clearExGame = true;

		addBonusRotGame = false;

		secureNo = 0;
		secureKey = "";
		secureCode = null;
		randCound = 0;
		optionPackMax = "0x00";
		// Three labels; each reset builds a new array, so changes made to the earlier array are
		// dropped.
		optionPackName = new String[]{"オプションパック\n[未購入]",
				"オプションパック\n[一部購入済み]", "オプションパック\n[全て購入済み]" };
		handleMode = GPHandleMode.GAUGE;

		// All six orders of L, C and R, in this sequence.
		reelStopOrder = new GPReelStopOrder[] {GPReelStopOrder.LCR, GPReelStopOrder.LRC,GPReelStopOrder.CLR,
				GPReelStopOrder.CRL,	GPReelStopOrder.RLC, GPReelStopOrder.RCL };

		useVibration = false;

		bonusCutViewType = GPBonusCutView.BUTTON3;

		// キャプチャに入るcopyright画像のリセット
		captureCopylight = null;
		captureCopylightString = null;

		closeEmperor = false;

		changeLogo = 0;

		isUseMyreco = true;

		useChat = false;

		isLogSave = false;

		usePermission = null;

		isReplace = false;

		useZoom = true;
		
		autoPlayStopByArt = false;
		
		isCDNResourceMode = false;

		// 初期値はtrueとしておく（各スロット側でInitタグセット時にfalseにする）
		isLight = true;

		// 初期値はtrueとしておく（各スロット側でInitタグセット時にfalseにする）
		isBonusFreeCount = true;

		// 初期値はtrueとしておく（各スロット側でInitタグセット時にfalseにする）
		isRecordArt = true;

	}


	/**
	 *  ボーナスゲーム履歴セット処理
	 *
	 *  ボーナスゲーム履歴のイメージを更新します。
	 *
	 * 	@param index	ボーナス履歴用画像のindex
	 *
	 * 	@param bitmap	履歴に表示する画像
	 */
	public static void setHistoryImg(int index, Bitmap bitmap) {
		if (bitmap != null) {
			// index must lie within bonusImage's length; any image already at that index is
			// replaced.
			bonusImage[index] = bitmap;
		} else {
			LogUtil.d("ﾎﾞｰﾅｽ履歴", "ボーナス履歴用画像のセットに失敗しました。");
		}
	}
}
