// Stand-in OA server: the routes of one part of the app (see OaServer): 待办事宜 (dbsy, xxsp, xyb, spr, commit,
// xxspcommit, lzjl, fwfj, gwzw, downfj, xzgw), 会议审批 (hysp, hycommit) and 已办事宜 (ybsy), from and into the
// tables of stubs/data/dbsy.txt.
package com.oa.stubs;

import static com.oa.stubs.OaServer.enc;
import static com.oa.stubs.OaServer.find;
import static com.oa.stubs.OaServer.route;
import static com.oa.stubs.OaServer.table;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

final class DbsyRoutes {
	// dbsy_items: oid kind procDataId prodid lcmc title drafter drafterName deptCode deptName drafted body
	// dbsy_todo: actid oid user step stepName since;  dbsy_steps: prodid from id to text toName code
	// dbsy_spr: prodid step user;  dbsy_done: user oid stepName time;  dbsy_lzjl: oid date time lcmc dept name opinion step
	// dbsy_fj: oid type name fname content;  hysp_meetings: id start end subject state room video host dept content
	// chyq attendees ids bz spzt approver;  hysp_opinions: id czt spztCmt opinion;  users: user password realname deptCode deptName
	private static final AtomicInteger seq = new AtomicInteger(500);

	static void register() {
		route("servlet/dbsy", r -> pending(r.fields(), "fawen"));
		route("servlet/xxsp", r -> pending(r.fields(), "info"));
		// prodid#actid#user: 当前环节可走的下一步
		route("servlet/xyb", r -> {
			String[] f = r.fields();
			String[] t = find("dbsy_todo", 0, f[1]);
			List<String> out = new ArrayList<>();
			for (String[] s : table("dbsy_steps")) {
				if (t != null && s[0].equals(f[0]) && s[1].equals(t[3])) {
					out.add(String.join(",", s[2], s[3], s[4], s[5], t[4], "0", s[6], s[1], "null", "null"));
				}
			}
			return enc(String.join("|", out));
		});
		// user#prodid#actid#to: 下一环节的审批人, 最后一项为类型
		route("servlet/spr", r -> {
			String[] f = r.fields();
			List<String> out = new ArrayList<>();
			for (String u : approvers(f[1], f[3])) {
				out.add(u + "#" + realname(u));
			}
			out.add("no");
			return enc(out.size() == 1 ? "0" : String.join(",", out));
		});
		route("servlet/commit", DbsyRoutes::commit);
		route("servlet/xxspcommit", DbsyRoutes::commit);
		route("servlet/lzjl", r -> {
			String oid = r.param();
			List<String> out = new ArrayList<>();
			for (String[] l : table("dbsy_lzjl")) {
				if (l[0].equals(oid)) {
					out.add(String.join("#", Arrays.copyOfRange(l, 1, 8)));
				}
			}
			return enc(String.join("|", out));
		});
		route("servlet/fwfj", r -> {
			String oid = r.param();
			List<String> out = new ArrayList<>();
			for (String[] a : table("dbsy_fj")) {
				if (a[0].equals(oid)) {
					out.add(String.join("#", a[1], a[0], a[2], a[3]));
				}
			}
			return out.isEmpty() ? "" : enc(String.join("|", out));
		});
		route("servlet/gwzw", r -> {
			String[] it = find("dbsy_items", 0, r.param());
			return it == null ? null : it[11].getBytes(StandardCharsets.UTF_8);
		});
		// oid,type,name
		route("servlet/downfj", r -> {
			String[] f = r.param().split(",", 3);
			for (String[] a : table("dbsy_fj")) {
				if (a[0].equals(f[0]) && a[1].equals(f[1]) && a[2].equals(f[2])) {
					return a[4].getBytes(StandardCharsets.UTF_8);
				}
			}
			return null;
		});
		// 岗位树: 上级,编号,标题,值 (部门在 0 之下, 人员在部门之下)
		route("servlet/xzgw", r -> {
			Set<String> depts = new HashSet<>();
			List<String> out = new ArrayList<>();
			for (String[] u : table("users")) {
				if (depts.add(u[3])) {
					out.add(String.join(",", "0", u[3], u[4], u[3]));
				}
				out.add(String.join(",", u[3], u[0], u[2], u[0]));
			}
			return String.join("|", out);
		});
		// user#offset#fawen|info: 已办, 新的在前
		route("servlet/ybsy", r -> {
			String[] f = r.fields();
			List<String[]> rows = new ArrayList<>();
			for (String[] d : table("dbsy_done")) {
				String[] it = find("dbsy_items", 0, d[1]);
				if (d[0].equals(f[0]) && it != null && it[1].equals(f[2])) {
					rows.add(d);
				}
			}
			rows.sort((a, b) -> b[3].compareTo(a[3]));
			List<String> out = new ArrayList<>();
			for (String[] d : page(rows, f[1])) {
				String[] it = find("dbsy_items", 0, d[1]);
				out.add(f[2].equals("fawen") ? String.join("#", it[0], "公文", d[2], it[5], it[9], it[10], d[3], "null")
						: String.join("#", it[0], "信息", d[2], it[5], d[3], it[9]));
			}
			return enc(String.join("|", out));
		});
		// user#offset: 待这个人审批的会议
		route("servlet/hysp", r -> {
			String[] f = r.fields();
			List<String[]> rows = new ArrayList<>();
			for (String[] m : table("hysp_meetings")) {
				if (m[15].equals(f[0]) && m[4].equals("1")) {
					rows.add(m);
				}
			}
			rows.sort((a, b) -> a[1].compareTo(b[1]));
			List<String> out = new ArrayList<>();
			for (String[] m : page(rows, f[1])) {
				out.add(String.join("#", Arrays.copyOf(m, 15)));
			}
			return enc(out.isEmpty() ? "0" : String.join("|", out));
		});
		// meetingId#czt(2 通过, 9 不通过)#spztCmt#opinion
		route("servlet/hycommit", r -> {
			String[] f = r.fields();
			String[] m = find("hysp_meetings", 0, f[0]);
			if (m == null || !m[4].equals("1")) {
				return enc("该会议已审批");
			}
			m[4] = f[1].equals("2") ? "2" : "5";
			table("hysp_opinions").add(new String[] { f[0], f[1], f[2], f[3] });
			return enc(f[1].equals("2") ? "审批通过" : "审批未通过");
		});
	}

