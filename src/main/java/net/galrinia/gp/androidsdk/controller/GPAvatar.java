/*
 * Holds one shared instance whose item status isMaster and isNonStop compare with the two auto
 * item types; GPController copies the status in setAvatarItemStatus.
 */
package net.galrinia.gp.androidsdk.controller;

/**
 * アバター情報
 * アバターが持つアイテム効果(アイテム種別)を保持する。
 * オート系の効果(1101:ノンストップ, 1102:マスター)はオートプレイ開始時に上書きされる。
 */
public class GPAvatar {

	private static final GPAvatar _ins = new GPAvatar();

	/** アバターのアイテム状態(アイテム種別、0:なし)。FPのアバター取得は通信しないので届かない */
	private final int _itemStatus = 0;

	private GPAvatar() {
	}

	public static GPAvatar getIns() {
		return _ins;
	}

	/** アバターのアイテム状態(アイテム種別、0:なし) */
	public int getItemStatus() {
		return _itemStatus;
	}

	/** マスターオートを持つか */
	public boolean isMaster() {
		return _itemStatus == GPItem.ITEM_TYPE_AUTO_MASTER;
	}

	/** ノンストップオートを持つか */
	public boolean isNonStop() {
		return _itemStatus == GPItem.ITEM_TYPE_AUTO_NONSTOP;
	}
}
