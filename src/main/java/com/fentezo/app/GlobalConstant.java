/*
 * Shared constants: RELEASE is fixed at false, while VALID_VALUE "1" and INVALID_VALUE "0" are
 * non-final and can be reassigned.
 */
package com.fentezo.app;

public class GlobalConstant {
	
	public final static boolean RELEASE = false;
	
	/**
	 *	全局log输出之标签
	 */
	public final static String TAG = "原版津享汇";
	
	/**
	 *	默认值
	 */
	public static String VALID_VALUE = "1";
	/**
	 *	默认值
	 */
	public static String INVALID_VALUE = "0";
	
	
}
