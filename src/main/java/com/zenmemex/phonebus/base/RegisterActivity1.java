/*
 * The first registration step collects a phone number and verification code, and an optional
 * invite code. A successful code request starts a 60-second countdown that disables the request
 * button. Submitting passes the mobile, code and invite code to RegisterActivity2 with request
 * code 11. A RESULT_OK from that screen closes this one too.
 */
package com.zenmemex.phonebus.base;

import android.content.Intent;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.zenmemex.net.MessageRespBean;
import com.zenmemex.net.NetAddress;
import com.zenmemex.net.WebNetTool;
import com.zenmemex.phonebus.R;
import com.zenmemex.phonebus.UserPromitActivity;
import com.swxx.base.BaseActivity;
import com.swxx.util.DialogUtil;

import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

public class RegisterActivity1 extends BaseActivity {

	@ViewInject(id = R.id.title_mid)
	private TextView title;
	@ViewInject(id = R.id.user)
	private EditText user;
	
	@ViewInject(id = R.id.yanzheng)
	private EditText yanzheng;

	@ViewInject(click = "rigister", id = R.id.rigister)
	private View rigister;

	@ViewInject(click = "promit", id = R.id.promit)
	private TextView promit;

	@ViewInject(click = "back", id = R.id.title_right)
	private ImageView title_right;
	@ViewInject(click = "back", id = R.id.title_left)
	private ImageView title_left;
	@ViewInject(click = "getyanzheng", id = R.id.getyanzheng)
	private TextView getyanzheng;
	@ViewInject(id = R.id.invirt)
	private EditText invirt;
	public void back(View v) {
		switch (v.getId()) {

		case R.id.title_left:
			finish();
			break;
		case R.id.title_right:

			break;
		}
	};

	public void promit(View v) {
		toActivity(UserPromitActivity.class);
	};

	protected int time;

	/**
	 * 获取验证码
	 */
	public void getyanzheng(View v) {
		if (checkBlank(user, getString(R.string.hint_phone))) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("mobile", user.getText().toString());
			// Sends "ishave" set to "0" together with the mobile number for the verification code
			// request.
			map.put("ishave", "0");
			dialog.show();
			WebNetTool.getData(NetAddress.Mverifycode, map, new WebNetTool.INetBack() {

				@Override
				public void error(String error) {
					dialog.cancel();
					DialogUtil.toast(RegisterActivity1.this, error);
				}

				@Override
				public void back(MessageRespBean paserData) {
					dialog.cancel();
					if (paserData == null) {
						DialogUtil.toast(RegisterActivity1.this,
								getString(R.string.data_error));
					} else if (!"0000".equals(paserData
							.getErrorcode())) {
						DialogUtil.toast(RegisterActivity1.this,
								paserData.getErrorinfo());
					} else {
						// The returned code is read but not kept; the user must type it in.
						JSONObject jsobj = JSONObject.parseObject(paserData
								.getContent());
						jsobj.getString("code");
						// The countdown begins only on a "0000" reply, and the button stays
						// disabled until the runnable resets it.
						time = 60;
						handler.postDelayed(runnable, 1000);
						getyanzheng.setEnabled(false);
					}
				}
			});
		}
	};

	private Runnable runnable = new Runnable() {
		public void run() {
			// Checks time before decrementing. Starting at 60, the label shows 59 down to 0. On
			// the run where time is 0, the original text returns and the button is re-enabled, so
			// the button is unusable for about 61 seconds.
			if (time-- > 0) {
				handler.postDelayed(runnable, 1000);
				getyanzheng.setText(time + "");
			} else {
				getyanzheng.setText(R.string.getyanzheng);
				getyanzheng.setEnabled(true);
			}

		}
	};
	/**
	 * An empty Handler used only to post the countdown runnable back onto the main thread.
	 */
	private Handler handler = new Handler() {

	};

	public void rigister(View v) {
		if (checkBlank(user, getString(R.string.please_enter_phone))
				&& checkBlank(yanzheng, getString(R.string.please_enter_code))) {
			// The extra keys "code", "ss" and "moblie" must match the ones RegisterActivity2 reads
			// in initView.
			startActivityForResult(new Intent(this, RegisterActivity2.class).putExtra("code",yanzheng.getText().toString().trim()).putExtra("ss", invirt.getText().toString().trim()).putExtra("moblie", user.getText().toString().trim()), 11);
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Closes this step only when step two reports success for request 11.
		if (resultCode == RESULT_OK && requestCode == 11) {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The code countdown ends with the screen.
		handler.removeCallbacks(runnable);
	}

	@Override
	protected void initComponentBase() {
		setContentView(R.layout.activity_register1);
		initView();
	}

	private void initView() {
		title.setText(R.string.register);
		promit.setText(Html
				.fromHtml("注册表示您同意<font color='0x6699ff'>《用户使用协议》</font>"));
	}
}
