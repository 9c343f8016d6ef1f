/*
 * Reads a cached page of display data stored offline under a fixed key and parses it into a
 * DisplayDataPageResponse, delivered as an Observable. Nothing is read until the Observable is
 * subscribed to, and each subscription reads and parses again.
 */
package com.dallarel.app.model;

import com.dallarel.app.response.DateGsonAdapter;
import com.dallarel.app.response.v6.DisplayDataPageResponse;
import com.dallarel.data.display.DisplayData;
import com.dallarel.data.display.DisplayDataDeserializer;
import com.tornerex.lib.service.repository.RequestParameter;
import com.tornerex.lib.service.repository.datasource.DataSource;
import com.tornerex.lib.util.GsonUtil;

import java.util.Date;

import rx.Observable;
import rx.functions.Func0;
import rx.functions.Func1;

public class DiscoverCacheDataSource implements DataSource<DisplayDataPageResponse> {
    public static final String OFFLINE_KEY = "v6_sticker_home_offline";
    @Override
    public Observable<DisplayDataPageResponse> retrieveData(RequestParameter params) {
        return Observable.defer(new Func0<Observable<String>>() {
            @Override
            public Observable<String> call() {
                // Because of defer, this read runs only at subscription time rather than when
                // retrieveData is called.
                return Observable.just(OfflineOperator.read(OFFLINE_KEY));
            }
        }).map(new Func1<String, DisplayDataPageResponse>() {
            @Override
            public DisplayDataPageResponse call(String s) {
                return parseContent(s);
            }
        });
    }

    protected DisplayDataPageResponse parseContent(String content) {
        // The Date and DisplayData adapters are registered on every call, before parsing, so dates
        // and display items in the content deserialize through them.
        GsonUtil.registerTypeAdapter(Date.class, new DateGsonAdapter());
        GsonUtil.registerTypeAdapter(DisplayData.class, new DisplayDataDeserializer());

        DisplayDataPageResponse mResponse;
        mResponse = GsonUtil.fromGson(content, DisplayDataPageResponse.class);
        return mResponse;
    }
}
