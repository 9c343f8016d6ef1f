/*
 * Base MVP fragment that tells its presenter when it detaches and shows errors reported by the
 * presenter as error toasts.
 */
package com.dallarel.framework.activity;

import com.dallarel.util.ToastUtil;

public abstract class ReqFragmentMvp<P extends ReqFragmentPresenter> extends TornerexMvpBaseFragment<P> {
    interface UICallback {
        void onDetach();
    }

    /**
     * The cast holds because P extends ReqFragmentPresenter, which implements UICallback.
     */
    @Override
    public void onDetach() {
        super.onDetach();

        ((UICallback) presenter).onDetach();
    }

    public void showError(int errorCode, String response) {
        ToastUtil.toastError(getContext(), errorCode, response);
    }

    @Override
    protected abstract P createPresenter();
}
