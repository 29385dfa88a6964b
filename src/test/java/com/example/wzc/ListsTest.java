/*
 * Opens the list screens through Town, waits for their worker threads to fill adapters from
 * Town.server, and follows row and button taps by building the started Intent's screen with
 * Host.start. Each test begins from Town.launch and ends with Host.settle, so posted updates never
 * land in a later test; waitFor polls because rows arrive after a screen is shown.
 */
package com.example.wzc;

import static com.example.wzc.Town.offline;
import static com.example.wzc.Town.open;
import static com.example.wzc.Town.row;
import static com.example.wzc.Town.started;
import static com.example.wzc.Town.toast;
import static com.example.wzc.Town.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Affairs, authority and key-area lists, the columns and the topics. */
@RunWith(RobolectricTestRunner.class)
public class ListsTest {

	@Before
	public void enterTheApp() {
		Town.launch();
	}

	@After
	public void letTheScreensFinishLoading() {
		Host.settle();
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** Opens the screen that the intent names, as the app does after a button or row tap. */
	private static <A extends Activity> A follow(Intent intent, Class<A> screen) {
		// Fails on the wrong target before building it, which would otherwise surface later as a
		// confusing missing view.
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		// Host.start rather than open, so the new screen receives exactly the Intent and extras
		// the previous screen built.
		return Host.start(screen, intent);
	}

	@Test
	public void affairsBannerOpensItsArticles() {
		AffairsActivity affairs = open(AffairsActivity.class);
		ImageView banner = affairs.findViewById(R.id.guidePics).findViewById(R.id.qht);
		// The banner's index and its bitmap load separately, so both must be present before qhw3
		// is called with a null view.
		waitFor(() -> affairs.idxstr3.equals("201") && banner.getDrawable() instanceof BitmapDrawable);
		affairs.qhw3(null);
		assertEquals("201", started(affairs).getStringExtra("idx"));
	}

	@Test
	public void authorityCategoryListsItsItemsAndItemText() {
		AuthoritylistActivity menu = open(AuthoritylistActivity.class);
		Town.click(menu, "authoritylist1Clk");
		Authoritylist1Activity list = follow(started(menu), Authoritylist1Activity.class);
		ListView items = list.findViewById(R.id.tongzhi_listView_);
		// The adapter and the countx label are updated separately from the same fetch, so the wait
		// covers both.
		waitFor(() -> items.getAdapter().getCount() == 3 && text(list, R.id.countx).equals("共3条记录"));
		assertEquals("劳动保障", text(list, R.id.leibie));
		assertEquals("职业技能培训补贴", row(items, 1));
		// The screen sets the list's height itself once rows arrive; with these 3 rows it is 600.
		assertEquals(600, items.getLayoutParams().height);

		// A null view is enough here; position 1 selects the second row.
		items.performItemClick(null, 1, 0);
		Authoritylist1_contentActivity item = follow(started(list), Authoritylist1_contentActivity.class);
		waitFor(() -> text(item, R.id.noticenamex).equals("职业技能培训补贴"));
		assertEquals("　　审核并发放职业技能培训补贴。", text(item, R.id.noticejianjie));
		// The detail's own button reopens this screen class for the same item, shown by the same
		// title loading again.
		item.focusnews_contentClk(null);
		Authoritylist1_contentActivity again = follow(started(item), Authoritylist1_contentActivity.class);
		waitFor(() -> text(again, R.id.noticenamex).equals("职业技能培训补贴"));
	}

	@Test
	public void categoryTitlesForTheKnownCodesOnly() {
		// Titles are asserted without waitFor, so each is set while the screen opens; w62638 has
		// no rows, giving a count of 0.
		String[][] titles = {{"w81984", "民政救助"}, {"w20081", "社会组织"}, {"w62009", "医疗计生"}, {"w86936", "土地城建"},
				{"w67130", "党政建设"}, {"w67794", "权责清单"}};
		for (String[] title : titles) {
			Authoritylist1Activity list = open(Authoritylist1Activity.class, "zequan", title[0]);
			assertEquals(title[1], text(list, R.id.leibie));
		}
		Authoritylist1Activity empty = open(Authoritylist1Activity.class, "zequan", "w62638");
		waitFor(() -> text(empty, R.id.countx).equals("共0条记录"));
		Keyareaslist1Activity hotels = open(Keyareaslist1Activity.class, "zhongdian", "w90105");
		assertEquals("酒店住宿", text(hotels, R.id.leibie));
		Keyareaslist1Activity other = open(Keyareaslist1Activity.class, "zhongdian", "w23529");
		// A zhongdian code without a known title falls back to the generic heading.
		assertEquals("重点领域", text(other, R.id.leibie));
	}

	@Test
	public void keyAreaCategoryListsItsItemsAndItemPage() {
		KeyareaslistActivity menu = open(KeyareaslistActivity.class);
		Town.click(menu, "keyareaslist1Clk");
		Keyareaslist1Activity list = follow(started(menu), Keyareaslist1Activity.class);
		ListView items = list.findViewById(R.id.tongzhi_listView_);
		waitFor(() -> items.getAdapter().getCount() == 3);
		assertEquals("美食外卖", text(list, R.id.leibie));
		assertEquals("共3条记录", text(list, R.id.countx));
		// Row text joins the fields with |, so a prefix check pins name, date and category.
		assertTrue(row(items, 0).startsWith("老街面馆|2026-10-01|美食|阅读"));

		items.performItemClick(null, 0, 0);
		Keyareaslist1_contentActivity item = follow(started(list), Keyareaslist1_contentActivity.class);
		WebView page = item.findViewById(R.id.webView);
		// The item page is a WebView loading a server page for the tapped row.
		assertEquals(Town.server.base() + "701.jsp", shadowOf(page).getLastLoadedUrl());
	}

	/** A column screen: the server's rows, a row tap opens the article, Back once only warns. */
	private static void column(Class<? extends Activity> screen, int rows, String firstRow, int tap, String idx) {
		Activity column = open(screen);
		ListView list = column.findViewById(R.id.tongzhi_listView_);
		waitFor(() -> list.getAdapter().getCount() == rows);
		assertTrue(row(list, 0), row(list, 0).startsWith(firstRow));
		list.performItemClick(null, tap, 0);
		Intent article = started(column);
		assertEquals(Focusnews_contentActivity.class.getName(), article.getComponent().getClassName());
		assertEquals(idx, article.getStringExtra("idx"));
		// One Back press only shows the warning to press again; the screen is not finished by it.
		column.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次退出程序", toast());
	}

	@Test
	public void policyAndRespondListTheirColumnUnderTheBanner() {
		column(PolicyActivity.class, 3, "城乡居民养老保险缴费通知|2026-10-20|社保|阅读", 1, "202");
		column(RespondActivity.class, 3, "关于路灯维修的答复|2026-11-01|回应|阅读", 2, "403");
		PolicyActivity policy = open(PolicyActivity.class);
		// idxstr1 being set shows the banner data has arrived; qhw4 must then start article 301.
		waitFor(() -> policy.idxstr1.equals("101"));
		policy.qhw4(null);
		assertEquals("301", started(policy).getStringExtra("idx"));
	}

	@Test
	public void serviceListsItsColumn() {
		column(ServiceActivity.class, 3, "办理居住证指南|2026-09-01|办事|阅读", 2, "303");
		ServiceActivity first, second;
		// Holding the server's monitor makes both screens' workers wait and then run side by side,
		// so each list must still end with its own 3 rows.
		synchronized (Town.server) { // the server answers neither until both are open
			first = Robolectric.buildActivity(ServiceActivity.class).create().get();
			second = Robolectric.buildActivity(ServiceActivity.class).create().get();
		}
		Host.settle();
		// Host.shown reads the count the ListView was told of, which changes only once the posted
		// update has run on the main looper.
		assertEquals(3, Host.shown(first.findViewById(R.id.tongzhi_listView_)));
		assertEquals(3, Host.shown(second.findViewById(R.id.tongzhi_listView_)));
	}

	@Test
	public void screensSayWhenTheServerIsOutOfReach() {
		offline(() -> {
			for (Class<? extends Activity> screen : List.of(PolicyActivity.class, Keyareaslist1Activity.class,
					Special_contentActivity.class, Focusnews_contentActivity.class)) {
				// Reset so each screen's toast is checked alone, not one left over from the
				// previous screen.
				ShadowToast.reset();
				// Every screen gets both extras; each reads the one it needs.
				open(screen, "zhongdian", "w36374", "idx", "101");
				assertEquals(screen.getName(), "网络慢,请等待!", toast());
			}
		});
	}

	@Test
	public void specialTopicsListAndTopicText() {
		SpecialActivity topics = open(SpecialActivity.class);
		ListView list = topics.findViewById(R.id.tongzhi_listView_);
		waitFor(() -> list.getAdapter().getCount() == 2);
		assertTrue(row(list, 1).startsWith("平安乡镇创建|2026-07-01"));
		list.performItemClick(null, 1, 0);
		Special_contentActivity topic = follow(started(topics), Special_contentActivity.class);
		waitFor(() -> text(topic, R.id.noticenamex).equals("平安乡镇创建"));
		assertEquals("2026-07-01", text(topic, R.id.noticesj));
		assertEquals("　　完善群防群治体系，提升群众安全感。", text(topic, R.id.noticejianjie));
	}

	@Test
	public void pictureTopicsLeadToTheTopicAndItsArticles() {
		SpecialActivity___0 topics = open(SpecialActivity___0.class);
		ListView list = topics.findViewById(R.id.tongzhi_listView_);
		waitFor(() -> list.getAdapter().getCount() == 2);
		assertTrue(row(list, 0).contains("古村新貌"));
		assertTrue(row(list, 0).contains("文化"));
		list.performItemClick(null, 0, 0);
		Intent intent = started(topics);
		// The picture topic hands its image URL and description to the next screen as extras.
		assertEquals(Town.server.base() + "pic/t81.png", intent.getStringExtra("pic"));
		assertEquals("记录古村落保护与利用的点滴。", intent.getStringExtra("jianjie"));

		Special1Activity topic = follow(intent, Special1Activity.class);
		ListView articles = topic.findViewById(R.id.tongzhi_listView_);
		// Rows, picture and description arrive separately, so the wait needs all three.
		waitFor(() -> articles.getAdapter().getCount() == 2 && topic.noticepic.getDrawable() instanceof BitmapDrawable
				&& topic.noticejianjie.getText().toString().equals("　　记录古村落保护与利用的点滴。"));
		assertEquals("古戏台迎来首场演出|古村", row(articles, 1));
		articles.performItemClick(null, 1, 0);
		Special1_contentActivity article = follow(started(topic), Special1_contentActivity.class);
		waitFor(() -> text(article, R.id.noticesj).equals("2026-08-12"));
		assertEquals("古戏台迎来首场演出", text(article, R.id.noticenamex));
		assertEquals("文化站", text(article, R.id.noticelaiyuan));
		assertEquals("　　越剧团在修缮一新的古戏台上演出。", text(article, R.id.noticejianjie));
		article.focusnews_contentClk(null);
		Special1_contentActivity again = follow(started(article), Special1_contentActivity.class);
		waitFor(() -> text(again, R.id.noticenamex).equals("古戏台迎来首场演出"));
	}
}
