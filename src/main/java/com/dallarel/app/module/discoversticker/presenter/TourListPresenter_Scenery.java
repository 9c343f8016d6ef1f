/*
 * Shows the tours for one scenery, built like the locality variant. The data source creates a
 * scenery tours model for the intent's id and keeps it in mModel, for filtering and for reading
 * filter tags after each successful load. Clicking an image opens the full tour; avatar clicks are
 * not handled here.
 */
package com.dallarel.app.module.discoversticker.presenter;

import android.content.Intent;

import com.dallarel.app.model.discover.GetSceneryToursModel;
import com.dallarel.app.module.discoversticker.view.TourListFragment;
import com.dallarel.app.module.discoversticker.viewholder.TourBaseHolder;
import com.dallarel.app.module.fulltour.impl.InvokeUtil;
import com.dallarel.data.feed.Tour;
import com.dallarel.data.sticker.StickerTag;
import com.dallarel.display.data.DataSource;
import com.dallarel.display.data.IDataSource;
import com.dallarel.display.data.ModelDataSource;
import com.dallarel.framework.ICommonConstants;
import com.tornerex.lib.service.network.http.RequestHandler;

public class TourListPresenter_Scenery extends TourListPresenter implements TourBaseHolder.Callback {
	private GetSceneryToursModel mModel;

	protected TourListPresenter_Scenery(Intent data) {
		super(data);
	}
	
	@Override
	protected DataSource createDataSource(Intent data) {
		final long id = data.getLongExtra(PARAM_ID, -1);
		return new ModelDataSource<Tour>() {
			@Override
			protected IDataSource<Tour> createModel(RequestHandler reqHandler) {
				mModel = new GetSceneryToursModel(reqHandler);
				mModel.setSceneryId(id);
				return mModel;
			}
		};
	}
	

	@Override
	protected void onDataOK(TourListFragment view) {
		super.onDataOK(view);
		view.setFilterOptions(mModel.getResponse().getFilterTags());
	}
	
	
    @Override
    public void onFilterChanged(TourListFragment view, StickerTag filter, int target, int subOption) {
    	mModel.setFilter(filter, target, subOption);
 
    	request(view);
    }

	@Override
	public boolean onImageClicked(TourBaseHolder holderItem, Tour data) {
	    // The scenery id comes from the intent (-1 if absent) and is passed with the tour's id and
	    // title; the request code lets the caller match the result.
	    long sceneryId = getData().getLongExtra(PARAM_ID, -1);
        InvokeUtil.startFullTourForScenery(holderItem.getContext(), data.id, 
                sceneryId, data.title, ICommonConstants.CODE_REQUEST_FULLTOUR);
		// Returning true reports the image click as handled.
		return true;
	}

	@Override
	public boolean onAvatarClicked(TourBaseHolder holderItem, Tour data) {
		// Returning false reports the avatar click as not handled here.
		return false;
	}
}
