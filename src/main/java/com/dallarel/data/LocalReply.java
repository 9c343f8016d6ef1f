/*
 * Carries a result code plus an optional payload object. The code starts as NOITEM and obj as null
 * until set, and logInfo turns the code into a short text for logging.
 */
package com.dallarel.data;

public class LocalReply {
	
	public static final int OK=0;
	public static final int LOCKED=1;
	public static final int NOITEM=2;
	public static final int BLOCKED=3;
	
	private int ans = NOITEM;
	
	public int getAns() {
		return ans;
	}
	public void setAns(int ans) {
		this.ans = ans;
	}
	public Object getObj() {
		return obj;
	}
	public void setObj(Object obj) {
		this.obj = obj;
	}
	private Object obj = null;
	
	/**
	 * Maps each of the four codes to its lowercase name; any other value falls through the switch
	 * and yields "def".
	 */
	public String logInfo(){
		String s = "def" ;
		switch (ans) {
		case OK:
			s = "ok";
			break;
		case NOITEM:
			s = "noitem";
			break;
		case LOCKED:
			s = "locked";
			break;
		case BLOCKED:
			s = "blocked";
			break;
		}
		return s;
	}

}
