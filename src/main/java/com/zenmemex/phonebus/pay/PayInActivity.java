/*
 * Activity that only supplies R.string.payin to TitleActivity as its title.
 */
package com.zenmemex.phonebus.pay;

import com.zenmemex.phonebus.R;
import com.swxx.base.TitleActivity;

public class PayInActivity extends TitleActivity {

	@Override
	protected int getTitleRes() {
		return R.string.payin;
	}
}
