package com.beldetro.zxd.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.beldetro.zxd.activity.application.ApplicationActivity;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The host's part: starts activities as the system would and runs the main looper meanwhile. */
public final class AppHost {

	private AppHost() {
	}

	/** Runs the main looper (its clock too) while background requests go on, until done holds. */
	public static boolean waitUntil(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 20000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				return false;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
		}
		return true;
	}

	/**
	 * Lets the requests and downloads the app has in flight finish and hands their answers to the
	 * screens, so that none reaches the main looper after the test has ended.
	 */
	public static void settle() {
		waitUntil(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(AppHost::working));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static boolean working(Thread thread) {
		for (StackTraceElement frame : thread.getStackTrace()) {
			if (frame.getClassName().startsWith("win.")) {
				return true;
			}
		}
		return false;
	}

	/** Starts the launcher activity with the launcher's intent. */
	public static Activity launch() {
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClass(RuntimeEnvironment.getApplication(), ApplicationActivity.class);
		return start(intent);
	}

	/** Starts the activity of this intent, created, started, resumed and visible. */
	public static Activity start(Intent intent) {
		try {
			Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
					.asSubclass(Activity.class);
			return Robolectric.buildActivity(type, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Waits for the next activity the app starts and starts it; null when none comes. */
	public static Activity next() {
		Intent[] started = new Intent[1];
		waitUntil(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication())
				.getNextStartedActivity()) != null);
		return started[0] == null ? null : start(started[0]);
	}
}
