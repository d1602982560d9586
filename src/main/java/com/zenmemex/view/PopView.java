/*
 * Builds a focusable popup around a given view, as wide as the screen and as tall as its content.
 */
package com.zenmemex.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

public class PopView {

	/**
	 * 以 view 为内容的弹出窗，点击外部关闭
	 */
	public static PopupWindow getList(Context context, View view) {
		PopupWindow pop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// A background is needed for outside touches to dismiss the popup; 0x80000000 is
		// half-transparent black.
		pop.setBackgroundDrawable(new ColorDrawable(0x80000000));
		pop.setOutsideTouchable(true);
		return pop;
	}
}
