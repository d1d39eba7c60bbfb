/*
 * Forwards both constructors, with and without the focusable flag, to the shared popup helper; the
 * content view, width and height pass through unchanged.
 */
package com.pelnevo.evaluations.utils;

import android.view.View;

/**
 * 下拉弹窗，行为见 com.pelnevo.common.utils.PopupWindowUtil
 */
public class PopupWindowUtil extends com.pelnevo.common.utils.PopupWindowUtil {

	public PopupWindowUtil(View contentView, int width, int height) {
		super(contentView, width, height);
	}

	public PopupWindowUtil(View contentView, int width, int height, boolean focusable) {
		super(contentView, width, height, focusable);
	}
}
