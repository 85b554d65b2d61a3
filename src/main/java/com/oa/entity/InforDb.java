/*
 * Holds one workflow item together with announcement fields, all as strings. Other code fills it
 * through the setters and flattens it with toString. Every setter replaces the literal text "null"
 * with an empty string and stores any other value unchanged. toString joins all 29 fields in
 * declaration order with '#' between them. Setters can be called in any order, and the only state
 * is the fields themselves.
 */
package com.oa.entity;

/**
 * Fields start as Java null until their setter runs. A field that was never set shows up as the
 * text "null" in toString, while one set from "null" shows up as nothing.
 */
public class InforDb {
	private String processDataId;/* 流程ID */
	private String activityDataId;/* 活动ID */
	private String processDefiniensId;/* 流程定义ID */
	private String lcmc;/* 流程名称 */
	private String ywmc;/* 子流程业务名称 */
	private String dyyx;/* 待阅意见 */
	private String oid;/* 当前活动ID */
	private String lczt;/* 流程状态 */
	private String hjjs;/* 环节介绍 */
	private String hjyj;/* 环节意见 */
	/**
	 * Time values such as kssj and tjsj are kept as text with no parsing or format check, so any
	 * string is accepted.
	 */
	private String kssj;/* 开始时间 */
	private String tjyh;/* 提交用户 */
	private String tjsj;/* 提交时间 */
	private String dyhjId;/* 当前环节ID */
	private String dyhjCode;/* 当前环节CODE */
	private String hjzt;/* 环节状态 */
	private String df;/* 待阅单份 */
	private String xm;/* 当前姓名 */
	private String rolename;/* 待阅角色名称 */
	private String informationId;/* 公告ID */
	private String informationColumnId;/* 公告栏目ID */
	private String bt;/* 通知公告 标题 */
	private String mc;/* 公告类型 */
	private String username;/* 发布人 */
	private String zzxm;
	private String bmmc;/* 部门 */
	private String cjsj;/* 公告时间 */
	private String aqxz;/* 安全性质 */
	private String gdjb;
	public String getProcessDataId() {
		return processDataId;
	}

	/**
	 * The comparison calls equals on the argument, so a Java null passed here throws
	 * NullPointerException instead of being stored; the same holds for every setter below.
	 * Example: setProcessDataId("null") stores "", and setProcessDataId("P01") stores "P01".
	 */
	public void setProcessDataId(String processDataId) {
		if (processDataId.equals("null")) {
			this.processDataId = "";
		} else {
			this.processDataId = processDataId;
		}
	}

	public String getActivityDataId() {
		return activityDataId;
	}

	/**
	 * Matching is exact and case-sensitive: "NULL" or " null" with a leading space is stored as
	 * given, and only those exact four characters become "".
	 */
	public void setActivityDataId(String activityDataId) {
		if (activityDataId.equals("null")) {
			this.activityDataId = "";
		} else {
			this.activityDataId = activityDataId;
		}
	}

	public String getProcessDefiniensId() {
		return processDefiniensId;
	}

	public void setProcessDefiniensId(String processDefiniensId) {
		if (processDefiniensId.equals("null")) {
			this.processDefiniensId = "";
		} else {
			this.processDefiniensId = processDefiniensId;
		}
	}

	/**
	 * Returns null, not "", if setLcmc was never called, so callers that need text must handle
	 * both.
	 */
	public String getLcmc() {
		return lcmc;
	}

	public void setLcmc(String lcmc) {
		if (lcmc.equals("null")) {
			this.lcmc = "";
		} else {
			this.lcmc = lcmc;
		}
	}

	public String getYwmc() {
		return ywmc;
	}

	public void setYwmc(String ywmc) {
		if (ywmc.equals("null")) {
			this.ywmc = "";
		} else {
			this.ywmc = ywmc;
		}
	}

	public String getDyyx() {
		return dyyx;
	}

	public void setDyyx(String dyyx) {
		if (dyyx.equals("null")) {
			this.dyyx = "";
		} else {
			this.dyyx = dyyx;
		}
	}

	public String getOid() {
		return oid;
	}

	public void setOid(String oid) {
		if (oid.equals("null")) {
			this.oid = "";
		} else {
			this.oid = oid;
		}
	}

	public String getLczt() {
		return lczt;
	}

	public void setLczt(String lczt) {
		if (lczt.equals("null")) {
			this.lczt = "";
		} else {
			this.lczt = lczt;
		}
	}

	public String getHjjs() {
		return hjjs;
	}

	public void setHjjs(String hjjs) {
		if (hjjs.equals("null")) {
			this.hjjs = "";
		} else {
			this.hjjs = hjjs;
		}
	}

	public String getHjyj() {
		return hjyj;
	}

	public void setHjyj(String hjyj) {
		if (hjyj.equals("null")) {
			this.hjyj = "";
		} else {
			this.hjyj = hjyj;
		}
	}

	public String getKssj() {
		return kssj;
	}

	public void setKssj(String kssj) {
		if (kssj.equals("null")) {
			this.kssj = "";
		} else {
			this.kssj = kssj;
		}
	}

	public String getTjyh() {
		return tjyh;
	}

