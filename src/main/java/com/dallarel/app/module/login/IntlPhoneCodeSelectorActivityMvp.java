/*
 * Hosts a full-screen picker of international phone codes. It sets up an indexable list with fast
 * scroll and a loading view, and IntlPhoneCodeSelectorPresenter fills the list and switches the
 * loading view between loading, ok and error. The loading view's retry reaches the presenter
 * through UICallback after validate checks its type. Entry uses the push_up_in animation and back
 * uses push_down, the same exit animation the adapter's row click applies.
 */
package com.dallarel.app.module.login;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;

import com.dallarel.activity.R;
import com.dallarel.app.ModuleFactory;
import com.dallarel.framework.activity.TornerexMvpBaseActivity;
import com.dallarel.util.ToastUtil;
import com.dallarel.widget.IndexableListView;
import com.dallarel.widget.V4LoadingView;
import com.dallarel.widget.appbar.TornerexAppBar;
import com.tornerex.lib.framework.mvp.presenter.MvpPresenter;

public class IntlPhoneCodeSelectorActivityMvp extends TornerexMvpBaseActivity
        implements V4LoadingView.ErrorPageCallback {


    /**
     * Extra key matching the "code" extra the adapter puts on its result intent.
     */
    public static final String ARG_CODE = "code";

    private TornerexAppBar appbar_normal;
    protected ListView listView;
    protected V4LoadingView loadingView;

    private boolean validate() {
        return presenter != null && presenter instanceof IntlPhoneCodeSelectorPresenter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.activity_country_code_selector);

        // Called during onCreate so that the entry animation replaces the default one.
        this.overridePendingTransition(R.anim.push_up_in, R.anim.post_delay);
        appbar_normal = (TornerexAppBar) findViewById(com.dallarel.activity.R.id.appbar_normal);
        appbar_normal.setTitleNavigationIcon(this.getResources().getDrawable(R.drawable.nav_cancel_48_white));

        // The view is cast to IndexableListView, so the layout's listView must be of that class;
        // fast scroll draws its sections from the adapter's SectionIndexer.
        listView = (IndexableListView) this.findViewById(R.id.listView);
        ((IndexableListView) listView).setFastScrollEnabled(true);
        loadingView = (V4LoadingView) this.findViewById(R.id.loading);
        loadingView.setCallback(this);
        // Starts in the loading state; the presenter sends the request from its own constructor
        // and switches this view when a reply is handled.
        loadingView.loading();
    }

    @Override
    protected MvpPresenter createPresenter() {
        return new IntlPhoneCodeSelectorPresenter(this);
    }


    @Override
    public void onRetryLoading() {
        if (validate()) {
            ((UICallback) presenter).onRetryLoading();
        }
    }

    /**
     * super finishes the activity first, then the exit animation replaces the default one.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.post_delay, R.anim.push_down);
    }

    ////////////////////////////////////////////////////////////////////
    /////////////////presenter control View//////////////////////////////////
    ///////////////////////////////////////////////////////////////////

    public void showLoadingViewLoading() {
        loadingView.loading();
    }

    public void showLoadingViewOk() {
        loadingView.ok();
    }

    public void showLoadingViewError() {
        loadingView.error();
    }

    public void setAdapter(IntlPhoneCodeListAdapter adapter) {
        listView.setAdapter(adapter);
    }


    ////////////////////////////////////////////////////////////////////
    /////////////////presenter  &  View/////////////////////////////////
    ///////////////////////////////////////////////////////////////////

    public void showError(int errCode, String errMsg) {
        ToastUtil.toastError(this, errCode, errMsg);
    }

    /**
     * The button only dismisses the dialog, and any dismissal, by button or otherwise, opens the
     * login screen through ModuleFactory.
     */
    public void showAlertDialog() {
        new AlertDialog.Builder(this)
                .setMessage(getResources().getString(R.string.login_session_expire))
                .setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog
                                    , int which) {
                                dialog.dismiss();
                            }
                        })
                .setOnDismissListener(
                        new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                ModuleFactory.invokeLoginActivity(IntlPhoneCodeSelectorActivityMvp.this);
                            }
                        })
                .create().show();
    }


    ////////////////////////////////////////////////////////////////////
    /////////////////presenter&  Listener//////////////////////////////////
    ///////////////////////////////////////////////////////////////////

    interface UICallback {
        /**
         * Implemented by IntlPhoneCodeSelectorPresenter to reset the loading view and resend the
         * request.
         */
        void onRetryLoading();
    }
}
