/*
 * Holds a tour team member as an IUser and copies member fields from a SimpleUser, with role 1
 * marking the leader.
 */
package com.dallarel.data;

import com.dallarel.util.PicUrlUtil;

public class TeamMember implements IUser{
	
	public long userid = 0;
	public String nickname;
	public String avatar;
	public String picdomain;
	public int badge;
	//本地用
	public int role = 0;  //0 normal
	public int localRole;
	
	
	/**
	 * Copies the user's fields and sets role to 1.
	 */
	public void setTeamLeader(SimpleUser user) {
		this.setTeamMemberFromSimpleUser(user, 1);  //1 used for team leader
	}

	public void setTeamMemberFromSimpleUser(SimpleUser user, int role) {
		this.userid = user.userid;
		this.nickname = user.nickname;
		this.avatar = user.avatar;
		this.picdomain = user.picdomain;
		this.badge = user.badge;
		this.role = role;
	}
	/**
	 * If roleStr is null or not a number, the exception is swallowed and role keeps its previous
	 * value; "1" makes the member the owner.
	 */
	public void setTeamMemberFromSimpleUser(SimpleUser user, String roleStr) {
		this.userid = user.userid;
		this.nickname = user.nickname;
		this.avatar = user.avatar;
		this.picdomain = user.picdomain;
		this.badge = user.badge;
		try {
			this.role = Integer.valueOf(roleStr);  //0 = normal, 1 = team leader
		} catch(Exception e){}
	}
	
	/**
	 * Only role 1 counts as owner; localRole is not consulted.
	 */
	public boolean isOwner() {
		return role == 1;
	}

	@Override
	public long getUserId() {
		return userid;
	}

	@Override
	public int getUserBadge() {
		return badge;
	}

	@Override
	public String getThumbUrl() {
		return PicUrlUtil.getAvatarBig(picdomain, avatar);
	}

	@Override
	public String getImageUrl() {
		return PicUrlUtil.getAvatarUpload(picdomain, avatar);
	}

	@Override
	public CharSequence getName() {
		return nickname;
	}

}
