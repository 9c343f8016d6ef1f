/*
 * Extends PicShow with display details for a message picture: background type, subscript,
 * description, native_url and a video flag. All of them are exposed through getters only, and no
 * method here sets them.
 */
package com.dallarel.data.message;

import com.dallarel.data.PicShow;

public class MsgPicShow extends PicShow {
    
    protected String bgtype;
    protected String subscript;
    protected String desc;
    protected String native_url;
    protected boolean isVideo;
    
    public String getSubscript() {
        return subscript;
    }
    
    public String getDesc() {
        return desc;
    }
    
    public String getNativeUrl() {
        return native_url;
    }
    
    public String getBgType() {
        return bgtype;
    }
    
    public boolean isVideo() {
        return isVideo;
    }
}
