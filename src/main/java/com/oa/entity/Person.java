/*
 * Holds one staff member's details as eleven strings. Each setter replaces the literal "null" with
 * a fixed not-found message rather than "", and toString joins the eleven fields in declaration
 * order with '#'.
 */
package com.oa.entity;

/**
 * 人员实体类
 */
public class Person {
	private String zgh;/* 职工号 */
	private String xm;/* 姓名 */
	private String xb;/* 性别 */
	private String mz;/* 民族 */
	private String mqzt;/* 目前状态 */
	private String sfzhm;/* 身份证号 */
	private String bmh;/* 部门号 */
	private String dwmc;/* 单位（部门）名称 */
	private String zgxl;/* 最高学历 */
	private String xpzw;/* 现聘职务 */
	private String zwjb;/* 职务级别 */

	public String getZgh() {
		return zgh;
	}

	/**
	 * Example: setZgh("null") stores the not-found message, so both getZgh and toString show it.
	 * setZgh(null) throws NullPointerException because equals is called on the argument.
	 */
	public void setZgh(String zgh) {
		if (zgh.equals("null")) {
			this.zgh = "未查到相关记录";
		} else {
			this.zgh = zgh;
		}
	}

	public String getXm() {
		return xm;
	}

	public void setXm(String xm) {
		if (xm.equals("null")) {
			this.xm = "未查到相关记录";
		} else {
			this.xm = xm;
		}
	}

	public String getXb() {
		return xb;
	}

	public void setXb(String xb) {
		if (xb.equals("null")) {
			this.xb = "未查到相关记录";
		} else {
			this.xb = xb;
		}
	}

	public String getMz() {
		return mz;
	}

	public void setMz(String mz) {
		if (mz.equals("null")) {
			this.mz = "未查到相关记录";
		} else {
			this.mz = mz;
		}
	}

	public String getMqzt() {
		return mqzt;
	}

	public void setMqzt(String mqzt) {
		if (mqzt.equals("null")) {
			this.mqzt = "未查到相关记录";
		} else {
			this.mqzt = mqzt;
		}
	}

	public String getSfzhm() {
		return sfzhm;
	}

	/**
	 * The identity number is stored as text with no length or format check.
	 */
	public void setSfzhm(String sfzhm) {
		if (sfzhm.equals("null")) {
			this.sfzhm = "未查到相关记录";
		} else {
			this.sfzhm = sfzhm;
		}
	}

	public String getBmh() {
		return bmh;
	}

	public void setBmh(String bmh) {
		if (bmh.equals("null")) {
			this.bmh = "未查到相关记录";
		} else {
			this.bmh = bmh;
		}
	}

	public String getDwmc() {
		return dwmc;
	}

	public void setDwmc(String dwmc) {
		if (dwmc.equals("null")) {
			this.dwmc = "未查到相关记录";
		} else {
			this.dwmc = dwmc;
		}
	}

	public String getZgxl() {
		return zgxl;
	}

	public void setZgxl(String zgxl) {
		if (zgxl.equals("null")) {
			this.zgxl = "未查到相关记录";
		} else {
			this.zgxl = zgxl;
		}
	}

	public String getXpzw() {
		return xpzw;
	}

	public void setXpzw(String xpzw) {
		if (xpzw.equals("null")) {
			this.xpzw = "未查到相关记录";
		} else {
			this.xpzw = xpzw;
		}
	}

	public String getZwjb() {
		return zwjb;
	}

	public void setZwjb(String zwjb) {
		if (zwjb.equals("null")) {
			this.zwjb = "未查到相关记录";
		} else {
			this.zwjb = zwjb;
		}
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("");
		sb.append(zgh).append("#");
		sb.append(xm).append("#");
		sb.append(xb).append("#");
		sb.append(mz).append("#");
		sb.append(mqzt).append("#");
		sb.append(sfzhm).append("#");
		sb.append(bmh).append("#");
		sb.append(dwmc).append("#");
		sb.append(zgxl).append("#");
		sb.append(xpzw).append("#");
		sb.append(zwjb);
		return sb.toString();
	}

}
