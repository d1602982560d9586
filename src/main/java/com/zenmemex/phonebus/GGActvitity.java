/*
 * Notice screen that uses its own layout, sets the title again after injection, and fills three
 * text views from the title, content and date Intent extras; a missing extra leaves its view
 * empty.
 */
package com.zenmemex.phonebus;

import android.widget.TextView;

import com.swxx.base.TitleActivity;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 公告：显示启动时带来的 title、content、date
 */
public class GGActvitity extends TitleActivity {
	@ViewInject(id = R.id.text)
	private TextView text;
	@ViewInject(id = R.id.text1)
	private TextView text1;
	@ViewInject(id = R.id.text2)
	private TextView text2;

	@Override
	protected int getTitleRes() {
		return R.string.gg;
	}

	@Override
	protected void initComponentBase() {
		setContentView(R.layout.activity_gg);
		title.setText(getTitleRes());
		text.setText(getIntent().getStringExtra("title"));
		text1.setText(getIntent().getStringExtra("content"));
		text2.setText(getIntent().getStringExtra("date"));
	}
}
