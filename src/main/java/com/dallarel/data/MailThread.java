/*
 * Extends PrivateMail with a threadLength count; dump logs the parent's fields first and then the
 * length under the inherited scope.
 */
package com.dallarel.data;

import com.dallarel.util.debug.Dbg;

/**
 * 扩充mailthread的字段
 *
 */
public class MailThread extends PrivateMail {
	public int threadLength;
	
	@Override
	public void dump() {
		super.dump();
		Dbg.log( scope, "thread length " + threadLength );
	}
}
