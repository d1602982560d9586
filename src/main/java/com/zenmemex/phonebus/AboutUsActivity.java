/*
 * Title-only screen whose title is the about string resource.
 */
package com.zenmemex.phonebus;

import com.swxx.base.TitleActivity;

public class AboutUsActivity extends TitleActivity {

	@Override
	protected int getTitleRes() {
		return R.string.about;
	}
}
