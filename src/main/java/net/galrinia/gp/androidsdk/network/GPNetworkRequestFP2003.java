/*
 * Builds the play-time request IF2003: the constructor stores setting, clutter, coin and rotation
 * strings with the game state and calls build(), which writes them plus break_f as post pairs.
 */
package net.galrinia.gp.androidsdk.network;

import net.galrinia.gp.androidsdk.controller.GPController;

/**
 * プレイ中通信(IF2003)。休憩(BREAK)として送るときは生成後に setReqType(BREAK) する。
 * 送信項目: setting_n, clutter(アプリデータ), coin(持ちメダル), rot(回転数), game_state(0:なし 1:BIG 2:REG 3:AT),
 * break_f(休憩なら1)。
 */
public class GPNetworkRequestFP2003 extends GPNetworkRequestFP {

	private final String _setting;
	private final String _clutter;
	private final String _coin;
	private final String _rot;
	private final String _gameState;

	public GPNetworkRequestFP2003(GPNetworkListenerIF listener, GPController controller, String setting,
			String clutter, String coin, String rot) {
		super(listener, controller, GPNetworkFP.IFID_FP_PLAYING);
		_setting = setting;
		_clutter = clutter;
		_coin = coin;
		_rot = rot;
		// Captured once, so a rebuild after setReqType reuses this value and only break_f changes.
		_gameState = getGameState();
		build();
	}

	/** 休憩の通信か */
	public boolean isBreak() {
		return _reqType == GPNetwork.ReqType.BREAK;
	}

	/** 種別が変われば break_f も変わるので送信データを作り直す */
	@Override
	public void setReqType(GPNetwork.ReqType reqType) {
		super.setReqType(reqType);
		// Runs after super so isBreak() sees the new type; BREAK then sends break_f as 1.
		build();
	}

	private void build() {
		setPostData("setting_n", _setting, "clutter", _clutter, "coin", _coin, "rot", _rot,
				"game_state", _gameState, "break_f", isBreak() ? "1" : "0");
	}
}
