/*
 * Read-only menu entry with a title and native_url; nothing in this class sets either field.
 */
package com.dallarel.data.message;

public class MsgMenuItem {
    protected String title;
    protected String native_url;

    public String getTitle() {
        return title;
    }
    
    public String getNativeUrl() {
        return native_url;
    }
}
