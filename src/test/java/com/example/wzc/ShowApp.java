package com.example.wzc;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app as its host: the launcher activity from the manifest, against the town server at
 * -Dwzc.domain (default http://127.0.0.1:8080/wzc/). Prints the texts on screen and saves a
 * picture of it to target/screen.png. Left out of the default test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h780dp")
public class ShowApp {
	@Test
	public void show() throws Exception {
		// A -Dwzc.domain given on the command line is kept; only a missing one is set to the
		// default.
		System.setProperty("wzc.domain", System.getProperty("wzc.domain", "http://127.0.0.1:8080/wzc/"));
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.example.wzc");
		Activity screen = Host.start(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch);
		// 150 rounds of settling with 20 ms sleeps give the worker threads about 3 s of wall time.
		for (int i = 0; i < 150; i++) { // let the pages and pictures load
			Host.settle();
			Thread.sleep(20);
		}
		View root = screen.getWindow().getDecorView().getRootView();
		print(root);
		// createBitmap throws for a width or height of 0, so the window must already be laid out.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The path is relative to the working directory, and target must already exist there.
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen saved to target/screen.png");
	}

	/**
	 * Prints depth-first, skipping views with no text.
	 */
	private static void print(View view) {
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
