/*
 * Not an assertion test: it boots the app the way a device would and reports what appears. Each of
 * the three services is created and its binder registered first, because the activity binds to
 * them and Robolectric does not start them itself. After MainActivity starts, the looper runs for
 * three seconds, and at most one activity it starts is followed and run the same way. The screen
 * on top then has its visible texts printed and is measured, laid out and drawn at 480 by 800 into
 * target/launch.png, with native graphics so the bitmap holds real pixels.
 */
package com.zenmemex.phonebus;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenmemex.phonebus.base.MainActivity;
import com.zenmemex.service.LocationService;
import com.zenmemex.service.MainService;
import com.zenmemex.service.NoticeService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The app's start under Robolectric (its host here): run alone with mvn test -Dtest=Launch, with the
 * bus server stand-in running. Prints the visible texts of the screen on top and writes a screenshot.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// The binder comes from onBind(null) on a created service, so bindService on the
		// application returns that exact binder.
		bind(app, MainService.class, Robolectric.buildService(MainService.class).create().get().onBind(null));
		bind(app, LocationService.class, Robolectric.buildService(LocationService.class).create().get().onBind(null));
		bind(app, NoticeService.class, Robolectric.buildService(NoticeService.class).create().get().onBind(null));
		Activity top = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Gives the start three seconds for delayed posts and server answers.
		runLooper(3000);
		Intent next = shadowOf(top).getNextStartedActivity();
		// Only one hop is followed, so a screen that the new screen starts is not built.
		if (next != null) {
			// The class is loaded from the intent's component name and built with that intent, so
			// the intent's extras reach it.
			top = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
					.asSubclass(Activity.class), next).setup().get();
			runLooper(3000);
		}
		System.out.println("Screen: " + top.getClass().getSimpleName());
		printTexts(top.getWindow().getDecorView());
		View root = top.getWindow().getDecorView();
		// Exact measure specs force the 480 by 800 size whatever the test window had, and layout
		// must follow before draw.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File png = new File("target/launch.png");
		FileOutputStream out = new FileOutputStream(png);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Screenshot: " + png.getAbsolutePath());
	}

	private static void bind(Application app, Class<?> service, android.os.IBinder binder) {
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, service),
				new ComponentName(app, service), binder);
	}

	private static void runLooper(long millis) throws InterruptedException {
		// Runs in 100 ms steps, so 3000 gives 30 steps, each sleeping real time and then advancing
		// the looper by the same amount.
		for (long t = 0; t < millis; t += 100) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
	}

	private static void printTexts(View view) {
		// A hidden or gone view is skipped with all of its children.
		if (view.getVisibility() != View.VISIBLE)
			return;
		// Empty texts are not printed.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			System.out.println("  " + ((TextView) view).getText());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				printTexts(((ViewGroup) view).getChildAt(i));
	}
}
