/*
 * Reads the locally stored tour edits from TourDBOperatorManager as upload transactions. The
 * database read is deferred until subscription, so each subscriber gets a fresh read. A null
 * result is filtered out, and the stream then completes without emitting anything.
 */
package com.dallarel.app.model.tour;

import com.dallarel.storage.TourDBOperatorManager;
import com.dallarel.storage.v6.UploadTransaction;
import com.tornerex.lib.service.repository.RequestParameter;
import com.tornerex.lib.service.repository.datasource.DataSource;

import java.util.List;

import rx.Observable;
import rx.functions.Func0;
import rx.functions.Func1;

public class MyToursLocalEditDataSource implements DataSource<List<UploadTransaction>> {
    @Override
    public Observable<List<UploadTransaction>> retrieveData(RequestParameter p) {
        return Observable.defer(new Func0<Observable<List<UploadTransaction>>>() {
            @Override
            public Observable<List<UploadTransaction>> call() {
                return Observable.just(TourDBOperatorManager.INSTANCE.retrieveLocalTours());
            }
        }).filter(new Func1<List<UploadTransaction>, Boolean>() {
            @Override
            public Boolean call(List<UploadTransaction> list) {
                return list != null;
            }
        });
    }
}
