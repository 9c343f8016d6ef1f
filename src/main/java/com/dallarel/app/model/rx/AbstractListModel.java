/*
 * Uses the same offset paging as AbstractArrayModel, but for responses that expose a List. Each
 * mapped page sets hasMore from whether the list is empty, adds networkPageLength to the offset,
 * and turns the offset into the start token for the next getRequestParameter call. The repository
 * is built once on first use, and backToTop resets offset, token and hasMore together.
 */
package com.dallarel.app.model.rx;

import com.dallarel.app.response.IItemListResponse;
import com.tornerex.lib.framework.mvp.model.CommonModel;
import com.tornerex.lib.service.network.request.TornerexRequestParameter;
import com.tornerex.lib.service.repository.Repository;
import com.tornerex.lib.service.repository.RequestParameter;

import java.util.List;

import rx.Observable;
import rx.functions.Func1;

public abstract class AbstractListModel<Item, U extends IItemListResponse<Item>> extends CommonModel<List<Item>> {

	public static final String NETWORK_PAGE_LENGTH = "length";
	public static final String NEXT_PAGE_TOKEN = "start";

	private Repository<U> repository;

	protected String nextPageToken;
	private int dataStart = 0;//用于分页
	protected int networkPageLength = 20;
	protected boolean hasMore = true;

	@Override
	public Observable<List<Item>> buildObservable() {
		return getRepository().getData(getRequestParameter()).map(new Func1<U, List<Item>>() {
			@Override
			public List<Item> call(U u) {
				List<Item> items = u.getList();
				// An empty list stops paging. The offset grows by the page length even when fewer
				// items arrive, so with length 20 a 7-item page still makes the next start "20".
				hasMore = items.size() > 0;
				dataStart += networkPageLength;
				nextPageToken = String.valueOf(dataStart);
				// The list object from the response is passed on as is, without a copy.
				return items;
			}
		});
	}

	protected Repository<U> getRepository() {
		if(repository == null) {
			repository = buildRepository();
		}
		return repository;
	}

	public RequestParameter getRequestParameter() {
		RequestParameter parameter = buildParameter();
		// A null from buildParameter falls back to an empty TornerexRequestParameter, so the
		// paging keys are always sent.
		if (parameter == null) {
			parameter = new TornerexRequestParameter();
		}
		parameter.put(NEXT_PAGE_TOKEN, nextPageToken);
		parameter.put(NETWORK_PAGE_LENGTH, String.valueOf(networkPageLength));
		return parameter;
	}

	//返回false即暗示不应再发包
	public boolean hasMore() {
		return hasMore;
	}

	protected abstract RequestParameter buildParameter();

	protected abstract Repository<U> buildRepository();

	//用于list回到顶端
	public void backToTop() {
		dataStart = 0;
		nextPageToken = "";
		hasMore = true;
	}

	public void setNetworkPageLength(int networkPageLength) {
		if (networkPageLength > 0) {
			this.networkPageLength = networkPageLength;
		}
	}
}
