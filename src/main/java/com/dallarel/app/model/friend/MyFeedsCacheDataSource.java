/*
 * Reads the first page of the friends feed from the offline store, under the same key that
 * MyFeedsCloudDataSource writes, and parses it into a FeedDataResponse. retrieveData serves the
 * cache only for a request whose startId is "0", and only until a stored entry has been parsed by
 * this instance. Every other request gets an empty stream.
 */
package com.dallarel.app.model.friend;

import android.support.annotation.Nullable;

import com.dallarel.app.model.OfflineOperator;
import com.dallarel.app.response.DateGsonAdapter;
import com.dallarel.app.response.FeedDataResponse;
import com.dallarel.data.feed.FeedData;
import com.dallarel.data.feed.FeedWantGoData;
import com.dallarel.data.message.MessageData;
import com.dallarel.data.wantgo.WantgoData;
import com.tornerex.lib.service.repository.RequestParameter;
import com.tornerex.lib.service.repository.datasource.DataSource;
import com.tornerex.lib.util.GsonUtil;
import com.tornerex.lib.util.debug.Logger;

import java.util.Date;

import rx.Observable;
import rx.functions.Func0;
import rx.functions.Func1;

public class MyFeedsCacheDataSource implements DataSource<FeedDataResponse>{
    private static final String OFFLINE_KEY = "mynewfeed";
    private static final String TAG= "MyFeedsCacheDataSource->";
    /**
     * Set only after a non-null cached string is parsed, so an empty store leaves later first-page
     * requests free to try the cache again.
     */
    private boolean hasLoadCache;

    /**
     * get cache data
     * @param p cache is read only when startId is "0" and it has not been loaded yet
     */
    @Override
    public Observable<FeedDataResponse> retrieveData(RequestParameter p) {
        if (allowCache(p)) {
            // Deferred so that the offline read and the parse happen at subscription time, not
            // when the observable is built.
            return Observable.defer(new Func0<Observable<FeedDataResponse>>() {
                @Override
                public Observable<FeedDataResponse> call() {
                    return Observable.just(OfflineOperator.read(OFFLINE_KEY))
                            .map(new Func1<String, FeedDataResponse>() {
                                @Override
                                public FeedDataResponse call(String data) {
                                    return parseByJson(data);
                                }
                            });
                }
            });
        } else {
            return Observable.empty();
        }
    }

    @Nullable
    private FeedDataResponse parseByJson(String json) {
        // Adapters are registered before every parse, the same set the cloud source registers, so
        // dates and feed types deserialise the same way from both sources.
        registerAdapter();
        Logger.log(Logger.SCOPE.FRAMEWORK, TAG + "retrieveData from cache:" + json);
        FeedDataResponse mCache = null;
        // With no stored entry, the stream emits null instead of nothing.
        if (null != json) {
            mCache = GsonUtil.fromGson(json, FeedDataResponse.class);
            hasLoadCache = true;
        }
        return mCache;
    }

    private boolean allowCache(RequestParameter p) {
        return "0".equals(p.get("startId")) && !hasLoadCache;
    }

    private void registerAdapter() {
        GsonUtil.registerTypeAdapter(Date.class, new DateGsonAdapter());
        GsonUtil.registerTypeAdapter(MessageData.class, new MessageData());
        GsonUtil.registerTypeAdapter(WantgoData.class, new WantgoData());
        GsonUtil.registerTypeAdapter(FeedData.class, new FeedData());
        GsonUtil.registerTypeAdapter(FeedWantGoData.class, new FeedWantGoData());
    }
}
