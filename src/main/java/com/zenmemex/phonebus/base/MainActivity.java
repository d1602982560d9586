/*
 * The app's home screen holds three swipeable tab pages, starts and binds the location, notice and
 * push services, and drives location, city and user-type refreshes through one Handler with
 * message codes 1, 2 and 3. Lifecycle order matters. initComponentBase builds the pages, the
 * receiver and the services. onResume either shows a pushed notice (message 1) or calls InitData,
 * which posts message 2 or 3. Location broadcasts arrive only between onResume and onPause and
 * post message 2. User info and user type load in sequence and then push a car mode into the first
 * page and user details into the last page.
 */
package com.zenmemex.phonebus.base;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.baidu.location.BDLocation;
import com.bean.config.AppConfig;
import com.bean.config.IBack;
import com.common.sql.UpdateManager;
import com.jiutia.bean.UserType;
import com.jiutia.bean.VersionInfo;
import com.zenmemex.net.MessageRespBean;
import com.zenmemex.net.NetAddress;
import com.zenmemex.net.WebNetTool;
import com.zenmemex.phonebus.CityChoiceActivity;
import com.zenmemex.phonebus.GGActvitity;
import com.zenmemex.phonebus.R;
import com.zenmemex.phonebus.fragment.FirstFrament;
import com.zenmemex.phonebus.fragment.FourFrament;
import com.zenmemex.phonebus.fragment.SecondFrament;
import com.zenmemex.service.BootReceiver;
import com.zenmemex.service.LocationReceiver;
import com.zenmemex.service.LocationService;
import com.zenmemex.service.MainService;
import com.zenmemex.service.MessageBean;
import com.zenmemex.service.NoticeService;
import com.zenmemex.util.StringUtil;
import com.zenmemex.view.PopView;
import com.swxx.base.BaseFragmentActivity;
import com.swxx.base.MyFragmentPagerAdapter;
import com.swxx.util.DialogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * Home activity. Page index and radio button are kept in step in both directions: a radio check
 * moves the ViewPager, and a page swipe checks the matching radio.
 */
public class MainActivity extends BaseFragmentActivity {
	@ViewInject(id = R.id.vp)
	private ViewPager vp;
	@ViewInject(id = R.id.radiogroup)
	private RadioGroup radiogroup;
	@ViewInject(id = R.id.radio1)
	public RadioButton radio1;
	@ViewInject(id = R.id.radio2)
	public RadioButton radio2;
	@ViewInject(id = R.id.radio3)
	public RadioButton radio3;
	@ViewInject(id = R.id.radio0)
	private RadioButton radio0;

	/**
	 * Set when the bound LocationService connects, and also published to AppConfig for other
	 * screens.
	 */
	protected LocationService locationService;
	protected NoticeService noticeService;

	@ViewInject(id = R.id.lineartlayout)
	private FrameLayout lineartlayout;
	public Fragment currFragment;
	public FirstFrament firstFragment;
	public FourFrament fourFrament;
	public SecondFrament secondFragment;
	private List<Fragment> fragments = new ArrayList<Fragment>();
	private PopupWindow popView, popView1;
	private AlertDialog dialog1;
	/**
	 * Notice type taken from the launch extras. A value of 0 or -1 (no "type" key) makes message 1
	 * read the push payload. A value of 2 shows the extra button that opens the full notice
	 * screen.
	 */
	private int type;
	private Intent locationIntent;
	private Intent noticeIntent;
	/**
	 * Makes sure checkCity shows the city-mismatch popup at most once for each activity instance;
	 * afterwards a mismatch is treated as accepted.
	 */
	private boolean cityTipShown = false;
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			/** 通知窗口 */
			case 1:
				// Message 1 reads the title, content and date from the extras first. For types 0
				// and -1, those values are then replaced with fields parsed from the push extra
				// JSON.
				Bundle b1 = getIntent().getExtras();
				String title1 = b1.getString("title");
				String content1 = b1.getString("content");
				String date1 = b1.getString("date");
				if (type == 0 || type == -1) {
					String s = b1
							.get("cn.jpush.android.EXTRA").toString();
					MessageBean ms = JSON.parseObject(
							s,
							MessageBean.class);
					// When the payload has no top-level content, it is read from the content field
					// of the JSON string stored under "result".
					if (ms.content == null) {
						ms.content = JSON
								.parseObject(
										JSON.parseObject(
												s)
												.getString(
														"result"))
								.getString(
										"content");
					}
					title1 = ms.title;
					content1 = ms.content;
					date1 = ms.date;
				}

