package net.galrinia.gp.androidsdk.controller;

/**
 * アイテム効果状態の目印インタフェース
 * 効果状態を表すenum(GPAutoPlay, GPBonusCut 等)が実装する
 */
public interface GPEffectState {
}
