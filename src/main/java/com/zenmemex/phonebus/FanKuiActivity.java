/*
 * Title-only screen whose title is the fankui string resource.
 */
package com.zenmemex.phonebus;

import com.swxx.base.TitleActivity;

public class FanKuiActivity extends TitleActivity {

	@Override
	protected int getTitleRes() {
		return R.string.fankui;
	}
}
