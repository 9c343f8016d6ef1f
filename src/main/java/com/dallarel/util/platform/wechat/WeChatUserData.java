/*
 * Carries the four user-profile fields of the reply under their key names, read through getters;
 * no field is set by code in this class.
 */
package com.dallarel.util.platform.wechat;

/**
 * Reply of the WeChat sns/userinfo request; the field names are the reply's keys.
 */
public class WeChatUserData {

	private String openid;
	private String nickname;
	private String headimgurl;
	private String unionid;

	public String getOpenid() {
		return openid;
	}

	public String getNickname() {
		return nickname;
	}

	public String getHeadimgurl() {
		return headimgurl;
	}

	public String getUnionid() {
		return unionid;
	}
}
