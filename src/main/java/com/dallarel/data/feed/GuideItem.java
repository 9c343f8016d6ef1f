/*
 * Guide link entry whose icon URL is the stored coverpicfull string as is, not built from
 * picdomain and coverpic.
 */
package com.dallarel.data.feed;

public class GuideItem {
    protected String picdomain;
    private String alias;
    public String name;
    public String link;
    protected String coverpic;
    public String coverpicfull;

    public String getIconUrl() {
        return coverpicfull;
    }

}
