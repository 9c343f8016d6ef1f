/*
 * Binds and unbinds third-party platform accounts, and creates or links a username for a platform
 * login. The newer bind computes its secret from the platform account id, the user id and
 * ON_THE_ROAD_MD5. The deprecated overload posts whatever secret the caller supplies. Both send
 * the same eight bindPlatform keys.
 */
package com.dallarel.app.proxy;

import com.dallarel.util.platform.ExternalAccountUserInfo;
import com.tornerex.lib.service.network.http.AbstractModel;
import com.tornerex.lib.service.network.http.AbstractProxy;
import com.tornerex.lib.util.encrypt.MD5Util;

public class PlatformProxy extends TornerexProxy {
	/**
	 * Appended last to the text hashed in bind(ExternalAccountUserInfo), so changing it changes
	 * every secret that method sends.
	 */
	public static final String ON_THE_ROAD_MD5 = "YOUR_MD5_SALT";
	public PlatformProxy(int cmd, AbstractProxy.REQUEST_METHOD method, AbstractModel response) {
		super(cmd, method, response);
	}

	@Deprecated
	public void bind( String snsuid , String platform , String secret ,
			String snsnick , String snsexpire, String snsstr , String snsOpenID ){
		String[] paramKey = {"submit", "snsuid", "platform", "secret", "snsnick", "snsexpire", "snsstr", "snsopenid"} ;
		Object[] param = {"bindPlatform", snsuid, platform, secret, snsnick, snsexpire, snsstr, snsOpenID};
		this.putRequestPostBody(paramKey, param);
	}

	public void bind( ExternalAccountUserInfo info ){
		// Adding "" turns the account id into its decimal string.
		String platform = info.account.getId()+"" ;
		// Plain concatenation with no separators: for example, id "123" and platform "2" hash the
		// text "1232" followed by the constant.
		String secret = MD5Util.md5Text( info.id + platform + ON_THE_ROAD_MD5 ) ;

		String[] paramKey = {"submit", "snsuid", "platform", "secret", "snsnick", "snsexpire", "snsstr", "snsopenid"} ;
		Object[] param = {"bindPlatform", info.id, platform, secret, info.nickname, info.expireTime, info.getSnsStr(), info.snsOpenId};
		this.putRequestPostBody(paramKey, param);
	}

	public void unbind( String platform ){
		String[] paramKey = {"submit", "platform"} ;
		Object[] param = {"unbindPlatform", platform};
		this.putRequestPostBody( paramKey , param );
	}
    
    public void platformCreateUsername(String username, String password){
        
        String[] paramKey = {"submit", "username", "password"} ;
        Object[] param = {"platformCreateUsername", username, password };
        this.putRequestPostBody(paramKey, param);
    }
   
    public void platformBindUsername(String username, String password){
        
        String[] paramKey = {"submit", "username", "password" };
        Object[] param = {"platformBindUsername", username, password } ;
        this.putRequestPostBody(paramKey, param);
    }
    
}
