/*
 * Login screen. login checks that both fields are filled, hashes the trimmed password with MD5,
 * and posts the mobile number and hash to KClogin while the loading dialog shows. A success reply
 * is parsed into AppConfig.user, and its id is saved as userid in the preferences that
 * AppConfig.getUserInfo reads. The mobile number and hash are stored through PreferenceUtils
 * before the screen closes. The register button opens RegisterActivity1.
 */
package com.zenmemex.phonebus.base;

import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.bean.config.AppConfig;
import com.jiutia.bean.UserInfo;
import com.swxx.base.TitleActivity;
import com.zenmemex.net.MessageRespBean;
import com.zenmemex.net.NetAddress;
import com.zenmemex.net.WebNetTool;
import com.zenmemex.phonebus.R;
import com.zenmemex.util.MD5Util;
import com.zenmemex.util.PreferenceUtils;

import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 登录：成功后保存 userid、账号和密码
 */
public class LoginActivity extends TitleActivity {
	@ViewInject(id = R.id.user)
	private EditText user;
	@ViewInject(id = R.id.pass)
	private EditText pass;
	@ViewInject(id = R.id.login, click = "login")
	private View login;
	@ViewInject(id = R.id.rigister, click = "rigister")
	private View rigister;

	@Override
	protected int getTitleRes() {
		return R.string.login;
	}

	@Override
	protected void initComponentBase() {
		setContentView(R.layout.activity_login);
		title.setText(getTitleRes());
	}

	public void rigister(View v) {
		toActivity(RegisterActivity1.class);
	}

	public void login(View v) {
		// The second check runs only when the first passes, so at most one toast appears, naming
		// the first empty field.
		if (checkBlank(user, getString(R.string.please_enter_phone))
				&& checkBlank(pass, getString(R.string.please_enter_pass1))) {
			final String mobile = user.getText().toString().trim();
			// Only the hash is sent and later stored; the plain password is kept nowhere.
			final String password = MD5Util.getMD5(pass.getText().toString().trim());
			Map<String, String> map = new HashMap<String, String>();
			map.put("mobile", mobile);
			map.put("password", password);
			dialog.show();
			WebNetTool.getData(NetAddress.KClogin, map, new WebNetTool.INetBack() {

				@Override
				public void error(String error) {
					dialog.dismiss();
					toastShow(error);
				}

				@Override
				public void back(MessageRespBean data) {
					// Dismissed first on both paths, so a failed reply does not leave the dialog
					// showing.
					dialog.dismiss();
					if (!"0000".equals(data.getErrorcode())) {
						toastShow(data.getErrorinfo());
						return;
					}
					AppConfig.user = JSON.parseObject(data.getContent(), UserInfo.class);
					AppConfig.getSharedPreferences().edit()
							.putString("userid", AppConfig.user.getId()).commit();
					PreferenceUtils.setPrefString(LoginActivity.this, "code", mobile);
					PreferenceUtils.setPrefString(LoginActivity.this, "pass", password);
					toastShow(R.string.login_ok);
					finish();
				}
			});
		}
	}
}
