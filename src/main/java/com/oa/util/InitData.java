/*
 * Holds SQL insert statements that seed OAUSER, each giving fourteen values in the table's column
 * order.
 */
package com.oa.util;

public class InitData {
	public static String[] USER_DATAS = { 
		"insert into OAUSER  values (2, 'userone','','PASSWORD_HASH_PLACEHOLDER','培训中心科长','','13800000000','','','','','张三',0,0)",
		"insert into OAUSER  values (6, 'usertwo','','PASSWORD_HASH_PLACEHOLDER','副局\ufffd?','','13800000001','','','','','李四',0,0)",
		};

}
