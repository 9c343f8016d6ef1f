package com.tornerex.lib.framework.mvp.model;

import rx.Observable;

/**
 * common Model for get different data
 *
 */
public abstract class CommonModel<T> implements IModel {


    /**
     * Subclasses decide how T is produced; callers receive only the Observable.
     */
    public abstract Observable<T> buildObservable();

}
