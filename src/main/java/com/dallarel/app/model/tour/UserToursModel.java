/*
 * Gives the base list model its two pieces. The repository reads from UserToursCloudDataSource and
 * passes each UserToursResponse through unchanged. The parameter carries the user id that source
 * needs.
 */
package com.dallarel.app.model.tour;

import com.dallarel.app.model.rx.AbstractListModel;
import com.dallarel.app.response.UserToursResponse;
import com.dallarel.data.feed.Tour;
import com.tornerex.lib.service.network.request.TornerexRequestParameter;
import com.tornerex.lib.service.repository.AbstractRepository;
import com.tornerex.lib.service.repository.Repository;
import com.tornerex.lib.service.repository.RequestParameter;

/**
 * Pages through another user's uploaded tours, newest created first, straight from the server.
 */
public class UserToursModel extends AbstractListModel<Tour, UserToursResponse> {

    /**
     * Fixed at construction. Every page request sends it as a decimal string.
     */
    private long userId;

    public UserToursModel(long userId) {
        this.userId = userId;
    }

    @Override
    protected Repository<UserToursResponse> buildRepository() {
        return new AbstractRepository<UserToursResponse, UserToursResponse>(new UserToursCloudDataSource()) {
            @Override
            protected UserToursResponse convert(UserToursResponse data) {
                return data;
            }
        };
    }

    @Override
    protected RequestParameter buildParameter() {
        TornerexRequestParameter tp = new TornerexRequestParameter();
        // The key matches UserToursCloudDataSource.KEY_USER_ID, which the cloud source reads.
        tp.put(UserToursCloudDataSource.KEY_USER_ID, String.valueOf(userId));
        return tp;
    }
}
