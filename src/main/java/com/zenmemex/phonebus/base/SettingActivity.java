/*
 * Builds a settings screen from a fixed six-row list and acts on each row tap by its position:
 * clearing stored login data and notices, opening feedback, support or about screens, sending the
 * user to an app store page, or checking for a new version. A separate exit row is hidden when no
 * user is held. That row opens a centered confirm popup which wipes the stored password and user
 * id and returns to the login screen. The row order built in initData must match the positions in
 * the click switch.
 */
package com.zenmemex.phonebus.base;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bean.config.AppConfig;
import com.common.sql.UpdateManager;
import com.jiutia.bean.Info;
import com.jiutia.bean.VersionInfo;
import com.zenmemex.adapter.PersonTypeListAdapter;
import com.zenmemex.net.MessageRespBean;
import com.zenmemex.net.NetAddress;
import com.zenmemex.net.WebNetTool;
import com.zenmemex.phonebus.AboutUsActivity;
import com.zenmemex.phonebus.FanKuiActivity;
import com.zenmemex.phonebus.R;
import com.zenmemex.util.PreferenceUtils;
import com.zenmemex.view.KeFuDialogFragment;
import com.zenmemex.view.MyListView;
import com.zenmemex.view.PopView;
import com.swxx.base.BaseActivity;
import com.swxx.util.DialogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

public class SettingActivity extends BaseActivity {
	@ViewInject(id = R.id.title_mid)
	private TextView title;
	@ViewInject(id = R.id.title_left, click = "back")
	private ImageView title_left;
	@ViewInject(id = R.id.title_right, click = "back")
	private ImageView title_right;
	@ViewInject(id = R.id.listview)
	private MyListView listview;
	@ViewInject(id = R.id.layout, click = "layout")
	private View layout;
	/**
	 * Row data in display order, filled by initData before the adapter receives it, so a row's
	 * index here is the position the click switch sees.
	 */
	private List<Info> infos = new ArrayList<Info>();
	private PersonTypeListAdapter personListAdapter;
	
	/**
	 * Assigned by layout before the popup is shown; the popup's button listeners read this field,
	 * so they only work once it is set.
	 */
	private PopupWindow popView;


