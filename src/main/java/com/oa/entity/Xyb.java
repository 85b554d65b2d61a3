/*
 * Describes one flow link with ids, texts, code, department and business as strings, plus a flag
 * set from text. The string setters map the literal "null" to "", and setActAuto converts text
 * into a boolean.
 */
package com.oa.entity;

public class Xyb {
	private String id;
	private String text;
	private String to;
	private String to_text;
	private String from;
	private String from_text;
	/**
	 * Stays false until setActAuto runs.
	 */
	private boolean actAuto;
	private String code;
	private String dept;
	private String business;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		if (id.equals("null")) {
			this.id = "";
		} else {
			this.id = id;
		}
	}

	public String getTo() {
		return to;
	}

	/**
	 * to and from are set independently, and nothing checks that they differ or refer to an
	 * existing id.
	 */
	public void setTo(String to) {
		if (to.equals("null")) {
			this.to = "";
		} else {
			this.to = to;
		}
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		if (text.equals("null")) {
			this.text = "";
		} else {
			this.text = text;
		}
	}

	public String getTo_text() {
		return to_text;
	}

	public void setTo_text(String to_text) {
		if (to_text.equals("null")) {
			this.to_text = "";
		} else {
			this.to_text = to_text;
		}
	}

	public String getFrom_text() {
		return from_text;
	}

	public void setFrom_text(String from_text) {
		if (from_text.equals("null")) {
			this.from_text = "";
		} else {
			this.from_text = from_text;
		}
	}

	public boolean isActAuto() {
		return actAuto;
	}

	/**
	 * Only the exact, case-sensitive text "true" sets the flag; "TRUE", "1" or "yes" all give
	 * false. A Java null throws NullPointerException because equals runs on the argument.
	 */
	public void setActAuto(String actAuto) {
		if (actAuto.equals("true")) {
			this.actAuto = true;
		} else {
			this.actAuto = false;
		}
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		if (code.equals("null")) {
			this.code = "";
		} else {
			this.code = code;
		}
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		if (from.equals("null")) {
			this.from = "";
		} else {
			this.from = from;
		}
	}

	public String getDept() {
		return dept;
	}

	public void setDept(String dept) {
		if (dept.equals("null")) {
			this.dept = "";
		} else {
			this.dept = dept;
		}
	}

	public String getBusiness() {
		return business;
	}

	public void setBusiness(String business) {
		if (business.equals("null")) {
			this.business = "";
		} else {
			this.business = business;
		}
	}

}
