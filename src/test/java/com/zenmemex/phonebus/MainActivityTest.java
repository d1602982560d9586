/*
 * Tests MainActivity's start-up, tabs, driver and passenger modes, the location-based city prompt,
 * pushed notices, the update offer and the back key. The Geo shadow makes reverse geocoding return
 * whatever city Geo.city holds. start registers the three services' binders before building the
 * activity, so its bindService calls get those instances. fix sets the city and then simulates a
 * GPS fix whose latitude changes on each call. opened takes the next started intent and returns
 * its short class name.
 */
package com.zenmemex.phonebus;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.location.*;
import android.support.v4.view.ViewPager;
import android.view.*;
import android.widget.*;

import com.alibaba.fastjson.JSON;
import com.bean.config.AppConfig;
import com.jiutia.bean.*;
import com.zenmemex.net.ZzBusClient;
import com.zenmemex.phonebus.base.MainActivity;
import com.zenmemex.service.*;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.*;
import org.robolectric.shadows.*;

import java.util.List;
import java.util.Locale;

@Config(shadows = MainActivityTest.Geo.class)
public class MainActivityTest extends BusTestBase {
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Static and never reset, so it goes on rising across tests and every simulated fix gets a new
	 * latitude.
	 */
	private static int fixes;
	private MainActivity a;

	/** The fix's city (ShadowGeocoder keeps it per Geocoder; LocationService makes one per fix). */
	@Implements(Geocoder.class)
	public static class Geo {
		/**
		 * Set by fix before each simulated location, and read whenever a Geocoder is asked.
		 */
		static String city;

		@Implementation
		protected List<Address> getFromLocation(double lat, double lng, int max) {
			Address address = new Address(Locale.CHINA);
			address.setLocality(city);
			// Always one address, whatever max asks for.
			return List.of(address);
		}
	}

