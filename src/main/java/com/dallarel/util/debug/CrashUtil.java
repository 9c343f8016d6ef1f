/*
 * Throws a NullPointerException to crash the app on demand.
 */
package com.dallarel.util.debug;

public class CrashUtil {

	/**
	 * @note 直接让应用XX掉
	 * 
	 */
	public static void crashByNPE()
	{
		throw new NullPointerException("Crash Me");
	}
}
