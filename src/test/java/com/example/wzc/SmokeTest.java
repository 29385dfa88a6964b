package com.example.wzc;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
	@Test
	public void newsList() {
		Town.server.base();
		FocusnewsActivity news = Town.launch();
		Town.waitFor(() -> news.noticeList.size() == 7);
		assertEquals("镇政府召开年度工作会议", news.noticeList.get(0)[1]);
	}
}
