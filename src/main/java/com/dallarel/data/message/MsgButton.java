/*
 * Holds a button with a type and native_url; the constructor sets only type, and nothing here sets
 * native_url.
 */
package com.dallarel.data.message;

public class MsgButton {
    protected String type;
    protected String native_url;

    public MsgButton(String type) {
        this.type = type;
    }
    
    public String getNativeUrl() {
        return native_url;
    }
    
    public String getType() {
        return type;
    }
}
