/*
 * Deletes one message by its id. The caller sets the id, buildParameter turns it into the msgid
 * parameter, and the repository sends it through DeleteMessageDataSource.
 */
package com.dallarel.app.model.me;

import com.tornerex.lib.framework.mvp.model.TornerexCommonModel;
import com.tornerex.lib.service.network.request.TornerexRequestParameter;
import com.tornerex.lib.service.repository.CommonRepository;
import com.tornerex.lib.service.repository.Repository;
import com.tornerex.lib.service.repository.RequestParameter;

import rx.Observable;

public class DeleteMessageModel extends TornerexCommonModel<String>{
    public static final String MSG_ID = "msgid";
    /**
     * Defaults to 0, so setMsgid has to run before the request parameter is built.
     */
    private long msgid;

    public void setMsgid(long msgid) {
        this.msgid = msgid;
    }

    public long getMsgid() {
        return msgid;
    }

    @Override
    public Observable<String> buildObservable() {
        return getRepository().getData(getRequestParameter());
    }

    @Override
    protected RequestParameter buildParameter() {
        TornerexRequestParameter p = new TornerexRequestParameter();
        // Sent as decimal text; for example, 1024 becomes "1024".
        p.put(MSG_ID, msgid + "");

        return p;
    }

    @Override
    protected Repository buildRepository() {
        return new CommonRepository<String>(new DeleteMessageDataSource());
    }
}
