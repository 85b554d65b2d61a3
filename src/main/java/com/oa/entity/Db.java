/*
 * Carries one to-do entry as 33 string fields, which the class comment splits into a forwarding
 * group and an outgoing-document group. Each setter stores its value, except that the exact text
 * "null" is turned into an empty string. Getters return stored values unchanged, so a field never
 * set is still Java null, and toString then writes it as the word "null". toString packs all
 * fields into one '#'-separated line whose slots are numbered 0 to 32 in declaration order.
 */
package com.oa.entity;

/**
 * 待办类<br/>
 * 领导转办总文：<br/>
 * 	processDataId,activityDataId,processDefiniensId,lcmc,ywmc,dyyx,oid,lczt,hjjs,hjyj,kssj,tjyh,tjsj,dyhjId,dyhjCode,hjzt,<br/>
 * 		df,xm,roleName<br/>
 * 发文流程：<br/>
 * 	fwDataId,fwwh,fwztc,fwmj,fwwz,fwzt,fwbt,fwzz,fwzzxm,fwngdw,fwngdwmc,fwlxdh,fwngsj,fwhjcd<br/>
 */
public class Db {
	/**
	 * Declaration order matches the slot numbers in toString. A field added in the middle must
	 * also get its place there, or every later slot moves by one.
	 */
	private String processDataId;		//流程ID
	private String activityDataId;		//当前环节
	private String processDefiniensId;	//业务模板ID
	private String lcmc;				//流程名称
	private String ywmc;				//业务名称
	private String dyyx;				//待阅原因
	private String oid;					//节点ID
	private String lczt;				//流程状态
	private String hjjs;				//环节节数
	private String hjyj;				//环节意见
	private String kssj;				//开始时间
	private String tjyh;				//提交用户
	private String tjsj;				//提交时间
	private String dyhjId;				//待阅环节ID
	private String dyhjCode;			//待阅环节CODE
	private String hjzt;				//环节状态
	private String df;					//点方
	private String xm;					//姓名
	private String roleName;			//角色名称
	private String fwDataId;			//发文事项ID
	private String fwwh;				//发文文号
	private String fwztc;				//发文主题词
	private String fwmj;				//发文密级
	private String fwwz;				//发文文种
	private String fwzt;				//发文主体
	private String fwbt;				//发文标题
	private String fwzz;				//发文主送
	private String fwzzxm;				//发文主送人员
	private String fwngdw;				//拟稿单位
	private String fwngdwmc;			//拟稿部门
	private String fwlxdh;				//拟稿人联系电话
	private String fwngsj;				//发文拟稿时间
	private String fwhjcd;				//发文环节长度
	/**
	 * A getter can return null, not an empty string, when the matching setter was never called.
	 */
	public String getProcessDataId() {
		return processDataId;
	}
	public void setProcessDataId(String processDataId) {
		// Only a value exactly equal to "null" becomes "". "NULL", " null" or "" are kept as
		// given. A Java null argument throws NullPointerException from equals instead of being
		// mapped. Every setter below follows this same rule.
		this.processDataId = processDataId.equals("null")?"":processDataId;
	}
	public String getActivityDataId() {
		return activityDataId;
	}
	public void setActivityDataId(String activityDataId) {
		this.activityDataId = activityDataId.equals("null")?"":activityDataId;
	}
	public String getProcessDefiniensId() {
		return processDefiniensId;
	}
	public void setProcessDefiniensId(String processDefiniensId) {
		this.processDefiniensId = processDefiniensId.equals("null")?"":processDefiniensId;
	}
	public String getLcmc() {
		return lcmc;
	}
	public void setLcmc(String lcmc) {
		this.lcmc = lcmc.equals("null")?"":lcmc;
	}
	public String getYwmc() {
		return ywmc;
	}
	public void setYwmc(String ywmc) {
		this.ywmc = ywmc.equals("null")?"":ywmc;
	}
	public String getDyyx() {
		return dyyx;
	}
	public void setDyyx(String dyyx) {
		this.dyyx = dyyx.equals("null")?"":dyyx;
	}
	public String getOid() {
		return oid;
	}
	public void setOid(String oid) {
		this.oid = oid.equals("null")?"":oid;
	}
	public String getLczt() {
		return lczt;
	}
	public void setLczt(String lczt) {
		this.lczt = lczt.equals("null")?"":lczt;
	}
	public String getHjjs() {
		return hjjs;
	}
	public void setHjjs(String hjjs) {
		this.hjjs = hjjs.equals("null")?"":hjjs;
	}
	public String getHjyj() {
		return hjyj;
	}
	public void setHjyj(String hjyj) {
		this.hjyj = hjyj.equals("null")?"":hjyj;
	}
	public String getKssj() {
		return kssj;
	}
	public void setKssj(String kssj) {
		this.kssj = kssj.equals("null")?"":kssj;
	}
	public String getTjyh() {
		return tjyh;
	}
	public void setTjyh(String tjyh) {
		this.tjyh = tjyh.equals("null")?"":tjyh;
	}
	public String getTjsj() {
		return tjsj;
	}
	public void setTjsj(String tjsj) {
		this.tjsj = tjsj.equals("null")?"":tjsj;
	}
	public String getDyhjId() {
		return dyhjId;
	}
	public void setDyhjId(String dyhjId) {
		this.dyhjId = dyhjId.equals("null")?"":dyhjId;
	}
	public String getDyhjCode() {
		return dyhjCode;
	}
	public void setDyhjCode(String dyhjCode) {
		this.dyhjCode = dyhjCode.equals("null")?"":dyhjCode;
	}
	public String getHjzt() {
		return hjzt;
	}
	public void setHjzt(String hjzt) {
		this.hjzt = hjzt.equals("null")?"":hjzt;
	}
	public String getDf() {
		return df;
	}
	public void setDf(String df) {
		this.df = df.equals("null")?"":df;
	}
	public String getXm() {
		return xm;
	}
	public void setXm(String xm) {
		this.xm = xm.equals("null")?"":xm;
	}
	public String getRoleName() {
		return roleName;
	}
	public void setRoleName(String roleName) {
		this.roleName = roleName.equals("null")?"":roleName;
	}
        
