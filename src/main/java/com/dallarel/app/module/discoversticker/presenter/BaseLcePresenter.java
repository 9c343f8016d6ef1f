/*
 * Holds the launch Intent for a load-content-error presenter. It routes both first display and
 * error retry to the subclass's request, so a retry repeats the initial load.
 */
package com.dallarel.app.module.discoversticker.presenter;

import android.content.Intent;

import com.dallarel.app.module.discoversticker.view.LceView;
import com.tornerex.lib.framework.mvp.presenter.MvpBasePresenter;

public abstract class BaseLcePresenter<V extends LceView> extends MvpBasePresenter<V> {

    private Intent mData;
    
    protected BaseLcePresenter(Intent data) {
        mData = data;
    }
    
    public Intent getData() {
        return mData;
    }
    
    public void onViewInit(V view) {
        request(view);
    }
    
    abstract protected void request(V view);
    
    /**
     * Does nothing by default; subclasses override it to show an empty state.
     */
    public void onDataEmpty(V view) {
        
    }
    
    public void onErrorRetry(V view) {
        request(view);
    }
}
