/*
 * Lazily creates one shared MyAccount on the first getInstance call and returns that same object
 * afterwards; the private constructor stops other code from creating more.
 */
package com.dallarel.data;

public class MyAccount extends UserInfo {
	
	private static MyAccount inst;
	private MyAccount() {
	}
	
	public static MyAccount getInstance(){
		if (inst == null) {
			inst = new MyAccount();
		}
		return inst;
	}
	

}
