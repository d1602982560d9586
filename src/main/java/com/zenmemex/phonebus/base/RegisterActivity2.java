/*
 * The second registration step takes a password typed twice and posts mobile, code, hashed
 * password and optional invite code to the register endpoint. The mobile, code and invite code
 * come from RegisterActivity1's extras, read in initView. On a "0000" reply it sets RESULT_OK and
 * finishes, which lets the first step finish as well.
 */
package com.zenmemex.phonebus.base;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenmemex.net.MessageRespBean;
import com.zenmemex.net.NetAddress;
import com.zenmemex.net.WebNetTool;
import com.zenmemex.phonebus.R;
import com.zenmemex.util.MD5Util;
import com.zenmemex.util.StringUtil;
import com.swxx.base.BaseActivity;
import com.swxx.util.DialogUtil;

import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

public class RegisterActivity2 extends BaseActivity {
	private String mobile;
	@ViewInject(id = R.id.title_mid)
	private TextView title;
	@ViewInject(id = R.id.user)
	private EditText user;
	@ViewInject(id = R.id.pass)
	private EditText pass;
	@ViewInject(click = "back", id = R.id.title_right)
	private ImageView title_right;
	@ViewInject(click = "back", id = R.id.title_left)
	private ImageView title_left;
	@ViewInject(click = "rigister", id = R.id.rigister)
	private View rigister;

	public void back(View v) {
		switch (v.getId()) {

		case R.id.title_left:
			finish();
			break;
		case R.id.title_right:
			break;
		}
	};
	private String code;

	/**
	 * Both fields must pass checkBlank and be equal after trimming. On a mismatch nothing is sent.
	 */
	public void rigister(View v) {
		if (checkBlank(user, getString(R.string.please_enter_pass1))
				&& checkBlank(pass, getString(R.string.please_enter_pass2))) {
			String pa1 = user.getText().toString().trim();
			String pa2 = pass.getText().toString().trim();
			if (!pa1.equals(pa2)) {
				toastShow(R.string.please_enter_pass3);
			} else {
				Map<String, String> map = new HashMap<String, String>();
				map.put("mobile", mobile);
				map.put("code", code + "");
				// Only the MD5 hash of the password is sent.
				map.put("password", MD5Util.getMD5(pa1) + "");

				// inviteCode is sent only when it is not blank.
				if (StringUtil.isNotBlank(inviteCode)) {
					map.put("inviteCode", inviteCode);
				}
				dialog.show("提交数据中");
				WebNetTool.getDataBase(NetAddress.KCregister, map,
						new WebNetTool.INetBack() {

							@Override
							public void error(String error) {
								dialog.cancel();
								DialogUtil.toast(RegisterActivity2.this, error);
							}

							@Override
							public void back(MessageRespBean paserData) {
								dialog.cancel();
								if (paserData == null) {
									DialogUtil.toast(RegisterActivity2.this,
											getString(R.string.data_error));
								} else if (!"0000".equals(paserData
										.getErrorcode())) {
									DialogUtil.toast(RegisterActivity2.this,
											paserData.getErrorinfo());
								} else {
									DialogUtil
											.toast(RegisterActivity2.this,
													getString(R.string.register_ok));
									// RESULT_OK is what lets RegisterActivity1 close itself.
									RegisterActivity2.this.setResult(RESULT_OK);
									finish();

								}
							}

						});

			}
		}
	};
	private String inviteCode;

	@Override
	protected void initComponentBase() {
		setContentView(R.layout.activity_register2);
		initView();
	}

	private void initView() {
		title.setText(R.string.setcode);
		// These keys match the extras put by RegisterActivity1, including the "moblie" spelling.
		mobile = getIntent().getStringExtra("moblie");
		code = getIntent().getStringExtra("code");
		inviteCode = getIntent().getStringExtra("ss");
	}
}
