/*
 * Holds the fixed integer id of each item flag. getType returns that id, and a null argument
 * throws a NullPointerException.
 */
package net.galrinia.gp.az133001;

/**
 * ネイティブ側のアイテムフラグID(isGPBonusItemFlagの引数)
 * 1302/1303はアイテム番号分の連番(getType(TYPE_1302_01)+number-1)
 */
public enum PG_ITEM_UNUSABLE
{
	TYPE_1300_01(1),
	TYPE_1300_02(2),
	TYPE_1300_03(3),
	TYPE_1302_01(10),
	TYPE_1303_01(20);

	private final int id;
	PG_ITEM_UNUSABLE(int id){this.id = id;}

	// 列挙型からIDを取得
	public static int getType(PG_ITEM_UNUSABLE type) {
		return type.id;
	}
}
