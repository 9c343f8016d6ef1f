/*
 * Application that holds a login flag and a list of added activities, so that finishAll can close
 * them all at once.
 */
package com.dallarel.app.module;

import android.app.Activity;
import android.app.Application;

import java.util.ArrayList;

public class RoadOnApplication extends Application {
	
	private boolean isLogin = false;
	
	public boolean isLogin() {
		return isLogin;
	}
	
	public void setIsLogin(boolean flag) {
		isLogin = flag;
	}
	
	private ArrayList<Activity> stack;
	
	public void add(Activity clazz) {
		if (stack == null) {
			stack = new ArrayList<Activity>();
		}
		stack.add(clazz);
	}
	
	/**
	 * Finishes each listed activity that is not already finishing, skipping nulls, then drops the
	 * list; the next add starts a new one.
	 */
	public void finishAll() {
		if (stack == null) {
			return;
		}
		
		int len = stack.size();
		for (int i = 0; i < len; i++) {
			Activity c = stack.get(i);
			if (c == null) {
				continue;
			}
			if (!c.isFinishing()) {
				c.finish();
			}
		}
		
		stack.clear();
		stack = null;
	}
}
