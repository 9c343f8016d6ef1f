/*
 * Satisfies NetworkInteractor by handing each request to the single shared Volley executor, so the
 * caller blocks until a result, an error or the timeout arrives.
 */
package com.tornerex.lib.service.network.interactor;

import com.tornerex.lib.service.network.request.NetworkRequest;
import com.tornerex.lib.service.network.request.volley.VolleyExecutor;
import com.tornerex.lib.service.network.response.NetworkStringResponse;

public class VolleyNetworkInteractor implements NetworkInteractor {
    @Override
    public NetworkStringResponse execute(NetworkRequest request) {
        return VolleyExecutor.INSTANCE.syncExecute(request);
    }
}
