/*
 * Pages through the friends feed using a repository that pairs the network source with the offline
 * cache source stored under the same key. refresh sets up a request for the first 20 entries. Each
 * converted response records the next start id and the has-more flag, which getMore and
 * hasMoreData then use.
 */
package com.dallarel.app.model.friend;

import com.dallarel.app.response.FeedDataResponse;
import com.dallarel.data.feed.FeedData;
import com.tornerex.app.service.datasource.TryoutDataSource;
import com.tornerex.lib.service.repository.AbstractRepository;
import com.tornerex.lib.service.repository.Repository;
import com.tornerex.lib.service.repository.datasource.DataSource;

import java.util.Arrays;
import java.util.List;

public class MyFeedsModel extends BaseModel<List<FeedData>> {
    private String[] refreshKeys = new String[]{"startId", "length"};
    private Object[] refreshValues = new Object[]{"0", 20};
    private String startId;
    private boolean hasMore;

    public void refresh() {
        keys = refreshKeys;
        values = refreshValues;
    }

    public void getMore() {
        // Keeps the keys that refresh set, so refresh must run first. Uses the start id from the
        // last converted response: a response with start "812" makes the next request
        // startId="812", length=20. A new array is created, so refreshValues keeps "0" for later
        // refreshes.
        values = new Object[] {startId, 20};
    }

    public boolean hasMoreData() {
        return hasMore;
    }

    @Override
    protected Repository<List<FeedData>> buildRepository() {
        DataSource<FeedDataResponse> dataSource = new TryoutDataSource<>(new MyFeedsCloudDataSource(),
                new MyFeedsCacheDataSource());

        return new AbstractRepository<List<FeedData>, FeedDataResponse>(dataSource) {
            @Override
            protected List<FeedData> convert(FeedDataResponse response) {
                // Conversion stores paging state as a side effect, so getMore depends on at least
                // one response having been converted.
                startId = response.getStart();
                hasMore = response.isHasMore();
                return Arrays.asList(response.getList());
            }
        };
    }
}
