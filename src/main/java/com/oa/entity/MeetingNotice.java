/*
 * Holds a meeting notice as strings. The ten notice fields use setters that turn the literal
 * "null" into "", while reply is stored as given. toString reads those ten fields through their
 * getters and joins them with '#', leaving reply out of the output.
 */
package com.oa.entity;

/**
 * 会议通知
 *
 */
public class MeetingNotice {
	private String meetingNoticeId;/* 会议通知ID */
	private String meetIngId;/* 会议ID */
	private String scrq;/* 发布时间 */
	private String hysjStart;/* 开会起始时间 */
	private String hysjEnd;/* 开会结束时间 */
	private String hydd;/* 会议地点 */
	private String hyzt;/* 会议主题 */
	private String hynr;/* 会议内容 */
	private String chyq;/* 参会要求 */
	private String zbdw;/* 主办单位 */
	/**
	 * reply has no "null" mapping and is not part of toString, so its value is only available
	 * through getReply.
	 */
	private String reply;// 回复
	
	public String getReply() {
		return reply;
	}

	public void setReply(String reply) {
		this.reply = reply;
	}

	public String getMeetingNoticeId() {
		return meetingNoticeId;
	}

	/**
	 * Example: after setMeetingNoticeId("null"), getMeetingNoticeId() returns "". A Java null
	 * argument throws NullPointerException because equals runs on it, as in every mapped setter
	 * here.
	 */
	public void setMeetingNoticeId(String meetingNoticeId) {
		if (meetingNoticeId.equals("null")) {
			this.meetingNoticeId = "";
		} else {
			this.meetingNoticeId = meetingNoticeId;
		}
	}

	public String getMeetIngId() {
		return meetIngId;
	}

	public void setMeetIngId(String meetIngId) {
		if (meetIngId.equals("null")) {
			this.meetIngId = "";
		} else {
			this.meetIngId = meetIngId;
		}
	}

	public String getScrq() {
		return scrq;
	}

	public void setScrq(String scrq) {
		if (scrq.equals("null")) {
			this.scrq = "";
		} else {
			this.scrq = scrq;
		}
	}

	public String getHysjStart() {
		return hysjStart;
	}

	public void setHysjStart(String hysjStart) {
		if (hysjStart.equals("null")) {
			this.hysjStart = "";
		} else {
			this.hysjStart = hysjStart;
		}
	}

	public String getHysjEnd() {
		return hysjEnd;
	}

	public void setHysjEnd(String hysjEnd) {
		if (hysjEnd.equals("null")) {
			this.hysjEnd = "";
		} else {
			this.hysjEnd = hysjEnd;
		}
	}

	public String getHydd() {
		return hydd;
	}

	public void setHydd(String hydd) {
		if (hydd.equals("null")) {
			this.hydd = "";
		} else {
			this.hydd = hydd;
		}
	}

	public String getHyzt() {
		return hyzt;
	}

	public void setHyzt(String hyzt) {
		if (hyzt.equals("null")) {
			this.hyzt = "";
		} else {
			this.hyzt = hyzt;
		}
	}

	public String getHynr() {
		return hynr;
	}

	public void setHynr(String hynr) {
		if (hynr.equals("null")) {
			this.hynr = "";
		} else {
			this.hynr = hynr;
		}
	}

	public String getChyq() {
		return chyq;
	}

	public void setChyq(String chyq) {
		if (chyq.equals("null")) {
			this.chyq = "";
		} else {
			this.chyq = chyq;
		}
	}

	public String getZbdw() {
		return zbdw;
	}

	public void setZbdw(String zbdw) {
		if (zbdw.equals("null")) {
			this.zbdw = "";
		} else {
			this.zbdw = zbdw;
		}
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("");
		sb.append(getMeetingNoticeId()).append("#");
		sb.append(getMeetIngId()).append("#");
		sb.append(getScrq()).append("#");
		sb.append(getHysjStart()).append("#");
		sb.append(getHysjEnd()).append("#");
		sb.append(getHydd()).append("#");
		sb.append(getHyzt()).append("#");
		sb.append(getHynr()).append("#");
		sb.append(getChyq()).append("#");
		sb.append(getZbdw());
		return sb.toString();
	}

}