	/** 待办列表 (user#offset), 公文 33 项, 信息 29 项 */
	private static String pending(String[] f, String kind) throws Exception {
		List<String[]> rows = new ArrayList<>();
		for (String[] t : table("dbsy_todo")) {
			String[] it = find("dbsy_items", 0, t[1]);
			if (t[2].equals(f[0]) && it != null && it[1].equals(kind)) {
				rows.add(t);
			}
		}
		rows.sort((a, b) -> b[5].compareTo(a[5]));
		List<String> out = new ArrayList<>();
		for (String[] t : page(rows, f[1])) {
			String[] it = find("dbsy_items", 0, t[1]);
			String head = String.join("#", it[2], t[0], it[3], it[4], kind.equals("fawen") ? "发文" : "信息", "null",
					it[0], "1", "null", "null", t[5], it[6], t[5], t[3], t[4], "0", "null", realname(f[0]), "null");
			String tail = kind.equals("fawen")
					? String.join("#", it[0], "null", "null", "null", "null", "null", it[5], it[6], it[7], it[8], it[9],
							"null", it[10], "null")
					: String.join("#", it[0], "null", it[5], "校园信息", it[6], it[7], it[9], it[10], "null", "null");
			out.add(head + "#" + tail);
		}
		return enc(String.join("|", out));
	}

	/**
	 * 提交: actid#to#procDataId#prodid#user#opinion#(审批人...|yes|null)#oid. 待办转为已办, 流转记录加一条,
	 * 下一环节的待办给所选审批人 (yes/null 时给该环节的全部审批人, back 给起草人, end 结束)
	 */
	private static Object commit(OaServer.Request r) throws Exception {
		String[] f = r.fields();
		String[] t = find("dbsy_todo", 0, f[0]);
		if (t == null || !t[2].equals(f[4])) {
			return "该事项已处理";
		}
		String[] it = find("dbsy_items", 0, t[1]);
		String[] step = null;
		for (String[] s : table("dbsy_steps")) {
			if (s[0].equals(it[3]) && s[1].equals(t[3]) && s[3].equals(f[1])) {
				step = s;
			}
		}
		if (step == null) {
			return "下一步无效";
		}
		List<String> to = new ArrayList<>(Arrays.asList(f).subList(6, f.length - 1));
		if (step[6].equals("back")) {
			to = Arrays.asList(it[6]);
		} else if (step[6].equals("end")) {
			to = new ArrayList<>();
		} else if (to.equals(Arrays.asList("null")) || to.equals(Arrays.asList("yes"))) {
			to = approvers(it[3], step[3]);
		}
		String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		String[] u = find("users", 0, f[4]);
		table("dbsy_todo").remove(t);
		table("dbsy_done").removeIf(d -> d[0].equals(f[4]) && d[1].equals(it[0]));
		table("dbsy_done").add(new String[] { f[4], it[0], t[4], now });
		table("dbsy_lzjl").add(new String[] { it[0], now.substring(0, 10), now.substring(11), it[4], u[4], u[2], f[5], t[4] });
		if (step[6].equals("end")) {
			table("dbsy_lzjl").add(new String[] { it[0], now.substring(0, 10), now.substring(11), it[4], u[4], u[2], "_NA_", step[5] });
		}
		for (String a : to) {
			table("dbsy_todo").add(new String[] { "a" + seq.incrementAndGet(), it[0], a, step[3], step[5], now });
		}
		return "提交成功";
	}

	private static List<String> approvers(String prodid, String step) {
		List<String> out = new ArrayList<>();
		for (String[] s : table("dbsy_spr")) {
			if (s[0].equals(prodid) && s[1].equals(step)) {
				out.add(s[2]);
			}
		}
		return out;
	}

	private static <T> List<T> page(List<T> rows, String offset) {
		int from = Math.min(Integer.parseInt(offset), rows.size());
		return rows.subList(from, Math.min(from + 15, rows.size()));
	}

	private static String realname(String user) {
		String[] u = find("users", 0, user);
		return u == null ? user : u[2];
	}
}
