// A stand-in for the OA server's news, notice and approval-form paths (lsxw, lsxwshow, spd) and the pages and
// attachments it serves itself (see OaServer; data in stubs/data/news.txt).
package com.oa.stubs;

import static com.oa.stubs.OaServer.enc;
import static com.oa.stubs.OaServer.find;
import static com.oa.stubs.OaServer.route;
import static com.oa.stubs.OaServer.table;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

final class NewsRoutes {
	static final String BASE = "http://203.0.113.9:3452/mobileOaWeb/";

	static void register() {
		// user#category#offset -> a page of 15, newest first: title#time#id#author|...
		route("servlet/lsxw", r -> {
			String[] f = r.fields();
			List<String[]> rows = new ArrayList<>();
			for (String[] n : table("news")) {
				if (n[0].equals(f[1])) {
					rows.add(n);
				}
			}
			rows.sort((a, b) -> b[3].compareTo(a[3]));
			List<String> out = new ArrayList<>();
			for (int i = Integer.parseInt(f[2]); i < rows.size() && out.size() < 15; i++) {
				String[] n = rows.get(i);
				out.add(n[2] + "#" + n[3] + "#" + n[1] + "#" + n[4]);
			}
			return enc(String.join("|", out));
		});
		// id (news) or infoId=id (notice) -> the address of its page, plain; "" when unknown
		route("servlet/lsxwshow", r -> {
			String id = r.param().replaceFirst("^infoId=", "");
			return find("pages", 0, id) == null ? "" : BASE + "news/page?id=" + id;
		});
		route("news/page", r -> {
			String[] p = find("pages", 0, r.get("id"));
			if (p == null) {
				return null;
			}
			String link = "";
			String[] fj = p[3].isEmpty() ? null : find("files", 0, p[3]);
			if (fj != null) {
				link = "<p><a href=\"" + BASE + "news/file?method=getAccessory&id=" + fj[0] + "&type=" + fj[1] + "##"
						+ fj[1] + "\">附件." + fj[1] + "</a></p>";
			}
			return "<html><head><meta charset=\"UTF-8\"><title>" + p[1] + "</title></head><body><h3>" + p[1]
					+ "</h3><p>" + p[2] + "</p>" + link + "</body></html>";
		});
		route("news/file", r -> {
			String[] fj = find("files", 0, r.get("id"));
			return fj == null ? null : fj[2].getBytes(StandardCharsets.UTF_8);
		});
		// user#oid -> the approval form of a document (DbsyRoutes' items and flow records) as HTML, Des3-encoded;
		// "" when unknown
		route("servlet/spd", r -> {
			String oid = r.fields()[1];
			String[] d = find("dbsy_items", 0, oid);
			if (d == null) {
				return "";
			}
			StringBuilder h = new StringBuilder("<html><body><h3>审批单</h3><table border=\"1\"><tr><td>标题</td><td colspan=\"2\">"
					+ d[5] + "</td></tr><tr><td>拟稿</td><td>" + d[9] + " " + d[7] + "</td><td>" + d[10] + "</td></tr>");
			for (String[] l : table("dbsy_lzjl")) {
				if (l[0].equals(oid)) {
					h.append("<tr><td>").append(l[7]).append("</td><td>").append(l[5]).append(" ")
							.append(l[6].equals("_NA_") ? "" : l[6]).append("</td><td>").append(l[1]).append(" ")
							.append(l[2]).append("</td></tr>");
				}
			}
			return enc(h.append("</table></body></html>").toString());
		});
	}
}
