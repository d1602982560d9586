/*
 * Robolectric tests of the list choice screens, the time picker and station search, all run
 * against the shared server. choose takes a choice screen through loading, selecting a row,
 * refreshing, loading more and confirming. pick runs a keyword search in a new StationQuery and
 * returns the result intent. names turns any adapter into a bracketed string so whole lists can be
 * compared. Toast texts and counts signal that a server answer has been handled. serverDown stops
 * the shared server and starts it again in finally.
 */
package com.zenmemex.phonebus;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.adapter.QueryAdapter1;
import com.bean.config.AppConfig;
import com.bean.config.CXXX;
import com.zenmemex.phonebus.bus.GSChoiceActivity;
import com.zenmemex.phonebus.bus.LineChoiceActivity;
import com.zenmemex.phonebus.bus.SubwayChoiceActivity;
import com.zenmemex.view.LoadMoreListView;
import com.zenmemex.view.StationQuery;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import busserver.BusServer;

public class ChoiceAndSearchTest extends BusTestBase {
	/**
	 * Written in the List.toString form that names() returns.
	 */
	static final String COMPANIES = "[怀化市公共交通公司, 郑州市公共交通公司]";

	@Test
	public void companyChoice() throws Exception {
		choose(GSChoiceActivity.class, COMPANIES, "郑州市公共交通公司");
	}

	@Test
	public void lineChoice() throws Exception {
		choose(LineChoiceActivity.class, "[1路, 2路, 6路]", "2路");
	}

	/** Loads, taps row 1, refreshes (replaces), loads more (closes at once), confirms row 1. */
	private void choose(Class<? extends Activity> screen, String names, String second) throws Exception {
		Activity a = Robolectric.buildActivity(screen).setup().get();
		ListView lv = a.findViewById(R.id.listView1);
		// This first toast marks the first page's answer.
		waitUntil(() -> "加载成功".equals(lastToast()));
		assertEquals(names, names(lv));
		shadowOf(lv).performItemClick(1);
		idle(100);
		// After the click only row 1 is activated, which is the row the confirm step returns.
		assertEquals("false true", lv.getChildAt(0).isActivated() + " " + lv.getChildAt(1).isActivated());
		pull(a);
		// The toast count includes the load toast, so two means the refresh answer has also been
		// handled.
		waitUntil(() -> toastCount() == 2);
		assertEquals(false, ((SwipeRefreshLayout) a.findViewById(R.id.swip_index)).isRefreshing());
		// The same names rather than a doubled list show that a refresh replaces the rows.
		assertEquals(names, names(lv));
		((LoadMoreListView) lv).onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// With no further page, load-more hides the list's last child straight away.
		assertEquals(View.GONE, lv.getChildAt(lv.getChildCount() - 1).getVisibility());
		a.findViewById(R.id.title_right1).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		// The "str" extra holds the name of the activated row, which is the second name.
		assertEquals(second, shadowOf(a).getResultIntent().getStringExtra("str"));
	}

	@Test
	public void afternoonTime() {
		Activity a = Robolectric.buildActivity(SubwayChoiceActivity.class).setup().get();
		idle(100);
		// Hour, minute and second pickers are dragged 1, 3 and 5 rows, and the test expects
		// "15:05" as the result.
		drag(a.findViewById(R.id.hour_pv), 1);
		drag(a.findViewById(R.id.minute_pv), 3);
		drag(a.findViewById(R.id.second_pv), 5);
		a.findViewById(R.id.right).performClick();
		assertEquals("15:05", shadowOf(a).getResultIntent().getStringExtra("time"));
	}

