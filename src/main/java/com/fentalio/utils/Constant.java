/*
 * Shared compile-time constants: a scan request code, string keys for customer and club ids,
 * printer type identifiers, product codes and a log directory path.
 */
package com.fentalio.utils;

public class Constant {
	 /*request code*/
	public static final int REQUEST_CODE_SCAN = 8001;
	
	/*key值*/
	public static final String KEY_CUST_ID = "custId";//用户id
	public static final String KEY_COMP_ID = "compId";//体育会所id
	
	public static final String PRINT_USB_HPRT = "hprt"; //汉印打印类型
	public static final String PRINT_USB_GP = "gp"; //佳博打印类型
	public static final String PRINT_USB_SUNMI_NT = "sunmi_nt210"; //商米打印类型
	public static final String PRODUCT_MR = "mr";
	public static final String PRODUCT_CLUB = "club";
	public static final String PRODUCT_YMYW = "ymyw";
	public static final String PRODUCT_QT8 = "qt8";
	public static final String QINIU_LOG_PATH = "/log/dqt/";

}
