/*
 * Keeps a member list for a tour in two modes: team mode shows the team and hint-member pages, and
 * search mode shows the results of a fan search. List replies are stored by handleSrcData in
 * srcData and shown by handleUIData through uiData, while defUsers keeps the latest team list so
 * getDefUsrs can show it again after a search. Member actions carry the affected user id in
 * callback data, and handleUIData uses it to change that user's role in uiData. Paging uses
 * startIdxForHint for hint members and the size of srcData for search results.
 */
package com.dallarel.app.model;

import com.dallarel.app.command.ReqCommand;
import com.dallarel.app.proxy.SearchFansProxy;
import com.dallarel.app.proxy.TeamProxy;
import com.dallarel.data.SimpleUser;
import com.tornerex.lib.service.network.http.AbstractProxy;
import com.tornerex.lib.service.network.http.AbstractProxyId;
import com.tornerex.lib.service.network.http.RequestHandler;
import com.tornerex.lib.service.network.http.data.CallbackData;
import com.tornerex.lib.util.GsonUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * 通用好友列表model
 */
public class TeamModel extends AbstractListModel<SimpleUser, SimpleUser> implements SchemeModelInput{	
	public static final int TYPE_TEAM = 0;		//team list
	public static final int TYPE_SEARCH = 1;	//搜索好友
	
	private long tourId;		//行程id
	private long hintTourId;	//tour of the hint members, for their next pages
	
	/**
	 * Offset for the next hint-members page. A first page sets it to reqLength, and each more-page
	 * adds reqLength to it.
	 */
	private int startIdxForHint = 0;
	private int type = TYPE_TEAM;		//跟团默认
	private String fromClass;
	/**
	 * Holds the team list apart from any search results, so the team list can be shown again
	 * without a new request.
	 */
	private List<SimpleUser> defUsers = new ArrayList<SimpleUser>();
	
	public void setModelType(int _type) {
		// Values outside TYPE_TEAM..TYPE_SEARCH are ignored and the previous type is kept.
		if (_type < TYPE_TEAM || _type > TYPE_SEARCH) return;
		type = _type;
	}
	
	public TeamModel(RequestHandler toUIHandler, int reqLength) {
		super(toUIHandler, reqLength, SimpleUser[].class);
	}
	
	@Override
	public void destroy() {
		super.destroy();
	}
	
	@Override
	protected void handleData(int cmd, String data, CallbackData callbackData,
			AbstractProxyId proxyId) {
		switch (cmd) {
		case ReqCommand.REQ_JOIN_TEAM:
			// The REQ_JOIN_TEAM reply is the joining user; if it cannot be parsed, the list stays
			// unchanged.
			SimpleUser su = GsonUtil.fromGson(data, SimpleUser.class);
			if (su == null) {
				break;
			}

			int len = uiData == null ? 0 : uiData.size();
			
			int i;
			//去掉批量添加群成员的特殊item
			for (i = 0; i < len; i++) {
				// Only the first entry with followStatus 4 is removed, because the loop stops
				// there.
				if (uiData.get(i).followStatus == 4) {
					uiData.remove(i);
					break;
				}
			}
			//插入在队首
			len = uiData == null ? 0 : uiData.size();

			// The new user is placed right after the first member whose role is "1". If no member
			// has that role, the user is not added.
			for (i = 0; i < len; i++) {
				if (uiData.get(i).role.equals("1")) {
					uiData.add(i + 1, su);
					break;
				}
			}
			break;
		default:
			super.handleData(cmd, data, callbackData, proxyId);
		}
	}

	@Override
	protected void handleSrcData(int cmd, SimpleUser[] data, CallbackData callbackData) {
		// In search mode srcData is the search's list: a team list that comes then (hints still on
		// their way when the search was asked) goes to defUsers alone.
		if (type == TYPE_SEARCH && cmd != ReqCommand.REQ_SEARCH_FANS && cmd != ReqCommand.REQ_MORE_SEARCH_FANS) return;
		// REQ_SEARCH_FANS falls through after clearing, so a new search restarts the list and a
		// more-search appends to it.
		switch (cmd) {
		case ReqCommand.REQ_SEARCH_FANS:
			srcData.clear();
		case ReqCommand.REQ_MORE_SEARCH_FANS:
			srcData.addAll(Arrays.asList(data));
			break;
				
		case ReqCommand.REQ_GET_TEAM_MEMBERS:
		case ReqCommand.REQ_GET_HINT_TEAM_MEMBERS:
			srcData.clear();
			// The offset comes from reqLength, not from the number of rows returned. With
			// reqLength 20, the next more-page asks from index 20.
			startIdxForHint = reqLength;
			srcData.addAll(Arrays.asList(data));
			break;
		case ReqCommand.REQ_GET_HINT_TEAM_MEMBERS_MORE:
			srcData.addAll(Arrays.asList(data));
			// With reqLength 20, the offset is 20 after the first page and 40 after the first
			// more-page.
			startIdxForHint += reqLength;
			break;			
		}
	}

