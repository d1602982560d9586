/*
 * Loading dialog built in code: a spinner beside a text view in a padded horizontal layout, which
 * touches outside cannot dismiss. The no-argument show uses the loading string, and show(msg) sets
 * the text first.
 */
package com.swxx.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenmemex.phonebus.R;

/**
 * 加载中对话框
 */
public class ProgressLoading extends Dialog {
	private TextView text;

	public ProgressLoading(Context context) {
		super(context);
		LinearLayout layout = new LinearLayout(getContext());
		layout.setPadding(40, 40, 40, 40);
		layout.addView(new ProgressBar(getContext()));
		text = new TextView(getContext());
		text.setPadding(20, 0, 0, 0);
		layout.addView(text);
		setContentView(layout);
		setCanceledOnTouchOutside(false);
	}

	@Override
	public void show() {
		show(getContext().getString(R.string.loading));
	}

	public void show(String msg) {
		text.setText(msg);
		super.show();
	}
}
