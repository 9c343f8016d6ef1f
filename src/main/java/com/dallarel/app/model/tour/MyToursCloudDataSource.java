/*
 * Pages through a user's tours 20 at a time and keeps the paging offset between calls. Each
 * emitted response advances start by reqLength and records whether that page was empty. Callers
 * read that flag through isEmpty to stop paging, and call reset to go back to the first page.
 */
package com.dallarel.app.model.tour;

import com.dallarel.app.response.UserToursResponse;
import com.tornerex.lib.service.network.request.TornerexRequestParameter;
import com.tornerex.lib.service.repository.RequestParameter;

import rx.Observable;
import rx.functions.Action1;

public class MyToursCloudDataSource extends UserToursCloudDataSource {

    private int start = 0;
    private int reqLength = 20;
    private boolean gotEmptyArray = false;

    @Override
    public Observable<UserToursResponse> retrieveData(RequestParameter p) {
        return super.retrieveData(p)
            .doOnNext(new Action1<UserToursResponse>() {
                @Override
                public void call(UserToursResponse response) {
                    // The flag reflects only the latest page, and start advances even when the
                    // page is empty.
                    gotEmptyArray = response.getList().size() == 0;
                    start += reqLength;
                }
            });
    }

    public boolean isEmpty() {
        return gotEmptyArray;
    }

    @Override
    protected RequestParameter wrapperRequestParameters(RequestParameter p) {
        TornerexRequestParameter newP = new TornerexRequestParameter();
        newP.put("submit", "getUserTours");
        newP.put("start", String.valueOf(start));
        newP.put("userid", p.get(KEY_USER_ID));
        newP.put("length", String.valueOf(reqLength));
        // Only the first page asks for newer data. After two responses, for example, start is 40
        // and fetchNewer is "0".
        newP.put("fetchNewer", start == 0 ? "1" : "0");
        newP.put("orderType", "0");
        return newP;
    }

    public void reset() {
        start = 0;
        gotEmptyArray = false;
    }
}
