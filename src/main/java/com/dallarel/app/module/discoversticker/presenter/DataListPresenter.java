/*
 * Drives a load-content-error list. request clears the data source, asks it for more data and
 * shows the loading page. An inner listener forwards the source's success or error back to the
 * attached view. The source is created lazily from the launch Intent, and getDataSource and
 * request share that one instance.
 */
package com.dallarel.app.module.discoversticker.presenter;

import android.content.Intent;

import com.dallarel.app.module.discoversticker.view.DataListView;
import com.dallarel.display.data.DataSource;

public abstract class DataListPresenter<D, P, V extends DataListView<P>> extends BaseLcePresenter<V> {
    
    protected DataListPresenter(Intent data) {
        super(data);
    }
    
    public DataSource<? extends D> getDataSource() {
        if (mSource == null) {
            mSource = createDataSource(getData());
            // The listener is added only when the source is created, so repeated calls never
            // register it twice.
            mSource.addDataListener(new InternalDataListener());
        }
        
        return mSource;
    }
    
    @Override
    protected void request(V view) {
        if (mSource == null) {
            mSource = createDataSource(getData());
            mSource.addDataListener(new InternalDataListener());
        }
        
        // Clear runs before getMore on every request, the first load and each error retry alike.
        mSource.clear();
        
        mSource.getMore();

        view.setLoadingPage();
    }
    
    protected void onDataOK(V view) {
        view.setDataPage(makePage(view, getDataSource()));
    }
    
    protected void onDataErr(V view, int errOpt, String errMsg) {
        view.setErrorPage(errOpt, errMsg);
    }
    
    abstract protected DataSource<? extends D> createDataSource(Intent data);
    
    abstract protected P makePage(V view, DataSource<? extends D> source);
    
    private class InternalDataListener implements DataSource.DataListener {

        @Override
        public void onDataOK(DataSource source) {
            // The callback is dropped when getView returns null, so a result that arrives with no
            // view attached changes nothing on screen.
            V view = getView();
            if (view != null) {
                DataListPresenter.this.onDataOK(view);
            }
        }

        @Override
        public void onDataErr(DataSource source, int errOpt, String errMsg) {
            V view = getView();
            if (view != null) {
                DataListPresenter.this.onDataErr(view, errOpt, errMsg);
            }
        }
    }

    private DataSource<? extends D> mSource;
}
