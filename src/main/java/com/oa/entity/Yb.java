/*
 * Holds one item to read or handle as eight strings, whose setters change the literal "null" to
 * "". toStringInfo joins them with '#'. Because it is a separate method, the default toString is
 * not replaced, and string concatenation of an instance does not use this format.
 */
package com.oa.entity;

/**
 * 阅办
 */
public class Yb {
	private String objectId;/* 对象id */
	private String objectType;/* 对象类型 */
	private String activityName;/* 活动名称 */
	private String fwbt;/* 发文标题 */
	private String bmmc;/* 部门名称 */
	private String fwngsj;/* 发文拟稿时间 */
	private String scrq;/* 生成日期 */
	private String fwztc;/* 发文主题词 */

	public String getObjectId() {
		return objectId;
	}

	/**
	 * Example: setObjectId("null") leaves objectId as "", while a Java null argument throws
	 * NullPointerException because equals is called on it.
	 */
	public void setObjectId(String objectId) {
		if (objectId.equals("null")) {
			this.objectId = "";
		} else {
			this.objectId = objectId;
		}
	}

	public String getObjectType() {
		return objectType;
	}

	public void setObjectType(String objectType) {
		if (objectType.equals("null")) {
			this.objectType = "";
		} else {
			this.objectType = objectType;
		}
	}

	public String getActivityName() {
		return activityName;
	}

	public void setActivityName(String activityName) {
		if (activityName.equals("null")) {
			this.activityName = "";
		} else {
			this.activityName = activityName;
		}
	}

	public String getFwbt() {
		return fwbt;
	}

	public void setFwbt(String fwbt) {
		if (fwbt.equals("null")) {
			this.fwbt = "";
		} else {
			this.fwbt = fwbt;
		}
	}

	public String getBmmc() {
		return bmmc;
	}

	public void setBmmc(String bmmc) {
		if (bmmc.equals("null")) {
			this.bmmc = "";
		} else {
			this.bmmc = bmmc;
		}
	}

	public String getFwngsj() {
		return fwngsj;
	}

	public void setFwngsj(String fwngsj) {
		if (fwngsj.equals("null")) {
			this.fwngsj = "";
		} else {
			this.fwngsj = fwngsj;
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

	public String getFwztc() {
		return fwztc;
	}

	public void setFwztc(String fwztc) {
		if (fwztc.equals("null")) {
			this.fwztc = "";
		} else {
			this.fwztc = fwztc;
		}
	}

	/**
	 * Reads the eight fields directly and joins them with seven '#'. Example: with objectId "A1",
	 * objectType "doc" and the rest unset, the result is "A1#doc#null#null#null#null#null#null".
	 */
	public String toStringInfo() {
		StringBuilder sb = new StringBuilder("");
		sb.append(objectId).append("#");
		sb.append(objectType).append("#");
		sb.append(activityName).append("#");
		sb.append(fwbt).append("#");
		sb.append(bmmc).append("#");
		sb.append(fwngsj).append("#");
		sb.append(scrq).append("#");
		sb.append(fwztc);
		return sb.toString();
	}

}