	/** Drags the picker up by n rows (a row is a fifth of its height). */
	private static void drag(View v, int n) {
		// Example: for a height of 500, h is 100 and y is 250, so n = 3 ends the move at 250 − 325
		// = −75, a quarter row past n rows.
		float h = v.getHeight() / 5f, y = v.getHeight() / 2f;
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, y - (n + .25f) * h, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, y - (n + .25f) * h, 0));
	}

	@Test
	public void historyPerCityNewestFirst() throws Exception {
		// Row 1 of the results for "化" carries the name and coordinates asserted below.
		Intent r = pick("化", 1);
		assertEquals("怀化学院 27.5503 109.9893", r.getStringExtra("value") + " "
				+ r.getStringExtra("lat") + " " + r.getStringExtra("lng"));
		pick("人民", 0);
		// Only cityinfo changes, and the history shown below follows it.
		city("郑州");
		pick("二七", 0);
		// A null intent and empty text show the current city's history, with the clear-history row
		// last.
		ListView lv = search(null);
		assertEquals("[二七广场, 清空搜索历史]", names(lv));
		// Row 1 here is the clear-history row, and a confirm dialog must be accepted before it
		// takes effect.
		shadowOf(lv).performItemClick(1);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(10);
		assertEquals("删除成功", lastToast());
		// Only this city's history is cleared.
		assertEquals("[]", names(lv));
		city("怀化");
		// The first city's history is intact and lists the newest pick first.
		assertEquals("[人民广场, 怀化学院, 清空搜索历史]", names(search(null)));
	}

	@Test
	public void quickTypingShowsOnlyTheLastKeyword() throws Exception {
		ListView lv = search(null);
		TextView t = ((Activity) lv.getContext()).findViewById(R.id.text);
		t.setText("化");
		// Two keywords set back to back: only the second search's results may remain, so a late
		// answer for the first must not overwrite them.
		t.setText("人民");
		waitUntil(() -> names(lv).contains("人民广场"));
		assertEquals("[人民广场]", names(lv));
	}

	@Test
	public void searchPagesAndLineName() throws Exception {
		ListView lv = search(new Intent().putExtra("linename", "化"));
		waitUntil(() -> lv.getAdapter() instanceof QueryAdapter1);
		ListAdapter page0 = lv.getAdapter();
		idle(100);
		((AbsListView.OnScrollListener) ReflectionHelpers.getField(lv, "mOnScrollListener"))
				.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// A new adapter instance is the sign that the next page has arrived.
		waitUntil(() -> lv.getAdapter() instanceof QueryAdapter1 && lv.getAdapter() != page0);
		assertEquals("[怀化火车站, 怀化学院]", names(lv));
		Activity a = (Activity) lv.getContext();
		a.findViewById(R.id.tvqx).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
	}

	@Test
	public void serverDown() throws Exception {
		Activity a = Robolectric.buildActivity(GSChoiceActivity.class).setup().get();
		waitUntil(() -> "加载成功".equals(lastToast()));
		// The first load has already succeeded, so the refresh below runs with the server stopped.
		server.stop();
		try {
			pull(a);
			waitUntil(() -> toastCount() == 2);
			// A failed refresh stops the spinner, keeps the old rows and leaves the empty view
			// hidden.
			assertEquals(false, ((SwipeRefreshLayout) a.findViewById(R.id.swip_index)).isRefreshing());
			assertEquals(View.GONE, a.findViewById(R.id.emptyLine).getVisibility());
			assertEquals(COMPANIES, names(a.findViewById(R.id.listView1)));
			// A screen started while the server is down shows its empty view and a failure toast.
			Activity b = Robolectric.buildActivity(GSChoiceActivity.class).setup().get();
			waitUntil(() -> b.findViewById(R.id.emptyLine).getVisibility() == View.VISIBLE);
			assertEquals("网络连接失败", lastToast());
			Activity c = Robolectric.buildActivity(LineChoiceActivity.class).setup().get();
			waitUntil(() -> c.findViewById(R.id.emptyLine).getVisibility() == View.VISIBLE);
			for (Activity empty : new Activity[] {b, c}) { // confirm with nothing to choose
				empty.findViewById(R.id.title_right1).performClick();
				// Confirming with no row chosen gives RESULT_CANCELED instead of a result.
				assertEquals(Activity.RESULT_CANCELED, shadowOf(empty).getResultCode());
			}
			ListView lv = search(null);
			((TextView) ((Activity) lv.getContext()).findViewById(R.id.text)).setText("站");
			// A failed search hides the result list.
			waitUntil(() -> lv.getVisibility() == View.GONE);
		} finally {
			// Started again on the same ports so later tests and stopServer have a running server.
			server = BusServer.start(8100, 8101);
		}
	}

	/** What a pull does: the spinner shows, then the screen's refresh runs. */
	private static void pull(Activity a) {
		((SwipeRefreshLayout) a.findViewById(R.id.swip_index)).setRefreshing(true);
		((SwipeRefreshLayout.OnRefreshListener) a).onRefresh();
	}

	private static int toastCount() {
		// Counts every toast shown during the current test.
		return ShadowToast.shownToastCount();
	}

	private static void city(String name) {
		AppConfig.getSharedPreferences().edit().putString("cityinfo", name).commit();
	}

	private static ListView search(Intent intent) {
		// A null intent starts the screen without extras.
		return Robolectric.buildActivity(StationQuery.class, intent).setup().get().findViewById(R.id.hcstationlist);
	}

	/** Searches the keyword in a new StationQuery and picks row i of the results. */
	private static Intent pick(String keyword, int i) throws Exception {
		ListView lv = search(null);
		Activity a = (Activity) lv.getContext();
		((TextView) a.findViewById(R.id.text)).setText(keyword);
		waitUntil(() -> lv.getAdapter() instanceof QueryAdapter1);
		shadowOf(lv).performItemClick(i);
		assertEquals(22, shadowOf(a).getResultCode());
		return shadowOf(a).getResultIntent();
	}

	private static String names(ListView lv) {
		List<String> names = new ArrayList<String>();
		ListAdapter ad = lv.getAdapter();
		// A null adapter gives "[]", and null items are skipped.
		for (int i = 0; ad != null && i < ad.getCount(); i++) {
			Object o = ad.getItem(i);
			if (o != null)
				names.add(o instanceof CXXX ? ((CXXX) o).getName() : o.toString());
		}
		return names.toString();
	}
}
