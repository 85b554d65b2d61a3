/*
 * Holds a traffic-query result as six strings. Each setter swaps the literal "null" for a fixed
 * not-found message instead of an empty string, so a missing value appears as that message
 * wherever the getters are read.
 */
package com.oa.entity;

/**
 * 流量查询实体
 */
public class Llcx {
	private String account;// 账号名称
	private String bail;// 余额
	private String credit;// 信用度
	private String enable;// 账户状态
	private String lastchargedate;// 最后充值日期
	private String suminternetflow;// 已用流量

	public String getAccount() {
		return account;
	}

	/**
	 * A Java null argument throws NullPointerException because equals is called on it. A field
	 * that is never set stays null, and its getter returns null rather than the message.
	 */
	public void setAccount(String account) {
		if (account.equals("null")) {
			this.account = "未查到相关记录";
		} else {
			this.account = account;
		}
	}

	public String getBail() {
		return bail;
	}

	public void setBail(String bail) {
		if (bail.equals("null")) {
			this.bail = "未查到相关记录";
		} else {
			this.bail = bail;
		}
	}

	public String getCredit() {
		return credit;
	}

	public void setCredit(String credit) {
		if (credit.equals("null")) {
			this.credit = "未查到相关记录";
		} else {
			this.credit = credit;
		}
	}

	public String getEnable() {
		return enable;
	}

	public void setEnable(String enable) {
		if (enable.equals("null")) {
			this.enable = "未查到相关记录";
		} else {
			this.enable = enable;
		}
	}

	public String getLastchargedate() {
		return lastchargedate;
	}

	public void setLastchargedate(String lastchargedate) {
		if (lastchargedate.equals("null")) {
			this.lastchargedate = "未查到相关记录";
		} else {
			this.lastchargedate = lastchargedate;
		}
	}

	public String getSuminternetflow() {
		return suminternetflow;
	}

	public void setSuminternetflow(String suminternetflow) {
		if (suminternetflow.equals("null")) {
			this.suminternetflow = "未查到相关记录";
		} else {
			this.suminternetflow = suminternetflow;
		}
	}

}