				final View v = MainActivity.this.getView(title1, content1,
						date1);
				AlertDialog.Builder b = new AlertDialog.Builder(
						MainActivity.this);
				dialog1 = b.create();
				// Closing the notice dialog continues the normal start-up by loading user data, so
				// that loading waits until the notice is seen.
				dialog1.setOnDismissListener(new DialogInterface.OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface dialog) {

						InitData();

					}

				});
				dialog1.show();
				// The custom layout is installed after show() so it replaces the dialog's own
				// window content.
				dialog1.setContentView(v);
				if (type == 0)
					firstFragment.show_new();
				break;
			/** 地址改变 */
			case 2:
				// The first and second pages are only pushed a location when LocationService
				// reports that it changed enough to matter.
				if (LocationService.isLocationNeedChanged(LocationService.bdlocation)) {
					BDLocation bdlocation = LocationService.bdlocation;
					if (bdlocation != null) {
						firstFragment.setLocation(bdlocation);
						secondFragment.setLocation(bdlocation);
					}

				}
				// cityChecked limits the saved-city comparison to the first message 2 that arrives
				// once a location exists.
				if (cityChecked == false && LocationService.bdlocation != null) {
					cityChecked = true;
					checkCity();
				}
				break;
			case 3:
				MainActivity.this.startActivity(new Intent(
						MainActivity.this, CityChoiceActivity.class));
				break;
			}

		};
	};

	private LocationReceiver locationReceiver;
	private boolean isUse = false;
	private boolean cityChecked = false;

	@Override
	protected void initComponentBase() {
		setContentView(R.layout.activity_main);
		AppConfig.setScreen(this);

		initFragmet();
		Log.i("MainActivity", "MainActivity load");
		// Each location broadcast schedules message 2 half a second later, so page updates run on
		// the main thread.
		locationReceiver = new LocationReceiver(
				new LocationReceiver.ILocationCallBack() {

					@Override
					public void callback() {
						Log.i("MainActivity", "2222");
						handler.sendEmptyMessageDelayed(2, 500);
					}
				});

		radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// radio2 has no case here, so checking it does not move the pager; radio3 maps to
				// the third page (index 2).
				switch (checkedId) {
				case R.id.radio0:
					vp.setCurrentItem(0);
					break;
				case R.id.radio1:
					vp.setCurrentItem(1);
					break;
				case R.id.radio3:
					vp.setCurrentItem(2);
					break;
				}
			}
		});
		// Services are started before the update check, and both run once per creation.
		initService();
		getUpdate();
	}

	/**
	 * 更新app
	 */
	private void getUpdate() {
		Map<String, String> map = new HashMap<String, String>();
		// The version check's error callback does nothing, so a failed request shows no update
		// prompt.
		WebNetTool.getDataBase(NetAddress.KCAppVersion, map,
				new WebNetTool.INetBack() {

					@Override
					public void error(String error) {
					}

					@Override
					public void back(MessageRespBean paserData) {
						// Only an error code of "0000" counts as success. The version, download
						// path and flag "0" are handed to UpdateManager, and the file size goes
						// through AppConfig.filesize.
						if (paserData != null
								&& "0000"
										.equals(paserData.getErrorcode())) {
							VersionInfo bean = JSON.parseObject(
									paserData.getContent(),
									VersionInfo.class);
							if (bean != null) {
								HashMap<String, String> map = new HashMap<String, String>();
								map.put("versionCode",
										bean.version);
								map.put("appurl",
										bean.path);
								map.put("flag", "0");
								AppConfig.filesize=bean.size;
								new UpdateManager(MainActivity.this)
										.setmHashMap(map);

							}
						}
					}

				});

	}

	/**
	 * Returns true only when the located city name contains the saved city name, or the mismatch
	 * tip was already shown. For example, a located "Xcity" contains a saved "X", so it returns
	 * true. A blank saved city opens the city chooser, and a mismatch shows the popup; both of
	 * these return false, as does a missing location.
	 */
	protected boolean checkCity() {
		if (LocationService.bdlocation != null) {
			String cityName = LocationService.bdlocation.getCity();
			String city = AppConfig.getSharedPreferences().getString(
					"cityName", "");
			if (StringUtil.isBlank(city)) {
				startActivity(new Intent(MainActivity.this,
						CityChoiceActivity.class));
			} else if (cityName.contains(city)||cityTipShown) {
				return true;
			} else {
				popView1 = PopView.getList(MainActivity.this,
						getPicView1());
				if (!popView1.isShowing()) {
					popView1.showAtLocation(getWindow().getDecorView(),
							Gravity.CENTER, 0, 0);
				}
				cityTipShown=true;
			}

		}
		return false;

	}

	/**
	 * Builds the mismatch popup body from AppConfig.location, not from LocationService.bdlocation.
	 * text3 only closes the popup, while text4 closes it and opens the city chooser.
	 */
	private View getPicView1() {
		View contentView = View.inflate(this, R.layout.view_citychoice1, null);
		((TextView) contentView.findViewById(R.id.text2))
				.setText("经检测，您当前所在的城市为："
						+ AppConfig.location.getCity());
		contentView.findViewById(R.id.text3).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (popView1 != null)
							popView1.dismiss();

					}
				});
		contentView.findViewById(R.id.text4).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (popView1 != null)
							popView1.dismiss();
						MainActivity.this.startActivity(new Intent(
								MainActivity.this, CityChoiceActivity.class));
					}
				});

		return contentView;
	}

	private void getUserType() {
		// User types are fetched only while the cached list is empty. Either way, the car mode and
		// the fourth page's user info are set after the list is available.
		if (AppConfig.userTypes.size() == 0)
			AppConfig.getUserType(MainActivity.this, new IBack() {

				@Override
				public void back(String result) {
					setUsetType();
					fourFrament.setUserInfo();
				}
			});
		else {
			setUsetType();
			fourFrament.setUserInfo();
		}

	};

	/**
	 * 用户类型判断
	 * */
	private void setUsetType() {

		// Finds the user type whose id equals the user's type. The car mode is 0 for one specific
		// type name and 1 for any other match. It is -1 when there is no user or no matching id.
		if (AppConfig.user != null) {

			for (UserType type : AppConfig.userTypes) {
				if (type.id.equals(AppConfig.user.getType())) {
					AppConfig.userType = type;
					if ("司机".equals(type.typeName)) {
						firstFragment.setCar(0);
					} else {
						firstFragment.setCar(1);
					}
					return;
				}
			}

			firstFragment.setCar(-1);
		} else {
			firstFragment.setCar(-1);
		}

	}

	@Override
	protected void onResume() {
		super.onResume();

		// Registered here and unregistered in onPause, so location updates only reach the pages
		// while the screen is in the foreground.
		registerReceiver(locationReceiver, new IntentFilter(
				"com.zenmemex.findlocation"));

		Bundle b = this.getIntent().getExtras();
		if (b != null) {
			// isUse makes the notice path run only on the first resume that has extras. Later
			// resumes with extras just reload user data.
			if (isUse) {
				// 获取用户信息
				InitData();
			} else {
				isUse = true;
				if (b.containsKey("type")) {
					type = b.getInt("type");
				} else {
					type = -1;
				}
				handler.sendEmptyMessageDelayed(1, 300);
				// putExtras merges the given bundle into the existing extras. Because the bundle
				// is empty, no extra is changed.
				this.getIntent().putExtras(new Bundle());
			}
		} else {
			// 获取用户信息
			InitData();
		}
	}

	private View getView(final String title, final String content,
			final String date) {
		final View view = View.inflate(this, R.layout.view_noticemsg, null);
		if (StringUtil.isNotBlank(title))
			((TextView) view.findViewById(R.id.text)).setText(title);
		((TextView) view.findViewById(R.id.text1)).setText(content);
		view.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog1.dismiss();
			}
		});
		// The second button stays visible only for type 2 notices. It dismisses the dialog and
		// opens GGActvitity with the same date, content and title.
		if (type != 2) {
			view.findViewById(R.id.esc).setVisibility(View.GONE);
		}
		view.findViewById(R.id.esc).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				dialog1.dismiss();
				toActivity(new Intent().putExtra("date", date)
						.putExtra("content", content).putExtra("title", title),
						GGActvitity.class);
			}
		});

		return view;

	}

	/**
	 * Without a saved city, message 3 opens the city chooser after 300 ms. With a saved city, user
	 * info is requested, which chains into getUserType, and message 2 refreshes location after 300
	 * ms.
	 */
	public void InitData() {
		String city = AppConfig.getSharedPreferences().getString("cityName", "");
		if (StringUtil.isBlank(city)) {
			handler.sendEmptyMessageDelayed(3,300);
			
		} else {
			
			AppConfig.getUserInfo(MainActivity.this, new IBack() {

				@Override
				public void back(String result) {
					getUserType();
				}
			});
			handler.sendEmptyMessageDelayed(2, 300);
		}
	}

	private ServiceConnection connection = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName arg0) {
			DialogUtil.show(MainActivity.this, "服务开启失败");
		}

		@Override
		public void onServiceConnected(ComponentName arg0, IBinder arg1) {
			locationService = ((LocationService.LocationBinder) arg1).getService();
			AppConfig.locationService = locationService;
			locationService.startLocation();
		}
	};

	private ServiceConnection noticeConn = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName arg0) {
			DialogUtil.show(MainActivity.this, "服务开启失败");
		}

		@Override
		public void onServiceConnected(ComponentName arg0, IBinder arg1) {
			noticeService = ((NoticeService.NoticeBinder) arg1).getService();
			AppConfig.noticeService = noticeService;
			noticeService.startNotice();
		}
	};
	private Intent pushIentent;

	private void initService() {
		// MainService is started and bound only when BootReceiver holds no instance. pushIentent
		// then stays non-null, which onDestroy uses to decide whether to unbind it.
		if (BootReceiver.mainService == null) {
			pushIentent = new Intent(this, MainService.class);
			startService(pushIentent);
			bindService(pushIentent, pushConn, Context.BIND_AUTO_CREATE);
		}
		locationIntent = new Intent(this, LocationService.class);
		noticeIntent = new Intent(this, NoticeService.class);
		// Each service is both started and bound, so it keeps running across binding changes until
		// onDestroy stops it.
		startService(locationIntent);
		bindService(locationIntent, connection, Service.BIND_AUTO_CREATE);

		startService(noticeIntent);
		bindService(noticeIntent, noticeConn, Service.BIND_AUTO_CREATE);

	}

	/**
	 * The list order sets the page indices: first page 0, second page 1, fourth page 2.
	 * setOffscreenPageLimit(4) keeps all three pages alive.
	 */
	private void initFragmet() {
		firstFragment = new FirstFrament();
		secondFragment = new SecondFrament();
		fourFrament = new FourFrament();
		fragments.add(firstFragment);
		fragments.add(secondFragment);
		fragments.add(fourFrament);
		vp.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(),
				fragments));
		vp.setOffscreenPageLimit(4);
		vp.setCurrentItem(0);

		vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int page) {
				switch (page) {
				case 0:
					radio0.setChecked(true);
					break;
				case 1:
					radio1.setChecked(true);
					break;
				case 2:
					radio3.setChecked(true);
					break;
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	private ServiceConnection pushConn = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName arg0) {
			DialogUtil.show(MainActivity.this, "服务开启失败");
		}

		@Override
		public void onServiceConnected(ComponentName arg0, IBinder arg1) {
			MainService.MainServiceBinder binder = (MainService.MainServiceBinder) arg1;
			BootReceiver.mainService = binder.getService();
		}
	};

	@Override
	protected void onPause() {
		super.onPause();
		unregisterReceiver(locationReceiver);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Location and notice services are unbound and stopped. MainService is only unbound, so as
		// a started service it keeps running.
		unbindService(connection);
		unbindService(noticeConn);
		if (pushIentent != null)
			unbindService(pushConn);
		this.stopService(locationIntent);
		this.stopService(noticeIntent);
		AppConfig.mSpeechSynthesizer.release();

	}

	private long firstTime = 0;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			long secondTime = System.currentTimeMillis();
			if (secondTime - firstTime > 2000) {
				Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
				firstTime = secondTime;
				return true;
			} else {
				System.exit(0);
			}
			break;
		}
		return super.onKeyDown(keyCode, event);
	}
}
