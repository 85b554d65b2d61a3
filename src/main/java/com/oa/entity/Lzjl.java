/*
 * Carries one step of a flow record as strings with plain setters. Only getHjyj changes what it
 * returns: it swaps the marker "_NA_" for a fixed no-opinion message.
 */
package com.oa.entity;

/*
 * 流转记录
 */
public class Lzjl {
	private String tjsjl;
	private String tjsjs;
	private String lcmc;
	private String bmmc;/* 部门名称 */
	private String xm;/* 姓名 */
	private String hjyj;/* 环节意见 */
	private String dyhjCode;/* 当前环节CODE */

	public String getTjsjl() {
		return tjsjl;
	}

	public void setTjsjl(String tjsjl) {
		this.tjsjl = tjsjl;
	}

	public String getTjsjs() {
		return tjsjs;
	}

	public void setTjsjs(String tjsjs) {
		this.tjsjs = tjsjs;
	}

	public String getLcmc() {
		return lcmc;
	}

	public void setLcmc(String lcmc) {
		this.lcmc = lcmc;
	}

	public String getBmmc() {
		return bmmc;
	}

	public void setBmmc(String bmmc) {
		this.bmmc = bmmc;
	}

	public String getXm() {
		return xm;
	}

	public void setXm(String xm) {
		this.xm = xm;
	}

	/**
	 * The value is trimmed before comparing, so " _NA_ " also maps to the message, while the
	 * stored field is left untouched. A Java null hjyj throws NullPointerException here.
	 */
	public String getHjyj() {
		if (hjyj.trim().equals("_NA_")) {
			return "这一步没有意见";
		} else
			return hjyj;
	}

	public void setHjyj(String hjyj) {
		this.hjyj = hjyj;
	}

	public String getDyhjCode() {
		return dyhjCode;
	}

	public void setDyhjCode(String dyhjCode) {
		this.dyhjCode = dyhjCode;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("");
		sb.append(tjsjl).append("#");
		sb.append(tjsjs).append("#");
		sb.append(lcmc).append("#");
		sb.append(bmmc).append("#");		
		sb.append(xm).append("#");
		sb.append(hjyj).append("#");
		sb.append(dyhjCode);
		return sb.toString();
	}

}
