package com.example.wzc;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import town.TownServer;

/** Test helper: the town server stand-in on a free port, with wzc.domain pointing at it. */
public class Town {
	public static final TownServer server;

	static {
		try {
			server = TownServer.start(0, "stubs/server/town/town.txt");
		} catch (Exception e) {
			throw new ExceptionInInitializerError(e);
		}
		System.setProperty("wzc.domain", server.base());
	}

	/** Runs the main looper until the condition holds (worker threads post their answers to it). */
	public static void waitFor(BooleanSupplier condition) {
		long deadline = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > deadline) {
				fail("timed out waiting");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Starts a screen as the host does, with the extras given as key, value pairs. */
	public static <A extends Activity> A open(Class<A> screen, String... extras) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
		Bundle bundle = new Bundle();
		for (int i = 0; i < extras.length; i += 2) {
			bundle.putString(extras[i], extras[i + 1]);
		}
		intent.putExtras(bundle);
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** The launcher screen first, as the app is entered: it sets up the image loader. */
	public static FocusnewsActivity launch() {
		FocusnewsActivity news = Robolectric.buildActivity(FocusnewsActivity.class).setup().get();
		if (!ImageLoader.getInstance().isInited()) {
			fail("image loader not set up");
		}
		return news;
	}
}
