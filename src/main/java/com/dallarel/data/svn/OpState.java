/*
 * Integer bit flags for operation states, meant to be combined with bitwise OR, plus a helper that
 * turns a state value into the name of its constant.
 */
package com.dallarel.data.svn;

public class OpState {

	public static final int STATE_NONE = 0x0;

	public static final int STATE_ADD = 0x1;

	public static final int STATE_EDIT = 0x2;

	public static final int STATE_DELETE = 0x4;

	public static final int STATE_LOCK = 0x8;

	// add.edit.delte.lock 都有的活儿
	public static final int STATE_SAVE = 0x1F;

	/**
	 * Equals ADD | EDIT | DELETE | LOCK, that is 1 + 2 + 4 + 8 = 15.
	 */
	public static final int STATE_QUITTEAM = 0xF;

	@Deprecated
	public static final int STATE_HELPER_PRIORITY = STATE_ADD;

	public static String getStateString(int state)
	{
		String ret = "STATE_NONE";
		// Only exact values match, so a combination such as 0x3 (add plus edit) or STATE_SAVE
		// (0x1F) falls through and reports "STATE_NONE".
		switch(state)
		{
		case 0x1:
			ret = "STATE_ADD";
			break;
		case 0x2:
			ret = "STATE_EDIT";
			break;
		case 0x4:
			ret = "STATE_DELETE";
			break;
		case 0x8:
			ret = "STATE_LOCK";
			break;
		case 0xF:
			ret = "STATE_QUITTEAM";
			break;
		}
		return ret;
	}
}
