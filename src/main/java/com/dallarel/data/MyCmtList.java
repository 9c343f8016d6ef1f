/*
 * Holds a comment entry with text, picture, picdomain, title, video flag, comment and thread. dump
 * logs text and pic and then calls cmt.dump(), so cmt must be non-null.
 */
package com.dallarel.data;

import com.dallarel.util.debug.Dbg;

public class MyCmtList {
	Dbg.SCOPE s = Dbg.SCOPE.API;
	public String text;
	public String pic;
	public String picdomain;
	public Comment cmt;
	public CommentThread thread;
	public String title;
	public boolean isVideo;
	
	public void dump(){
		Dbg.log(s, "text = "+ text);
		Dbg.log(s, "pic = "+ pic);
		cmt.dump();
	}
}
