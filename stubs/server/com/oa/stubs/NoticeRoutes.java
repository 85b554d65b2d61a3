// Stand-in OA server: the routes of one part of the app (see OaServer): meeting notices (hytz, hytznr, hytzfk)
// and work notes (gzbj, fkcommit, gzbjcommit, gzbjlxr), from and into the tables of stubs/data/notes.txt.
package com.oa.stubs;

import static com.oa.stubs.OaServer.enc;
import static com.oa.stubs.OaServer.find;
import static com.oa.stubs.OaServer.route;
import static com.oa.stubs.OaServer.table;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class NoticeRoutes {
	// meeting_notices: mnid mid user scrq start end hydd hyzt hynr chyq zbdw receipt receiptText opened
	// work_notes: id sender urgency time receivers content;  note_replies: noteId user text time
	// users: user password realname deptCode deptName;  schedules (CalendarRoutes): user sid title content start end private noticeId
	static void register() {
		// user#offset, 每页 15 条
		route("servlet/hytz", r -> {
			String[] f = r.fields();
			String user = f[0];
			int from = f.length > 1 ? Integer.parseInt(f[1]) : 0;
			List<String> out = new ArrayList<>();
			int i = 0;
			for (String[] n : table("meeting_notices")) {
				if (n[2].equals(user) && i++ >= from && out.size() < 15) {
					out.add(n[0] + "#" + n[1] + "#" + String.join("#", Arrays.copyOfRange(n, 3, 11)) + "#" + replyState(n));
				}
			}
			return enc(out.isEmpty() ? "0" : String.join("|", out));
		});
		// 打开通知: 明文为 "param=<mnid>"
		route("servlet/hytznr", r -> {
			String[] n = find("meeting_notices", 0, r.param().replaceFirst("^param=", ""));
			if (n != null) {
				n[13] = "1";
			}
			return n == null ? "0" : "1";
		});
		route("servlet/hytzfk", r -> {
			String[] f = r.fields();
			String[] n = find("meeting_notices", 0, f[0]);
			if (n == null) {
				return enc("0");
			}
			n[11] = "1";
			n[12] = f.length > 1 ? f[1] : "";
			return enc("1");
		});

		// user#offset#2 收到的 / user#offset#1 发出的, 每页 15 条, 新的在前
		route("servlet/gzbj", r -> {
			String[] f = r.fields();
			String user = f[0];
			boolean sent = f[2].equals("1");
			List<String[]> notes = new ArrayList<>();
			for (String[] w : table("work_notes")) {
				if (sent ? w[1].equals(user) : Arrays.asList(w[4].split(",")).contains(user)) {
					notes.add(w);
				}
			}
			notes.sort((a, b) -> b[3].compareTo(a[3]));
			List<String> out = new ArrayList<>();
			int from = Integer.parseInt(f[1]);
			for (String[] w : notes.subList(Math.min(from, notes.size()), Math.min(from + 15, notes.size()))) {
				List<String> names = new ArrayList<>();
				for (String u : w[4].split(",")) {
					names.add(realname(u));
				}
				int replies = 0;
				boolean replied = false;
				for (String[] p : table("note_replies")) {
					if (p[0].equals(w[0])) {
						replies++;
						replied |= p[1].equals(user);
					}
				}
				out.add(String.join("#", w[0], w[5], user, w[1], w[2], replied ? "1" : "0", w[3], realname(w[1]),
						String.valueOf(replies), String.join(",", names)));
			}
			return enc(String.join("|", out));
		});
		// user#noteId#text
		route("servlet/fkcommit", r -> {
			String[] f = r.fields();
			if (f.length < 3 || find("work_notes", 0, f[1]) == null) {
				return enc("回馈失败");
			}
			table("note_replies").add(new String[] { f[1], f[0], f[2], now() });
			return enc("回馈成功");
		});
		// user#content#flag#ids#type_id#now: type_id 2 = 部门编号, 3 = 用户名
		route("servlet/gzbjcommit", r -> {
			String[] f = r.fields();
			List<String> ids = Arrays.asList(f[3].split(","));
			List<String> to = new ArrayList<>();
			for (String[] u : table("users")) {
				if (ids.contains(f[4].equals("2") ? u[3] : u[0])) {
					to.add(u[0]);
				}
			}
			if (to.isEmpty() || f[1].isEmpty()) {
				return enc("发送失败");
			}
			table("work_notes").add(new String[] { "w" + (table("work_notes").size() + 1), f[0], f[2], f[5],
					String.join(",", to), f[1] });
			return enc("发送成功");
		});
		// ?username=U&type=2 部门 / 3 常用联系人 (其他用户), 不加密
		route("servlet/gzbjlxr", r -> {
			Map<String, String> out = new LinkedHashMap<>();
			for (String[] u : table("users")) {
				if (r.get("type").equals("2")) {
					out.put(u[3], u[4]);
				} else if (!u[0].equals(r.get("username"))) {
					out.put(u[0], u[2]);
				}
			}
			List<String> rows = new ArrayList<>();
			out.forEach((k, v) -> rows.add(k + "#" + v));
			return String.join("|", rows);
		});
	}

	/** 0 未回执, 2 已回执, 1 已回执并加入日程, 4 未回执但已加入日程 */
	private static String replyState(String[] n) {
		boolean joined = false;
		for (String[] s : table("schedules")) {
			joined |= s.length > 7 && s[0].equals(n[2]) && s[7].equals(n[0]);
		}
		return n[11].equals("1") ? (joined ? "1" : "2") : (joined ? "4" : "0");
	}

	private static String realname(String user) {
		String[] u = find("users", 0, user);
		return u == null ? user : u[2];
	}

	private static String now() {
		return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
	}
}
