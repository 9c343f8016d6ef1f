/*
 * Adapts a DataSource of raw R values to a Repository of T: getData asks the current data source
 * for the request and passes each emitted item through the subclass's convert.
 */
package com.tornerex.lib.service.repository;

import com.tornerex.lib.service.repository.datasource.DataSource;

import rx.Observable;
import rx.functions.Func1;

/**
 * 使用数据源代理转换类,负责数据源调用和类型转换.<br/>
 * 数据源为空时返回空的Observable.
 *
 * @param <T> 返回的类型
 * @param <R> 数据源类型
 */
public abstract class AbstractRepository<T, R> implements Repository<T> {

    protected DataSource<R> dataSource;


    public AbstractRepository(DataSource<R> dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    public Observable<T> getData(RequestParameter requestParameter) {
        return dataSource == null ? Observable.empty() :
                dataSource.retrieveData(requestParameter).map(new Func1<R, T>() {
                    @Override
                    public T call(R r) {
                        return convert(r);
                    }
                });
    }

    /**
     * 将原始数据解析类型转换
     */
    protected abstract T convert(R data);


    /**
     * Affects only later getData calls; Observables already returned keep the source they were
     * built from.
     */
    public void setDataSource(DataSource<R> dataSource) {
        this.dataSource = dataSource;
    }
}
