/*
 * Keeps two process-wide maps keyed by the same integer code: a list of message lines per inbox
 * and a set of sender names per inbox. Callers read, replace and clear both by that code, and
 * clearInbox always drops the two entries together so they stay paired.
 */
package com.dallarel.app.notification;

import android.util.SparseArray;

import java.util.List;
import java.util.Set;

/**
 * @Desc 通知消息收件箱
 */
public class NotificationInbox {

	/**
	 * 以PendingIntent unique code作为键值, 保存对应的消息收件箱
	 */
	private static SparseArray<List<CharSequence>> inboxArray = 
			new SparseArray<List<CharSequence>>();
	
	/**
	 * 以PendingIntent unique code作为键值, 保存对应收件箱的发件人集合
	 */
	private static SparseArray<Set<CharSequence>> nameStrArray = 
			new SparseArray<Set<CharSequence>>();
	
	/**
	 * Returns null when nothing was stored under the code, so a caller must create a list and put
	 * it before adding lines.
	 */
	public static List<CharSequence> getInbox(int uniqueCode) {
		return inboxArray.get(uniqueCode);
	}
	
	public static Set<CharSequence> getNameSet(int uniqueCode) {
		return nameStrArray.get(uniqueCode);
	}
	
	/**
	 * Stores the caller's list itself, so later edits to that list show through getInbox without
	 * another put.
	 */
	public static void putInbox(int uniqueCode, List<CharSequence> inbox) {
		inboxArray.put(uniqueCode, inbox);
	}
	
	public static void putNameSet(int uniqueCode, Set<CharSequence> nameSet) {
		nameStrArray.put(uniqueCode, nameSet);
	}
	
	public static void clearInbox(int uniqueCode) {
		inboxArray.remove(uniqueCode);
		nameStrArray.remove(uniqueCode);
	}
}
