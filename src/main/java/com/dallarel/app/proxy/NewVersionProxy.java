/*
 * Only passes its command, request method and model to TornerexProxy; it builds no request fields
 * itself.
 */
package com.dallarel.app.proxy;

import com.tornerex.lib.service.network.http.AbstractModel;
import com.tornerex.lib.service.network.http.AbstractProxy;

public class NewVersionProxy extends TornerexProxy {

    public NewVersionProxy(int cmd, AbstractProxy.REQUEST_METHOD forget, AbstractModel register) {
        super(cmd, forget, register);
    }
}