	private <T extends Service> T bind(Class<T> c) {
		T s = Robolectric.buildService(c).create().get();
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, c),
				new ComponentName(app, c), s.onBind(null));
		return s;
	}

	private ActivityController<MainActivity> start(Intent intent) {
		bind(MainService.class);
		bind(LocationService.class);
		bind(NoticeService.class);
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, intent).setup();
		a = c.get();
		// idle(0) runs only what is already due, without moving the clock.
		idle(0);
		return c;
	}

	private String opened() {
		Intent i = shadowOf(a).getNextStartedActivity();
		// getNextStartedActivity removes the intent it returns, so calls in a row report each
		// started screen in turn; the short name is relative to the package, as in
		// ".CityChoiceActivity".
		return i == null ? null : i.getComponent().getShortClassName();
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static String content(String answer) {
		return JSON.parseObject(answer).getString("content");
	}

	private void fix(String city) {
		Geo.city = city;
		Location l = new Location("gps");
		// The prefix ++ counts first, so the first fix is at 27.51, the next at 27.52, and so on.
		l.setLatitude(27.5 + ++fixes / 100.0);
		l.setLongitude(110);
		shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(l);
		// Time for the fix to pass through LocationService and geocoding before the checks.
		idle(600);
	}

	@Test
	public void firstStartBindsServicesLinksTabsAndAsksForCity() {
		// Cleared so the assertSame below shows that this start set it.
		BootReceiver.mainService = null;
		MainService main = bind(MainService.class);
		LocationService location = bind(LocationService.class);
		NoticeService notice = bind(NoticeService.class);
		// One notice with a line base, and item 0 pointing at it, is in place before the activity
		// starts.
		notice.noticeInfos.add(new NoticeInfo());
		notice.noticeInfos.get(0).busLineBase = new BusLineBase();
		notice.item = 0;
		a = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle(0);
		assertEquals(6, shadowOf(app).getAllStartedServices().size()); // 3 started, 3 bound
		assertSame(main, BootReceiver.mainService);
		assertSame(location, AppConfig.locationService);
		assertSame(notice, AppConfig.noticeService);
		// A non-empty listener list shows the start asked for location updates.
		assertFalse(shadowOf(app.getSystemService(LocationManager.class)).getLocationUpdateListeners().isEmpty());
		ViewPager vp = a.findViewById(R.id.vp);
		assertEquals(3, vp.getAdapter().getCount());
		// Radio buttons and pages follow each other both ways: radio3 shows page 2, radio1 page 1,
		// and paging to 2 checks radio3.
		a.radio3.performClick();
		assertEquals(2, vp.getCurrentItem());
		a.radio1.performClick();
		assertEquals(1, vp.getCurrentItem());
		vp.setCurrentItem(2);
		assertTrue(a.radio3.isChecked());
		// With no signIn there is no city, so five seconds in, the city choice screen opens.
		idle(5000);
		assertEquals(".CityChoiceActivity", opened());
		assertEquals("NOTICE running!", ShadowLog.getLogsForTag("NoticeService").get(0).msg);
	}

	@Test
	public void driverGetsDriverModeAndMeTabOpensItsScreens() throws Exception {
		signIn("1");
		start(null);
		View four = a.fourFrament.getView();
		// The mode label is set only after the user's answer from the server, so the test waits on
		// it.
		waitUntil(() -> "司机模式".equals(text(a.firstFragment.getView(), R.id.car)));
		assertEquals("张师傅", text(four, R.id.name));
		assertEquals("13800000001", text(four, R.id.mobile));
		// Each click starts one screen, and each opened() call consumes that one intent.
		four.findViewById(R.id.userline).performClick();
		assertEquals(".UserInfoActivity", opened());
		four.findViewById(R.id.moneyline).performClick();
		assertEquals(".MyMoneyActivity", opened());
		four.findViewById(R.id.settingline).performClick();
		assertEquals(".base.SettingActivity", opened());
	}

	@Test
	public void otherTypeGetsPassengerModeAndSignedOutGetsSignInEntry() throws Exception {
		ZzBusClient client = new ZzBusClient();
		// An unclosed JSON prefix: the verify call appends "'}" to close it, and the register call
		// appends the code first.
		String mobile = "{mobile:'13900000002',ishave:'0',password:'x',code:'";
		// The answer's content field is itself a JSON string, so it is parsed a second time.
		String code = JSON.parseObject(content(client.getcon("KCverifycode", mobile + "'}"))).getString("code");
		// The user registered here is not a driver, so the passenger label is expected.
		signIn(JSON.parseObject(content(client.getcon("KCregister", mobile + code + "'}"))).getString("id"));
		ActivityController<MainActivity> c = start(null);
		View first = a.firstFragment.getView(), four = a.fourFrament.getView();
		waitUntil(() -> "乘客模式".equals(text(first, R.id.car)));
		AppConfig.getSharedPreferences().edit().remove("userid").commit();
		// Pause and resume make the screen read the sign-in again, now without a user id.
		c.pause().resume();
		waitUntil(() -> "未登录".equals(text(first, R.id.car)));
		assertEquals("点击登录", text(four, R.id.name));
		four.findViewById(R.id.userline).performClick();
		assertEquals(".base.LoginActivity", opened());
	}

	@Test
	public void fixGoesToTabsAndOtherCityOffersCityChoice() throws Exception {
		signIn("1");
		// Case 0 fixes in the home city and expects no popup; the other two fix elsewhere and
		// close the popup with text3 or text4, and only text4 opens city choice.
		for (int close : new int[] {0, R.id.text3, R.id.text4}) {
			LocationService.bdlocation = null; // as at a fresh start
			start(null);
			waitUntil(() -> AppConfig.user != null);
			idle(2000); // the first fix comes after the start has settled
			fix(close == 0 ? "怀化市" : "郑州市");
			// Null when this start showed no popup.
			PopupWindow pop = shadowOf(app).getLatestPopupWindow();
			if (close == 0) {
				// Both the first and second tabs show the current city.
				assertTrue(text(a.firstFragment.getView(), R.id.location).startsWith("当前位置：怀化市（"));
				assertTrue(text(a.secondFragment.getView(), R.id.location).startsWith("当前位置：怀化市（"));
				assertNull(pop);
				continue;
			}
			assertEquals("经检测，您当前所在的城市为：郑州市", text(pop.getContentView(), R.id.text2));
			pop.getContentView().findViewById(close).performClick();
			assertFalse(pop.isShowing());
			assertEquals(close == R.id.text4 ? ".CityChoiceActivity" : null, opened());
		}
	}

	private View notice(Intent intent) {
		start(intent);
		idle(300);
		// The notice is shown as a dialog, so its views are read from the latest dialog's window.
		return ShadowDialog.getLatestDialog().getWindow().getDecorView();
	}

	@Test
	public void pushedNoticeShowsExtraJsonAndReloadsWhenClosed() {
		View v = notice(new Intent().putExtra("type", 0).putExtra("cn.jpush.android.EXTRA",
				"{title:'停运',content:'1路停运'}"));
		assertEquals("停运", text(v, R.id.text));
		assertEquals("1路停运", text(v, R.id.text1));
		// A type-0 notice hides its esc button.
		assertEquals(View.GONE, v.findViewById(R.id.esc).getVisibility());
		assertEquals(View.VISIBLE, a.firstFragment.getView().findViewById(R.id.newmsg).getVisibility());
		assertNull(opened());
		// Closing with ok leads, after a short wait, to the city choice screen, as no city is
		// stored.
		v.findViewById(R.id.ok).performClick();
		idle(400);
		assertEquals(".CityChoiceActivity", opened());
		// With no type extra, the content is read from result.content, and this screen shows no
		// new-message mark.
		v = notice(new Intent().putExtra("cn.jpush.android.EXTRA", "{result:{content:'2路改线'}}"));
		assertEquals("2路改线", text(v, R.id.text1));
		assertEquals(View.GONE, a.firstFragment.getView().findViewById(R.id.newmsg).getVisibility());
	}

	@Test
	public void noticeOfType2OpensAnnouncement() {
		// A type-2 notice takes title, content and date from separate extras.
		View v = notice(new Intent().putExtra("type", 2).putExtra("title", "公告")
				.putExtra("content", "新线开通").putExtra("date", "6-1"));
		assertEquals("新线开通", text(v, R.id.text1));
		v.findViewById(R.id.esc).performClick();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// esc also starts GGActvitity, which is built from that intent and must show the same
		// three texts.
		v = Robolectric.buildActivity(GGActvitity.class, shadowOf(a).getNextStartedActivity()).setup()
				.get().getWindow().getDecorView();
		assertEquals("公告", text(v, R.id.text));
		assertEquals("新线开通", text(v, R.id.text1));
		assertEquals("6-1", text(v, R.id.text2));
	}

	@Test
	public void updateOfferedOnlyForNewerServerVersion() throws Exception {
		// Cleared so that a non-null value marks the version answer as handled.
		AppConfig.filesize = null;
		start(null);
		waitUntil(() -> AppConfig.filesize != null);
		// With the installed version as it is, no update dialog appears.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// Lowering the installed versionName makes the server's 1.0 newer.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "0.9";
		start(null);
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("发现新版本 1.0", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
	}

	@Test
	public void backOnceAsksToPressAgain() {
		start(null);
		// The first back press is consumed (returns true) and only shows the press-again toast.
		assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals("再按一次退出程序", lastToast());
	}
}