	@Override
	protected void handleUIData(int cmd, SimpleUser[] data, CallbackData callbackData) {
		String id;
		switch (cmd) {
		case ReqCommand.REQ_SEARCH_FANS:
		case ReqCommand.REQ_MORE_SEARCH_FANS:
			// In search mode uiData becomes the same list object as srcData, so a change to one
			// shows in the other.
			uiData = srcData;
			return;
		case ReqCommand.REQ_GET_TEAM_MEMBERS:
		case ReqCommand.REQ_GET_HINT_TEAM_MEMBERS:
			// In search mode, team replies only refill defUsers and leave the search results on
			// screen. Control then falls through to the append step.
			if (type != TYPE_SEARCH) uiData.clear();
			defUsers.clear();
		case ReqCommand.REQ_GET_HINT_TEAM_MEMBERS_MORE:
			if (type != TYPE_SEARCH) uiData.addAll(Arrays.asList(data));
			defUsers.addAll(Arrays.asList(data));	
			break;
		case ReqCommand.REQ_PROCESS_JOIN:
			// id and op come from processJoinRequest. The user id is compared as a string:
			// "accept" sets role "2" and "reject" sets role "0".
			id = callbackData.get("id");
			String op = callbackData.get("op");
			
			for (SimpleUser u : uiData) {
				if (String.valueOf(u.userid).equals(id)) {
					if (op.equals("accept")) {
						u.role = "2";
					} else if (op.equals("reject")) {
						u.role = "0";
						if (fromClass == null) {
							return;
						}
					}
					break;
				}
			}
			break;
		case ReqCommand.REQ_ADD_MEMBERS:
			id = callbackData.get("id");
			// addMembers sends memberIds as "id", so a user matches only when exactly one id was
			// sent. Users with followStatus 3 get role "2", and all others get role "4".
			tourId = callbackData.get("tourId", 0L);

			for (SimpleUser u : uiData) {
				if (String.valueOf(u.userid).equals(id)) {
					if (u.followStatus == 3) {
						u.role = "2";
					} else {
						u.role = "4";
					}	
					break;
				}
			}
			break;
		case ReqCommand.REQ_REMOVE_TEAM_MEMBERS:
			String rId = callbackData.get("id");
			tourId = callbackData.get("tourId", 0L);

			// The loop breaks right after the removal; continuing a for-each over an ArrayList
			// after removing from it would throw ConcurrentModificationException.
			for (SimpleUser u : uiData) {
				if (String.valueOf(u.userid).equals(rId)) {	
					u.role = "-2";
					uiData.remove(u);
					break;
				}
			}
			break;
		case ReqCommand.REQ_PROCESS_INVITE_REQUEST:
			String id2 = callbackData.get("id");
			String op2 = callbackData.get("op");
	
			// On "accept" the user stays in the list with role "2"; on "reject" the user gets role
			// "0" and is removed, with the loop ending right after.
			for (SimpleUser u : uiData) {
				if (String.valueOf(u.userid).equals(id2)) {	
					if (op2.equals("accept")) {
						u.role = "2";
					} else if (op2.equals("reject")) {
						u.role = "0";
						uiData.remove(u);
					}
					break;
				}
			}
			break;
		}	
	}

