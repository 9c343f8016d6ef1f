package com.dallarel.util.platform.wechat;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Reply of the WeChat oauth2/access_token request; the field names are the reply's keys.
 */
public class WeChatAccessTokenData {

	private String access_token;

	private String openid;

	/**
	 * Lifetime of the token in seconds.
	 */
	private long expires_in;

	/**
	 * Expiry time in the "yyyy-MM-dd HH:mm:ss Z" form ExternalAccountUserInfo keeps; set by
	 * setHelperExpire, not by the reply.
	 */
	private transient String expires;

	/**
	 * Turns expires_in, counted from now, into the expiry time string.
	 */
	public void setHelperExpire() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z");
		expires = sdf.format(new Date(System.currentTimeMillis() + expires_in * 1000));
	}

	public String getExpires() {
		return expires;
	}

	public String getAccessToken() {
		return access_token;
	}

	public String getOpenid() {
		return openid;
	}
}
