/*
 * Sends the signed-in user's profile and settings requests: reading the profile, changing the
 * password and profile fields, push preferences, cover picture, platform unbinding, location,
 * batch likes and avatar upload. Every method builds index-aligned key and value arrays for the
 * inherited putRequestPostBody. Only getMyProfile uses the refer object stored by the
 * four-argument constructor. Only the two changeProfile overloads call the three-argument
 * putRequestPostBody with true.
 */
package com.dallarel.app.proxy;

import com.dallarel.data.ClickReferData;
import com.tornerex.lib.service.network.http.AbstractModel;
import com.tornerex.lib.service.network.http.AbstractProxy;

public class MyUserProfileProxy extends TornerexProxy {

    public MyUserProfileProxy(int cmd, AbstractProxy.REQUEST_METHOD forget, AbstractModel register) {
        super(cmd, forget, register);
    }
   	
   	public MyUserProfileProxy(int cmd, AbstractProxy.REQUEST_METHOD forget, AbstractModel register, ClickReferData refer) {
        super(cmd, forget, register);

        this.refer = refer;
    }

	public void getMyProfile(){

        String[] paramKey = {"submit"} ;
        Object[] param = {"getMyProfile"} ;
        // When refer exists and its refer value is not empty, it rewrites both arrays together;
        // otherwise only the submit pair is sent.
        if( null != refer && !("".equals(refer.getRefer())) ){
        	paramKey = refer.getAllReqeustKeys(paramKey);
        	param = refer.getAllRequestParam( param );
        }
        this.putRequestPostBody(paramKey, param);
    }

    /**
     * Both passwords, plus the fixed pair "safe" = "on", are sent as given; this class has no
     * Encrypt step.
     */
    public void changePassword(String oldpass, String newpass){

        String[] paramKey = {"submit", "oldpass", "newpass", "safe"} ;
        Object[] param = {"chgPassword", oldpass, newpass, "on"} ;
        this.putRequestPostBody(paramKey, param);
    }

    public void changeProfile(String nickname, String gender, String email, String homecity, String intro, String birthday){
        // The key order differs from the parameter order: gender comes before nickname, and intro
        // is sent under "readme". The value array mirrors the keys, not the method signature.
        String[] paramKey = {"submit", "gender", "nickname", "homecity", "email", "readme", "birthday"} ;
        Object[] param = {"setProfile", gender, nickname, homecity, email, intro, birthday} ;
        this.putRequestPostBody(paramKey, param, true);
    }

    public void changeProfile(String nickname, String gender, String email, String homecity, String intro, String birthday, String filename){
        // Sends the same fields with filename appended under "file", and the action switched to
        // setProfileAvatar.
        String[] paramKey = {"submit", "gender", "nickname", "homecity", "email", "readme", "birthday", "file" } ;
        Object[] param = {"setProfileAvatar", gender, nickname, homecity, email, intro, birthday, filename} ;
        this.putRequestPostBody(paramKey, param, true);
        
    }
    public void getPushPreferenceData(){
        String[]paramKey0={"submit"} ;
        Object[]param0={"getPushPref"} ;
        this.putRequestPostBody(paramKey0, param0);
    }
    
    // The friend setting is sent for both enableFlwrec and enableFrdrec
    public void setPushPreference(String enableCmt, String enableMail, String enableFans, String enableFriend, String enableSysmsg, String enableZan, String androidToken){
        String[] paramKey = {"submit", "enableCmt", "enableMail", "enableFans", "enableFlwrec", "enableFrdrec", "enableSysmsg", "enableZan", "androidToken", "enableAll" } ;
        // There are ten keys and ten values, and enableAll is always sent as "on" whatever the
        // other flags are.
        Object[] param = {"setPushPref", enableCmt, enableMail, enableFans, enableFriend, enableFriend, enableSysmsg, enableZan, androidToken, "on"} ;
        this.putRequestPostBody(paramKey, param);
    }
    
    public void setCoverPicture(String coverpic){
        String[] paramKey = {"submit","coverpic"};
        // The action value is coverpic, the same text as the field key that carries the picture.
        Object[] param = {"coverpic",coverpic};
        this.putRequestPostBody(paramKey, param);
    }
    
    public void unbindSnsPlatform(int platform){
        String[] paramKey = {"submit","platform"} ;
        Object[] param = {"unbindPlatform", platform} ;
        this.putRequestPostBody(paramKey, param);
    }
    public void bindLocation(long touserid, String lat, String lng, boolean isGps){
        // source defaults to "net" and becomes "gps" only when isGps is true. For example,
        // bindLocation(7, lat, lng, false) sends source=net.
        String source = "net" ;
        if ( isGps )
            source = "gps" ;
        String[] paramKey = {"submit", "userid", "lat", "lng", "source"} ;
        Object[] param = {"usrloc", touserid, lat, lng, source} ;
        this.putRequestPostBody(paramKey, param);
    }
    
    /**
     * ids is passed through as one string and isAdd as an int, both under lowercase keys.
     */
    public void batchLike(int itemType, String ids, int isAdd){
        String[] paramKey = {"submit", "itemtype", "ids", "isadd" } ;
        Object[] param = {"batchLike", itemType, ids, isAdd } ;
        this.putRequestPostBody(paramKey, param);
    }
    
	/**
	 * Posts filename under "file" with the action uploadMyAvatar, without the other profile
	 * fields.
	 */
	public void uploadMyAvatar(String filename){
		String[] paramKey = { "submit", "file" };
		Object[] param = { "uploadMyAvatar", filename };
		this.putRequestPostBody(paramKey, param);
	}
    
}
