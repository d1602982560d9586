/*
 * Gives each test class one in-process BusServer on ports 8100 and 8101 and stops it after the
 * class. Before each test it clears the AppConfig and LocationService statics, so one test's
 * sign-in, location or line cannot leak into the next. The helpers drive Robolectric's main
 * looper, because server answers are handled on it only after it runs. signIn stores a city and
 * user id in the app's shared preferences.
 */
package com.zenmemex.phonebus;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bean.config.AppConfig;
import com.zenmemex.service.LocationService;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

import busserver.BusServer;

/** Runs each test against the bus server stand-in, started in-process. */
@RunWith(RobolectricTestRunner.class)
public abstract class BusTestBase {
	protected static BusServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = BusServer.start(8100, 8101);
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Before
	public void resetStatics() {
		// These statics live as long as the JVM, not the test, so each one is reset to its empty
		// state here.
		AppConfig.user = null;
		AppConfig.userType = null;
		AppConfig.userTypes.clear();
		AppConfig.location = null;
		AppConfig.line = null;
		LocationService.bdlocation = null;
	}

	/** Runs the main looper (its clock too) until the condition holds: server answers arrive on a background thread. */
	protected static void waitUntil(Callable<Boolean> condition) throws Exception {
		// The deadline is about eight seconds of wall-clock time, not looper time.
		long end = System.currentTimeMillis() + 8000;
		while (!condition.call()) {
			// The condition is always checked before the deadline, so one last passing check still
			// succeeds.
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
			// Each pass sleeps 20 ms of real time so a background answer can arrive, then advances
			// the looper clock by 50 ms so posted work and delays run.
			idle(50);
		}
	}

	protected static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	protected static String lastToast() {
		return ShadowToast.getTextOfLatestToast();
	}

	protected static void signIn(String userid) {
		// commit is synchronous, so a screen built right after this call reads these values.
		AppConfig.getSharedPreferences().edit().putString("cityName", "怀化")
				.putString("cityno", "0745").putString("cityinfo", "怀化")
				.putString("userid", userid).commit();
	}
}
