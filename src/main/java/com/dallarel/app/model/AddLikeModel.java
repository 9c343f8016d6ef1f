/*
 * Sends like and unlike requests as POSTs under command 60, where an integer type code chooses the
 * kind of entity; record likes use code 1 and tour likes use code 4. Replies are parsed as a plain
 * Object through AbstractResponseModel.
 */
package com.dallarel.app.model;

import com.dallarel.app.proxy.AddLikeProxy;
import com.tornerex.lib.service.network.http.AbstractProxy;
import com.tornerex.lib.service.network.http.RequestHandler;

public class AddLikeModel extends AbstractResponseModel<Object> {

    public static final int CMD = 60;
    public AddLikeModel(RequestHandler toUIHandler) {
        super(toUIHandler, Object.class);
    }

    public void likeRecord(long id, boolean add) {
        this.like(1, id, add);
    }

    public void likeTour(long id, boolean add) {
        this.like(4, id, add);
    }

    public void like(int type, long id, boolean add) {
        AddLikeProxy proxy = new AddLikeProxy(CMD, AbstractProxy.REQUEST_METHOD.APACHE_POST, this);
        proxy.execute(type, id, add);
        request(proxy);
    }

}
