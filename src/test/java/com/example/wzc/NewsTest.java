/*
 * Drives the focus-news launcher, the article screen, the three pull-to-refresh copies and the
 * update check against the town server from Town. Every test shares that server's store, so
 * comments, collections and read counts that one test adds stay for the rest. Worker-thread
 * results are awaited with waitFor, offline points the app at an unreachable address to force
 * failures, and pulls are synthesised touch gestures. Each list is expected to be 250 pixels tall
 * per row, so seven rows give 1750.
 */
package com.example.wzc;

import static com.example.wzc.Host.shown;
import static com.example.wzc.Town.offline;
import static com.example.wzc.Town.open;
import static com.example.wzc.Town.row;
import static com.example.wzc.Town.started;
import static com.example.wzc.Town.toast;
import static com.example.wzc.Town.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.pulltorefreshtest.RefreshableView;
import com.getui.demo.DemoPushService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.Map;

/** Focus news, the article, pull-to-refresh news and the update check. */
@RunWith(RobolectricTestRunner.class)
public class NewsTest {

	@After
	public void letTheScreensFinishLoading() {
		Host.settle();
	}

	@Test
	public void focusNewsListsTheServersNewsWithBannerAndOpensArticles() {
		FocusnewsActivity news = Town.launch();
		ListView list = news.findViewById(R.id.tongzhi_listView_);
		// Waits until both the seven focus rows and the banner's fourth article id have arrived.
		waitFor(() -> list.getAdapter().getCount() == 7 && news.idxstr4.equals("301"));
		// The read count is matched as any digits, because other tests that open the article raise
		// it.
		assertTrue(row(list, 0).matches("镇政府召开年度工作会议\\|2026-11-02\\|要闻\\|阅读\\d+"));
		assertEquals(7 * 250, list.getLayoutParams().height);
		assertEquals(DemoPushService.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());

		ImageView banner = news.findViewById(R.id.guidePics).findViewById(R.id.qht);
		waitFor(() -> banner.getDrawable() instanceof BitmapDrawable);
		ViewPager pager = news.findViewById(R.id.guidePics);
		// Five seconds of looper time page the banner to item 201; after 1000 more it rests on 399
		// with no message 0 left in the screen's handler, so the automatic paging has ended.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals(201, pager.getCurrentItem());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1000));
		assertEquals(399, pager.getCurrentItem());
		assertFalse(((Handler) ReflectionHelpers.getField(news, "handler")).hasMessages(0));

		// Position 2 is the third focus row, article 103.
		list.performItemClick(null, 2, 0);
		assertEquals("103", started(news).getStringExtra("idx"));
		// qhw2 is called directly, with no view, and opens the banner's second article, 104.
		news.qhw2(null);
		Intent article = started(news);
		assertEquals(Focusnews_contentActivity.class.getName(), article.getComponent().getClassName());
		assertEquals("104", article.getStringExtra("idx"));

		// One back press only shows the press-again toast; the screen keeps running.
		news.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次退出程序", toast());
		assertFalse(news.isFinishing());
	}

	@Test
	public void articleShowsItsTextPicturesAndComments() {
		Focusnews_contentActivity article = open(Focusnews_contentActivity.class, "idx", "101");
		waitFor(() -> article.noticeList.size() == 1 && !article.noticenamex.getText().toString().isEmpty());
		assertEquals("镇政府召开年度工作会议", article.noticenamex.getText().toString());
		assertEquals("2026-11-02", article.noticesj.getText().toString());
		assertEquals("镇党政办", article.noticelaiyuan.getText().toString());
		assertEquals("　　会议总结了全年工作，部署了明年的重点任务。", article.noticejianjie.getText().toString());
		// The server derives pic3 from the article's pic name plus "-3": n101 gives
		// pic/n101-3.png.
		assertEquals(Town.server.base() + "pic/n101-3.png", article.pic3Str);
		ListView comments = article.findViewById(R.id.tongzhi_listView_);
		assertEquals("13800000001|2026-11-03 09:30|会议精神要落到实处。", row(comments, 0));
		ImageView picture = article.findViewById(R.id.guidePics).findViewById(R.id.qht);
		waitFor(() -> picture.getDrawable() instanceof BitmapDrawable);
	}

	@Test
	public void collectAndCommentNeedALoggedInUser() {
		Focusnews_contentActivity article = open(Focusnews_contentActivity.class, "idx", "105");
		Town.click(article, "cs");
		assertEquals("收藏文章前请先登录！", toast());
		article.jianjie0.setText("好消息");
		Town.click(article, "tijiao");
		assertEquals("评论前请先登录！", toast());
		assertTrue(Town.server.rows("comment").stream().noneMatch(c -> c.get("article").equals("105")));
	}

	@Test
	public void loggedInUserCollectsOnceAndComments() {
		Funcs.setUsr(RuntimeEnvironment.getApplication(), "13800000001");
		Focusnews_contentActivity article = open(Focusnews_contentActivity.class, "idx", "106");
		Town.click(article, "cs");
		// The server keeps one collect row per user and article, so the second collect is answered
		// as already collected; the button is enabled again after the first.
		waitFor(() -> "收藏文章成功！".equals(toast()));
		assertTrue(article.shoucang.isEnabled());
		Town.click(article, "cs");
		waitFor(() -> "您已經收藏過此文章了！".equals(toast()));

		article.jianjie0.setText("");
		Town.click(article, "tijiao");
		assertTrue(article.findViewById(R.id.tijiaoImageView2).isEnabled());
		article.jianjie0.setText("科普活动很有意义");
		offline(() -> {
			Town.click(article, "tijiao");
			// The failed submit shows the network toast and re-enables the button for a retry.
			waitFor(() -> "评论失敗，請檢查網絡！".equals(toast()) && article.findViewById(R.id.tijiaoImageView2).isEnabled());
		});
		Town.click(article, "tijiao");
		waitFor(() -> "评论提交成功！".equals(toast()));
		assertEquals("", article.jianjie0.getText().toString());
		// The server appends comments, so the last row is the one just made.
		Map<String, String> comment = Town.server.rows("comment").get(Town.server.rows("comment").size() - 1);
		assertEquals("106", comment.get("article"));
		assertEquals("13800000001", comment.get("namex"));
		assertEquals("科普活动很有意义", comment.get("jianjie"));
	}

