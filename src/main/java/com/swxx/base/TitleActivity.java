/*
 * Base for screens with only a title bar: initComponentBase sets the shared layout and then the
 * subclass's title string.
 */
package com.swxx.base;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenmemex.phonebus.R;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 只有标题栏和标题的页面
 */
public abstract class TitleActivity extends BaseActivity {
	@ViewInject(id = R.id.title_mid)
	protected TextView title;
	@ViewInject(id = R.id.title_left, click = "back")
	private ImageView title_left;

	protected abstract int getTitleRes();

	/**
	 * The left icon reaches this method by its name in the click attribute above, so the name and
	 * signature must stay as they are.
	 */
	public void back(View v) {
		finish();
	}

	@Override
	protected void initComponentBase() {
		setContentView(R.layout.activity_title);
		title.setText(getTitleRes());
	}
}
