/*
 * Carries an integer OK status and a name string; dump does nothing.
 */
package com.dallarel.data;

public class AjaxNickname {
	public int OK;
	public String name;
	
	public void dump(){
	}
	
}
