/*
 * Serializable holder for one phone-directory record, with every value kept as a string. All
 * fields except sortLetters are public, so callers such as the group list read ssbm, bmh and count
 * directly rather than through the getters and setters.
 */
package com.oa.ui.dhcx.handle;

import java.io.Serializable;

public class PhoneModel implements Serializable {

	// A B C D E F G H I J K L..
	private String sortLetters;
	//序号
	public String id;
	//办公室
	public String bgs;
	//电话
	public String dh;
	//所属部门
	public String ssbm;
	//部门号
	public String bmh;
	public String  dh2;
	//短号
	public String wxdh;
	//数量
	public String count;

	/**
	 * sortLetters is the only private field, so these two accessors are the only way to read or
	 * change it.
	 */
	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getBgs() {
		return bgs;
	}

	public void setBgs(String bgs) {
		this.bgs = bgs;
	}

	public String getDh() {
		return dh;
	}

	public void setDh(String dh) {
		this.dh = dh;
	}

	public String getSsbm() {
		return ssbm;
	}

	public void setSsbm(String ssbm) {
		this.ssbm = ssbm;
	}

	public String getBmh() {
		return bmh;
	}

	public void setBmh(String bmh) {
		this.bmh = bmh;
	}

	public String getDh2() {
		return dh2;
	}

	public void setDh2(String dh2) {
		this.dh2 = dh2;
	}

	public String getWxdh() {
		return wxdh;
	}

	public void setWxdh(String wxdh) {
		this.wxdh = wxdh;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

}
