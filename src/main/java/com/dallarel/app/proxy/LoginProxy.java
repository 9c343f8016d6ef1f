/*
 * Builds the account requests the app sends before and around sign-in: registration, login, e-mail
 * and mobile binding, name checks and third-party platform login. Each public method fills two
 * parallel arrays, form keys and their values, and hands them to putRequestPostBody inherited from
 * TornerexProxy. The first pair is usually "submit", which carries the server action name.
 * Password arguments first go through Encrypt, which turns them into a lowercase hex SHA-1 digest
 * via bytes2Hex. The instance keeps no state of its own between calls.
 */
package com.dallarel.app.proxy;

import com.tornerex.lib.service.network.http.AbstractModel;
import com.tornerex.lib.service.network.http.AbstractProxy;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class LoginProxy extends TornerexProxy {

    public LoginProxy(int cmd, AbstractProxy.REQUEST_METHOD forget, AbstractModel register) {
        super(cmd, forget, register);
    }

    public void register(
                String username, String password,
                String nickname, String iconPath ){

        // The request carries the hex digest from Encrypt instead of the typed text; a null
        // password throws NullPointerException inside Encrypt.
        String psw = Encrypt( password) ;
        String[] paramKey = {"submit", "username", "password", "nickname", "file"} ;
        // Values must stay in the same order as paramKey, because the value at index i goes with
        // the key at index i. Adding a field means inserting into both arrays at the same
        // position.
        Object[] param = {"register", username, psw, nickname, iconPath} ;

        this.putRequestPostBody(paramKey, param);
    }
    
    /**
     * For phone registration, captha is sent under "mobilecode" and the int phoneCode under
     * "phonecode". The action name stays "register", as in the other overloads.
     */
    public void registerPhone(
            String username, String password,
            String nickname, String captha, int phoneCode){

        String psw = Encrypt( password) ;
        String[] paramKey = {"submit", "username", "password", "nickname", "mobilecode", "phonecode"} ;
        Object[] param = {"register", username, psw, nickname, captha, phoneCode} ;

        this.putRequestPostBody(paramKey, param);
    }

    public void register(
            String username, String password,
            String nickname ){

        String psw = Encrypt( password) ;
        String[] paramKey = {"submit", "username", "password", "nickname"} ;
        Object[] param = {"register", username, psw, nickname} ;

        this.putRequestPostBody(paramKey, param);
    }

    /**
     * Sends only the action name, with no further fields.
     */
    public void verifyEmail(){

        String[] paramKey = {"submit" } ;
        Object[] param = {"verifyEmail"} ;

        this.putRequestPostBody(paramKey, param);
    }

    /**
     * eid goes out under "email" and estr under "email2"; this overload sends no password.
     */
    public void setEmail(String eid, String estr){

        String[] paramKey = {"submit", "email", "email2"} ;
        Object[] param = {"setEmail", eid, estr} ;

        this.putRequestPostBody(paramKey, param);
    }

    /**
     * Sends the same request as the two-argument setEmail, plus the password. The password is
     * replaced in place by its Encrypt digest before it goes under "password".
     */
    public void setEmail(String eid, String estr, String psw){

        psw = Encrypt( psw) ;
        String[] paramKey = {"submit", "email", "email2", "password"} ;
        Object[] param = {"setEmail", eid, estr, psw} ;

        this.putRequestPostBody(paramKey, param);
    }

    /**
     * androidToken is passed through unchanged; only the password is hashed.
     */
    public void login(String username, String password, String androidToken ){

        String psw = Encrypt( password) ;
        String[] paramKey = {"submit", "username", "password", "androidToken"} ;
        Object[] param = {"login", username, psw, androidToken} ;

        this.putRequestPostBody(paramKey, param);
    }
   
    /**
     * Adds the int phoneCode under "phonecode"; otherwise it matches the three-argument login.
     */
    public void login(String username, String password, String androidToken, int phoneCode){

        String psw = Encrypt( password) ;
        String[] paramKey = {"submit", "username", "password", "androidToken", "phonecode"} ;
        Object[] param = {"login", username, psw, androidToken, phoneCode} ;

        this.putRequestPostBody(paramKey, param);
    }

    /**
     * Unlike the other requests, this one has no "submit" key. It posts appid, secret, the
     * caller's authorization code and a fixed grant_type of "authorization_code", which is the
     * OAuth 2.0 code-exchange form.
     */
    public void getWeiXinAccessToken(String code){
        
        String appId = "YOUR_WEIXIN_APP_ID";
        String appSecret = "YOUR_WEIXIN_APP_SECRET";
        String[] paramKey = {"appid", "secret", "code", "grant_type"};
        Object [] param = {appId, appSecret, code, "authorization_code"};
        
        this.putRequestPostBody(paramKey, param);
    }

    /**
     * Both name checks send only the action and the candidate value: chkUsername here and
     * chkNickname below.
     */
    public void checkUsername(String username){
        String[] paramKey = {"submit", "username"} ;
        Object[] param = {"chkUsername", username} ;
        this.putRequestPostBody(paramKey, param);
    }

    public void checkNickname(String nickname){
        String[] paramKey = {"submit", "nickname"} ;
        Object[] param = {"chkNickname", nickname} ;
        this.putRequestPostBody(paramKey, param);
    }
    
    /**
     * Forwards all nine platform fields unchanged, with platformId sent under "platform". Nothing
     * is hashed here, so the caller must compute any secret.
     */
    public void platformLogin(String snsuid, String platformId, String secret,
            String snsnick, String snsavatar, String snsexpire, String androidToken, String snsstr, String snsopenid){
        String[] paramKey = {"submit", "snsuid", "platform", "secret", "snsnick", "snsavatar", "snsexpire", "androidToken", "snsstr", "snsopenid"};
        Object [] param = {"platformLogin", snsuid, platformId, secret, snsnick, snsavatar, snsexpire, androidToken, snsstr, snsopenid};
        this.putRequestPostBody(paramKey, param);
    }

    /**
     * Requests a code for mobilenumber, with the int phonecode sent alongside it.
     */
    public void getMobileCode( String mobilenumber, int phonecode ){
        String[] paramKey = {"submit", "mobile", "phonecode"} ;
        Object[] param = {"getMobileCode", mobilenumber, phonecode} ;
        this.putRequestPostBody(paramKey, param);
    }
    
    /**
     * Binding uses the action "setMobile". This overload omits the password; the next one adds it
     * as an Encrypt digest.
     */
    public void bindMobile( String mobilenumber, String code, int phonecode ){
        String[] paramKey = {"submit", "mobile", "code", "phonecode"} ;
        Object[] param = {"setMobile", mobilenumber, code, phonecode } ;
        this.putRequestPostBody(paramKey, param);
    }

    public void bindMobile( String mobilenumber, String code, String password, int phonecode ){
        password = Encrypt( password) ;
        String[] paramKey = {"submit", "mobile", "code", "password", "phonecode"} ;
        Object[] param = {"setMobile", mobilenumber, code, password, phonecode } ;
        this.putRequestPostBody(paramKey, param);
    }

    /**
     * The value of username is sent under the key "mobile".
     */
    public void checkMobileCode(String username, String code ,int phoneCode){
        String[] paramKey = {"submit", "mobile", "code", "phonecode"} ;
        Object[] param = {"checkMobileCode", username, code ,phoneCode} ;
        this.putRequestPostBody(paramKey, param);
    }
    
    /**
     * Hashes strSrc with SHA-1 and returns the 20-byte digest as 40 lowercase hex characters. If
     * the JVM has no SHA-1 provider, the exception is caught and an empty string is returned, and
     * callers then send that as the password value.
     */
    public String Encrypt( String strSrc ){
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-1" );
            // getBytes() with no argument uses the platform default charset, so the digest of
            // non-ASCII text depends on that charset.
            md.update( strSrc.getBytes( ) );
            String des = bytes2Hex( md.digest( ) ) ;
            return des ;
            } catch ( NoSuchAlgorithmException e ) {
                return "" ;
            }
        }
    /**
     * Converts each byte to two hex digits and joins them in order; an empty array yields an empty
     * string.
     */
    public String bytes2Hex( byte[] bts ){
        String des = "" ;
        String tmp = null ;
        for ( int i = 0 ; i < bts.length ; i ++ ){
            // Masking with 0xFF turns the signed byte into the range 0..255. For example, byte -1
            // becomes 255 and prints as "ff" rather than "ffffffff".
            tmp = (Integer.toHexString( bts[ i ] & 0xFF ) ) ;
            // Values below 16 produce a single digit: 10 gives "a". A leading "0" makes it "0a",
            // so every byte is exactly two characters wide.
            if ( tmp.length( ) == 1 ){
                des += "0" ;
            }
        des += tmp ;
        }
        return des ;
    }
}
