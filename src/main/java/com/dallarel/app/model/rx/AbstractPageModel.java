/*
 * Variant of AbstractArrayModel whose hasMore flag and start token come from each response instead
 * of a local offset counter.
 */
package com.dallarel.app.model.rx;

import com.dallarel.app.response.IPageArrayResponse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rx.Observable;
import rx.functions.Func1;

//分页标记与是否还有更多数据均取自响应
public abstract class AbstractPageModel<Item, U extends IPageArrayResponse<Item>> extends AbstractArrayModel<Item, U> {

	@Override
	public Observable<List<Item>> buildObservable() {
		return getRepository().getData(getRequestParameter()).map(new Func1<U, List<Item>>() {
			@Override
			public List<Item> call(U u) {
				hasMore = u.hasMore();
				nextPageToken = u.getStart();
				return new ArrayList<>(Arrays.asList(u.getItems()));
			}
		});
	}

	@Override
	public void backToTop() {
		// The inherited integer offset is private and this mapping does not use it, so only the
		// token and the flag are reset.
		nextPageToken = "";
		hasMore = true;
	}

}
