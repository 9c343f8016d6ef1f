/*
 * Section row data: a title and a two-part subtitle, each with its own int color, plus a link and
 * an article download.
 */
package com.dallarel.data.v6;

public class SectionEntry {
    public String title;
    public String subtitlePre;
    public String subtitleSuf;
    public int color_title;
    public int color_subtitlePre;
    public int color_subtitleSuf;
    public String link;
    public ArticleDownloadInfo download;
}
