/*
 * Integer codes for four payment outcomes and string labels for carriers; Func.getCompanyFromImsi
 * returns one of these label strings.
 */
package com.alrerix.common;

public class Constant
{
	public static final int PAY_RESULT_CODE_SUCCEED=0;
	public static final int PAY_RESULT_CODE_FAILED=1;
	public static final int PAY_RESULT_CODE_CANCEL=2;
	public static final int PAY_RESULT_CODE_BREAK=3;
	
	public static final String TELECOM_YIDONG="yidong";
	public static final String TELECOM_LIANTONG="liantong";
	public static final String TELECOM_DIANXIN="dianxin";
	public static final String TELECOM_UNDEFINED="undefined";
}
