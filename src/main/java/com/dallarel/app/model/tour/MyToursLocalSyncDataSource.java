/*
 * Loads synced tour headers from the local database and decodes them with a JsonDeserializer that
 * callers can swap. The read is deferred until subscription. A null or empty list is filtered out,
 * so the stream completes with no items, which lets a caller fall back to another source through
 * switchIfEmpty.
 */
package com.dallarel.app.model.tour;

import com.dallarel.data.feed.Tour;
import com.dallarel.data.feed.deserializeradater.TourSimpleJsonDeserializer;
import com.google.gson.JsonDeserializer;
import com.dallarel.storage.TourDBOperatorManager;
import com.tornerex.lib.service.repository.RequestParameter;
import com.tornerex.lib.service.repository.datasource.DataSource;

import java.util.List;

import rx.Observable;
import rx.functions.Func0;
import rx.functions.Func1;

public class MyToursLocalSyncDataSource implements DataSource<List<Tour>> {

    /**
     * If this is still null when a read starts, a TourSimpleJsonDeserializer is created and kept
     * for later reads.
     */
    private JsonDeserializer<Tour> mDeserializer;

    @Override
    public Observable<List<Tour>> retrieveData(RequestParameter p) {
        return Observable.defer(new Func0<Observable<List<Tour>>>() {
            @Override
            public Observable<List<Tour>> call() {
                if (mDeserializer == null) {
                    mDeserializer = new TourSimpleJsonDeserializer();
                }
                return Observable.just(TourDBOperatorManager.INSTANCE.retrieveSyncTourHeads(mDeserializer));
            }
        }).filter(new Func1<List<Tour>, Boolean>() {
            @Override
            public Boolean call(List<Tour> tourList) {
                return (tourList != null) && (tourList.size() > 0);
            }
        });
    }

    public void setTourJsonDeserializer(JsonDeserializer<Tour> deserializer) {
        mDeserializer = deserializer;
    }
}
