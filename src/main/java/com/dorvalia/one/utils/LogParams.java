/*
 * Fixed SDK number and the log tag built from it.
 */
package com.dorvalia.one.utils;

/**
* SDK编号及标识
*/

public class LogParams {

	public static final int SDKCODE = 5002;
	
	public static final String FLAG = "SDK_" + SDKCODE;
}
