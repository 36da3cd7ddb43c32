/*
 * Sorts items by item type, lowest first, and then by item ID; it returns 0 only when both values
 * are equal, and it compares rather than subtracts.
 */
package net.galrinia.gp.androidsdk.controller;

import java.util.Comparator;

/**
 * アイテムの並び順(アイテム種別の昇順、同種別はアイテムIDの昇順)
 */
public class GPItemComparator implements Comparator<GPItem> {

	@Override
	public int compare(GPItem a, GPItem b) {
		if (a.getItemType() != b.getItemType()) {
			return a.getItemType() < b.getItemType() ? -1 : 1;
		}
		if (a.getItemId() != b.getItemId()) {
			return a.getItemId() < b.getItemId() ? -1 : 1;
		}
		return 0;
	}
}
