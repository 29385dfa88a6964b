package com.example.wzc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.function.BooleanSupplier;

/**
 * Test helper: starts screens as the host does, and runs the main looper only while none of the
 * app's own threads is alive, so the screens' workers and their posts meet in one order: the
 * workers parse off the main thread and post their rows, which join the lists on it.
 * Apart from Town, so that ShowApp starts no test server.
 */
public class Host {

	/**
	 * Creates the screen, lets the threads it started finish, then starts, resumes and shows it.
	 * Until the main looper runs, each list's adapter must still count the rows the list was told of.
	 */
	public static <A extends Activity> A start(Class<A> screen, Intent intent) {
		// Created only, so the threads onCreate starts can finish before the lifecycle goes on.
		ActivityController<A> controller = Robolectric.buildActivity(screen, intent).create();
		waitForThreads();
		// Checked before the looper runs, so rows added by posted tasks cannot hide a count that
		// changed off the main thread.
		assertNotified(controller.get().getWindow().getDecorView());
		settle();
		return controller.start().postCreate(null).resume().visible().topActivityResumed(true).get();
	}

	/** Runs the main looper's tasks one at a time, each only once the app's threads have ended, until none is left. */
	public static void settle() {
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		while (true) {
			waitForThreads();
			if (looper.isIdle()) {
				return;
			}
			// Runs one task at a time because a task may start a thread whose own posts must wait
			// for it.
			looper.runOneTask();
		}
	}

	/** Waits, without running the main looper, until none of the app's threads is alive. */
	private static void waitForThreads() {
		until(() -> !working(), "the app's threads did not end");
	}

	/** Checks the condition every 10 ms until it holds, failing with the message after 10 s. */
	public static void until(BooleanSupplier condition, String message) {
		// Polls every 10 ms with a 10 s limit.
		long deadline = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > deadline) {
				fail(message);
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** The rows the list was told of. */
	public static int shown(ListView list) {
		// Reads ListView's private mItemCount by reflection; this breaks if the platform renames
		// the field.
		return ReflectionHelpers.getField(list, "mItemCount");
	}

	/** Each list under the view counts as many rows in its adapter as it was told of. */
	private static void assertNotified(View view) {
		if (view instanceof ListView) {
			assertEquals(shown((ListView) view), ((ListView) view).getAdapter().getCount());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				assertNotified(((ViewGroup) view).getChildAt(i));
			}
		}
	}

	/** A thread of the app's own is alive: the screens' and DownImage's are Thread subclasses in this package. */
	private static boolean working() {
		// Matched by class name, so anonymous Thread subclasses such as DownImage's count. A plain
		// Thread given a Runnable does not.
		return Thread.getAllStackTraces().keySet().stream()
				.anyMatch(thread -> thread.getClass().getName().startsWith("com.example.wzc."));
	}
}
