/*
 * Base presenter for tour lists, and the factory for its tag, locality and scenery variants. Each
 * buildIntent overload funnels into the three-argument one, which opens a simple fragment activity
 * hosting the tour list fragment and stores an id and a type code. createPresenter maps the type
 * back to a subclass. Each page is the data source's list as is, and the filter is shown by
 * default.
 */
package com.dallarel.app.module.discoversticker.presenter;

import android.content.Intent;

import com.dallarel.activity.R;
import com.dallarel.app.module.discoversticker.data.IDestinationData;
import com.dallarel.app.module.discoversticker.view.SimpleFragmentActivity;
import com.dallarel.app.module.discoversticker.view.TourListFragment;
import com.dallarel.data.feed.Tour;
import com.dallarel.data.sticker.StickerTag;
import com.dallarel.display.data.DataSource;
import com.tornerex.lib.util.ApplicationUtil;

import java.util.List;

public abstract class TourListPresenter extends DataListPresenter<Tour, List<? extends Tour>, TourListFragment> {

	public static final int TYPE_TAG = 0;
	public static final int TYPE_LOCALITY = 2;
	public static final int TYPE_SCENERY = 3;
	
	protected static final String PARAM_ID = "param_id";
	protected static final String PARAM_TYPE = "param_type";
	
	public static Intent buildIntent(IDestinationData data) {
	    String title = ApplicationUtil.getContext().getString(R.string.discover_title_tours, data.getName());
	    
		// The destination's own type code becomes the type, so createPresenter builds a presenter
		// only when that code is 0, 2 or 3.
		return buildIntent(title, data.getDestType(), data.getId());
	}
	
	public static Intent buildIntent(StickerTag tag) {
		String title = ApplicationUtil.getContext().getString(R.string.discover_title_tours, tag.getName());
		return buildIntent(title, TYPE_TAG, tag.getTag_id());
	}
	
	public static Intent buildIntent(String tilte, int type, long id) {
		// A null title falls back to a fixed literal.
		if (tilte == null) tilte = "游记";
		
		Intent it = SimpleFragmentActivity.buildIntent(TourListFragment.class, tilte);
		it.putExtra(PARAM_ID, id);
		it.putExtra(PARAM_TYPE, type);
		return it;
	}
	
	public static TourListPresenter createPresenter(Intent data) {
		// An absent or unhandled type, e.g. -1 or 1, leaves ret null.
		int type = data.getIntExtra(PARAM_TYPE, -1);
		TourListPresenter ret = null;
		
		switch (type) {
		case TYPE_LOCALITY:
			ret = new TourListPresenter_Locality(data);
			break;
		case TYPE_TAG:
			ret = new TourListPresenter_Tag(data);
			break;
		case TYPE_SCENERY:
		    ret = new TourListPresenter_Scenery(data);
		    break;
		}
		
		return ret;
	}

	protected TourListPresenter(Intent data) {
		super(data);
	}
	
	@Override
	protected List<? extends Tour> makePage(TourListFragment view, DataSource dataSource) {
		// The page is the data source's current list, returned unchanged.
		return dataSource.getData();
	}
	

	/**
	 * This does nothing here; the locality and scenery variants override it to set the filter and
	 * request again.
	 */
	public void onFilterChanged(TourListFragment view, StickerTag filter, int target, int subOption) {
	}

	@Override
	public void onViewInit(TourListFragment view) {
		super.onViewInit(view);
		// The filter is visible by default; the tag variant hides it after calling this.
		view.setShowFilter(true);
	}
	
	

}
