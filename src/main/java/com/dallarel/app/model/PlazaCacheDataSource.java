/*
 * Provides the plaza page from the offline store under a fixed key and parses it into a
 * DisplayDataPageResponse. The store is read only when someone subscribes, never when retrieveData
 * is called.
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

/**
 * offline cache plaza data
 */
public class PlazaCacheDataSource implements DataSource<DisplayDataPageResponse> {

    public static final String OFFLINE_KEY = "v6_plaza_u_1";

    @Override
    public Observable<DisplayDataPageResponse> retrieveData(RequestParameter requestParameter) {
        // defer moves OfflineOperator.read to subscription time, so each subscriber reads the
        // current cached value.
        return Observable.defer(new Func0<Observable<String>>() {
            @Override
            public Observable<String> call() {
                return Observable.just(OfflineOperator.read(OFFLINE_KEY));
            }
        }).map(new Func1<String, DisplayDataPageResponse>() {
            @Override
            public DisplayDataPageResponse call(String content) {
                return parseContent(content);
            }
        });
    }

    protected DisplayDataPageResponse parseContent(String content){
        // The Date and DisplayData adapters are registered on the shared GsonUtil before every
        // parse, so the page's dates and display items can be read.
        GsonUtil.registerTypeAdapter(Date.class, new DateGsonAdapter());
        GsonUtil.registerTypeAdapter(DisplayData.class, new DisplayDataDeserializer());
        return GsonUtil.fromGson(content, DisplayDataPageResponse.class);
    }
}
