/*
 * Pulls one parameter value out of a query-style string. It splits on '&', picks a segment by
 * position and keeps the text after that segment's last '='. main prints both lookups for a sample
 * read link.
 */
package com.oa.util;

public class UrlUtil {
	public static String subSid(String s) {
		String s1 = "";
		if (s != null && !"".equals(s)) {
			if (s.indexOf("&") != -1) {
				String temp = s.split("&")[1];
				// lastIndexOf gives -1 for a segment without '=', so the whole segment comes back.
				int i = temp.lastIndexOf("=");
				s1 = temp.substring(i + 1);
			}
		}
		return s1;
	}

	public static String subSfj(String s) {
		String s1 = "";
		if (s != null && !"".equals(s)) {
			if (s.split("&").length > 2) {
				// Uses the third part. Input without a third part gives "".
				String temp = s.split("&")[2];
				int i = temp.lastIndexOf("=");
				s1 = temp.substring(i + 1);
			}
		}
		return s1;
	}

	/**
	 * With the sample string, subSid returns the readFile.id value and subSfj returns fj2.
	 */
	public static void main(String[] args) {
		System.out
				.println("正文ID="
						+ UrlUtil
								.subSid("oa/faWenAction.do?step=toRead&readFile.id=ff8080814d32c7a6014d4afd53b00002&readFile.fileId=fj2&readFile.type=doc"));
		System.out
				.println("附件ID="
						+ UrlUtil
								.subSfj("oa/faWenAction.do?step=toRead&readFile.id=ff8080814d32c7a6014d4afd53b00002&readFile.fileId=fj2&readFile.type=doc"));
	}
	/**
	 * Same extraction as subSid: the value in the second '&' segment.
	 */
	public static String lsxwnrSid(String s) {
		String s1 = "";
		if (s != null && !"".equals(s)) {
			if (s.indexOf("&") != -1) {
				String temp = s.split("&")[1];
				int i = temp.lastIndexOf("=");
				s1 = temp.substring(i + 1);
			}
		}
		return s1;
	}

}
