/*
 * Checks when the reminder service polls for buses, what it speaks and when it stops, using
 * Robolectric. notice() builds a reminder. start() saves it under the "notice" key and starts the
 * service as the app does. poll() runs one poll to the end and stops the service again. Polls are
 * counted from the progress dialogs the service shows, so a count includes every dialog shown
 * earlier in the same test.
 */
package com.zenmemex.phonebus;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;

import com.bean.config.AppConfig;
import com.jiutia.bean.*;
import com.zenmemex.service.NoticeService;
import com.zenmemex.util.PreferenceUtils;

import org.junit.Test;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.util.*;

public class NoticeServiceTest extends BusTestBase {
	/** An every-day, repeating reminder on line 1 for the rider's station 1 (迎丰路口). */
	static NoticeInfo notice(String ud, int item, int dir, String start, String end) {
		NoticeInfo n = new NoticeInfo();
		n.busLineBase = new BusLineBase();
		n.busLineBase.line_no = "1";
		n.up_or_down = ud;
		// Only days 0 to 6 are set. Index 7 stays false, which keeps the reminder repeating, as
		// the one-shot test shows by setting it.
		Arrays.fill(n.repeatday, 0, 7, true);
		n.start_time = start;
		n.end_time = end;
		n.state = 1;
		n.stationItem = item;
		n.stationDirItem = dir;
		n.stationItemstr = "迎丰路口";
		return n;
	}

	/** Saves the reminder, creates the service, then does what MainActivity's connection does. */
	static NoticeService start(NoticeInfo n) {
		PreferenceUtils.saveList(Arrays.asList(n), "notice", RuntimeEnvironment.getApplication());
		NoticeService s = Robolectric.buildService(NoticeService.class).create().get();
		// The service is placed in AppConfig before startNotice, as the app's connection does, so
		// code that reaches the service through AppConfig finds this instance.
		AppConfig.noticeService = s;
		s.startNotice();
		return s;
	}

	/** Each poll shows the service's progress dialog before its request. */
	static int polls() {
		return ShadowDialog.getShownDialogs().size();
	}

	static boolean busy() {
		// With no dialog shown yet, nothing counts as busy. Otherwise a poll is in flight while
		// the newest dialog is still showing.
		return polls() > 0 && ShadowDialog.getLatestDialog().isShowing();
	}

	/** One poll of the reminder, waiting for the answer to be handled. */
	static void poll(NoticeInfo n) throws Exception {
		NoticeService s = start(n);
		idle(5000);
		// Waiting for the dialog to close lets the answer be handled before stopNotice, so the
		// stop never cuts off a request.
		waitUntil(() -> !busy());
		s.stopNotice();
	}

	static List<String> spoken() {
		// Reads the newest TextToSpeech, which the speech synthesizer in use here creates when it
		// is given a context.
		return shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getSpokenTextList();
	}

	@Test
	public void activeReminderPollsAfter5sThenEvery40sUntilDestroyed() throws Exception {
		// Times are measured from t0 so that the time spent waiting for the first answer does not
		// shift the checks. The first poll is due at 5 s and the next at 45 s, so 44.9 s still
		// shows one poll and 45.1 s shows two.
		long t0 = SystemClock.uptimeMillis();
		NoticeService s = start(notice("1", 4, 1, "", ""));
		idle(4900);
		assertEquals(0, polls());
		idle(200);
		assertEquals(1, polls());
		waitUntil(() -> !busy());
		idle(t0 + 44900 - SystemClock.uptimeMillis());
		assertEquals(1, polls());
		idle(200);
		assertEquals(2, polls());
		// After onDestroy the answer in flight is still awaited. Then 80 s, two full 40 s periods,
		// must bring no third dialog.
		s.onDestroy();
		waitUntil(() -> !busy());
		idle(80000);
		assertEquals(2, polls());
	}

	/** repeatday[7] set: switched off and saved so after its first announcement, and polled no more. */
	@Test
	public void oneShotReminderSpeaksOnceThenPollsNoMore() throws Exception {
		NoticeInfo once = notice("1", 1, 2, "", "");
		once.repeatday[7] = true;
		start(once);
		idle(5100);
		waitUntil(() -> !busy());
		idle(80000);
		assertEquals(1, polls());
		assertEquals(Arrays.asList("车辆即将到站：迎丰路口，请注意上车。"), spoken());
		assertEquals(0, ((NoticeInfo) PreferenceUtils.getList("notice", RuntimeEnvironment.getApplication()).get(0)).state);
		// a repeating one (Sunday, day 0, too) speaks and stays on
		NoticeService s = start(notice("1", 1, 2, "", ""));
		idle(5100);
		waitUntil(() -> !busy());
		idle(40000);
		waitUntil(() -> !busy());
		s.stopNotice();
		// Three dialogs in all: the one-shot reminder's single poll plus the repeating reminder's
		// polls at 5 s and 45 s.
		assertEquals(3, polls());
		assertEquals(1, s.noticeInfos.get(0).state);
	}

	@Test
	public void noRequestOutsideTheWeekdayOrTimeWindow() throws Exception {
		NoticeInfo off = notice("1", 1, 2, "", "");
		// Date.getDay gives 0 for Sunday, so this clears today's flag whatever day the test runs.
		off.repeatday[new Date().getDay()] = false;
		// An end of 00:00 closes the window whether the start is empty or 00:00, so none of these
		// three sends a request. Start 00:00 with no end leaves the window open, so that one
		// polls.
		for (NoticeInfo n : new NoticeInfo[] {off, notice("1", 1, 2, "", "00:00"),
				notice("1", 1, 2, "00:00", "00:00")})
			poll(n);
		assertEquals(0, polls());
		poll(notice("1", 1, 2, "00:00", ""));
		assertEquals(1, polls());
	}

	@Test
	public void onlyABusWithinReachAndNotPastTheStationIsAnnounced() throws Exception {
		poll(notice("1", 4, 1, "", ""));
		poll(notice("2", 0, 3, "", ""));
		// Neither of the first two reminders is announced. The down-line reminder is announced
		// with its own station name and a different closing prompt.
		assertEquals(0, spoken().size());
		NoticeInfo down = notice("2", 1, 1, "", "");
		down.stationItemstr = "市政府";
		poll(down);
		assertEquals(Arrays.asList("车辆即将到站：市政府，请注意下车."), spoken());
	}
}
