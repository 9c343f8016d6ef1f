/*
 * Model that builds its Observable by asking a repository for data with a request parameter;
 * subclasses supply both.
 */
package com.tornerex.lib.framework.mvp.model;

import com.tornerex.lib.service.repository.Repository;
import com.tornerex.lib.service.repository.RequestParameter;

import rx.Observable;

/**
 * common Model for framework
 *
 */
public abstract class TornerexCommonModel<T> extends CommonModel<T> {
    protected RequestParameter requestParameter;
    protected Repository<T> repository;

    protected abstract RequestParameter buildParameter();

    protected abstract Repository<T> buildRepository();

    @Override
    public Observable<T> buildObservable() {
        // The repository is built once and then cached, but buildParameter runs again on every
        // call, so each observable gets freshly built parameters.
        return getRepository().getData(getRequestParameter());
    }

    public Repository<T> getRepository() {
        if (repository == null) {
            repository = buildRepository();
        }
        return repository;
    }

    public RequestParameter getRequestParameter() {
        requestParameter = buildParameter();
        return requestParameter;
    }
}
