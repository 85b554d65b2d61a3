/*
 * Holds a notice's id, title, time, content and user as strings, with setters that turn the
 * literal "null" into "".
 */
package com.oa.entity;

public class Tzgg {
	/**
	 * The fields are public, so code that assigns them directly skips the setters' "null"-to-""
	 * step and can store "null" or a Java null.
	 */
	public String tzid;
	public String tztitle;
	public String tztime;
	public String tzcontent;
	public String tzuser;

	public String getTzid() {
		return tzid;
	}

	public void setTzid(String tzid) {
		if (tzid.equals("null")) {
			this.tzid = "";
		} else {
			this.tzid = tzid;
		}
	}

	public String getTztitle() {
		return tztitle;
	}

	public void setTztitle(String tztitle) {
		if (tztitle.equals("null")) {
			this.tztitle = "";
		} else {
			this.tztitle = tztitle;
		}
	}

	public String getTztime() {
		return tztime;
	}

	public void setTztime(String tztime) {
		if (tztime.equals("null")) {
			this.tztime = "";
		} else {
			this.tztime = tztime;
		}
	}

	public String getTzcontent() {
		return tzcontent;
	}

	public void setTzcontent(String tzcontent) {
		if (tzcontent.equals("null")) {
			this.tzcontent = "";
		} else {
			this.tzcontent = tzcontent;
		}
	}

	public String getTzuser() {
		return tzuser;
	}

	public void setTzuser(String tzuser) {
		if (tzuser.equals("null")) {
			this.tzuser = "";
		} else {
			this.tzuser = tzuser;
		}
	}

}
