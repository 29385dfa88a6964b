/*
 * Plain JUnit checks of the string, URL-coding and number helpers and of Caiji's page and file
 * fetches against the test server; each assertion pins one helper's result on an edge case.
 */
package com.example.wzc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;

/** The helpers the screens rest on. */
public class HelpersTest {

	@Test
	public void getFromToCutsBetweenTheFirstBeginAndTheNextEnd() {
		// e.g. cutting {abcde} between {ab and de} leaves c; only the first pair counts, and a
		// missing or out-of-order end, or empty input, gives an empty string.
		assertEquals("c", MyStr.getFromTo("{abcde}", "{ab", "de}"));
		assertEquals("1", MyStr.getFromTo("{idx-begin}1{idx-end}{idx-begin}2{idx-end}", "{idx-begin}", "{idx-end}"));
		assertEquals("", MyStr.getFromTo("{idx-begin}1", "{idx-begin}", "{idx-end}"));
		assertEquals("", MyStr.getFromTo("{idx-end}1{idx-begin}", "{idx-begin}", "{idx-end}"));
		assertEquals("", MyStr.getFromTo("", "{begin}", "{end}"));
		// getSjs(n) returns a random digit string: 3 gives a value from 100 to 998, and asking for
		// 12 still yields only 9 digits.
		int number = Integer.parseInt(MyStr.getSjs(3));
		assertTrue(number >= 100 && number <= 998);
		assertEquals(9, MyStr.getSjs(12).length());
	}

	@Test
	public void urlCodingUsesBfhForPercentAndRoundTrips() throws Exception {
		String text = "政务 a&b=c";
		// bm writes bfh where a percent sign would be, so coded text holds no %; jm undoes it,
		// e.g. abfh20b becomes a b, and jmbm leaves already coded text unchanged.
		String coded = Url.bm(text);
		assertFalse(coded.contains("%"));
		assertTrue(coded.contains("bfh"));
		assertEquals(text, Url.jm(coded));
		assertEquals(coded, Url.jmbm(coded));
		assertEquals("", Url.bm(null));
		assertEquals("a b", Url.jm("abfh20b"));
	}

	@Test
	public void funcCutsByBytesCountsPagesAndTurnsNullIntoEmpty() {
		// jq cuts by bytes with two per Chinese character, so a limit of 4 keeps 中文 and jq1 then
		// adds ...; getHang rounds up, so 10 items at 3 per page give 4 and 9 give 3.
		assertEquals("中文", Func.jq("中文abc", 4));
		assertEquals("中文...", Func.jq1("中文abc", 4));
		assertEquals("ab", Func.jq("ab", 10));
		assertEquals("", Func.jq(null, 3));
		assertEquals(4, Func.getHang(10, 3));
		assertEquals(3, Func.getHang(9, 3));
		assertEquals("", Func.nulltostring(null));
		// The literal text null is treated like a real null.
		assertEquals("", Func.nulltostring("null"));
		assertEquals("x", Func.nulltostring("x"));
		assertEquals(0, Func.stringtoint("x1"));
		assertEquals("07", Func.str0(7));
	}

	@Test
	public void caijiReadsPagesAndDownloadsFiles() throws Exception {
		String answer = Caiji.getHtml(Town.server.base() + "admin/info/usr/3b9e19ba-2f77-458d-b11c-18f23c47a355/code.jsp?idx_canshu=w81984");
		assertEquals("{begin}{record-begin}{idx-begin}611{idx-end}{namex-begin}最低生活保障审核{namex-end}{record-end}"
				+ "{record-begin}{idx-begin}612{idx-end}{namex-begin}临时救助{namex-end}{record-end}{end}\r\n", answer);
		assertEquals(answer, Caiji.getHtmlNocache(Town.server.base() + "admin/info/usr/3b9e19ba/code.jsp?idx_canshu=w81984"));
		// A missing page comes back as an empty string rather than an exception.
		assertEquals("", Caiji.getHtml(Town.server.base() + "no-such-page"));
		File file = File.createTempFile("wzc", ".png");
		Caiji.download(Town.server.base() + "pic/n101.png", file.getPath());
		byte[] png = Files.readAllBytes(file.toPath());
		// Bytes 1 to 3 of a PNG file are the ASCII letters PNG, so this shows the download was
		// saved as the binary image.
		assertEquals("PNG", new String(png, 1, 3, "ISO-8859-1"));
	}
}
