/*
 * Holds one salary row as fourteen string fields. Each setter replaces the exact text "null" with
 * a fixed not-found message instead of an empty string. toString joins all fourteen fields with
 * commas in declaration order, so the getters and the joined line show that message wherever
 * "null" was passed in.
 */
package com.oa.entity;

/**
 * 工资类
 */
public class Gz {

	public String getId() {
		return id;
	}
	public void setId(String id) {
		// Only a value exactly equal to "null" becomes the not-found message, and any other value
		// is kept. A Java null argument throws NullPointerException from equals. Every setter
		// below follows this rule.
		this.id = id.equals("null")?"未查到相关记录":id;
	}
	public String getZgh() {
		return zgh;
	}
	public void setZgh(String zgh) {
		this.zgh = zgh.equals("null")?"未查到相关记录":zgh;
	}
	public String getXm() {
		return xm;
	}
	public void setXm(String xm) {
		this.xm = xm.equals("null")?"未查到相关记录":xm;
	}
	public String getBmmc() {
		return bmmc;
	}
	public void setBmmc(String bmmc) {
		this.bmmc = bmmc.equals("null")?"未查到相关记录":bmmc;
	}
	public String getBmh() {
		return bmh;
	}
	public void setBmh(String bmh) {
		this.bmh = bmh.equals("null")?"未查到相关记录":bmh;
	}
	public String getNd() {
		return nd;
	}
	public void setNd(String nd) {
		this.nd = nd.equals("null")?"未查到相关记录":nd;
	}
	public String getYf() {
		return yf;
	}
	public void setYf(String yf) {
		this.yf = yf.equals("null")?"未查到相关记录":yf;
	}
	public String getAs27() {
		return as27;
	}
	public void setAs27(String as27) {
		this.as27 = as27.equals("null")?"未查到相关记录":as27;
	}
	public String getAs35() {
		return as35;
	}
	public void setAs35(String as35) {
		this.as35 = as35.equals("null")?"未查到相关记录":as35;
	}
	public String getAs36() {
		return as36;
	}
	public void setAs36(String as36) {
		this.as36 = as36.equals("null")?"未查到相关记录":as36;
	}
	public String getAs8() {
		return as8;
	}
	public void setAs8(String as8) {
		this.as8 = as8.equals("null")?"未查到相关记录":as8;
	}
	public String getAs9() {
		return as9;
	}
	public void setAs9(String as9) {
		this.as9 = as9.equals("null")?"未查到相关记录":as9;
	}
	public String getAs14() {
		return as14;
	}
	public void setAs14(String as14) {
		this.as14 = as14.equals("null")?"未查到相关记录":as14;
	}
	public String getAs21() {
		return as21;
	}
	public void setAs21(String as21) {
		this.as21 = as21.equals("null")?"未查到相关记录":as21;
	}
	/**
	 * Declaration order, not the numeric suffixes, sets the toString column order: as27, as35,
	 * as36, as8, as9, as14, as21.
	 */
	private String id;	//工号
	private String zgh;
	private String xm;	//姓名
	private String bmmc;//部门名称
	private String bmh;	//部门号
	private String nd;	//年度
	private String yf;	//月份
	private String as27;	//基本工资总和
	private String as35;	//岗位工资
	private String as36;	//岗位绩效工资
	private String as8;		//技术职务工资
	private String as9;		//职务工资
	private String as14;	//特殊岗位津贴
	private String as21;	//加班伙食和夜班津贴金额
	
	@Override
	public String toString()
	{
		// This line has 14 columns and 13 commas. A field never passed through its setter prints
		// as "null", not as the not-found message. Values are not escaped, so a comma inside any
		// value adds a column when the line is split.
		StringBuilder sb=new StringBuilder("");
		sb.append(this.id).append(",");
		sb.append(this.zgh).append(",");
		sb.append(this.xm).append(",");
		sb.append(this.bmmc).append(",");
		sb.append(this.bmh).append(",");
		sb.append(this.nd).append(",");
		sb.append(this.yf).append(",");
		sb.append(this.as27).append(",");
		sb.append(this.as35).append(",");
		sb.append(this.as36).append(",");
		sb.append(this.as8).append(",");
		sb.append(this.as9).append(",");
		sb.append(this.as14).append(",");
		sb.append(this.as21);
		return sb.toString();
	}
}
