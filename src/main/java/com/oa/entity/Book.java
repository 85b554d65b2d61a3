/*
 * Holds one loan record as eight string fields whose setters store values unchanged, and toString
 * renders four of them as one comma-joined line.
 */
package com.oa.entity;

/**
 * 图书类
 */
public class Book {

	public String getEXPR1() {
		return EXPR1;
	}

	public void setEXPR1(String expr1) {
		EXPR1 = expr1;
	}

	public String getM_TITLE() {
		return M_TITLE;
	}

	public void setM_TITLE(String m_title) {
		M_TITLE = m_title;
	}

	public String getNORM_RET_DATE() {
		return NORM_RET_DATE;
	}

	public void setNORM_RET_DATE(String norm_ret_date) {
		NORM_RET_DATE = norm_ret_date;
	}

	public String getRENEW_TIMES() {
		return RENEW_TIMES;
	}

	public void setRENEW_TIMES(String renew_times) {
		RENEW_TIMES = renew_times;
	}

	public String getLEND_DATE() {
		return LEND_DATE;
	}

	public void setLEND_DATE(String lend_date) {
		LEND_DATE = lend_date;
	}

	public String getPROP_NO() {
		return PROP_NO;
	}

	public void setPROP_NO(String prop_no) {
		PROP_NO = prop_no;
	}

	public String getMARC_REC_NO() {
		return MARC_REC_NO;
	}

	public void setMARC_REC_NO(String marc_rec_no) {
		MARC_REC_NO = marc_rec_no;
	}

	public String getEXPR3() {
		return EXPR3;
	}

	public void setEXPR3(String expr3) {
		EXPR3 = expr3;
	}
	/**
	 * No setter here maps the text "null" or a Java null, so an unset field stays null and a null
	 * passed in is stored as null.
	 */
	private String EXPR1;// 书本名称
	private String M_TITLE;// 书本标题
	private String NORM_RET_DATE;// 归还日期
	private String RENEW_TIMES;// 续借次数
	private String LEND_DATE;// 借阅日期
	private String PROP_NO;
	private String MARC_REC_NO;
	private String EXPR3;
	
	@Override
	public String toString()
	{
		// Only M_TITLE, NORM_RET_DATE, RENEW_TIMES and LEND_DATE go out, in that order. EXPR1,
		// PROP_NO, MARC_REC_NO and EXPR3 are left out. A null field is written as the word "null".
		// Values are not escaped, so a title containing a comma splits into more than four parts.
		StringBuilder sb=new StringBuilder("");
		sb.append(M_TITLE).append(",");
		sb.append(this.NORM_RET_DATE).append(",");
		sb.append(this.RENEW_TIMES).append(",");
		sb.append(this.LEND_DATE);
		return sb.toString();
	}
}
