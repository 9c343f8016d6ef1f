/*
 * Repository-based form of the offline article check. buildParameter turns the locality id list
 * into query parameters, and buildRepository pairs a CheckOfflineArticleDataSource with a
 * converter that unwraps the response items. setLocIdList must be called first, because a null
 * list yields no parameters at all.
 */
package com.dallarel.app.model.v6;

import com.dallarel.app.response.v6.CheckOfflineArticleResponse;
import com.dallarel.data.v6.ArticleDownloadInfo;
import com.tornerex.lib.framework.mvp.model.TornerexCommonModel;
import com.tornerex.lib.service.network.request.TornerexRequestParameter;
import com.tornerex.lib.service.repository.AbstractRepository;
import com.tornerex.lib.service.repository.Repository;
import com.tornerex.lib.service.repository.RequestParameter;

import java.util.List;

public class CheckOfflineArticleModel_RX extends TornerexCommonModel<ArticleDownloadInfo[]> {

    private List<Long> mLocIdList;

    public void setLocIdList(List<Long> idList){
        mLocIdList = idList;
    }

    @Override
    protected RequestParameter buildParameter() {
        // Stays null when no id list was set, so buildParameter then returns null rather than an
        // empty parameter set.
        TornerexRequestParameter param = null ;
        if(mLocIdList != null ) {
            param = new TornerexRequestParameter();
            StringBuilder sb = new StringBuilder();
            for (Long id : mLocIdList) {
                // Joins the ids with commas and no leading separator: [12, 34] becomes "12,34",
                // and an empty list gives an empty string.
                sb.append(sb.length() > 0 ? "," : "").append(id);
            }
            param.put("submit", "offlineCheck");
            param.put("locids", sb.toString());
        }
        return param;
    }

    @Override
    protected Repository<ArticleDownloadInfo[]> buildRepository() {
        return new AbstractRepository<ArticleDownloadInfo[],CheckOfflineArticleResponse>(new CheckOfflineArticleDataSource()) {
            @Override
            protected ArticleDownloadInfo[] convert(CheckOfflineArticleResponse cloudObject) {
                // Returns the response's item array directly, since the model's data type is that
                // array.
                return cloudObject.getItems();
            }
        };
    }
}
