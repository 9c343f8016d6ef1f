/*
 * Turns a data source into a page for a HomeListView using one BaseHolderAdapter, with the same
 * flow as the common list presenter. Drag-more is bound before the base request runs, and each
 * successful load refills the adapter.
 */
package com.dallarel.app.module.discoversticker.presenter;

import android.content.Intent;

import com.dallarel.app.module.discoversticker.view.HomeListView;
import com.dallarel.display.adapter.BaseHolderAdapter;
import com.dallarel.display.data.DataSource;

public abstract class HomeListPresenter<D, V extends HomeListView> extends DataListPresenter<D, BaseHolderAdapter, V> {

    public BaseHolderAdapter<D, ?> getAdapter() {
        return mAdapter;
    }
    
    protected HomeListPresenter(Intent data) {
        super(data);
    }

    @Override
    protected BaseHolderAdapter makePage(V view, DataSource<? extends D> source) {
        // The adapter is created on the first successful load and reused after that, so getAdapter
        // returns null until then.
        if (mAdapter == null) {
            mAdapter = createAdapter(view);
        }
        mAdapter.loadData(source.getData());
        
        return mAdapter;
    }
    
    @Override
    public void onViewInit(V view) {
        view.setDragMore(getDataSource());
        super.onViewInit(view);
    }
    
    
    
    protected abstract BaseHolderAdapter<D, ?> createAdapter(V view);

    private BaseHolderAdapter<D, ?> mAdapter;

}
