package com.dallarel.framework.comm.network;

import com.tornerex.app.service.network.TornerexCloudDataSource;
import com.tornerex.lib.service.network.request.NetworkRequest;

public abstract class CloudDataSource<T> extends TornerexCloudDataSource<T> {

    /**
     * Builds a TornerexNetWorkRequest so that its header handling applies to this source.
     */
    protected NetworkRequest buildRequest() {
        return new TornerexNetWorkRequest(getApiUrl(), wrapperRequestParameters(params));
    }

}
