/*
 * Holds one schedule entry as six strings; each setter stores "" when given the literal "null" and
 * the value itself otherwise.
 */
package com.oa.entity;

/**
 * There is no toString override, so printing an instance shows the default Object form rather than
 * the field values.
 */
public class Schedule {
	private String scid;/* ID */
	private String sctitle;/* 标题 */
	private String sccontent;/* 内容 */
	private String scstart;/* 开始时间 */
	private String scfinish;/* 结束时间 */
	private String scprivate;/* 是否私有 */

	public String getScid() {
		return scid;
	}

	public void setScid(String scid) {
		if (scid.equals("null")) {
			this.scid = "";
		} else {
			this.scid = scid;
		}
	}

	public String getSctitle() {
		return sctitle;
	}

	public void setSctitle(String sctitle) {
		if (sctitle.equals("null")) {
			this.sctitle = "";
		} else {
			this.sctitle = sctitle;
		}
	}

	public String getSccontent() {
		return sccontent;
	}

	public void setSccontent(String sccontent) {
		if (sccontent.equals("null")) {
			this.sccontent = "";
		} else {
			this.sccontent = sccontent;
		}
	}

	public String getScstart() {
		return scstart;
	}

	public void setScstart(String scstart) {
		if (scstart.equals("null")) {
			this.scstart = "";
		} else {
			this.scstart = scstart;
		}
	}

	public String getScfinish() {
		return scfinish;
	}

	public void setScfinish(String scfinish) {
		if (scfinish.equals("null")) {
			this.scfinish = "";
		} else {
			this.scfinish = scfinish;
		}
	}

	public String getScprivate() {
		return scprivate;
	}

	/**
	 * scprivate is kept as text, and nothing here reads it as a boolean, so callers compare the
	 * string themselves. A Java null argument throws NullPointerException.
	 */
	public void setScprivate(String scprivate) {
		if (scprivate.equals("null")) {
			this.scprivate = "";
		} else {
			this.scprivate = scprivate;
		}
	}

}
