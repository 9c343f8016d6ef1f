/*
 * Adapts a list of records into gallery page holders and shows no items until a holder generator
 * has been supplied. When a page is bound, its holder gets the record, and if the account data
 * mode is 0 the gallery images of nearby items start loading. The preload window is 5 items each
 * side on Wi-Fi, 1 on 3G and none otherwise.
 */
package com.dallarel.app.module.discoversticker.adapter;

import android.content.Context;

import com.dallarel.app.module.discoversticker.data.IRecord;
import com.dallarel.app.module.discoversticker.viewholder.RecordGalleryPageHolder;
import com.dallarel.config.AccountConfig;
import com.dallarel.display.Display;
import com.dallarel.display.adapter.BaseHolderAdapter;
import com.dallarel.display.viewholder.IGenerator;
import com.tornerex.lib.util.imageloader.TornerexImageLoader;
import com.tornerex.lib.util.net.NetUtil;

public class RecordGalleryAdapter extends BaseHolderAdapter<IRecord, RecordGalleryPageHolder> {

	protected static final int PRELOAD_SIZE_3G = 1;
	protected static final int PRELOAD_SIZE_WIFI = 5;
	private IGenerator<? extends RecordGalleryPageHolder> mGenerator = null;

	public RecordGalleryAdapter(Context context) {
		super(context);		
	}
	
	/**
	 * Only the first generator is kept and later calls are ignored, so the holder type cannot be
	 * swapped once it is set.
	 */
	public void setGenerator(IGenerator<? extends RecordGalleryPageHolder> generator) {
		if (mGenerator == null) {
			this.mGenerator = generator;
			notifyDataSetChanged();
		}
	}
	
	@Override
	public int getCount() {
		// Reports zero items while no generator is set; setGenerator then refreshes the list so
		// the real count appears.
		return mGenerator == null ? 0 : super.getCount();
	}

	@Override
	public IGenerator<? extends RecordGalleryPageHolder> getHolderGenerator(int viewType) {
		return mGenerator;
	}

	@Override
	protected void adaptData(RecordGalleryPageHolder holder, IRecord data, int position) {
		holder.setData(data.getRecord());
		if(AccountConfig.getDataMode()==0) {
			preloadImage(position - getPreloadSize(), position + getPreloadSize());
		}
	}

	private int getPreloadSize() {
		return NetUtil.isWifiConnected(getContext()) ? PRELOAD_SIZE_WIFI :
			NetUtil.is3GConnected() ? PRELOAD_SIZE_3G : 0;
	}
	
	private void preloadImage(int start, int end) {
		// Clamps the window to valid indices, with the end exclusive. For position 2 on Wi-Fi, the
		// range -3 up to 7 becomes 0 up to 7, so items 0 to 6 are loaded.
		if (start < 0) start = 0;
		if (end > getCount()) end = getCount();
		for (int i = start; i < end; i++) {
			TornerexImageLoader.getInstance().loadImage(getItem(i).getRecord().getGalleryImageUrl(), Display.DEF_OPTIONS, null);
		}
	}
}
