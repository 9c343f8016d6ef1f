/*
 * Binds stickers to sticker cell holders and hands every holder the current click listener just
 * before its data.
 */
package com.dallarel.app.module.discoversticker.adapter;

import android.content.Context;

import com.dallarel.app.module.discoversticker.viewholder.V6CellHolderSticker;
import com.dallarel.app.module.discoversticker.viewholder.V6CellHolderStickerSimple;
import com.dallarel.data.sticker.Sticker;
import com.dallarel.display.adapter.HolderAdapter;

public class StickerListAdapter extends HolderAdapter<Sticker, V6CellHolderSticker> {
	
	private V6CellHolderStickerSimple.StickerCellClickListener stickerL;
	
	public StickerListAdapter(Context context) {
		super(context, V6CellHolderSticker.GENERATOR);
		// Starts with the default click listener, so cells respond to taps even if
		// setStickerListener is never called.
		stickerL = new V6CellHolderStickerSimple.StickerCellClickDefaultListener(getContext());
	}
	
	public void setStickerListener(V6CellHolderStickerSimple.StickerCellClickListener l) {
		stickerL = l;
	}
	
	@Override
	protected void adaptData(V6CellHolderSticker holder, Sticker data, int position) {
		// The listener is set on every bind, so a listener changed later reaches each holder the
		// next time it is bound.
		holder.setStickerCellListener(stickerL);
		holder.setData(data);
	}
}
