package net.galrinia.googleplay.xapk;

/**
 * タグ付けだけするインターフェイス。
 */
public interface XapkTag {

}
