/*
 * Shows the sticker list for a search keyword. buildIntent marks the intent as a search with a
 * fixed title and stores the key. createDataSource wraps a search model, which the anonymous data
 * source creates with that key when it needs one.
 */
package com.dallarel.app.module.discoversticker.presenter;

import android.content.Intent;

import com.dallarel.app.model.search.SearchStickerListModel;
import com.dallarel.data.sticker.Sticker;
import com.dallarel.display.data.DataSource;
import com.dallarel.display.data.IDataSource;
import com.dallarel.display.data.ModelDataSource;
import com.tornerex.lib.service.network.http.RequestHandler;

public class StickerListPresenter_Search extends StickerListPresenter {
    private static final String ARG_KEY = "arg_key";

	public static Intent buildIntent(String key) {
	    return buildIntent(TYPE_SEARCH, "相关帖子").putExtra(ARG_KEY, key);
    }

	protected StickerListPresenter_Search(Intent data) {
		super(data);
	}

	@Override
	protected DataSource createDataSource(Intent data) {
		// The key is read once here and captured by the anonymous class, so every model it creates
		// uses the same key; it is null if the intent has none.
		final String key = data.getStringExtra(ARG_KEY);
		
		return new ModelDataSource<Sticker>() {
			@Override
			protected IDataSource<Sticker> createModel(RequestHandler reqHandler) {
				SearchStickerListModel model = new SearchStickerListModel(reqHandler);
				model.setKey(key);
				return model;
			}
			
		};
	}

}
