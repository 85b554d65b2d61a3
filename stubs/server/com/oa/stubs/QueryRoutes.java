// Stand-in OA server: the look-up routes (phone book, salary, library loans, timetable, network account, personal
// record), answering from stubs/data/query.txt for the asking user (see OaServer).
package com.oa.stubs;

import static com.oa.stubs.OaServer.enc;
import static com.oa.stubs.OaServer.route;
import static com.oa.stubs.OaServer.table;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

final class QueryRoutes {
	static void register() {
		// the whole phone book, "id#bgs#dh#ssbm#bmh#dh2#wxdh" records, encoded
		route("servlet/dhcx", r -> {
			List<String> out = new ArrayList<>();
			for (String[] row : table("query_phonebook")) {
				out.add(String.join("#", row));
			}
			return enc(String.join("|", out));
		});
		// the user's latest salary month, 14 comma fields, encoded; all "null" when there is none
		route("servlet/cwsj", r -> {
			String[] last = null;
			for (String[] row : rows("query_cwsj", r.param())) {
				if (last == null || (row[6] + row[7]).compareTo(last[6] + last[7]) > 0) {
					last = row;
				}
			}
			return enc(last == null ? nulls(14, ",") : String.join(",", rest(last)));
		});
		// the user's loans "title,due,renewals,lent" joined by '|'; "" when none (plain)
		route("servlet/jycx", r -> {
			List<String> out = new ArrayList<>();
			for (String[] row : rows("query_jycx", r.get("username"))) {
				out.add(String.join(",", rest(row)));
			}
			return String.join("|", out);
		});
		// the user's timetable as a small HTML page
		route("servlet/kbcx", r -> {
			StringBuilder sb = new StringBuilder("<html><head><meta charset=\"UTF-8\"><title>课表</title></head><body>");
			List<String[]> rows = rows("query_kbcx", r.get("username"));
			if (rows.isEmpty()) {
				sb.append("<p>暂无课表</p>");
			} else {
				sb.append("<table border=\"1\"><tr><th>星期</th><th>节次</th><th>课程</th><th>教室</th></tr>");
				for (String[] row : rows) {
					sb.append("<tr><td>").append(String.join("</td><td>", rest(row))).append("</td></tr>");
				}
				sb.append("</table>");
			}
			return sb.append("</body></html>").toString();
		});
		// the user's network account, 6 comma fields (plain); all "null" when there is none
		route("servlet/llcx", r -> {
			List<String[]> rows = rows("query_llcx", r.get("username"));
			return rows.isEmpty() ? nulls(6, ",") : String.join(",", rest(rows.get(0)));
		});
		// the user's personal record, 11 '#' fields, encoded; all "null" when there is none
		route("servlet/grxx", r -> {
			List<String[]> rows = rows("query_grxx", r.param());
			return enc(rows.isEmpty() ? nulls(11, "#") : String.join("#", rest(rows.get(0))));
		});
	}

	/** The rows of a table whose first field is the user */
	private static List<String[]> rows(String table, String user) {
		List<String[]> out = new ArrayList<>();
		for (String[] row : table(table)) {
			if (row[0].equals(user)) {
				out.add(row);
			}
		}
		return out;
	}

	/** A row without its user field */
	private static String[] rest(String[] row) {
		return Arrays.copyOfRange(row, 1, row.length);
	}

	private static String nulls(int n, String sep) {
		return String.join(sep, Collections.nCopies(n, "null"));
	}
}
