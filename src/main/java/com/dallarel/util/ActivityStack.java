package com.dallarel.util;

import android.app.Activity;

import java.util.LinkedList;
import java.util.List;

/**
 * {@link android.app.Activity} 堆栈，可保存目前所有存在的 Activity，也可以找到当期的 Activity
 * 
 *
 * @param <T> {@link android.app.Activity} 泛型
 */
public class ActivityStack<T extends Activity> {

	/**
	 * Entries are added on onCreate and removed on onDestroy, so the list holds every activity
	 * created and not yet destroyed, in creation order.
	 */
	private List<T> activityList = new LinkedList<T>();
	private T currentActivity = null;
	
	/**
	 * 调用 onCreate 时，保存 Activity
	 * @param a Activity
	 */
	public void onCreate(T a) {
		activityList.add(a);
	}
	
	/**
	 * 调用 onDestroy 时，移除 Activity
	 * @param a Activity
	 */
	public void onDestroy(T a) {
		activityList.remove(a);
	}
	
	/**
	 * 调用 onStart 时
	 * @param a Activity
	 */
	public void onStart(T a) {
		
	}
	
	/**
	 * 调用 onStop 时
	 * @param a Activity
	 */
	public void onStop(T a) {
		
	}
	
	/**
	 * 调用 onResume 时，保存当前 Activity
	 * @param a Activity
	 */
	public void onResume(T a) {
		currentActivity = a;
	}
	
	/**
	 * 调用 onPause 时，移除当前 Activity
	 * @param a Activity
	 */
	public void onPause(T a) {
		// Only clear the current activity if the one pausing is the one recorded, so a pause from
		// another activity never wipes out the activity that last resumed.
		if (currentActivity == a) {
			currentActivity = null;
		}
	}

	/**
	 * 是否保存当前的 Activity
	 * @return true - 保存了当前的 Activity
	 */
	public boolean hasCurrentActivity() {
		return currentActivity != null;
	}
	
	/**
	 * 获取当前的 Activity
	 * @return 当前的 Activity
	 */
	public T getCurrentActivity() {
		return currentActivity;
	}
	
	/**
	 * 关闭所有 Activity
	 */
	public void finishAll() {
		// finish() does not remove anything here; entries leave the list only when their onDestroy
		// arrives. Activities already finishing are skipped.
		for(T a : activityList) {
			if (!a.isFinishing())
				a.finish();
		}
	}

	/**
	 * 获取 Activity 列表
	 * @return Activity 列表
	 */
	public List<T> getActivityList() {
		// Returns the live list, so caller changes affect tracking.
		return activityList;
	}
}