	public void getTeamMembers(long tourId) {
		TeamProxy p = new TeamProxy(ReqCommand.REQ_GET_TEAM_MEMBERS, AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
		p.getTeamMembers(tourId);
		sendProxy(p);
	}
	
	/**
	 * Does nothing, so lists load only through the explicit request methods.
	 */
	@Override
	public void refresh() {
	}
	
	public void getHintTeamMembers(long tourId) {
		TeamProxy p = new TeamProxy(ReqCommand.REQ_GET_HINT_TEAM_MEMBERS, AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
		// hintTourId is kept so that getMore in team mode pages the same tour.
		this.hintTourId = tourId;
		p.getHintTeamMembers(tourId, reqLength);
		sendProxy(p);
	}
	
	@Override
	public void getMore() {
		if(type == TYPE_TEAM) {
			getMoreHintTeamMembers(hintTourId);
		} else if(type == TYPE_SEARCH) {
			searchMoreUser();
		}
	}
	
	public void getMoreHintTeamMembers(long tourId) {
		TeamProxy p = new TeamProxy(ReqCommand.REQ_GET_HINT_TEAM_MEMBERS_MORE, AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
		p.getMoreHintTeamMembers(tourId, startIdxForHint, reqLength);
		sendProxy(p);
	}
	
	public void processJoinRequest(long tourId, String userId, String operaion) {
		TeamProxy p = new TeamProxy(ReqCommand.REQ_PROCESS_JOIN, AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
		p.processJoinRequest(tourId, userId, operaion);
		// The callback data lets handleUIData find the user and the operation when the reply
		// arrives.
		p.setCallbackData(new String[] {"id", "op"}, new Object[] {userId, operaion});
		sendProxy(p);
	}
	
	public void processInviteRequest(long tourId, String userId, boolean isAccept) {
		TeamProxy p = new TeamProxy(ReqCommand.REQ_PROCESS_INVITE_REQUEST, AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
		// The boolean is mapped to the "accept" and "reject" strings that handleUIData compares.
		p.setCallbackData(new String[] {"id", "op"}, new Object[] {userId, isAccept ? "accept" : "reject"});
		p.processInviteRequest(tourId, isAccept);
		sendProxy(p);
	}
	
	public void processInviteRequest(String tourId, String userId, String operation) {
		TeamProxy p = new TeamProxy(ReqCommand.REQ_PROCESS_INVITE_REQUEST, AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
		p.setCallbackData(new String[] {"id", "op"}, new Object[] {userId, operation});
		p.processInviteRequest(tourId, operation);
		sendProxy(p);
	}
	
	public void addMembers(long tourId, String memberIds) {
		TeamProxy p = new TeamProxy(ReqCommand.REQ_ADD_MEMBERS, AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
		p.addMembers(tourId, memberIds);
		p.setCallbackData(new String[] {"id", "tourId"}, new Object[] {memberIds, tourId});
		sendProxy(p);
	}

	public void removeTeamMembers(long tourId, String memberIds, boolean isRemove) {
		TeamProxy p = new TeamProxy(ReqCommand.REQ_REMOVE_TEAM_MEMBERS, AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
		// isRemove is sent as "on", or as an empty string when false.
		p.removeTeamMembers(tourId, memberIds, isRemove ? "on" : "");
		p.setCallbackData(new String[] {"id", "tourId"}, new Object[] {memberIds, tourId});
		sendProxy(p);
	}	
	
	public void joinTeam(long tourId) {
		TeamProxy p = new TeamProxy(ReqCommand.REQ_JOIN_TEAM, AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
		p.joinTeam(tourId);
		p.setCallbackData(new String[] {"hack"}, new Object[] {""});
		sendProxy(p);
	}	
	
	public void leaveTeam(long tourId) {
		TeamProxy p = new TeamProxy(ReqCommand.REQ_LEAVE_TEAM, AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
		p.leaveTeam(tourId);
		p.setCallbackData(new String[] {"hack"}, new Object[] {""});
		sendProxy(p);
	}	
	
	public void editTourIsTeam(long tourId, boolean isTeam) {
		TeamProxy p = new TeamProxy(ReqCommand.REQ_EDIT_TOUR_ISTEAM, AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
		p.editTourIsTeam(tourId, isTeam);
		sendProxy(p);
	}

	public List<SimpleUser> getDefUsrs() {
		// uiData now is a copy of defUsers, so later changes to uiData leave defUsers alone.
		uiData = new ArrayList<SimpleUser>(defUsers);
		return getUIData();
	}
	
	private String key;
	
	public void searchUser(long tourId, String key) {
		SearchFansProxy p = new SearchFansProxy(ReqCommand.REQ_SEARCH_FANS, AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
		// The first page starts at offset 0. key and tourId are saved so that searchMoreUser
		// continues the same search.
		p.refresh(0, reqLength, key, tourId);
		this.key = key;
		this.tourId = tourId;
		sendProxy(p);
	}
	
	public void searchMoreUser() {
		SearchFansProxy p = new SearchFansProxy(ReqCommand.REQ_MORE_SEARCH_FANS, AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
		// The next offset is the count of results already held. For example, after 20 results the
		// next page starts at 20.
		p.getMore(srcData.size(), reqLength, key, tourId);
		sendProxy(p);
	}


	public String getFromClass() {
		return fromClass;
	}

	public void setFromClass(String fromClass) {
		this.fromClass = fromClass;
	}
	
    @Override
    public void request(RequestForScheme schemeRequests) {
    }
}
