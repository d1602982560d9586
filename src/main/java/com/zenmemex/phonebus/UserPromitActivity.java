/*
 * Title-only screen whose title is the promit string resource.
 */
package com.zenmemex.phonebus;

import com.swxx.base.TitleActivity;

public class UserPromitActivity extends TitleActivity {

	@Override
	protected int getTitleRes() {
		return R.string.promit;
	}
}
