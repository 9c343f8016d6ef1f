/*
 * Builds the POST parameters for team operations on a tour: listing members and hint members,
 * handling join and invite requests, adding or removing members, joining or leaving, and switching
 * a tour's team flag. Every method fills a key array and a value array of the same length and
 * order, with the "submit" value naming the server action. The arrays then go to the inherited
 * putRequestPostBody. The gateway is fixed by the cmd passed to the constructor.
 */
package com.dallarel.app.proxy;

import com.tornerex.lib.service.network.http.AbstractModel;
import com.tornerex.lib.service.network.http.AbstractProxy;

public class TeamProxy extends TornerexProxy {

	/**
	 * Goes through the cmd-based TornerexProxy constructor, which looks up the gateway URL from
	 * cmd.
	 */
	public TeamProxy(int cmd,AbstractProxy.REQUEST_METHOD requestFlag, AbstractModel listener) {
		super(cmd,requestFlag, listener);
	}
	
	public void getTeamMembers(long tourId) {
		String[] requestKeys = new String[] { "submit", "tourid"};
		Object[] requestValues = new Object[] {  "getMembers", tourId};
		this.putRequestPostBody(requestKeys, requestValues);
	}
	
	/**
	 * Sends only tourid and no paging keys, so the server decides how many hint members come back.
	 */
	public void getHintTeamMembers(long tourId) {
		String[] requestKeys = new String[] { "submit", "tourid"};
		Object[] requestValues = new Object[] {  "getHintTeamMember", tourId};
		this.putRequestPostBody(requestKeys, requestValues);
	}
	
	/**
	 * First page of hint members: startIdx is always the string "0" and length is reqLength as a
	 * string, e.g. reqLength 20 sends startIdx=0 and length=20.
	 */
	public void getHintTeamMembers(long tourId, int reqLen) {
		String[] requestKeys = new String[] { "submit", "tourid", "startIdx", "length"};
		Object[] requestValues = new Object[] {  "getHintTeamMember", tourId, "0", String.valueOf(reqLen)};
		this.putRequestPostBody(requestKeys, requestValues);
	}
	
	/**
	 * Later pages: startIdx is the offset to continue from and is sent as a string like the
	 * length, e.g. startIdx 20 with reqLength 20 asks for entries 20 to 39.
	 */
	public void getMoreHintTeamMembers(long tourId, int startIdx, int reqLen) {
		String[] requestKeys = new String[] { "submit", "tourid", "startIdx", "length"};
		Object[] requestValues = new Object[] {  "getHintTeamMember", tourId, String.valueOf(startIdx), String.valueOf(reqLen)};
		this.putRequestPostBody(requestKeys, requestValues);
	}
	
	
	
    //accept:同意; reject:拒绝
	public void processJoinRequest(long tourId, String userId, String operation) {
		String[] requestKeys = new String[] { "submit", "tourid", "onuser", "operation"};
		Object[] requestValues = new Object[] {  "processJoinRequest", tourId, userId, operation};
		this.putRequestPostBody(requestKeys, requestValues);
	}
	
	/**
	 * memberIds is sent as a single string. This uses the same addRmMembers action as
	 * removeTeamMembers but leaves out isRemove.
	 */
	public void addMembers(long tourId, String memberIds) {
		String[] requestKeys = new String[] { "submit", "tourid", "members"};
		Object[] requestValues = new Object[] {  "addRmMembers", tourId, memberIds};
		this.putRequestPostBody(requestKeys, requestValues);
	}
	
	/**
	 * Same addRmMembers action as addMembers, plus an isRemove flag that is passed through as the
	 * caller's string.
	 */
	public void removeTeamMembers(long tourId, String memberIds
			, String isRemove) {
		String[] requestKeys = new String[] { "submit", "tourid", "members", "isRemove"};
		Object[] requestValues = new Object[] {  "addRmMembers", tourId, memberIds
				, isRemove};
		this.putRequestPostBody(requestKeys, requestValues);
	}
	
	public void joinTeam(long tourId) {
		String[] requestKeys = new String[] { "submit", "tourid"};
		Object[] requestValues = new Object[] {  "joinTeamTour", tourId};
		this.putRequestPostBody(requestKeys, requestValues);
	}
	
	public void leaveTeam(long tourId) {
		String[] requestKeys = new String[] { "submit", "tourid"};
		Object[] requestValues = new Object[] {  "leaveTeamTour", tourId};
		this.putRequestPostBody(requestKeys, requestValues);
	}
	
	/**
	 * Turns the flag into "accept" or "reject" and sends the same three keys as the String
	 * overload below.
	 */
	public void processInviteRequest(long tourId, boolean isAccept){
		String operation = isAccept ? "accept" : "reject";
		String[] requestKeys = new String[] { "submit", "tourid", "operation"};
		Object[] requestValues = new Object[] {  "processInviteRequest", tourId, operation};
		this.putRequestPostBody(requestKeys, requestValues);
	}
	
	/**
	 * tourId and operation are sent as the caller's strings, with no conversion.
	 */
	public void processInviteRequest(String tourId, String operation){
		String[] requestKeys = new String[] { "submit", "tourid", "operation"};
		Object[] requestValues = new Object[] {  "processInviteRequest", tourId, operation};
		this.putRequestPostBody(requestKeys, requestValues);
	}
	
	/**
	 * The boolean is encoded as the string "1" for a team and "0" otherwise.
	 */
	public void editTourIsTeam(long tourId, boolean isTeam) {
		String[] requestKeys = new String[] { "submit", "tourid", "isTeam"};
		Object[] requestValues = new Object[] {  "editTourIsTeam", tourId,  isTeam ? "1" : "0"};
		this.putRequestPostBody(requestKeys, requestValues);
	}
}
