/*
 * Sets a drawable as the view's background and returns that same view, so the call can be chained.
 */
package net.galrinia.gp.androidsdk.util;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.view.View;

public class GPDeprecation {

    /**
     * 背景を設定する。
     */
    @SuppressLint("NewApi")
	public static View setBackground(View view,Drawable drawable){
        view.setBackground(drawable);
    	return view;
    }
}
