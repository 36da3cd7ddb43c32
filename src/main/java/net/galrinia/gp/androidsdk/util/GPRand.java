/*
 * Produces a repeatable stream of random numbers from a saved seed by stepping a 48-bit linear
 * congruential state. Every method is synchronized, and each public call leaves _seed and _nowSeed
 * equal, so getSeed after any nextInt returns the state that a later restore would resume from.
 */
package net.galrinia.gp.androidsdk.util;

/**
 * シード付き乱数(48bit線形合同法)
 * <p>
 * 台(ネイティブ側)の乱数シードを管理する。
 * <ul>
 * <li>getNowSeed: 現在の内部状態。nextIntで1つ進む</li>
 * <li>getSeed: ネイティブ側に渡し、アプリデータに保存するシード(最終シード)。
 * nextIntで進めた状態がそのまま新しいシードになる</li>
 * <li>setLastSeed: 最終シードを記録し、内部状態もそこから再開する</li>
 * </ul>
 */
public class GPRand {

	private static final long MULTIPLIER = 0x5DEECE66DL;
	private static final long ADDEND = 0xBL;
	private static final long MASK = (1L << 48) - 1;

	/** 最終シード */
	private long _seed;
	/** 現在の内部状態 */
	private long _nowSeed;

	/**
	 * 時刻から決めたシードで作成する(新しい座席)
	 */
	public GPRand() {
		this(System.currentTimeMillis() ^ System.nanoTime());
	}

	/**
	 * 指定シードで作成する(保存済みシードの復元)
	 */
	public GPRand(long seed) {
		setLastSeed(seed);
	}

	/**
	 * 最終シード(ネイティブに渡すシード)
	 */
	public synchronized long getSeed() {
		return _seed;
	}

	/**
	 * 現在の内部状態
	 */
	public synchronized long getNowSeed() {
		return _nowSeed;
	}

	/**
	 * 最終シードを記録する。内部状態もこのシードから再開する
	 */
	public synchronized void setLastSeed(long seed) {
		// The mask keeps the low 48 bits, so a seed of -1 is stored as 2^48-1.
		_seed = seed & MASK;
		_nowSeed = _seed;
	}

	/**
	 * 状態を1つ進めて乱数を返す。進めた状態が新しいシードになる
	 */
	public synchronized int nextInt() {
		_nowSeed = (_nowSeed * MULTIPLIER + ADDEND) & MASK;
		_seed = _nowSeed;
		// Shifting by 16 keeps the top 32 of the 48 bits, and the int cast can make the result
		// negative.
		return (int) (_nowSeed >>> 16);
	}
}