        /**
         * From here on the fields belong to the outgoing-document group, which takes toString
         * slots 19 to 32.
         */
        public String getFwDataId() {
		return fwDataId;
	}
	public void setFwDataId(String fwDataId) {
		this.fwDataId = fwDataId.equals("null")?"":fwDataId;
	}
	public String getFwwh() {
		return fwwh;
	}
	public void setFwwh(String fwwh) {
		this.fwwh = fwwh.equals("null")?"":fwwh;
	}
	public String getFwztc() {
		return fwztc;
	}
	public void setFwztc(String fwztc) {
		this.fwztc = fwztc.equals("null")?"":fwztc;
	}
	public String getFwmj() {
		return fwmj;
	}
	public void setFwmj(String fwmj) {
		this.fwmj = fwmj.equals("null")?"":fwmj;
	}
	public String getFwwz() {
		return fwwz;
	}
	public void setFwwz(String fwwz) {
		this.fwwz = fwwz.equals("null")?"":fwwz;
	}
	public String getFwzt() {
		return fwzt;
	}
	public void setFwzt(String fwzt) {
		this.fwzt = fwzt.equals("null")?"":fwzt;
	}
	public String getFwbt() {
		return fwbt;
	}
	public void setFwbt(String fwbt) {
		this.fwbt = fwbt.equals("null")?"":fwbt;
	}
	public String getFwzz() {
		return fwzz;
	}
	public void setFwzz(String fwzz) {
		this.fwzz = fwzz.equals("null")?"":fwzz;
	}
	public String getFwzzxm() {
		return fwzzxm;
	}
	public void setFwzzxm(String fwzzxm) {
		this.fwzzxm = fwzzxm.equals("null")?"":fwzzxm;
	}
	public String getFwngdw() {
		return fwngdw;
	}
	public void setFwngdw(String fwngdw) {
		this.fwngdw = fwngdw.equals("null")?"":fwngdw;
	}
	public String getFwngdwmc() {
		return fwngdwmc;
	}
	public void setFwngdwmc(String fwngdwmc) {
		this.fwngdwmc = fwngdwmc.equals("null")?"":fwngdwmc;
	}
	public String getFwlxdh() {
		return fwlxdh;
	}
	public void setFwlxdh(String fwlxdh) {
		this.fwlxdh = fwlxdh.equals("null")?"":fwlxdh;
	}
	public String getFwngsj() {
		return fwngsj;
	}
	public void setFwngsj(String fwngsj) {
		this.fwngsj = fwngsj.equals("null")?"":fwngsj;
	}
	public String getFwhjcd() {
		return fwhjcd;
	}
	public void setFwhjcd(String fwhjcd) {
		this.fwhjcd = fwhjcd.equals("null")?"":fwhjcd;
	}
	@Override
	public String toString()
	{
            // A '#' follows every field except the last, so 33 fields give 32 separators. For
            // example, with all fields set to "", the result is 32 '#' characters in a row.
            StringBuilder sb=new StringBuilder("");
            // Values are appended without escaping, so a '#' inside any field, such as hjyj or
            // fwbt, adds a split point and shifts every later slot.
            sb.append(this.processDataId).append("#");//0
            sb.append(this.activityDataId).append("#");//1
            sb.append(this.processDefiniensId).append("#");//2
            sb.append(this.lcmc).append("#");//3
            sb.append(this.ywmc).append("#");//4
            sb.append(this.dyyx).append("#");//5
            sb.append(this.oid).append("#");//6
            sb.append(this.lczt).append("#");//7
            sb.append(this.hjjs).append("#");//8
            sb.append(this.hjyj).append("#");//9
            sb.append(this.kssj).append("#");//10
            sb.append(this.tjyh).append("#");//11
            sb.append(this.tjsj).append("#");//12
            sb.append(this.dyhjId).append("#");//13
            sb.append(this.dyhjCode).append("#");//14
            sb.append(this.hjzt).append("#");//15
            sb.append(this.df).append("#");//16
            sb.append(this.xm).append("#");//17
            sb.append(this.roleName).append("#");//18
            // Slot 19 starts the outgoing-document group. Slots 0 to 18 hold the forwarding-group
            // fields above.
            sb.append(this.fwDataId).append("#");//19
            sb.append(this.fwwh).append("#");//20
            sb.append(this.fwztc).append("#");//21
            sb.append(this.fwmj).append("#");//22
            sb.append(this.fwwz).append("#");//23
            sb.append(this.fwzt).append("#");//24
            sb.append(this.fwbt).append("#");//25
            sb.append(this.fwzz).append("#");//26
            sb.append(this.fwzzxm).append("#");//27
            sb.append(this.fwngdw).append("#");//28
            sb.append(this.fwngdwmc).append("#");//29
            sb.append(this.fwlxdh).append("#");//30
            sb.append(this.fwngsj).append("#");//31
            // No '#' follows the last field. String.split("#") drops trailing empty strings, so if
            // the last fields are empty it returns fewer than 33 parts unless it is called with a
            // negative limit.
            sb.append(this.fwhjcd);//32
            return sb.toString();
	}
}
