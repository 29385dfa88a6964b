/*
 * Checks the My-area screens, the boot hub and the click wiring of every screen against the shared
 * town server, logging a user in through Funcs. The collection and comment lists must show that
 * user's server rows and open the article on a click, and the boot hub must start the push
 * service. For each screen, every bound handler listed in TARGETS is clicked, and the next started
 * activity is compared with the class the map names.
 */
package com.example.wzc;

import static com.example.wzc.Town.open;
import static com.example.wzc.Town.row;
import static com.example.wzc.Town.started;
import static com.example.wzc.Town.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.getui.demo.DemoPushService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The static pages, My, my collection and comments, the boot hub; every bound button. */
@RunWith(RobolectricTestRunner.class)
public class MyTest {

	@After
	public void letTheScreensFinishLoading() {
		Host.settle();
	}

	@Test
	public void myCollectionListsTheUsersArticles() {
		// Logs in by storing the user whose collected articles the screen asks the server for.
		Funcs.setUsr(RuntimeEnvironment.getApplication(), "13800000001");
		MycollectionActivity collection = open(MycollectionActivity.class);
		ListView list = collection.findViewById(R.id.tongzhi_listView_);
		waitFor(() -> list.getAdapter().getCount() >= 1);
		// The row ends in a read count that rises whenever a test opens that article, so only its
		// fixed start is compared.
		assertTrue(row(list, 0).startsWith("新建文化广场正式开放|2026-11-05|民生|阅读"));
		list.performItemClick(null, 0, 0);
		Intent article = started(collection);
		assertEquals(Focusnews_contentActivity.class.getName(), article.getComponent().getClassName());
		// The first collected row opens article 102, passed as the idx extra.
		assertEquals("102", article.getStringExtra("idx"));
	}

	@Test
	public void myCommentsListTheUsersComments() {
		Funcs.setUsr(RuntimeEnvironment.getApplication(), "13800000001");
		MycommentsActivity comments = open(MycommentsActivity.class);
		ListView list = comments.findViewById(R.id.tongzhi_listView_);
		waitFor(() -> list.getAdapter().getCount() >= 1);
		assertEquals("镇政府召开年度工作会议|2026-11-03 09:30|会议精神要落到实处。", row(list, 0));

		Funcs.setUsr(RuntimeEnvironment.getApplication(), "13900000999");
		MycommentsActivity none = open(MycommentsActivity.class);
		ListView empty = none.findViewById(R.id.tongzhi_listView_);
		// For a user with no comments, the test reads ListView's internal item count and waits
		// until the screen has also shrunk the list to zero height.
		waitFor(() -> (int) org.robolectric.util.ReflectionHelpers.getField(empty, "mItemCount") == 0
				&& empty.getLayoutParams().height == 0);
	}

