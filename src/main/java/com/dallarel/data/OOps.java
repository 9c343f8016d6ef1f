/*
 * Plain result holder whose public fields are set and read directly.
 */
package com.dallarel.data;

/**
 * The result of a device check: code 0 means passed, any other code a problem that msg tells
 * the user of.
 */
public class OOps {
	public int code;
	public String msg;
}
