/*
 * Checks the helpers that requests and replies rely on. Des3 must round-trip and must throw on
 * text it did not produce. The UrlUtil methods pull ids out of document urls and give "" when an
 * id is missing. MobileOaUtil's rules on flags, HTML, "null" strings and dates must hold.
 */
package com.oa.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/** The rules the requests and replies rest on: Des3, the document-url ids, MobileOaUtil */
@RunWith(RobolectricTestRunner.class)
public class UtilRulesTest {

	@Test
	public void des3RoundTripsRejectsPlainRepliesAndMakesUrlSafeParams() throws Exception {
		for (String s : new String[] { "admin", "张三#2015-06-01 08:30:00#会议室" }) {
			// Covers plain ASCII and a '#'-joined Chinese record, the shape request params take.
			assertEquals(s, Des3.decode(Des3.encode(s)));
		}
		// callers keep the raw reply (the sentinels, a file path) when decode throws
		for (String raw : new String[] { "网络异常!", "", "0", "1", "回馈成功", "sdcard/ls/a.doc" }) {
			try {
				Des3.decode(raw);
				// fail throws an AssertionError, which catch (Exception) does not catch, so a
				// decode that succeeds still fails the test.
				fail("decoded " + raw);
			} catch (Exception expected) {
			}
		}
		// this cipher text holds '+' and '=': both must be escaped in the query
		String param = Des3.atoE("张三#1");
		// The pattern admits only characters that URLEncoder leaves or produces; a raw '+' would
		// be read back as a space.
		assertTrue(param, param.matches("[A-Za-z0-9%._*-]+"));
		assertEquals("张三#1", Des3.decode(URLDecoder.decode(param, "UTF-8")));
	}

	@Test
	public void documentUrlIds() {
		String url = "oa/faWenAction.do?step=toRead&readFile.id=ff80&readFile.fileId=fj2&readFile.type=doc";
		assertEquals("ff80", UrlUtil.subSid(url));
		assertEquals("ff80", UrlUtil.lsxwnrSid(url));
		assertEquals("fj2", UrlUtil.subSfj(url));
		// Each missing id gives "" rather than null, including for a null url.
		assertEquals("", UrlUtil.subSid("oa/a.do?id=1"));
		assertEquals("", UrlUtil.subSfj(null));
		assertEquals("", UrlUtil.subSfj("oa/a.do?step=toRead&readFile.id=ff80"));
	}

	@Test
	public void mobileOaUtilRules() {
		assertNull(MobileOaUtil.getUserFlag(null));
		assertNull(MobileOaUtil.getUserFlag(new String[0]));
		// One flag per input entry; null or empty input gives null instead.
		assertArrayEquals(new boolean[] { false, false }, MobileOaUtil.getUserFlag(new String[] { "a", "b" }));
		// Tags are removed together with their attributes, even a tag broken across a newline,
		// leaving only the text.
		assertEquals("ab", MobileOaUtil.delHtml("<p class=\"x\">a</p><br\n/>b"));
		assertEquals("", MobileOaUtil.delHtml(null));
		assertEquals("", MobileOaUtil.strNull("null"));
		assertEquals("", MobileOaUtil.strNull(null));
		assertEquals("x", MobileOaUtil.strNull("x"));
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, 40);
		// The expected value is the date forty days from now, computed here and formatted
		// yyyy-MM-dd.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(c.getTime()), MobileOaUtil.getDateAfter(40));
	}
}
