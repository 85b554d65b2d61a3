/*
 * Gathers fixed string keys for approval and review entries, each value starting with an
 * underscore, sorted by prefix into the OA_, SU_, HU_ and CUL_ groups. The class has no methods or
 * state, and callers read the public static final fields directly. These are compile-time String
 * constants, so the compiler copies their values into calling classes, and a changed value takes
 * effect only after those callers are recompiled.
 */
package com.oa.util;

public class DbMenuUtil {
	
	// 办公审核
	public static final String OA_GWSH = "_listArchCheck";
	// 请假审批
	public static final String OA_QJSP = "_examineLeave";
	// 签字审批
	public static final String OA_QZSP = "_examineSeal";
	// 活动案审批
	public static final String OA_HDAP = "_actApproval";
	
	// 送领人员审批
	public static final String SU_SLRYSP = "_dbrwDb";
	// 卡证审批 
	public static final String SU_KZSP = "_dbrwKz";
	// 捡证审批
	public static final String SU_JZSP = "_dbrwJz";
	// 附件证审批
	public static final String SU_FJZSP = "_dbrwFj";
	
	
	// 企业审批
	public static final String HU_QYSP = "_checkCompany_waitting";
	
	// 审岗位 等岗位
	public static final String HU_DSHZP= "_jobInfoManage_waitting";
	
	// 审岗位 未通过的岗位
	public static final String HU_SHWTGZP = "_jobInfoManage_unpassed";
	
	// 审学生 待审核的人才
	public static final String HU_DSHQZ = "_checkDeliver_list";
		
	// 审学生 未通过的人才
	public static final String HU_SHWTGQZ = "_checkDeliver_unpassed";
	
	public static final String CUL_SXQSH = "_cultivateSXQSH";
	public static final String CUL_SXQJSSH = "_cultivateSXQJSSH";
	
	// 审项目部
	public static final String CUL_PXBSH = "_cultivatePXBSH";
	
	// 审项目部季审审核
	public static final String CUL_PXBJSSH = "_cultivatePXBJSSH";
	
	// 审项目管理 
	public static final String CUL_PXJGSH = "_cultivatePXJGSH";

	// 审项目季度报告
	public static final String CUL_SXJDSH = "_cultivatePXJDSH";
	
}
