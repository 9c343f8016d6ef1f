/*
 * Wraps the album scan in an RxJava Observable. Each subscription calls
 * AlbumHelper.getAlbumDirectoryMap once, emits that single map and completes. The scan runs on
 * whichever thread subscribes, unless the caller chooses another scheduler. The request parameters
 * are never read.
 */
package com.dallarel.app;

import com.dallarel.app.module.album.AlbumHelper;
import com.tornerex.lib.service.repository.RequestParameter;
import com.tornerex.lib.service.repository.datasource.DataSource;
import com.tornerex.lib.service.repository.subscription.TornerexSubscribeAction;

import java.util.HashMap;

import rx.Observable;
import rx.Subscriber;

public class LocalPhotoDataSource implements DataSource<HashMap<String, AlbumHelper.AlbumFileList>> {
    @Override
    public Observable<HashMap<String, AlbumHelper.AlbumFileList>> retrieveData(RequestParameter params) {
        return Observable.create(
                new TornerexSubscribeAction<HashMap<String,AlbumHelper.AlbumFileList>>() {
                    @Override
                    public void call(Subscriber<? super HashMap<String,AlbumHelper.AlbumFileList>> subscriber) {
                        // A subscriber that has already unsubscribed gets nothing, not even
                        // onCompleted, and the scan is skipped.
                        if(!subscriber.isUnsubscribed()){
                            subscriber.onNext(AlbumHelper.getAlbumDirectoryMap(DallarelApplication.getInstance()));
                            subscriber.onCompleted();
                        }
                    }
                }
        );
    }
}
