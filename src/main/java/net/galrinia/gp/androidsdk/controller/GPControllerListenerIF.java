package net.galrinia.gp.androidsdk.controller;

import net.galrinia.gp.androidsdk.controller.enums.GPAutoPlay;
import net.galrinia.gp.androidsdk.controller.enums.GPAwakening;
import net.galrinia.gp.androidsdk.controller.enums.GPBonusCut;
import net.galrinia.gp.androidsdk.controller.enums.GPBonusCutType;
import net.galrinia.gp.androidsdk.controller.enums.GPEmperor;
import net.galrinia.gp.androidsdk.controller.enums.GPReachCut;
import net.galrinia.gp.androidsdk.controller.enums.GPTripleThree;

/**
 * コントローラからシミュレータへの通知インタフェース
 * (GPController.setListenerInstance で登録する)
 */
public interface GPControllerListenerIF {

	/** オートプレイ開始 */
	void onGPBeginAutoPlay(GPAutoPlay type);

	/** 覚醒演出開始 */
	void onGPBeginAwakening(GPAwakening type);

	/** ボーナスカット開始 */
	void onGPBeginBonusCut(GPBonusCut type);

	/** エンペラー開始 */
	void onGPBeginEmperor(GPEmperor type);

	/** リーチカット開始 */
	void onGPBeginReachCut(GPReachCut type);

	/** 確変3開始 */
	void onGPBeginTripleThree(GPTripleThree type);

	/** メダル購入 */
	void onGPBuyMedal(boolean type);

	/** バックライト変更 */
	void onGPChangeBackLight(boolean type);

	/** ボーナスカットタイプ(消化速度)変更 */
	void onGPChangeBonusCutType(GPBonusCutType type);

	/**
	 * ボーナス終了状態変更
	 * @return 自動セーブするアプリデータ
	 */
	String onGPChangeBonusEndState();

	/** リール停止順変更(0..5、GPReelStopOrderの序数) */
	void onGPChangeReel(int type);

	/** SE変更 */
	void onGPChangeSe(boolean type);

	/** 設定変更 */
	void onGPChangeSetting(int type);

	/** サウンド変更 */
	void onGPChangeSound(boolean type);

	/** バイブレーション変更 */
	void onGPChangeVibration(boolean type);

	/** ズーム変更 */
	void onGPChangeZoom(boolean type);

	/** アプリ終了 */
	void onGPEndApplication();

	/** オートプレイ終了 */
	void onGPEndAutoPlay();

	/** 覚醒演出終了 */
	void onGPEndAwakening();

	/** ボーナスカット終了 */
	void onGPEndBonusCut();

	/** エンペラー終了 */
	void onGPEndEmperor();

	/** リーチカット終了 */
	void onGPEndReachCut();

	/** 確変3終了 */
	void onGPEndTripleThree();

	/**
	 * アイテム発動
	 * @param type アイテム種別
	 * @param number アイテムのパラメータ
	 */
	void onGPItemUsing(int type, int number);

	/** モーニング発動 */
	void onGPMorning(GPMorningParam param);

	/**
	 * 起動時の台固有データ
	 * @param data アプリデータ
	 * @param newSeat 新規着席ならtrue
	 */
	void onGPStartAppData(String data, boolean newSeat);
}
