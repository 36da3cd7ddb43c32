package net.galrinia.gp.androidsdk.controller.enums;

import net.galrinia.gp.androidsdk.controller.GPEffectState;

/**
 * オートプレイの効果状態
 * 宣言順が優先度(後ろほど強い)。GPControlItemThreadがordinal()で比較し、
 * 序数はネイティブへ渡す値(OFF=0,NORMAL=1,NONSTOP=2,MASTER=3)と一致する
 */
public enum GPAutoPlay implements GPEffectState {
	/** オート停止 */
	OFF,
	/** 通常オート */
	NORMAL,
	/** ノンストップ */
	NONSTOP,
	/** マスター */
	MASTER
}
