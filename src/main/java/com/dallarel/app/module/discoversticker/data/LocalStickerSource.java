package com.dallarel.app.module.discoversticker.data;

import android.os.AsyncTask;

import com.dallarel.data.sticker.Sticker;
import com.dallarel.display.data.DataSource;
import com.dallarel.storage.datacache.DBOperator;

import java.util.ArrayList;
import java.util.List;

public class LocalStickerSource extends DataSource<Sticker> {
	private boolean hasMore = true;
	private List<Sticker> data = new ArrayList<Sticker>();
	
	@Override
	public List<? extends Sticker> getData() {
		return data;
	}
	
	@Override
	public void clear() {
		// Clearing resets hasMore, so the next getMore loads everything again.
		hasMore = true;
		data.clear();
	}
	
	@Override
	public void getMore() {
		if (hasMore) {
			new AsyncTask<Void, Void, Void>() {
				
				@Override
				protected Void doInBackground(Void... params) {
					List<Sticker> localStickers = DBOperator.getInstance().getAllLocalStickers();
					// Stickers are added on the background thread; listeners are notified on the
					// main thread afterwards.
					data.addAll(localStickers); 
					return null;
				}
				
				@Override
				protected void onPostExecute(Void result) {
					notifyDataOK();
				}
			}.execute();
			// hasMore turns false as soon as the task starts, so a second getMore cannot load
			// twice. All local stickers arrive in one batch.
			hasMore = false;
		}
	}

	@Override
	public boolean hasMore() {
		return hasMore;
	} 
}
