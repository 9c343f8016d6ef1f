/*
 * Header data for a section. The four-argument constructor and both factories set color to 112112
 * and leave logo null. The no-argument constructor leaves every field unset.
 */
package com.dallarel.data.v6;

public class SectionTitle {
    public String title;
    public String subtitle;
    public String words;
    public String logo;
    public String link;
    public int color;

    public SectionTitle() {}

    public SectionTitle(String title, String subtitle, String words, String link) {
        this.title = title;
        this.subtitle = subtitle;
        this.words = words;
        this.link = link;
        this.color = 112112;
    }

    public static SectionTitle buildSimpleTitle(String v){
        SectionTitle title = new SectionTitle();
        title.title = v;
        title.subtitle = "";
        title.words = "";
        title.color = 112112;
        title.link = "";
        return title;
    }

    /**
     * Title and link are fixed and the argument becomes words. buildSimpleTitle instead puts its
     * argument in title and sets subtitle, words and link to empty strings.
     */
    public static SectionTitle buildOfflineTitle(String v){
        SectionTitle title = new SectionTitle();
        title.title = "离线攻略";
        title.subtitle = "";
        title.words = v;
        title.color = 112112;
        title.link = "http://www.travelapp.example/offline/1";
        return title;
    }
}
