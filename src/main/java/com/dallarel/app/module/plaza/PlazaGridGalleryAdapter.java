/*
 * Binds each PlazaGrid item's picture record to a PhotoSimplePageHolder page for the gallery,
 * reusing recycled views. When the data mode is 0, it also preloads the images of neighbouring
 * items, with a wider window on Wi-Fi than on 3G.
 */
package com.dallarel.app.module.plaza;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dallarel.display.adapter.CommonAdapter;
import com.dallarel.app.module.discoversticker.viewholder.BaseViewHolder;
import com.dallarel.app.module.discoversticker.viewholder.PhotoSimplePageHolder;
import com.dallarel.config.AccountConfig;
import com.dallarel.data.PlazaGrid;
import com.tornerex.lib.util.net.NetUtil;

public class PlazaGridGalleryAdapter extends CommonAdapter<PlazaGrid> {
	
	/**
	 * Number of items on each side of the shown page whose images are preloaded on 3G (1) and on
	 * Wi-Fi (5).
	 */
	protected static final int PRELOAD_SIZE_3G = 1;
	protected static final int PRELOAD_SIZE_WIFI = 5;
	
	protected Context context;

	public PlazaGridGalleryAdapter(Context context) {
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PhotoSimplePageHolder holder = null;
		if(convertView == null) {
			holder = PhotoSimplePageHolder.GENERATOR.generate(
					LayoutInflater.from(context), parent);
		} else {
			// A recycled view is rebound through its existing holder instead of being inflated
			// again.
			holder = PhotoSimplePageHolder.GENERATOR.generate(convertView);
		}
		holder.setData(getItem(position).pic);
		
		if(AccountConfig.getDataMode() == 0) {
			// On Wi-Fi at position 2 the window is -3 to 7. preloadImage clamps it to 0 to 7, then
			// loads items 0 through 6, which includes the current item.
			preloadImage(position - getPreloadSize(), position + getPreloadSize());
		}
		
		return holder.getView();
	}
	
	private int getPreloadSize() {
		// With neither Wi-Fi nor 3G connected the size is 0. The window then runs from position to
		// position, and the loop loads nothing.
		return NetUtil.isWifiConnected(context)
				? PRELOAD_SIZE_WIFI : (NetUtil.is3GConnected() ? PRELOAD_SIZE_3G : 0);
	}
	
	private void preloadImage(int startPosition, int endPosition) {
		if(startPosition < 0) {
			startPosition = 0;
		}
		// Clamping to getCount keeps getItem in range near the end of the list, because the loop
		// stops before endPosition.
		if(endPosition > getCount()) {
			endPosition = getCount();
		}
		for(int i = startPosition; i < endPosition; i++) {
			BaseViewHolder.loadImage(getItem(i).pic.getGalleryImageUrl(), null);
		}
	}
	
	

}
