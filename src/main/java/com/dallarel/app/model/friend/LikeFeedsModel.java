/*
 * Builds a like or unlike request for one feed item and sends it through LikeFeedsDataSource.
 */
package com.dallarel.app.model.friend;

import com.tornerex.lib.service.repository.CommonRepository;
import com.tornerex.lib.service.repository.Repository;

public class LikeFeedsModel extends BaseModel{
    private String[] likeFeedsKeys = new String[]{"itemtype", "itemid" ,"isadd"};

    public LikeFeedsModel likeFeeds(int itemType, long id, int isAdd) {
        this.keys = likeFeedsKeys;
        // The order matches likeFeedsKeys, so likeFeeds(2, 500L, 1) sends itemtype=2, itemid=500
        // and isadd=1.
        this.values = new Object[] {itemType, id, isAdd};
        return this;
    }

    @Override
    protected Repository buildRepository() {
        return new CommonRepository<String>(new LikeFeedsDataSource());
    }
}
