/*
 * Runs a file data source when an RxJava subscriber attaches and hands the subscriber its single
 * response. The work runs on whichever thread subscribes, and nothing is executed or emitted if
 * the subscriber has already unsubscribed.
 */
package com.tornerex.lib.service.repository.subscription;

import com.tornerex.lib.service.repository.datasource.file.AbstractFileDataSource;
import com.tornerex.lib.service.repository.datasource.file.FileOperateResponse;

import rx.Subscriber;

/**
 * Execute the file operation and return the operation result
 */
public class TornerexFileResponseOnSubscriber extends TornerexSubscribeAction<FileOperateResponse> {

    private AbstractFileDataSource dataSource;

    public TornerexFileResponseOnSubscriber(AbstractFileDataSource dataSource){
        this.dataSource = dataSource;
    }
    @Override
    public void call(Subscriber<? super FileOperateResponse> subscriber) {
        if(!subscriber.isUnsubscribed()){
            FileOperateResponse response = dataSource.execute();
            subscriber.onNext(response);
            // onCompleted follows the one onNext, so the stream carries exactly one response and
            // then ends.
            subscriber.onCompleted();
        }
    }
}
