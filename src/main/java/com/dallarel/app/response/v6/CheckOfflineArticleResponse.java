/*
 * Paged list of ArticleDownloadInfo entries, adding nothing to PageArrayResponse.
 */
package com.dallarel.app.response.v6;

import com.dallarel.app.response.PageArrayResponse;
import com.dallarel.data.v6.ArticleDownloadInfo;

public class CheckOfflineArticleResponse extends PageArrayResponse<ArticleDownloadInfo> {

}

/* vim: set tw=130 ft=java: */
