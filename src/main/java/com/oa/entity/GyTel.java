/*
 * Holds one directory entry as twelve string fields whose setters store values unchanged, and
 * toString joins seven of them with '#'.
 */
package com.oa.entity;

/**
 * 工业通信录类
 */
public class GyTel {

	public String getId() {
		return id;
	}
	public void setId(String id) {
		// Unlike Db's setters, these store any value as given, including null and the text "null",
		// so getters may return either.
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
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public String getFzr() {
		return fzr;
	}
	public void setFzr(String fzr) {
		this.fzr = fzr;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getBmorder() {
		return bmorder;
	}
	public void setBmorder(String bmorder) {
		this.bmorder = bmorder;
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
	public String getSsbmid() {
		return ssbmid;
	}
	public void setSsbmid(String ssbmid) {
		this.ssbmid = ssbmid;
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
	/**
	 * email, fzr, address, bmorder and ssbmid are held here but are not written by toString.
	 */
	private String id;
	private String bgs;
	private String dh;
	private String email;
	private String fzr;
	private String address;
	private String bmorder;
	private String ssbm;
	private String bmh;
	private String ssbmid;
	private String dh2;
	private String wxdh;
	
	@Override
	public String toString()
	{
		// The output order is id, bgs, dh, ssbm, bmh, dh2, wxdh, with six separators, and an unset
		// field appears as "null". For example, with only id set to "1", the result is
		// "1#null#null#null#null#null#null".
		StringBuilder sb=new StringBuilder("");
		sb.append(this.id).append("#");
		sb.append(this.bgs).append("#");
		sb.append(this.dh).append("#");
		sb.append(this.ssbm).append("#");
		sb.append(this.bmh).append("#");
		sb.append(this.dh2).append("#");
		sb.append(this.wxdh);
		return sb.toString();
	}

}
