/*
 * errReply and errString build an error result carrying errcode, as an object or as JSON text.
 */
package com.dallarel.data;

public class Cmd_reply {
	public int OK;
	public String strObj;
	
	public static Cmd_reply errReply(int errcode) {
		Cmd_reply ans = new Cmd_reply();
		ans.OK = errcode;
		ans.strObj = null;
		return ans;
	}
	
	public static String errString(int errcode) {
		return "{\"OK\":" + errcode + ",\"obj\":null}";
	}
}
