package com.tornerex.lib.service.repository;

import rx.Observable;

/**
 * Repository用于用户交互类和数据源之间的联系者,包含对多个数据源的管理和处理.<br/>
 * 例如本地数据库,文件系统和网络,繁琐的数据源类型无须暴露给用户交互类
 *
 */
public interface Repository<T> {

    /**
     * pass in the specific request parameters, and get the matching results
     */
    Observable<T> getData(RequestParameter requestParameter);
}
