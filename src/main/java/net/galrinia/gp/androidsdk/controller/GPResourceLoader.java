package net.galrinia.gp.androidsdk.controller;

/**
 * 分割読み込みの1ステップ
 */
public interface GPResourceLoader {

	/** 読み込みを1回行う */
	void onLoad();
}
