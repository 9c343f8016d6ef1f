/*
 * Builds the fixed getHotTagsV62 request body and changes the discard check. A proxy whose command
 * number matches this one's is never reported as discardable. Other ids fall through to the
 * inherited check.
 */
package com.dallarel.app.proxy;

import com.tornerex.lib.service.network.http.AbstractModel;
import com.tornerex.lib.service.network.http.AbstractProxy;
import com.tornerex.lib.service.network.http.AbstractProxyId;

public class GetHotTagsProxy extends TornerexProxy {
    public GetHotTagsProxy(int cmd, AbstractProxy.REQUEST_METHOD requestFlag,
            AbstractModel model) {
        super(cmd, requestFlag, model);
    }

    public void requestHotTags() {
        String[] key    = new String[] {"submit"};
        Object[] value  = new Object[] {"getHotTagsV62"};

        putRequestPostBody(key, value);
    }

    @Override
    public boolean shouldDiscardProxy(AbstractProxyId proxyId) {
    	// Same cmd returns false without calling super; every other id is decided by
    	// TornerexProxy.
    	if(this.proxyId.getCmd() == proxyId.getCmd()){
    		return false;
    	}
    	return super.shouldDiscardProxy(proxyId);
    }

}
