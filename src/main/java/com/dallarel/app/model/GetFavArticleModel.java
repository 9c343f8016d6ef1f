/*
 * Pages a user's favourite articles: refresh and update both request from cursor "0" under
 * different commands, getMore continues from the inherited start cursor, and handleSrcData merges
 * each PGC reply into srcData. setUserId must be called first, since every request sends userId.
 */
package com.dallarel.app.model;

import com.dallarel.app.command.ReqCommand;
import com.dallarel.app.proxy.FavArticleProxy;
import com.dallarel.app.response.GetArticleCollectionResponse;
import com.dallarel.data.PGC;
import com.tornerex.lib.service.network.http.AbstractProxy;
import com.tornerex.lib.service.network.http.RequestHandler;
import com.tornerex.lib.service.network.http.data.CallbackData;

import java.util.Arrays;

/**
 * 我的收藏
 *
 */
public class GetFavArticleModel extends AbstractCommonListModel<PGC, PGC, GetArticleCollectionResponse> {
	private long userId;

	public GetFavArticleModel(RequestHandler toUIHandler) {
		// Defaults to 20 items per request.
		this(toUIHandler, 20);
	}

	public GetFavArticleModel(RequestHandler toUIHandler, int reqLength) {
		super(toUIHandler, reqLength, GetArticleCollectionResponse.class);
	}

	public void setUserId(long id) {
		userId = id;
	}

	@Override
	public void refresh() {
		FavArticleProxy prx = new FavArticleProxy(ReqCommand.REQ_GET_ARTICLE_COLLECTION,
				AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
		prx.update(userId, "0", reqLength);
		sendProxy(prx);
	}

	@Override
	public void update() {
		FavArticleProxy prx = new FavArticleProxy(ReqCommand.REQ_UPDATE_ARTICLE_COLLECTION,
				AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
		prx.update(userId, "0", reqLength);
		sendProxy(prx);
	}

	@Override
    public void getMore() {
        // An empty list gives nothing to continue from, so a first-page request is sent instead.
        if (srcData == null || srcData.size() == 0) {
            refresh();
            return;
        }
        if (srcData.size() > 0) {
            FavArticleProxy prx = new FavArticleProxy(ReqCommand.REQ_MORE_ARTICLE_COLLECTION,
                    AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
            // start is an inherited field, read here as the continuation cursor.
            prx.update(userId, start, reqLength);
            sendProxy(prx);
        }
    }

	@Override
	protected void handleSrcData(int cmd, PGC[] data, CallbackData callbackData) {
		switch (cmd) {
		case ReqCommand.REQ_GET_ARTICLE_COLLECTION:
		case ReqCommand.REQ_UPDATE_ARTICLE_COLLECTION:
			// No break: get and update clear the list and fall through to the append, while
			// REQ_MORE only appends.
			srcData.clear();
		case ReqCommand.REQ_MORE_ARTICLE_COLLECTION:
			srcData.addAll(Arrays.asList(data));
			break;
		}
	}
}
