// Stand-in OA server: the routes of one part of the app (see OaServer): 个人日程, a day's schedules (calendar) and a
// new schedule (schedule), from and into the table "schedules" of stubs/data/calendar.txt.
package com.oa.stubs;

import static com.oa.stubs.OaServer.enc;
import static com.oa.stubs.OaServer.find;
import static com.oa.stubs.OaServer.route;
import static com.oa.stubs.OaServer.table;

import java.util.ArrayList;
import java.util.List;

final class CalendarRoutes {
	// schedules: user sid title content start end private noticeId (times yyyy-MM-dd HH:mm:ss; noticeId "" unless
	// the schedule was added from a meeting notice)
	static void register() {
		// user#年#月(从 0 起, 同 Calendar.MONTH)#日: 当天开始的日程 sid#title#content#start#end, 以 | 分隔
		route("servlet/calendar", r -> {
			String[] f = r.fields();
			String day = String.format("%04d-%02d-%02d", Integer.parseInt(f[1]), Integer.parseInt(f[2]) + 1, Integer.parseInt(f[3]));
			List<String> out = new ArrayList<>();
			for (String[] s : table("schedules")) {
				if (s[0].equals(f[0]) && s[4].startsWith(day)) {
					out.add(String.join("#", s[1], s[2], s[3], s[4], s[5]));
				}
			}
			return enc(String.join("|", out));
		});
		// user#title#content#start#end#private (时间 yyyy/MM/dd HH:mm:ss), 可带 noticeId: 新日程的 id, 失败为 0
		route("servlet/schedule", r -> {
			String[] f = r.fields();
			if (f.length < 6 || find("users", 0, f[0]) == null) {
				return "0";
			}
			List<String[]> rows = table("schedules");
			synchronized (rows) {
				int sid = 0;
				for (String[] s : rows) {
					sid = Math.max(sid, Integer.parseInt(s[1]));
				}
				String noticeId = r.get("noticeId").isEmpty() ? "" : r.decoded("noticeId");
				rows.add(new String[] { f[0], String.valueOf(sid + 1), f[1], f[2], f[3].replace('/', '-'), f[4].replace('/', '-'), f[5], noticeId });
				return String.valueOf(sid + 1);
			}
		});
	}
}
