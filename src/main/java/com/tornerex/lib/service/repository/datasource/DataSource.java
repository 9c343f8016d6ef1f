package com.tornerex.lib.service.repository.datasource;

import com.tornerex.lib.service.repository.RequestParameter;

import rx.Observable;

/**
 * 数据源对象的基础类
 *
 */
public interface DataSource<T> {

    /**
     * 根据请求参数拉取数据
     */
    Observable<T> retrieveData(RequestParameter params);
}
