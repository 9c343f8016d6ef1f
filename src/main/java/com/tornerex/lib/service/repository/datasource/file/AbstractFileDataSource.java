/*
 * Base for data sources backed by a FileOperator: retrieveData wraps a per-call copy of this
 * source in a file-response Observable, and each FileOperateResponse it emits is turned into T by
 * the subclass's parseData. execute passes the stored parameter to the operator and returns its
 * response.
 */
package com.tornerex.lib.service.repository.datasource.file;

import com.tornerex.lib.service.repository.ObservableFactory;
import com.tornerex.lib.service.repository.RequestParameter;
import com.tornerex.lib.service.repository.datasource.DataSource;
import com.tornerex.lib.service.repository.datasource.file.operator.FileOperator;

import rx.Observable;
import rx.functions.Func1;

/**
 * 本地文件数据源
 *
 */
public abstract class AbstractFileDataSource<T> implements DataSource<T> {

    private RequestParameter parameter;
    private FileOperator fileOperator;

    @Override
    public Observable<T> retrieveData(RequestParameter params) {
        Observable<T> request;
        // A null request or a null parameter map skips the operator entirely and yields an
        // Observable that emits one null item.
        if (params == null || params.getParams() == null) {
            request = Observable.just(null);
        } else {
            // Kept in a field because execute hands it to the file operator. Each call gets its own
            // source holding its parameters, so a later call does not replace them.
            this.parameter = params;
            final AbstractFileDataSource<T> outer = this;
            // The copy shares this source's file operator and forwards parseData to this instance.
            AbstractFileDataSource<T> source = new AbstractFileDataSource<T>(fileOperator) {
                @Override
                protected T parseData(FileOperateResponse response) {
                    return outer.parseData(response);
                }
            };
            source.parameter = params;
            request = ObservableFactory.createFileResponseObservable(source)
                    .map(new Func1<FileOperateResponse, T>() {
                        @Override
                        public T call(FileOperateResponse response) {
                            return parseData(response);
                        }
                    });
        }
        return request;
    }


    public AbstractFileDataSource(FileOperator fileOperator) {
        this.fileOperator = fileOperator;
    }

    public FileOperateResponse execute() {
        // Before any parameter has been stored, the operator receives null.
        return fileOperator.execute(parameter);
    }
    protected abstract T parseData(FileOperateResponse response);
}
