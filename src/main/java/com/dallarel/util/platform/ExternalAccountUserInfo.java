/*
 * Holds a profile and token set from an external account. It can be filled through the public
 * constructor, the fluent Builder, or createWeChatUser from WeChat token and user data. getSnsStr
 * turns the tokens into a query-string fragment whose shape depends on the account type. The
 * fields are public and mutable, so any holder can change them after construction.
 */
package com.dallarel.util.platform;

import com.dallarel.util.platform.wechat.WeChatAccessTokenData;
import com.dallarel.util.platform.wechat.WeChatUserData;
import com.tornerex.lib.util.debug.Logger;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ExternalAccountUserInfo {

	public String nickname;
	public String id;
	public String avatarUrl;
	public String avatarUrlLarge;
	public BindingAccountManager.Account account;
	public String expireTime;
	public String accessToken;
	public String refreshToken;
	public String snsOpenId;

	/**
	 * Example: a WeChat record with tokens A and R gives "access_token=A&refresh_token=R", while
	 * Sina and Tencent include only the access token. A null account is logged and returns null,
	 * and a null token is concatenated as the text "null".
	 */
	public String getSnsStr() {
		if (account == null) {
			Logger.log(Logger.SCOPE.EXCEPTION, "member 'account' should not be null!");
			return null;
		}
		switch (account) {
		case WeChat:
			return "access_token="+accessToken+"&refresh_token="+refreshToken;
		case Sina:
		case Tencent:
			return "access_token="+accessToken;
		}
		return null;
	}

	/**
	 * Used by createWeChatUser, which then assigns the fields one at a time.
	 */
	protected ExternalAccountUserInfo() {
		super();
	}

	public ExternalAccountUserInfo(String nickname, String id,
			String avatarUrl, String avatarUrlLarge, BindingAccountManager.Account account,
			String expireTime, String accessToken, String refreshToken, String snsOpenId) {
		super();
		this.nickname = nickname;
		this.id = id;
		this.avatarUrl = avatarUrl;
		this.avatarUrlLarge = avatarUrlLarge;
		this.account = account;
		this.expireTime = expireTime;
		this.accessToken = accessToken;
		this.refreshToken = refreshToken;
		this.snsOpenId = snsOpenId;
	}
	

    /**
     * refreshToken stays null here. The same head image URL fills both avatar fields. id comes
     * from the unionid, while the openid goes to snsOpenId.
     */
    public static ExternalAccountUserInfo createWeChatUser(
			WeChatAccessTokenData accTokenData, WeChatUserData weChatUserData) {
		ExternalAccountUserInfo accountInfo = new ExternalAccountUserInfo();
		accountInfo.nickname = weChatUserData.getNickname();
		accountInfo.id = weChatUserData.getUnionid();
		accountInfo.avatarUrl = weChatUserData.getHeadimgurl();
		accountInfo.avatarUrlLarge = weChatUserData.getHeadimgurl();
		accountInfo.account = BindingAccountManager.Account.WeChat;
		accountInfo.expireTime = accTokenData.getExpires();
		accountInfo.accessToken = accTokenData.getAccessToken();
		accountInfo.snsOpenId = weChatUserData.getOpenid();
		return accountInfo;
	}

    /**
     * Any field that is never set stays null in the built object. build can be called repeatedly,
     * and each call makes a new instance from the current values.
     */
    public static class Builder {
    	private String pNick;
    	private String pId;
    	private String pAvatarUrl;
    	private String pAvatarUrlLarge;
    	private BindingAccountManager.Account pAccount;
    	private String pExpireTime;
    	private String pAccessToken;
    	private String pRefreshToken;
    	private String pSnsOpenId;

    	public Builder nick(String nick) {
    		this.pNick = nick;
    		return this;
    	}
    	public Builder id(String id) {
    		this.pId = id;
    		return this;
    	}
    	public Builder avatarUrl(String avatarUrl) {
    		this.pAvatarUrl = avatarUrl;
    		return this;
    	}
    	public Builder avatarUrlLarge(String avatarUrlLarge) {
    		this.pAvatarUrlLarge = avatarUrlLarge;
    		return this;
    	}
    	public Builder type(BindingAccountManager.Account account) {
    		this.pAccount = account;
    		return this;
    	}
    	/**
    	 * @param expireTime Timestamp - milliseconds from 1970/1/1, stored in string format "yyyy-MM-dd HH:mm:ss Z".
    	 * @return this Builder
    	 */
    	public Builder expireTime(long expireTime) {
    		// Formats with the default locale and time zone, where Z prints a numeric offset such
    		// as +0800. A new SimpleDateFormat per call means no instance of that non-thread-safe
    		// class is shared.
    		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z");
    		this.pExpireTime = sdf.format(new Date(expireTime));
    		return this;
    	}
    	public Builder expireTime(String expireTimeStr) {
    		this.pExpireTime = expireTimeStr;
    		return this;
    	}
		public Builder accessToken(String accessToken) {
			this.pAccessToken = accessToken;
			return this;
		}
		public Builder refreshToken(String refreshToken) {
			this.pRefreshToken = refreshToken;
			return this;
		}
		public Builder snsOpenId(String snsOpenId) {
			this.pSnsOpenId = snsOpenId;
			return this;
		}
		
		public ExternalAccountUserInfo build() {
    		return new ExternalAccountUserInfo(pNick, pId, pAvatarUrl, pAvatarUrlLarge, pAccount, pExpireTime, pAccessToken, pRefreshToken, pSnsOpenId);
    	}
    }

}
