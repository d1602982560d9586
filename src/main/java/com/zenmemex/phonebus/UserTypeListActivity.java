/*
 * Title-only screen whose title is the usertype string resource.
 */
package com.zenmemex.phonebus;

import com.swxx.base.TitleActivity;

public class UserTypeListActivity extends TitleActivity {

	@Override
	protected int getTitleRes() {
		return R.string.usertype;
	}
}