	@Test
	public void pullingTheNewsDownLoadsTheNextPageUntilNoneIsLeft() {
		for (Class<? extends Activity> screen : List.of(CopyOfFocusnewsActivity.class,
				Copy_2_of_FocusnewsActivity.class, Copy_3_of_FocusnewsActivity.class)) {
			Activity copy = open(screen);
			// This is the screen's own list object, so later reads see its rows as each pull
			// leaves them.
			List<String[]> rows = ReflectionHelpers.getField(copy, "noticeList");
			RefreshableView refresh = copy.findViewById(R.id.refreshable_view);
			ListView list = copy.findViewById(R.id.tongzhi_listView_);
			// The server pages the seven focus articles three at a time; the first page is 101 to
			// 103.
			waitFor(() -> shown(list) == 3);
			assertDrawn(list, 3);
			pull(list);
			waitFor(() -> shown(list) == 6 && !(Boolean) ReflectionHelpers.getField(copy, "refreshing"));
			// Each new page is put at the top: after one pull, 104 leads and the old first row 101
			// sits at index 3.
			assertEquals("104", rows.get(0)[0]);
			assertEquals("101", rows.get(3)[0]);
			assertDrawn(list, 6);
			pull(list);
			// Page 3 holds only 107, from index 6 to 7 with none after, so the server reports no
			// next page and the screen switches pull-to-refresh off.
			waitFor(() -> shown(list) == 7);
			assertEquals("107", rows.get(0)[0]);
			assertFalse(screen.getName(), refresh.canRefreash);
			assertDrawn(list, 7);
			pull(list);
			Host.settle();
			assertFalse((Boolean) ReflectionHelpers.getField(copy, "refreshing"));
		}
	}

	@Test
	public void failedLoadsEndAndLeavePullToRefreshOn() {
		for (Class<? extends Activity> screen : List.of(CopyOfFocusnewsActivity.class,
				Copy_2_of_FocusnewsActivity.class, Copy_3_of_FocusnewsActivity.class)) {
			Activity[] copy = new Activity[1];
			// Opened while the server is unreachable, the first load fails and the list stays zero
			// pixels tall.
			offline(() -> copy[0] = open(screen));
			ListView list = copy[0].findViewById(R.id.tongzhi_listView_);
			assertEquals(screen.getName(), 0, list.getLayoutParams().height);
			pull(list);
			waitFor(() -> shown(list) == 3);
			// A failed load must leave canRefreash on, so the next pull online still fetches the
			// second page.
			offline(() -> {
				pull(list);
				Host.settle();
			});
			RefreshableView refresh = copy[0].findViewById(R.id.refreshable_view);
			assertTrue(screen.getName(), refresh.canRefreash);
			pull(list);
			waitFor(() -> shown(list) == 6);
		}
	}

	/** Each row the list holds is laid out on screen, with the list as tall as its rows. */
	private static void assertDrawn(ListView list, int rows) {
		// Settles first so the list is laid out before its children are counted; one child per row
		// shows every row is on screen.
		Host.settle();
		assertEquals(rows * 250, list.getLayoutParams().height);
		assertEquals(rows, list.getChildCount());
	}

	private static void pull(ListView list) {
		// Drags down 390 pixels in 300 ms: down at y 10, moves to 200 and 400, then up, all with
		// the same down time.
		long now = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_MOVE, 50, 200, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(now, now + 200, MotionEvent.ACTION_MOVE, 50, 400, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(now, now + 300, MotionEvent.ACTION_UP, 50, 400, 0));
	}

	@Test
	public void updateDialogOnlyForANewerVersionAndItsDownloadIsInstalled() throws Exception {
		Map<String, String> version = Town.server.rows("version").get(0);
		File out = Files.createTempDirectory("wzc").toFile();
		// The downloaded package is saved under Cons.outpath, here a fresh temporary directory.
		Cons.outpath = out.getPath();
		try {
			version.put("code", "1");
			FocusnewsActivity same = Town.launch();
			waitFor(() -> same.noticeList.size() == 7);
			assertNull(ShadowAlertDialog.getLatestAlertDialog());

			version.put("code", "2");
			FocusnewsActivity news = Town.launch();
			waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
			AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
			// Accepting downloads wzc.apk and starts a view intent with the package-archive type
			// to install it.
			dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			Intent install = started(news);
			assertEquals(Intent.ACTION_VIEW, install.getAction());
			assertEquals("application/vnd.android.package-archive", install.getType());
			File apk = new File(out, "wzc.apk");
			assertEquals(apk.getPath(), install.getData().getPath());
			assertEquals("town app package, versionCode 2", Files.readString(apk.toPath()));
		} finally {
			// Resets the shared row's code to 2 even when an assertion fails, so later tests see
			// that version.
			version.put("code", "2");
		}
	}
}
