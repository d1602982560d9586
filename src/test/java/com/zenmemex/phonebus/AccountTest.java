/*
 * Robolectric tests for the account screens: city choice, login, two-step registration, balance,
 * and the profile page with its photo sources and user-type labels. Small helpers open an activity
 * through its whole lifecycle, read, type into and click views by id, and check the latest toast
 * or started activity. Steps that depend on the network use waitUntil until the screen reacts to
 * answers from the test server. The Media provider gives the photo tests gallery lookups whose
 * results they control.
 */
package com.zenmemex.phonebus;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.*;
import android.database.*;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.*;

import com.alibaba.fastjson.JSON;
import com.bean.config.AppConfig;
import com.jiutia.bean.UserInfo;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer.RoundedDrawable;
import com.zenmemex.net.*;
import com.zenmemex.phonebus.base.*;
import com.zenmemex.phonebus.pay.PayInActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.*;

import java.io.*;

public class AccountTest extends BusTestBase {
	/**
	 * setup runs create, start and resume along with the post-create steps, so the activity is
	 * fully visible before the test touches it.
	 */
	static <T extends Activity> T open(Class<T> c, Intent i) {
		return Robolectric.buildActivity(c, i).setup().get();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static void type(Activity a, int id, String s) {
		((TextView) a.findViewById(id)).setText(s);
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	static void toast(int id) {
		assertEquals(AppConfig.context.getString(id), lastToast());
	}

	static LoginActivity login(String user, String pass) {
		LoginActivity a = open(LoginActivity.class, null);
		type(a, R.id.user, user);
		type(a, R.id.pass, pass);
		click(a, R.id.login);
		return a;
	}

	/**
	 * getNextStartedActivity removes the intent it returns, so each call checks the next launch;
	 * passing null asserts that nothing more was started.
	 */
	static void opened(Activity a, Class<?> c) {
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(c == null ? null : c.getName(), i == null ? null : i.getComponent().getClassName());
	}

	@Test
	public void cityChoiceStoresTheTappedCity() throws Exception {
		CityChoiceActivity a = open(CityChoiceActivity.class, null);
		ListView list = a.findViewById(R.id.listview);
		// The city list loads asynchronously, and tapping position 1 must write all three city
		// keys.
		waitUntil(() -> list.getAdapter().getCount() == 2);
		shadowOf(list).performItemClick(1);
		// The TreeMap sorts the keys, so the expected string does not depend on map order.
		assertEquals("{cityName=郑州, cityinfo=郑州, cityno=0371}", new java.util.TreeMap<>(AppConfig.getSharedPreferences().getAll()).toString());
		assertTrue(a.isFinishing());
	}

	@Test
	public void loginRefusesWrongPasswordThenSignsIn() throws Exception {
		// A wrong password shows the server's error text as a toast and keeps the screen open;
		// correcting it signs in and finishes the screen.
		LoginActivity a = login("13800000001", "12345");
		waitUntil(() -> "用户名或密码错误".equals(lastToast()));
		type(a, R.id.pass, "123456");
		click(a, R.id.login);
		waitUntil(a::isFinishing);
		// Expects the user id in the app preferences and, in the default preferences, the mobile
		// under code and the password as a lowercase hex digest rather than as typed.
		assertEquals("1 {userid=1} {code=13800000001, pass=e10adc3949ba59abbe56e057f20f883e}", AppConfig.user.getId() + " "
				+ AppConfig.getSharedPreferences().getAll() + " " + new java.util.TreeMap<>(android.preference.PreferenceManager.getDefaultSharedPreferences(a).getAll()));
		// The register button on the login screen opens the first registration step.
		click(a, R.id.rigister);
		opened(a, RegisterActivity1.class);
	}

	@Test
	public void register1ChecksThenAsksForACode() throws Exception {
		RegisterActivity1 a = open(RegisterActivity1.class, null);
		// Asking for a code with no phone number only shows a hint, and no dialog opens.
		click(a, R.id.getyanzheng);
		toast(R.string.hint_phone);
		assertNull(ShadowDialog.getLatestDialog());
		type(a, R.id.user, "13900000002");
		click(a, R.id.rigister);
		toast(R.string.please_enter_code);
		click(a, R.id.promit);
		opened(a, UserPromitActivity.class);
		click(a, R.id.getyanzheng);
		// After a valid request the button is disabled and counts down: one second later it shows
		// 59, and after another 60 s it is enabled again.
		waitUntil(() -> !a.findViewById(R.id.getyanzheng).isEnabled());
		idle(1000);
		assertEquals("59", text(a, R.id.getyanzheng));
		idle(60000);
		assertTrue(a.findViewById(R.id.getyanzheng).isEnabled());
	}

	@Test
	public void register2RefusesThenRegisters() throws Exception {
		// Fetches the real verification code for this mobile straight from the server, so the
		// second pass can succeed.
		String mobile = "13900000003", code = JSON.parseObject(new ZzBusClient().getcon(NetAddress.Mverifycode,
				"{mobile:'" + mobile + "'}")).getJSONObject("content").getString("code");
		RegisterActivity1 r1 = open(RegisterActivity1.class, null);
		type(r1, R.id.user, mobile);
		// The first pass uses a wrong code and the second the real one; each pass also checks that
		// mismatched passwords are refused.
		for (String c : new String[] {"000000", code}) {
			type(r1, R.id.yanzheng, c);
			click(r1, R.id.rigister);
			// RegisterActivity2 is opened with the intent that step one launched for a result.
			Intent i = shadowOf(r1).getNextStartedActivityForResult().intent;
			RegisterActivity2 r2 = open(RegisterActivity2.class, i);
			type(r2, R.id.user, "abc123");
			type(r2, R.id.pass, "abc124");
			click(r2, R.id.rigister);
			toast(R.string.please_enter_pass3);
			type(r2, R.id.pass, "abc123");
			click(r2, R.id.rigister);
			if (c.equals("000000")) {
				waitUntil(() -> "验证码错误".equals(lastToast()));
				continue;
			}
			waitUntil(r2::isFinishing);
			toast(R.string.register_ok);
			// Feeding step two's result code back to step one must make step one finish as well.
			shadowOf(r1).receiveResult(i, shadowOf(r2).getResultCode(), null);
			assertTrue(r1.isFinishing());
		}
		// The new account must then be able to sign in with the chosen password.
		waitUntil(login(mobile, "abc123")::isFinishing);
		assertEquals(mobile, AppConfig.user.getMobile());
	}

	@Test
	public void myMoneyShowsTheBalanceAndLinks() throws Exception {
		signIn("1");
		MyMoneyActivity a = open(MyMoneyActivity.class, null);
		// The server's balance is shown with a currency-sign prefix, followed by a load-success
		// toast.
		waitUntil(() -> "¥12.50".equals(text(a, R.id.text)));
		toast(R.string.load_ok);
		click(a, R.id.title_right1);
		opened(a, DanListActivity.class);
		click(a, R.id.load);
		opened(a, PayInActivity.class);
	}

	/** The media store: scan_file keeps the file; a query gives the path in "d". */
	public static class Media extends SearchRecentSuggestionsProvider {
		public boolean onCreate() {
			return true;
		}

		/**
		 * Answers any call with a bundle whose stream extra is a file URI for the given path.
		 */
		public Bundle call(String m, String path, Bundle in) {
			return new Intent().putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path))).getExtras();
		}