	@Test
	public void bootHubRegistersForPushes() {
		open(BootActivity.class);
		assertEquals(DemoPushService.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
	}

	/**
	 * Maps each click-handler name to the activity its click must start, filled once from flat
	 * name, class pairs.
	 */
	private static final Map<String, Class<?>> TARGETS = new HashMap<>();
	static {
		Object[] targets = {"focusnewsClk", FocusnewsActivity.class, "affairsClk", AffairsActivity.class, "myClk", MyActivity.class,
				"secretaryClk", SecretaryActivity.class, "policyClk", PolicyActivity.class, "serviceClk", ServiceActivity.class,
				"respondClk", RespondActivity.class, "mailboxClk", MailboxActivity.class, "specialClk", SpecialActivity.class,
				"keyareaslistClk", KeyareaslistActivity.class, "keyareasClk", KeyareaslistActivity.class,
				"authoritylistClk", AuthoritylistActivity.class, "loginClk", LoginActivity.class, "registerClk", RegisterActivity.class,
				"gX_login", RegisterActivity.class, "mycollectionClk", MycollectionActivity.class,
				"mycommentsClk", MycommentsActivity.class, "feedbackClk", FeedbackActivity.class, "aboutusClk", AboutusActivity.class,
				"qhw1", Focusnews_contentActivity.class, "qhw2", Focusnews_contentActivity.class, "qhw3", Focusnews_contentActivity.class,
				"qhw4", Focusnews_contentActivity.class};
		for (int i = 0; i < targets.length; i += 2) {
			TARGETS.put((String) targets[i], (Class<?>) targets[i + 1]);
		}
		// Adds authoritylist1Clk to authoritylist10Clk and keyareaslist1Clk to keyareaslist10Clk;
		// all handlers in each group open one detail-list screen.
		for (int i = 1; i <= 10; i++) {
			TARGETS.put("authoritylist" + i + "Clk", Authoritylist1Activity.class);
			TARGETS.put("keyareaslist" + i + "Clk", Keyareaslist1Activity.class);
		}
	}

	@Test
	public void everyScreenBindsItsHandlersAndEachOpensTheScreenItNames() {
		// Opening the launcher first sets up the image loader that later screens need.
		Town.launch();
		// Each entry is a screen class followed by key, value pairs for its extras, e.g. idx 101
		// for the article screen.
		Object[][] screens = {{FocusnewsActivity.class}, {CopyOfFocusnewsActivity.class}, {Copy_2_of_FocusnewsActivity.class},
				{Copy_3_of_FocusnewsActivity.class}, {Focusnews_contentActivity.class, "idx", "101"}, {AffairsActivity.class},
				{AuthoritylistActivity.class}, {Authoritylist1Activity.class, "zequan", "w50576"},
				{Authoritylist1_contentActivity.class, "idx", "601"}, {KeyareaslistActivity.class},
				{Keyareaslist1Activity.class, "zhongdian", "w36374"}, {Keyareaslist1_contentActivity.class, "idx", "701"},
				{PolicyActivity.class}, {RespondActivity.class}, {ServiceActivity.class}, {SecretaryActivity.class},
				{AboutusActivity.class}, {MailboxActivity.class}, {FeedbackActivity.class}, {SpecialActivity.class},
				{Special_contentActivity.class, "idx", "71"}, {SpecialActivity___0.class}, {Special1Activity.class, "idx", "81"},
				{Special1_contentActivity.class, "idx", "501"}, {LoginActivity.class}, {RegisterActivity.class}, {MyActivity.class},
				{MycollectionActivity.class}, {MycommentsActivity.class}, {BootActivity.class}};
		for (Object[] entry : screens) {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> type = (Class<? extends Activity>) entry[0];
			String[] extras = new String[entry.length - 1];
			System.arraycopy(entry, 1, extras, 0, extras.length);
			Activity screen = open(type, extras);
			List<View> views = new ArrayList<>();
			List<String> handlers = new ArrayList<>();
			// Collects, in view-tree order, each view bound through android:onClick with its
			// handler name, keeping the two lists index-aligned.
			Town.bound(screen.getWindow().getDecorView(), views, handlers);
			// Every public handler the screen declares that TARGETS names must be bound in its
			// layout, except the qhw ones and the three names excused on BootActivity.
			for (Method method : type.getDeclaredMethods()) {
				String name = method.getName();
				if (Modifier.isPublic(method.getModifiers()) && TARGETS.containsKey(name) && !name.startsWith("qhw")
						&& !(type == BootActivity.class && name.matches("special1Clk|authoritylist1Clk|keyareas1Clk"))) {
					assertTrue(type.getSimpleName() + " binds " + name, handlers.contains(name));
				}
			}
			for (int i = 0; i < views.size(); i++) {
				if (!TARGETS.containsKey(handlers.get(i))) {
					continue;
				}
				// getNextStartedActivity removes the start it returns, so each click is checked
				// against its own start.
				views.get(i).performClick();
				// The picture topics' 专题 and each pull-to-refresh copy's 焦点 reopen that screen itself.
				boolean itself = type == SpecialActivity___0.class && handlers.get(i).equals("specialClk")
						|| type.getSimpleName().startsWith("Copy") && handlers.get(i).equals("focusnewsClk");
				// Example: on CopyOfFocusnewsActivity, focusnewsClk expects
				// CopyOfFocusnewsActivity, not FocusnewsActivity from TARGETS.
				Class<?> target = itself ? type : TARGETS.get(handlers.get(i));
				assertEquals(type.getSimpleName() + "." + handlers.get(i), target.getName(),
						shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
			}
		}
	}
}
