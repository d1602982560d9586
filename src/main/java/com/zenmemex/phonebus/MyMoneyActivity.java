/*
 * Shows the account balance, fetched from the server each time the screen comes to the front. It
 * has a title button that opens the bill list and a button that opens the top-up screen.
 */
package com.zenmemex.phonebus;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenmemex.net.MessageRespBean;
import com.zenmemex.net.NetAddress;
import com.zenmemex.net.WebNetTool;
import com.zenmemex.phonebus.pay.PayInActivity;
import com.swxx.base.BaseActivity;

import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

public class MyMoneyActivity extends BaseActivity{
	@ViewInject(click = "back", id = R.id.title_left)
	private ImageView title_left;
	@ViewInject(click = "back", id = R.id.title_right1)
	private TextView title_right1;
	@ViewInject(id = R.id.title_mid)
	private TextView title;

	@ViewInject(id = R.id.text)
	private TextView text;
	@ViewInject(click = "load", id = R.id.load)
	private View load;
	
	public void back(View v) {
		switch (v.getId()) {
		case R.id.title_left:
			finish();
			break;
		case R.id.title_right1:
			toActivity(DanListActivity.class);
			break;
		}
	}
	public void load(View v) {
		toActivity(PayInActivity.class);
	}
	@Override
	protected void initComponentBase() {
		setContentView(R.layout.activity_mymoney);
		initView();
	}
	private void initView() {
		
		title.setText(R.string.mymoney);
		title_right1.setVisibility(View.VISIBLE);
		title_right1.setText(R.string.zhangdan);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Fetching in onResume, not once at creation, makes the balance refresh after returning
		// from the top-up screen.
		getMoney();
	}
	private void getMoney(){
		// The request sends an empty parameter map.
		Map<String, String> map = new HashMap<String, String>();
		dialog.show();
		WebNetTool.getData(NetAddress.KCMyBalancebyid, map, new WebNetTool.INetBack() {
			
			@Override
			public void error(String error) {
				dialog.dismiss();
				toastShow(error);
			}
			
			@Override
			public void back(MessageRespBean data) {
				dialog.dismiss();
				if (data == null) {
					toastShow(getString(R.string.data_error));
				} else {
					if (!"0000".equals(data.getErrorcode())) {
						toastShow(data.getErrorinfo());
					} else {
						// On code "0000" the content text is shown as-is after a yuan sign:
						// content "12.50" shows "¥12.50".
						toastShow(R.string.load_ok);
						text.setText("¥"+data.getContent());
					}
				}
			}
		});
	}
}
