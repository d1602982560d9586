/*
 * Title-only screen whose title is the zhangdan string resource.
 */
package com.zenmemex.phonebus;

import com.swxx.base.TitleActivity;

public class DanListActivity extends TitleActivity {

	@Override
	protected int getTitleRes() {
		return R.string.zhangdan;
	}
}
