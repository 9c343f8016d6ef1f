/*
 * Asks the server for update counts through the single getMyUpNum action. The methods differ only
 * in the comma-separated "properties" list that names which counts to return, plus optional
 * last-seen ids. The property names are sent as literal text, so they must match the names the
 * server recognizes.
 */
package com.dallarel.app.proxy;

import com.tornerex.lib.service.network.http.AbstractModel;
import com.tornerex.lib.service.network.http.AbstractProxy;

public class UpdateRemindProxy extends TornerexProxy {

	public UpdateRemindProxy(int cmd, AbstractProxy.REQUEST_METHOD requestFlag, AbstractModel listener) {
		super(cmd, requestFlag, listener);
	}
	

	/**
	 * Asks only for the feed and myUpdates counts, and sends feedLastid under the key
	 * dynamicLastid.
	 */
	public void executeFeedAndMsg(long feedLastid) {
		String[] requestKeys = new String[] { "submit","properties","dynamicLastid" };
		Object[] requestValues = new Object[] {  "getMyUpNum", "feed,myUpdates",feedLastid };
		this.putRequestPostBody(requestKeys, requestValues);		
	}
	/**
	 * Asks for five properties in one request; feedLastid goes under dynamicLastid.
	 */
	public void executeAll(long feedLastid) {
		String[] requestKeys = new String[] { "submit","properties","dynamicLastid" };
		Object[] requestValues = new Object[] {  "getMyUpNum", "dynamic,event,appUpdate,myUpdates,glory",feedLastid };
		this.putRequestPostBody(requestKeys, requestValues);		
	}
	/**
	 * Same properties as the one-id form, with activityLastid sent as well.
	 */
	public void executeAll(long feedLastid, long activityLastid) {
		String[] requestKeys = new String[] { "submit","properties","dynamicLastid","activityLastid" };
		Object[] requestValues = new Object[] {  "getMyUpNum", "dynamic,event,appUpdate,myUpdates,glory",feedLastid,activityLastid };
		this.putRequestPostBody(requestKeys, requestValues);		
	}
	/**
	 *首页提醒
	 */
	public void execute() {
		// Sends no last-seen id, only the three listed properties.
		String[] requestKeys = new String[] { "submit","properties" };
		Object[] requestValues = new Object[] {  "getMyUpNum", "event,appupdate,glory" };
		this.putRequestPostBody(requestKeys, requestValues);
	}
	
	/**
	 *查看新朋友
	 */
	public void getNewFriends() {
		String[] requestKeys = new String[] { "submit","properties" };
		Object[] requestValues = new Object[] {  "getMyUpNum", "friends" };
		this.putRequestPostBody(requestKeys, requestValues);
	}
	
	/**
	 *新消息
	 */
	public void getNews() {
		String[] requestKeys = new String[] { "submit","properties" };
		Object[] requestValues = new Object[] {  "getMyUpNum", "myUpdates" };
		this.putRequestPostBody(requestKeys, requestValues);
	}
}