	public void setTjyh(String tjyh) {
		if (tjyh.equals("null")) {
			this.tjyh = "";
		} else {
			this.tjyh = tjyh;
		}
	}

	public String getTjsj() {
		return tjsj;
	}

	public void setTjsj(String tjsj) {
		if (tjsj.equals("null")) {
			this.tjsj = "";
		} else {
			this.tjsj = tjsj;
		}
	}

	public String getDyhjId() {
		return dyhjId;
	}

	public void setDyhjId(String dyhjId) {
		if (dyhjId.equals("null")) {
			this.dyhjId = "";
		} else {
			this.dyhjId = dyhjId;
		}
	}

	public String getDyhjCode() {
		return dyhjCode;
	}

	public void setDyhjCode(String dyhjCode) {
		if (dyhjCode.equals("null")) {
			this.dyhjCode = "";
		} else {
			this.dyhjCode = dyhjCode;
		}
	}

	public String getHjzt() {
		return hjzt;
	}

	public void setHjzt(String hjzt) {
		if (hjzt.equals("null")) {
			this.hjzt = "";
		} else {
			this.hjzt = hjzt;
		}
	}

	public String getDf() {
		return df;
	}

	public void setDf(String df) {
		if (df.equals("null")) {
			this.df = "";
		} else {
			this.df = df;
		}
	}

	public String getXm() {
		return xm;
	}

	public void setXm(String xm) {
		if (xm.equals("null")) {
			this.xm = "";
		} else {
			this.xm = xm;
		}
	}

	public String getRolename() {
		return rolename;
	}

	public void setRolename(String rolename) {
		if (rolename.equals("null")) {
			this.rolename = "";
		} else {
			this.rolename = rolename;
		}
	}

	public String getInformationId() {
		return informationId;
	}

	/**
	 * The announcement fields from informationId to gdjb are filled independently of the workflow
	 * fields above. An object can carry either group, both or neither, and toString emits all 29
	 * positions regardless.
	 */
	public void setInformationId(String informationId) {
		if (informationId.equals("null")) {
			this.informationId = "";
		} else {
			this.informationId = informationId;
		}
	}

	public String getInformationColumnId() {
		return informationColumnId;
	}

	public void setInformationColumnId(String informationColumnId) {
		if (informationColumnId.equals("null")) {
			this.informationColumnId = "";
		} else {
			this.informationColumnId = informationColumnId;
		}
	}

	public String getBt() {
		return bt;
	}

	public void setBt(String bt) {
		if (bt.equals("null")) {
			this.bt = "";
		} else {
			this.bt = bt;
		}
	}

	public String getMc() {
		return mc;
	}

	public void setMc(String mc) {
		if (mc.equals("null")) {
			this.mc = "";
		} else {
			this.mc = mc;
		}
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		if (username.equals("null")) {
			this.username = "";
		} else {
			this.username = username;
		}
	}

	public String getZzxm() {
		return zzxm;
	}

	public void setZzxm(String zzxm) {
		if (zzxm.equals("null")) {
			this.zzxm = "";
		} else {
			this.zzxm = zzxm;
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

	public String getCjsj() {
		return cjsj;
	}

	public void setCjsj(String cjsj) {
		if (cjsj.equals("null")) {
			this.cjsj = "";
		} else {
			this.cjsj = cjsj;
		}
	}

	public String getAqxz() {
		return aqxz;
	}

	public void setAqxz(String aqxz) {
		if (aqxz.equals("null")) {
			this.aqxz = "";
		} else {
			this.aqxz = aqxz;
		}
	}

	public String getGdjb() {
		return gdjb;
	}

	public void setGdjb(String gdjb) {
		if (gdjb.equals("null")) {
			this.gdjb = "";
		} else {
			this.gdjb = gdjb;
		}
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("");
		// Fields are read directly, not through getters, so the output matches exactly what the
		// setters stored.
		sb.append(processDataId).append("#");
		sb.append(activityDataId).append("#");
		sb.append(processDefiniensId).append("#");
		sb.append(lcmc).append("#");
		sb.append(ywmc).append("#");
		sb.append(dyyx).append("#");
		sb.append(oid).append("#");
		sb.append(lczt).append("#");
		sb.append(hjjs).append("#");
		sb.append(hjyj).append("#");
		sb.append(kssj).append("#");
		sb.append(tjyh).append("#");
		sb.append(tjsj).append("#");
		sb.append(dyhjId).append("#");
		sb.append(dyhjCode).append("#");
		sb.append(hjzt).append("#");
		sb.append(df).append("#");
		sb.append(xm).append("#");
		sb.append(rolename).append("#");
		sb.append(informationId).append("#");
		sb.append(informationColumnId).append("#");
		sb.append(bt).append("#");
		sb.append(mc).append("#");
		sb.append(username).append("#");
		sb.append(zzxm).append("#");
		sb.append(bmmc).append("#");
		sb.append(cjsj).append("#");
		sb.append(aqxz).append("#");
		// gdjb is appended without a separator, so the string ends on the last value rather than
		// on a '#'.
		sb.append(gdjb);
		return sb.toString();
	}

}
