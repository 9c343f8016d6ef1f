/*
 * Fetches a user's tours from the tour API and parses the JSON into UserToursResponse, decoding
 * dates with DateGsonAdapter. wrapperRequestParameters maps a generic parameter set onto the
 * server's form fields. Subclasses such as MyToursCloudDataSource override it to drive their own
 * paging.
 */
package com.dallarel.app.model.tour;

import android.text.TextUtils;

import com.dallarel.app.response.DateGsonAdapter;
import com.dallarel.app.response.UserToursResponse;
import com.dallarel.config.ApiConfig;
import com.dallarel.framework.comm.network.CloudDataSource;
import com.tornerex.lib.service.network.request.TornerexRequestParameter;
import com.tornerex.lib.service.repository.RequestParameter;
import com.tornerex.lib.util.GsonUtil;

import java.util.Date;

public class UserToursCloudDataSource extends CloudDataSource<UserToursResponse> {

    public static final String KEY_USER_ID = "user_id";

    /**
     * These are the orderType values the server accepts; this class always sends
     * ORDER_TYPE_NEWLY_CREATED.
     */
    protected static final String ORDER_TYPE_NEWLY_CREATED = "0";
    protected static final String ORDER_TYPE_MOST_LIKED = "1";
    protected static final String ORDER_TYPE_DURATION = "2";
    protected static final String ORDER_TYPE_NEWLY_UPDATED = "3";
    protected static final String ORDER_TYPE_USER_CUSTOMIZED = "4";

    @Override
    protected UserToursResponse parseContent(String content) {
        // The Date adapter is registered on every parse, before decoding, so date fields always go
        // through DateGsonAdapter.
        GsonUtil.registerTypeAdapter(Date.class, new DateGsonAdapter());
        return GsonUtil.fromGson(content, UserToursResponse.class);
    }

    @Override
    protected String getApiUrl() {
        return ApiConfig.API_TOUR;
    }

    /**
     * Input: key-value map with "start", "user_id" and "length" contained.
     */
    @Override
    protected RequestParameter wrapperRequestParameters(RequestParameter p) {
        String start = p.get("start");
        TornerexRequestParameter newP = new TornerexRequestParameter();
        newP.put("submit", "getUserTours");
        newP.put("start", start);
        newP.put("userid", p.get(KEY_USER_ID));
        newP.put("length", p.get("length"));
        // fetchNewer is "1" when start is missing, empty or "0", and "0" otherwise; a start of
        // "20", for example, sends "0".
        newP.put("fetchNewer",
                !TextUtils.isEmpty(start) && !start.equals("0") ? "0" : "1");
        newP.put("orderType", ORDER_TYPE_NEWLY_CREATED);
        return newP;
    }
}
