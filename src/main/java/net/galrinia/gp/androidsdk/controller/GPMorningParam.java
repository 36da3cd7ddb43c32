/*
 * Turns the server's morning parameter, a decimal integer string, into a fixed flag set. The
 * constructor parses the string once and stores the result, and each isX method masks one bit of
 * it. For example "5" is binary 101, so BIG and AT are true and REG is false. Text that does not
 * parse is logged, and every flag stays false.
 */
package net.galrinia.gp.androidsdk.controller;

import net.galrinia.gp.androidsdk.util.LogUtil;

/**
 * 早朝(モーニング)パラメータ
 * サーバ値 morning_param は10進数のビット集合:
 * bit0=BIG, bit1=REG, bit2=AT, bit3=特殊1, bit4=特殊2, bit5=特殊3
 * null・空・数値以外は全てfalseとして扱う。
 */
public class GPMorningParam {

	private static final int BIT_BIG = 0x01;
	private static final int BIT_REG = 0x02;
	private static final int BIT_AT = 0x04;
	private static final int BIT_SP1 = 0x08;
	private static final int BIT_SP2 = 0x10;
	private static final int BIT_SP3 = 0x20;

	/** フラグのビット集合 */
	private final int _flags;

	/**
	 * コンストラクタ
	 * @param morningParam サーバから受け取った早朝パラメータ
	 */
	public GPMorningParam(String morningParam) {
		int flags = 0;
		// The value is trimmed for both the empty check and the parse, so input such as " 3 "
		// still reads as BIG and REG.
		if (morningParam != null && morningParam.trim().length() > 0) {
			try {
				flags = Integer.parseInt(morningParam.trim());
			} catch (NumberFormatException e) {
				LogUtil.e(GPMorningParam.class.getSimpleName(), "morning_param不正:" + morningParam);
			}
		}
		// The final field is assigned once, and it holds 0 when parsing was skipped or failed.
		_flags = flags;
	}

	/** いずれかのフラグが立っているか */
	public boolean isAny() {
		return _flags != 0;
	}

	public boolean isBigBonus() {
		return (_flags & BIT_BIG) != 0;
	}

	public boolean isRegBonus() {
		return (_flags & BIT_REG) != 0;
	}

	public boolean isAtBonus() {
		return (_flags & BIT_AT) != 0;
	}

	public boolean isSpecialBonus1() {
		return (_flags & BIT_SP1) != 0;
	}

	public boolean isSpecialBonus2() {
		return (_flags & BIT_SP2) != 0;
	}

	public boolean isSpecialBonus3() {
		return (_flags & BIT_SP3) != 0;
	}

	@Override
	public String toString() {
		return "GPMorningParam[big=" + isBigBonus() + ", reg=" + isRegBonus() + ", at=" + isAtBonus()
				+ ", sp1=" + isSpecialBonus1() + ", sp2=" + isSpecialBonus2() + ", sp3=" + isSpecialBonus3() + "]";
	}
}