	/**
	 * Only the left title icon closes the screen; a click from any other view bound here, such as
	 * title_right, reaches the default branch and does nothing.
	 */
	public void back(View v) {

		switch (v.getId()) {
		case R.id.title_left:
			finish();
			break;

		default:
			break;

		}

	}
	/**退出*/
	public void layout(View v) {

		// A new popup view is inflated on every tap rather than reusing the previous one.
		popView = PopView.getList(this, getExitView());
		popView.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
	}
	private View getExitView() {
		View view = View.inflate(this, R.layout.view_exit, null);
		view.findViewById(R.id.no).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				popView.dismiss();
			}
		});
		view.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Signs the user out: closes the popup and this screen, opens the login screen,
				// then blanks the stored password and persisted user id and drops the in-memory
				// user.
				popView.dismiss();
				finish();
				startActivity(new Intent(SettingActivity.this, LoginActivity.class));
				PreferenceUtils.setPrefString(SettingActivity.this, "pass", "");
				SharedPreferences share = AppConfig.getSharedPreferences();
				Editor edit = share.edit();
				edit.putString("userid", "");
				edit.commit();
				AppConfig.user = null;
			}
		});
		return view;
	}

	@Override
	protected void initComponentBase() {
		setContentView(R.layout.activity_setting);
		
		initView();

	}

	private void initView() {
		
		title.setText(R.string.setting);
		initData();
		if (AppConfig.user==null) {
			layout.setVisibility(View.GONE);
		}

		personListAdapter = new PersonTypeListAdapter(this);
		personListAdapter.setTs(infos);
		listview.setAdapter(personListAdapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions follow the order in initData: 0 cache, 1 feedback, 2 support, 3
				// rating, 4 about, 5 version check.
				switch (position) {
				case 0:// 清除缓存
					dialog.show("清除缓存");
					// The clearing runs one second later on a Handler created on the UI thread, so
					// the progress dialog stays up for at least that long and the view change in
					// clearInfo also runs on the UI thread.
					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {
							clearInfo();

							dialog.cancel();
							toastShow(R.string.clear_ok);
						}

						// Removes the same stored login fields as sign-out plus the stored "code",
						// user type, saved notice list and search history, stops notices, and
						// hides the exit row because no user is left.
						private void clearInfo() {

							/** 清除登录账号密码 **/

							PreferenceUtils.setPrefString(SettingActivity.this, "code", "");
							PreferenceUtils.setPrefString(SettingActivity.this, "pass", "");

							/** 清除 账号 **/
							AppConfig.user = null;
							SharedPreferences share = AppConfig.getSharedPreferences();
							Editor edit = share.edit();
							edit.putString("userid", "");
							edit.commit();

							/* 清除 userType */
							AppConfig.userType = null;

							/* 清除 notice */
							PreferenceUtils.saveList(null, "notice", SettingActivity.this);
							AppConfig.noticeService.getNoticeAndCheckIt();
							AppConfig.noticeService.stopNotice();
							
							/*清除 查询历史*/
							
							PreferenceUtils.setPrefString(SettingActivity.this, "his", null);

							layout.setVisibility(View.GONE);
						}

					}, 1000L);

					break;
				case 1:// 反馈意见
					startActivity(new Intent(SettingActivity.this, FanKuiActivity.class));
					break;
				case 2:// 在线客服
					KeFuDialogFragment dialogFragment = new KeFuDialogFragment();
					dialogFragment.show(getFragmentManager(), null);
					break;
				case 3:// 好评
					
					// With the store package installed, this app's details page opens directly in
					// that store; otherwise the same page opens as a web address through whatever
					// handles ACTION_VIEW.
					if (isAvilible(SettingActivity.this, "com.tencent.android.qqdownloader")){
						launchAppDetail(SettingActivity.this, "com.zenmemex.phonebus", "com.tencent.android.qqdownloader");
					} else {
						Uri uri = Uri.parse("http://a.app.qq.com/o/simple.jsp?pkgname=com.zenmemex.phonebus");
						Intent it = new Intent(Intent.ACTION_VIEW, uri);
						startActivity(it);
					}
					

					break;
				case 4:// 关于我们
					toActivity(AboutUsActivity.class);
					break;
				case 5:
					getUpdate();
					break;
				default:
					break;
				}

			}
		});

	}
	/**
	 * Queries the version endpoint with no parameters; errorcode "0000" marks success, and any
	 * other code shows the server's errorinfo as a toast.
	 */
	private void getUpdate() {
		dialog.show();

		Map<String, String> map = new HashMap<String, String>();

		WebNetTool.getDataBase(NetAddress.KCAppVersion, map, new WebNetTool.INetBack() {

			@Override
			public void error(String error) {
				dialog.dismiss();
				DialogUtil.toast(SettingActivity.this, error);
			}

			@Override
			public void back(MessageRespBean data) {
				dialog.dismiss();

				if (data == null) {
					DialogUtil.toast(SettingActivity.this,
							getString(R.string.data_error));
					return;
				}

				if (!"0000".equals(data.getErrorcode())) {
					DialogUtil.toast(SettingActivity.this,
							data.getErrorinfo());
					return;
				}

				VersionInfo info = JSON.parseObject(data.getContent(),
						VersionInfo.class);

				if (info != null) {
					// The parsed fields are repackaged for UpdateManager: version under
					// "versionCode", content under "content", path under "appurl", plus flag "1";
					// the size goes to AppConfig.filesize rather than the map.
					HashMap<String, String> hashMap = new HashMap<String, String>();
					hashMap.put("versionCode", info.version);
					hashMap.put("content", info.content);
					hashMap.put("appurl", info.path);
					hashMap.put("flag", "1");
					AppConfig.filesize = info.size;
					new UpdateManager(SettingActivity.this).setmHashMap(hashMap);
				}
			}
		});
	}
	/**
	 * Appends six rows per call, so a second call would duplicate them; only the last row carries
	 * a value, "V" plus the version name, e.g. "V1.2".
	 */
	public void initData() {
		infos.add(new Info(getString(R.string.clearCache), R.drawable.cache_bg, "", false));
		infos.add(new Info(getString(R.string.fankui), R.drawable.fankui, "", false));
		infos.add(new Info(getString(R.string.kefu), R.drawable.kefu, "", false));
		infos.add(new Info(getString(R.string.haoping), R.drawable.guli, "", false));
		infos.add(new Info(getString(R.string.about), R.drawable.about, "", false));
		infos.add(new Info(getString(R.string.appupdate), R.drawable.appupdate_bg, "V"+getVersionName(),
				false));

	}
	/** 直接跳进应用商店 */
	public static void launchAppDetail(Context ctx, String appPkg, String marketPkg) {
		// An empty app package returns without doing anything, and an empty market package leaves
		// the choice of store to the system. NEW_TASK lets a non-Activity context start it, and
		// any failure, such as no app handling market links, is printed and swallowed.
		try {
			if (TextUtils.isEmpty(appPkg)) return;

			Uri uri = Uri.parse("market://details?id=" + appPkg);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			if (!TextUtils.isEmpty(marketPkg)) intent.setPackage(marketPkg);

			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			ctx.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * @param context
	 * @param pkg 需要检查的包名
	 * @return 该包是否已安装
	 */
	public static boolean isAvilible(Context context, String pkg) {  
	   // Collects every installed package name and checks for an exact match; a null list from the
	   // package manager yields false.
	   final PackageManager packageManager = context.getPackageManager(); 
	   List<PackageInfo> pinfo = packageManager.getInstalledPackages(0); 
	   List<String> pName = new ArrayList<String>(); 
	   if (pinfo != null) { 
	       for (int i = 0; i < pinfo.size(); i++) { 
	           String pn = pinfo.get(i).packageName; 
	           pName.add(pn); 
	       } 
	   } 
	   return pName.contains(pkg);
	} 


}
