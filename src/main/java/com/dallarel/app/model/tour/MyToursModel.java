/*
 * List model for the current account's tours, backed by a MyToursRepository. The request parameter
 * carries the user id under "user_id", the key the cloud data source reads as KEY_USER_ID. Both
 * public methods cast getRepository, so they work only while buildRepository supplies a
 * MyToursRepository.
 */
package com.dallarel.app.model.tour;

import com.dallarel.app.model.rx.AbstractListModel;
import com.dallarel.app.response.UserToursResponse;
import com.dallarel.config.AccountConfig;
import com.dallarel.data.feed.Tour;
import com.google.gson.JsonDeserializer;
import com.tornerex.lib.service.network.request.TornerexRequestParameter;
import com.tornerex.lib.service.repository.Repository;
import com.tornerex.lib.service.repository.RequestParameter;

public class MyToursModel extends AbstractListModel<Tour, UserToursResponse> {

    @Override
    protected Repository<UserToursResponse> buildRepository() {
        return new MyToursRepository();
    }

    @Override
    protected RequestParameter buildParameter() {
        TornerexRequestParameter tp = new TornerexRequestParameter();
        tp.put("user_id", AccountConfig.getUserId());
        return tp;
    }

    public void fastFetch(boolean fastFetch) {
        ((MyToursRepository) getRepository()).fastFetch(fastFetch);
    }

    public void deserializeWith(JsonDeserializer<Tour> deserializer) {
        ((MyToursRepository) getRepository()).deserializeWith(deserializer);
    }
}
