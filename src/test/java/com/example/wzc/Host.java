package com.example.wzc;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/**
 * Test helper: starts screens as the host does, and runs the main looper only while none of the
 * app's own threads is alive. The screens' workers fill their lists off the main thread and then
 * post; a layout pass while one is still adding would see a list changed without notice.
 * Apart from Town, so that ShowApp starts no test server.
 */
public class Host {

	/** Creates the screen, lets the threads it started finish, then starts, resumes and shows it. */
	public static <A extends Activity> A start(Class<A> screen, Intent intent) {
		ActivityController<A> controller = Robolectric.buildActivity(screen, intent).create();
		settle();
		return controller.start().postCreate(null).resume().visible().topActivityResumed(true).get();
	}

	/** Runs the main looper's tasks one at a time, each only once the app's threads have ended, until none is left. */
	public static void settle() {
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		long deadline = System.currentTimeMillis() + 10000;
		while (true) {
			while (working()) {
				if (System.currentTimeMillis() > deadline) {
					fail("the app's threads did not end");
				}
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
					throw new RuntimeException(e);
				}
			}
			if (looper.isIdle()) {
				return;
			}
			looper.runOneTask();
		}
	}

	/** A thread of the app's own is alive: the screens' and DownImage's are Thread subclasses in this package. */
	private static boolean working() {
		return Thread.getAllStackTraces().keySet().stream()
				.anyMatch(thread -> thread.getClass().getName().startsWith("com.example.wzc."));
	}
}
