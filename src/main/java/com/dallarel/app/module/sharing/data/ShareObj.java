/*
 * Plain holder for one share's type, title, description, URLs and composed text.
 */
package com.dallarel.app.module.sharing.data;

public class ShareObj {
    public String type;
    public String title;
    public String desc;
    public String url;
    public String imageUrl;
    public String commonText;
}
