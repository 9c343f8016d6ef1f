/*
 * Integer codes 0 to 4, with ERR_OK as 0, for reporting local results.
 */
package com.dallarel.data.svn;

public class LocalErrorCode {
	public static final int ERR_OK = 0;
	public static final int ERR_CANNOTADDTOUR = 1;
	public static final int ERR_DBFAILED = 2;
	public static final int ERR_CANNOTADDRECORD = 3;
	public static final int ERR_DELETELOCALRECORD = 4;
}
