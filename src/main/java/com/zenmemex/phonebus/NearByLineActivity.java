/*
 * Title-only screen whose title is the nearbyline string resource.
 */
package com.zenmemex.phonebus;

import com.swxx.base.TitleActivity;

public class NearByLineActivity extends TitleActivity {

	@Override
	protected int getTitleRes() {
		return R.string.nearbyline;
	}
}
