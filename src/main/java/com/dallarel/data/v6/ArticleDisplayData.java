/*
 * Pairs an ArticleDownloadInfo with an int state, both set by the constructor.
 */
package com.dallarel.data.v6;

public class ArticleDisplayData {

    public ArticleDisplayData(ArticleDownloadInfo info, int state) {
        super();
        this.info = info;
        this.state = state;
    }
    public ArticleDownloadInfo info;
    public int state;
}
