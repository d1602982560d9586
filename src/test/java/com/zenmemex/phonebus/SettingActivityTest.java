/*
 * Checks the settings screen under Robolectric: the six rows, a logout bar shown only when signed
 * in, clearing the cache, the feedback, service, rating and about rows, the update check against
 * the local bus server, and the logout popup. open() builds the activity and clicks the row at
 * that position, or no row for -1. next() names the next started activity or, for an intent with
 * no component, its package and data. signedIn() sets the sign-in state that the logout bar
 * depends on.
 */
package com.zenmemex.phonebus;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.content.pm.PackageInfo;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.*;

import com.bean.config.AppConfig;
import com.jiutia.bean.*;
import com.zenmemex.phonebus.base.*;
import com.zenmemex.util.PreferenceUtils;

import org.junit.Test;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.io.File;

import busserver.BusServer;

public class SettingActivityTest extends BusTestBase {
	Application app = RuntimeEnvironment.getApplication();
	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

	void version(String name) {
		// Sets the versionName that the package manager reports for this app. The update row shows
		// it, and the update check compares it with the server's version.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = name;
	}

	void signedIn() {
		signIn("1");
		AppConfig.user = new UserInfo();
		PreferenceUtils.setPrefString(app, "pass", "123456");
	}

	/** Opened as FourFrament opens it, then a row clicked. */
	static SettingActivity open(int row) {
		SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
		if (row >= 0)
			((ListView) a.findViewById(R.id.listview)).performItemClick(null, row, row);
		return a;
	}

	static String next(Activity a) {
		Intent i = shadowOf(a).getNextStartedActivity();
		// An intent with no component prints as package, a space, then data, so an intent with no
		// package starts with the word null, as the first rating check expects.
		return i.getComponent() != null ? i.getComponent().getClassName() : i.getPackage() + " " + i.getDataString();
	}

	static int logout(Activity a) {
		return a.findViewById(R.id.layout).getVisibility();
	}

	@Test
	public void sixRowsTheVersionAndLogoutOnlyWhenSignedIn() {
		version("2.3");
		SettingActivity a = open(-1);
		ListView lv = a.findViewById(R.id.listview);
		int[] names = {R.string.clearCache, R.string.fankui, R.string.kefu, R.string.haoping, R.string.about, R.string.appupdate};
		int[] icons = {R.drawable.cache_bg, R.drawable.fankui, R.drawable.kefu, R.drawable.guli, R.drawable.about, R.drawable.appupdate_bg};
		assertEquals(6, lv.getCount());
		for (int i = 0; i < 6; i++) {
			View row = lv.getAdapter().getView(i, null, lv);
			assertEquals(a.getString(names[i]), ((TextView) row.findViewById(R.id.text)).getText().toString());
			assertEquals(icons[i], shadowOf(((ImageView) row.findViewById(R.id.img)).getDrawable()).getCreatedFromResId());
			// Only the last row carries a value, V followed by versionName: 2.3 gives V2.3.
			assertEquals(i == 5 ? "V2.3" : "", ((TextView) row.findViewById(R.id.value)).getText().toString());
		}
		assertEquals(View.GONE, logout(a));
		signedIn();
		assertEquals(View.VISIBLE, logout(open(-1)));
	}

	@Test
	public void clearCacheClearsAllAndStopsTheActiveReminder() {
		signedIn();
		AppConfig.userType = new UserType();
		// Seeds a saved code and an unrelated "his" entry, so the checks below show that clearing
		// removes more than the sign-in keys.
		prefs.edit().putString("code", "13800000001").putString("his", "x").commit();
		NoticeServiceTest.start(NoticeServiceTest.notice("1", 1, 2, "", ""));
		SettingActivity a = open(0);
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		// The clearing dialog shows at first and must be gone after 1 s of idling.
		idle(1000);
		assertFalse(d.isShowing());
		assertEquals(a.getString(R.string.clear_ok), lastToast());
		// Joining the three values checks at once that each is an empty string. A null would
		// appear as the text null and fail the match.
		assertEquals("", prefs.getString("code", null) + prefs.getString("pass", null)
				+ AppConfig.getSharedPreferences().getString("userid", null));
		assertNull(prefs.getString("notice", null));
		assertNull(prefs.getString("his", null));
		assertNull(AppConfig.user);
		assertNull(AppConfig.userType);
		assertEquals(View.GONE, logout(a));
		// 45 s covers both the reminder's first poll at 5 s and the 40 s period after it, so an
		// unchanged dialog count shows that the reminder no longer polls.
		int shown = ShadowDialog.getShownDialogs().size();
		idle(45000);
		assertEquals(shown, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void feedbackServiceRateBothWaysAndAbout() {
		assertEquals(FanKuiActivity.class.getName(), next(open(1)));
		open(2);
		idle(0);
		assertEquals(app.getString(R.string.kefu_info), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		// With no store app installed, rating opens the web page with no package. Once the store
		// package is installed, the market link is sent to that package.
		assertEquals("null http://a.app.qq.com/o/simple.jsp?pkgname=com.zenmemex.phonebus", next(open(3)));
		PackageInfo store = new PackageInfo();
		store.packageName = "com.tencent.android.qqdownloader";
		shadowOf(app.getPackageManager()).installPackage(store);
		assertEquals(store.packageName + " market://details?id=com.zenmemex.phonebus", next(open(3)));
		assertEquals(AboutUsActivity.class.getName(), next(open(4)));
	}

	@Test
	public void newerVersionIsOfferedAndDownloadedOnConfirm() throws Exception {
		// 0.9 is older than the server's 1.0, so an update is offered. The next test keeps the
		// default version and expects to be told it is up to date.
		version("0.9");
		SettingActivity a = open(5);
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("发现新版本 1.0", shadowOf(d).getTitle());
		assertTrue(shadowOf(d).getMessage().toString().startsWith("修复已知问题，优化实时公交显示"));
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", i.getType());
		// The file length has to match the size of the apk body the bus server sends, 2048 bytes
		// here.
		assertEquals(2048, new File(i.getData().getPath()).length());
	}

	@Test
	public void sameVersionIsUpToDateAndServerErrorToasts() throws Exception {
		open(5);
		waitUntil(() -> app.getString(R.string.update_latest).equals(lastToast()));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// Stopping the server forces the network error. The finally block restarts it on the same
		// ports, 8100 and 8101, so later tests find it even if this one fails.
		server.stop();
		try {
			open(5);
			waitUntil(() -> app.getString(R.string.net_error).equals(lastToast()));
		} finally {
			server = BusServer.start(8100, 8101);
		}
	}

	@Test
	public void logoutNoClosesOkSignsOutToLogin() {
		signedIn();
		SettingActivity a = open(-1);
		a.findViewById(R.id.layout).performClick();
		PopupWindow pop = shadowOf(app).getLatestPopupWindow();
		pop.getContentView().findViewById(R.id.no).performClick();
		assertFalse(pop.isShowing());
		// Choosing no only closes the popup and starts nothing. Only ok signs out.
		assertNull(shadowOf(a).peekNextStartedActivity());
		a.findViewById(R.id.layout).performClick();
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.ok).performClick();
		assertEquals(LoginActivity.class.getName(), next(a));
		assertTrue(a.isFinishing());
		// The same joined-string check as above: both values must be empty strings, not null.
		assertEquals("", prefs.getString("pass", null) + AppConfig.getSharedPreferences().getString("userid", null));
		assertNull(AppConfig.user);
	}
}
