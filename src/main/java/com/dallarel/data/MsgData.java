/*
 * Holds one message row: a type drawn from the three short constants, a PrivateMail and an icon
 * flag.
 */
package com.dallarel.data;

public class MsgData {
	public final static short TYPE_TIME = 0;
	public final static short TYPE_LEFT = 1;
	public final static short TYPE_RIGHT = 2;

	public short type;
	public PrivateMail m;
	public boolean show_icon;
}
