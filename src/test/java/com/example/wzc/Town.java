package com.example.wzc;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import town.TownServer;

/** Test helper: the town server stand-in on a free port, with wzc.domain pointing at it. */
public class Town {
	/**
	 * One server for every test in the JVM; rows the tests add or change stay for later tests.
	 */
	public static final TownServer server;

	static {
		try {
			// Port 0 lets the system pick a free port; the data file path is relative to the
			// working directory.
			server = TownServer.start(0, "stubs/server/town/town.txt");
		} catch (Exception e) {
			throw new ExceptionInInitializerError(e);
		}
		// Set only after the server starts, because base() holds the port it was given; this runs
		// when Town is first used.
		System.setProperty("wzc.domain", server.base());
	}

	/** Runs the main looper until the condition holds (worker threads post their answers to it). */
	public static void waitFor(BooleanSupplier condition) {
		Host.until(() -> {
			Host.settle();
			return condition.getAsBoolean();
		}, "timed out waiting");
	}

	/** Runs the body with the server out of reach. */
	public static void offline(Runnable body) {
		String domain = Cons.domain;
		// Both the domain and the root are pointed at port 1 on loopback, so requests fail to
		// connect; the finally block restores them even when an assertion fails.
		Cons.domain = Cons.domain_root = "http://127.0.0.1:1/wzc/";
		try {
			body.run();
		} finally {
			Cons.domain = Cons.domain_root = domain;
		}
	}

	/** Starts a screen as the host does, with the extras given as key, value pairs. */
	public static <A extends Activity> A open(Class<A> screen, String... extras) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
		Bundle bundle = new Bundle();
		// Extras come in key, value pairs; an odd count throws ArrayIndexOutOfBoundsException.
		for (int i = 0; i < extras.length; i += 2) {
			bundle.putString(extras[i], extras[i + 1]);
		}
		intent.putExtras(bundle);
		return Host.start(screen, intent);
	}

	/** The launcher screen first, as the app is entered: it sets up the image loader. */
	public static FocusnewsActivity launch() {
		FocusnewsActivity news = open(FocusnewsActivity.class);
		// Screens that show pictures need the image loader that the launcher screen sets up.
		if (!ImageLoader.getInstance().isInited()) {
			fail("image loader not set up");
		}
		return news;
	}

	/** The texts of a list row as its adapter binds it, joined with "|". */
	public static String row(ListView list, int position) {
		List<String> texts = new ArrayList<>();
		// getView with a null convertView builds a new row rather than reading the one on screen.
		texts(list.getAdapter().getView(position, null, list), texts);
		return String.join("|", texts);
	}

	private static void texts(View view, List<String> texts) {
		// EditTexts and Buttons are TextViews too, so their texts are included.
		if (view instanceof TextView) {
			texts.add(((TextView) view).getText().toString());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}

	/** The views of the screen whose android:onClick names a handler, with that name. */
	public static void bound(View view, List<View> views, List<String> handlers) {
		// Reads private View fields; android:onClick creates a DeclaredOnClickListener that holds
		// the handler's name.
		Object info = ReflectionHelpers.getField(view, "mListenerInfo");
		Object listener = info == null ? null : ReflectionHelpers.getField(info, "mOnClickListener");
		if (listener != null && listener.getClass().getSimpleName().equals("DeclaredOnClickListener")) {
			views.add(view);
			handlers.add(ReflectionHelpers.getField(listener, "mMethodName"));
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				bound(((ViewGroup) view).getChildAt(i), views, handlers);
			}
		}
	}

	/** Clicks the view of the screen that the layout binds to the handler. */
	public static void click(Activity screen, String handler) {
		List<View> views = new ArrayList<>();
		List<String> handlers = new ArrayList<>();
		bound(screen.getWindow().getDecorView(), views, handlers);
		if (!handlers.contains(handler)) {
			fail(handler + " is bound to no view of " + screen.getClass().getSimpleName());
		}
		// If several views are bound to the handler, only the first in depth-first order is
		// clicked.
		views.get(handlers.indexOf(handler)).performClick();
	}

	public static String toast() {
		// Gives the latest toast of the test, possibly an earlier one, or null if none was shown.
		return ShadowToast.getTextOfLatestToast();
	}

	/** Waits for the screen's next started activity. */
	public static Intent started(Activity screen) {
		Intent[] next = new Intent[1];
		// getNextStartedActivity consumes the intent it returns, so each call waits for a new
		// start.
		waitFor(() -> (next[0] = shadowOf(screen).getNextStartedActivity()) != null);
		return next[0];
	}
}
