/*
 * Holds the mutable state of one item genre: its effect value, the in-use flag, the current item
 * and the remaining time in milliseconds. The type parameter ties each state object to one
 * GPEffectState enum. clone gives a snapshot whose own fields can change on their own, while the
 * GPItem reference stays shared with the original.
 */
package net.galrinia.gp.androidsdk.controller;

/**
 * アイテムジャンルごとの状態(効果状態・使用中フラグ・使用中アイテム・残り時間)
 * @param <T> 効果状態の型
 */
public class GPItemState<T extends GPEffectState> implements Cloneable {

	/** 効果状態 */
	private T effectState;
	/** 使用中フラグ */
	private boolean using = false;
	/** 使用中アイテム */
	private GPItem item = null;
	/** 残り時間(ミリ秒) */
	private long remainTime = 0;

	/**
	 * コンストラクタ
	 * @param initialEffect 初期の効果状態
	 */
	public GPItemState(T initialEffect) {
		effectState = initialEffect;
	}

	public T getEffectState() {
		return effectState;
	}

	public void setEffectState(T effectState) {
		this.effectState = effectState;
	}

	public boolean isUsing() {
		return using;
	}

	public void setUsing(boolean using) {
		this.using = using;
	}

	public GPItem getItem() {
		return item;
	}

	public void setItem(GPItem item) {
		this.item = item;
	}

	/** 残り時間(ミリ秒) */
	public long getRemainTime() {
		return remainTime;
	}

	/** 残り時間(ミリ秒)を設定 */
	public void setRemainTime(long remainTime) {
		this.remainTime = remainTime;
	}

	/**
	 * 浅いコピーを返す(アイテムは共有)
	 */
	@SuppressWarnings("unchecked")
	@Override
	public GPItemState<T> clone() {
		try {
			return (GPItemState<T>) super.clone();
		} catch (CloneNotSupportedException e) {
			// Cannot occur because the class implements Cloneable, so the checked exception is
			// rethrown as an error.
			throw new AssertionError(e);
		}
	}
}
