/*
 * Banner entry with an image, a URL and an onclick action name, which actionType maps to an action
 * constant.
 */
package com.dallarel.data.banner;

public class BannerRecord {
    public String img;
    public String URL;
    public String onclick;

    public static final int ACTION_NONE = 0;
    public static final int ACTION_OPENURL = 1;
    public static final int ACTION_SHARE = 2;


    /**
     * An unrecognised name gives ACTION_NONE; onclick must be non-null.
     */
    public int actionType() {
        if (onclick.equals("shareOn")) {
            return ACTION_SHARE;
        } else if (onclick.equals("openURL")) {
            return ACTION_OPENURL;
        } else {
            return ACTION_NONE;
        }
    }

    public void dump() {
    }
}
