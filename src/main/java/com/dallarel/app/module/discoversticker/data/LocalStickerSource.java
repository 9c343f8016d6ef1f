/*
 * Loads all locally stored stickers from the database in one background pass and then reports that
 * it has no more. The result is appended on the main thread, after which listeners are told the
 * data is ready. clear cancels any pending load and resets the flag, so the next getMore loads
 * again.
 */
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
	private AsyncTask<Void, Void, List<Sticker>> loadTask;
	
	@Override
	public List<? extends Sticker> getData() {
		return data;
	}
	
	@Override
	public void clear() {
		if (loadTask != null) {
			loadTask.cancel(false);
			loadTask = null;
		}
		hasMore = true;
		data.clear();
	}
	
	@Override
	public void getMore() {
		if (hasMore) {
			loadTask = new AsyncTask<Void, Void, List<Sticker>>() {
				
				@Override
				protected List<Sticker> doInBackground(Void... params) {
					List<Sticker> localStickers = DBOperator.getInstance().getAllLocalStickers();
					// Stickers are loaded on the background thread; they are added and listeners
					// are notified on the main thread afterwards.
					return localStickers;
				}
				
				@Override
				protected void onPostExecute(List<Sticker> result) {
					// Clears the reference only if this task is still the current one, so a newer
					// task started after clear is not forgotten.
					if (loadTask == this) {
						loadTask = null;
					}
					data.addAll(result);
					notifyDataOK();
				}
			};
			loadTask.execute();
			// The flag is cleared right after starting, so a second getMore during the load does
			// not start another task.
			hasMore = false;
		}
	}

	@Override
	public boolean hasMore() {
		return hasMore;
	} 
}
