/*
 * Process-wide static state: the application context, location, user and user types, services,
 * paths and the current route. The preference and device-setting helpers need context, which
 * BusApplication.onCreate sets. getUserType and getUserInfo send requests through WebNetTool,
 * refresh userTypes or user when the reply succeeds, and pass the raw content string to the IBack
 * callback.
 */
package com.bean.config;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.provider.Settings;

import com.alibaba.fastjson.JSON;
import com.baidu.location.BDLocation;
import com.baidu.mapapi.search.route.TransitRouteLine;
import com.baidu.tts.client.SpeechSynthesizer;
import com.jiutia.bean.UserInfo;
import com.jiutia.bean.UserType;
import com.zenmemex.net.MessageRespBean;
import com.zenmemex.net.NetAddress;
import com.zenmemex.net.WebNetTool;
import com.zenmemex.service.LocationService;
import com.zenmemex.service.NoticeService;
import com.zenmemex.util.StringUtil;
import com.swxx.util.DialogUtil;

import java.io.File;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class AppConfig {
	public static Context context;
	public static BDLocation location;
	public static List<UserType> userTypes = new ArrayList<UserType>();
	public static UserType userType;
	public static UserInfo user;
	public static LocationService locationService;
	public static NoticeService noticeService;
	public static SpeechSynthesizer mSpeechSynthesizer;
	public static String filesize;
	/** 缓存目录，以 / 结尾 */
	public static String cache;
	public static File cameraFile;
	public static TransitRouteLine line;

	/** 提醒的开始、结束时间（HH:mm），解析为今天的该时刻 */
	public static SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm") {
		@Override
		public Date parse(String source, ParsePosition pos) {
			// The base parse gives a time on the epoch day. Only its hour and minute are copied
			// onto today's calendar, with seconds and milliseconds set to zero, so "07:30" becomes
			// 07:30:00.000 of the current date and can be compared with now.
			Date time = super.parse(source, pos);
			// A failed parse returns null with pos left at 0, so the inherited parse(String) still
			// throws ParseException.
			if (time == null)
				return null;
			Calendar t = Calendar.getInstance();
			t.setTime(time);
			Calendar today = Calendar.getInstance();
			today.set(Calendar.HOUR_OF_DAY, t.get(Calendar.HOUR_OF_DAY));
			today.set(Calendar.MINUTE, t.get(Calendar.MINUTE));
			today.set(Calendar.SECOND, 0);
			today.set(Calendar.MILLISECOND, 0);
			return today.getTime();
		}
	};

	public static SharedPreferences getSharedPreferences() {
		// Every caller shares this private "userInfo" file, including the userid and city choices.
		return context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
	}

	public static String getIMEI() {
		// Uses the secure ANDROID_ID setting, not a telephony identifier.
		return Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
	}

	public static void setScreen(Activity activity) {
		activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	/**
	 * 获取用户身份列表
	 */
	public static void getUserType(final Context context, final IBack back) {
		WebNetTool.getData(NetAddress.KCUserType, new HashMap<String, String>(),
				new WebNetTool.INetBack() {

					@Override
					public void error(String error) {
						DialogUtil.toast(context, error);
					}

					@Override
					public void back(MessageRespBean data) {
						// A non-"0000" code shows a toast, leaves userTypes unchanged and does not
						// call back.
						if (!"0000".equals(data.getErrorcode())) {
							DialogUtil.toast(context, data.getErrorinfo());
						} else {
							// The list is cleared first so repeated calls replace its entries
							// instead of appending duplicates.
							userTypes.clear();
							userTypes.addAll(JSON.parseArray(data.getContent(),
									UserType.class));
							back.back(data.getContent());
						}
					}
				});
	}

	/**
	 * 获取登录用户的信息，未登录时 user 为 null
	 */
	public static void getUserInfo(final Context context, final IBack back) {
		// With no stored userid the request is skipped: user is cleared and back gets an empty
		// string at once.
		if (StringUtil.isBlank(getSharedPreferences().getString("userid", ""))) {
			user = null;
			back.back("");
			return;
		}
		WebNetTool.getData(NetAddress.Memberbyid, new HashMap<String, String>(),
				new WebNetTool.INetBack() {

					@Override
					public void error(String error) {
						DialogUtil.toast(context, error);
					}

					@Override
					public void back(MessageRespBean data) {
						// On a failed code user becomes null, but back is still called with the
						// reply's content.
						if (!"0000".equals(data.getErrorcode())) {
							DialogUtil.toast(context, data.getErrorinfo());
							user = null;
						} else {
							user = JSON.parseObject(data.getContent(), UserInfo.class);
						}
						back.back(data.getContent());
					}
				});
	}
}
