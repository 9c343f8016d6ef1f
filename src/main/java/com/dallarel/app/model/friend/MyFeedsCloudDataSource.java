/*
 * Fetches a page of the friends feed from the network and parses it into a FeedDataResponse. For
 * the first page it also saves the raw JSON to the offline store that MyFeedsCacheDataSource
 * reads. parseContent keeps the raw text in dataStr, and retrieveData writes it only when the
 * stream completes, so a request that errors leaves the stored copy unchanged.
 */
package com.dallarel.app.model.friend;

import com.dallarel.app.command.ReqCommand;
import com.dallarel.app.model.OfflineOperator;
import com.dallarel.app.response.DateGsonAdapter;
import com.dallarel.app.response.FeedDataResponse;
import com.dallarel.data.feed.FeedData;
import com.dallarel.data.feed.FeedWantGoData;
import com.dallarel.data.message.MessageData;
import com.dallarel.data.wantgo.WantgoData;
import com.dallarel.framework.comm.network.CloudDataSource;
import com.tornerex.lib.service.repository.RequestParameter;
import com.tornerex.lib.util.GsonUtil;

import java.util.Date;

import rx.Observable;
import rx.functions.Action0;

public class MyFeedsCloudDataSource extends CloudDataSource<FeedDataResponse>{
    private static final String OFFLINE_KEY = "mynewfeed";

    private String dataStr;

    @Override
    protected FeedDataResponse parseContent(String json) {
        FeedDataResponse rep;
        registerAdapter();
        rep = GsonUtil.fromGson(json, FeedDataResponse.class);
        // Only first-page text (startId "0") is kept, so later pages never replace the stored
        // first page.
        if (allowCache()) {
            dataStr = json;
        }
        return rep;
    }

    @Override
    protected String getApiUrl() {
        return ReqCommand.getGatewayById(ReqCommand.REQ_GET_MY_DYNAMIC);
    }

    @Override
    protected RequestParameter wrapperRequestParameters(RequestParameter p) {
        p.put("submit", "getFriendsFeed640");
        return p;
    }

    @Override
    public Observable<FeedDataResponse> retrieveData(RequestParameter p) {
        return super.retrieveData(p)
                .doOnCompleted(new Action0() {
                    @Override
                    public void call() {
                        // Checked again at completion because dataStr still holds the last
                        // first-page text, and a later-page request must not rewrite the store
                        // with it.
                        if (allowCache()) {
                            OfflineOperator.write(OFFLINE_KEY, dataStr);
                        }
                    }
                });
    }

    private boolean allowCache() {
        // Reads startId from the inherited params field, because neither parseContent nor the
        // completion action receives the request as an argument.
        return "0".equals(params.get("startId"));
    }

    private void registerAdapter() {
        GsonUtil.registerTypeAdapter(Date.class, new DateGsonAdapter());
        GsonUtil.registerTypeAdapter(MessageData.class, new MessageData());
        GsonUtil.registerTypeAdapter(WantgoData.class, new WantgoData());
        GsonUtil.registerTypeAdapter(FeedData.class, new FeedData());
        GsonUtil.registerTypeAdapter(FeedWantGoData.class, new FeedWantGoData());
    }

}
