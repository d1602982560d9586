/*
 * Title-only screen whose title is the changecode string resource.
 */
package com.zenmemex.phonebus.base;

import com.zenmemex.phonebus.R;
import com.swxx.base.TitleActivity;

public class ChangeCodeActivity2 extends TitleActivity {

	@Override
	protected int getTitleRes() {
		return R.string.changecode;
	}
}
