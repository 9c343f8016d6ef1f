/*
 * Loads the contact list for ContactsActivity from two sources: a locally stored offline list
 * shown at once if it has entries, and a network request through AtSomebodyModel whose reply
 * replaces it. Replies arrive through the IDataReceiver callbacks and are dropped once the view is
 * detached. Item clicks go straight back to the view, which opens the chat.
 */
package com.dallarel.app.module.profile;

import android.content.Intent;
import android.os.Bundle;

import com.dallarel.app.command.ReqCommand;
import com.dallarel.app.model.AtSomebodyModel;
import com.dallarel.data.SimpleUser;
import com.dallarel.storage.OfflineFriendDataSource;
import com.tornerex.lib.framework.mvp.presenter.MvpBasePresenter;
import com.tornerex.lib.service.network.http.AbstractProxyId;
import com.tornerex.lib.service.network.http.IDataReceiver;
import com.tornerex.lib.service.network.http.RequestHandler;

import java.util.List;

public class ContactsPresenter extends MvpBasePresenter<ContactsActivity> implements IDataReceiver {

    private RequestHandler requestHandler;
    private AtSomebodyModel model;
    public ContactsPresenter(Intent intent) {

    }

    public void onViewCreated(Intent intent, Bundle savedInstanceState) {
        // RequestHandler is given this presenter as its IDataReceiver.
        requestHandler = new RequestHandler(this);
        model = new AtSomebodyModel(requestHandler);
        // The network request starts before the offline list is read; an empty or missing offline
        // list shows the spinner until the reply arrives.
        model.refresh();

        List<SimpleUser> offlineList = loadOfflineUserList();
        if ( offlineList == null || offlineList.size() == 0) {
            getView().showLoading();
        } else {
            showContacts(offlineList);
        }

    }

    public void onRetryLoading() {
        model.refresh();
        getView().showLoading();
    }

    protected List<SimpleUser> loadOfflineUserList() {
        OfflineFriendDataSource dataSource = new OfflineFriendDataSource();
        return dataSource.loadOfflineData();
    }

    protected void showContacts(List<SimpleUser> list) {
        getView().showContent();
        getView().setData(list);
    }

    @Override
    public void onPreHandleData(AbstractProxyId id, int errCode, String errMsg) {
        if ( !isViewAttached()) {
            return;
        }
    }

    @Override
    public void onHandleData(AbstractProxyId id) {
        if ( !isViewAttached()) {
            return;
        }
        switch (id.getCmd()) {
            case ReqCommand.REQ_AT_SOMEBODY:
                showContacts(model.getUIData());
                break;
        }
    }

    @Override
    public void onHandleErr(AbstractProxyId id, int errCode, String errMsg) {
        if ( !isViewAttached()) {
            return;
        }
        switch (id.getCmd()) {
            // A failed request shows the error page even when offline contacts are already on
            // screen.
            case ReqCommand.REQ_AT_SOMEBODY:
                getView().showError();
                break;
        }
    }

    public void onItemClick(SimpleUser data) {
        getView().ok(data);
    }
}