		public String getType(Uri u) {
			return null;
		}

		/**
		 * The query parameter d picks the cursor shape. A value gives a _data column holding it,
		 * title names the column title instead, empty gives no rows, and no d gives one row with a
		 * null path.
		 */
		public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
			String d = u.getQueryParameter("d");
			MatrixCursor c = new MatrixCursor(new String[] {"title".equals(d) ? d : "_data"});
			if (!"empty".equals(d))
				c.addRow(new Object[] {d});
			return c;
		}
	}

	static UserInfoActivity userInfo() throws Exception {
		Robolectric.setupContentProvider(Media.class, "media");
		// Writes a real 40x40 PNG into cameraFile, so the camera result has an image to load.
		FileOutputStream o = new FileOutputStream(AppConfig.cameraFile);
		Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, o);
		o.close();
		signIn("1");
		// The signed-in user is replaced with an empty one, so a non-null id later proves the
		// screen reloaded the user from the server.
		AppConfig.user = new UserInfo();
		UserInfoActivity a = open(UserInfoActivity.class, null);
		waitUntil(() -> AppConfig.user.getId() != null);
		return a;
	}

	static Intent pick(Activity a, int option, int request) {
		click(a, R.id.photo);
		// Tapping the photo opens a popup, where the option id picks the source; the started
		// request code must match the one expected.
		shadowOf(a.getApplication()).getLatestPopupWindow().getContentView().findViewById(option).performClick();
		ShadowActivity.IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(request, r.requestCode);
		return r.intent;
	}

	@Test
	public void userInfoSavesNicknameAndPhoto() throws Exception {
		UserInfoActivity a = userInfo();
		assertEquals("张师傅" + a.getString(R.string.binded) + "审核通过", text(a, R.id.text1) + text(a, R.id.tt) + text(a, R.id.usertype));
		click(a, R.id.changecodeline);
		opened(a, ChangeCodeActivity2.class);
		// text1 in the popup is the camera option with request code 18, and its output must point
		// at cameraFile.
		Intent cam = pick(a, R.id.text1, 18);
		assertEquals(Uri.fromFile(AppConfig.cameraFile), cam.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
		shadowOf(a).receiveResult(cam, Activity.RESULT_OK, null);
		ImageView photo = a.findViewById(R.id.photo);
		// A RoundedDrawable shows the picture went through the image loader's rounded display.
		waitUntil(() -> photo.getDrawable() instanceof RoundedDrawable);
		type(a, R.id.text1, "李师傅");
		click(a, R.id.title_right1);
		waitUntil(() -> a.getString(R.string.save_ok).equals(lastToast()));
		// Reopening the screen checks that the new nickname and the uploaded head picture come
		// back from the server.
		UserInfoActivity b = open(UserInfoActivity.class, null);
		waitUntil(() -> "李师傅".equals(text(b, R.id.text1)));
		assertTrue(AppConfig.user.getHeadpic().endsWith("/headpic/1"));
	}

	@Test
	public void galleryPictureOrCannotFindPhoto() throws Exception {
		UserInfoActivity a = userInfo();
		Intent gallery = pick(a, R.id.text2, 19);
		File f = AppConfig.cameraFile;
		ImageView photo = a.findViewById(R.id.photo);
		// a cursor with a path, one without, one with no path column, an empty one, no cursor (no
		// provider) and a file there or not
		for (String u : new String[] {"media/1?d=" + f, "media/2", "media/3?d=title", "media/4?d=empty", "x" + f, "x/no.png"}) {
			// Clearing the photo and the toasts each round means each check sees only this round's
			// outcome.
			photo.setImageDrawable(null);
			ShadowToast.reset();
			shadowOf(a).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://" + u)));
			// Only URIs that resolve to the existing camera file show a picture: the media cursor
			// carrying its path, and the URI under an authority with no provider whose path is
			// that file. All others must toast.
			if (u.contains(f.getPath()))
				waitUntil(() -> photo.getDrawable() instanceof RoundedDrawable);
			else
				toast(R.string.cannot_find_photo);
		}
	}

	@Test
	public void userTypeLabelChain() {
		// state, type, aduitstate, + if usertypeline opens UserTypeListActivity, the label
		for (String k : new String[] {"011+重新申请", "101+普通用户", "110+未审核", "111-审核通过", "112+审核被拒绝", "113-"}) {
			// Example: the key 111- builds state 1, type 1 and aduitstate 1; the label must equal
			// the rest of the key, and tapping the row must open nothing.
			AppConfig.user = JSON.parseObject("{state:" + k.charAt(0) + ",type:" + k.charAt(1) + ",aduitstate:" + k.charAt(2) + "}", UserInfo.class);
			UserInfoActivity a = Robolectric.buildActivity(UserInfoActivity.class).create().get();
			assertEquals(k.substring(4) + a.getString(R.string.binding), text(a, R.id.usertype) + text(a, R.id.tt));
			click(a, R.id.usertypeline);
			opened(a, k.charAt(3) == '+' ? UserTypeListActivity.class : null);
		}
	}
}
