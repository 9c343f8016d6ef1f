/*
 * Merges the user's local stickers with the stickers the server returns for the current user id
 * into one list. Both child sources report to one shared internal listener. Local results go to
 * the front, remote results are appended, and this source notifies its own listeners only once
 * both sides have succeeded. An error from either side is passed on at once, and clear resets both
 * children and both flags so the next getMore reloads everything.
 */
package com.dallarel.app.module.discoversticker.data;

import com.dallarel.app.model.GetSentStickerModel;
import com.dallarel.config.AccountConfig;
import com.dallarel.data.sticker.Sticker;
import com.dallarel.display.data.DataSource;
import com.dallarel.display.data.IDataSource;
import com.dallarel.display.data.ModelDataSource;
import com.tornerex.lib.service.network.http.RequestHandler;

import java.util.ArrayList;
import java.util.List;

public class MyStickersSource extends DataSource<Sticker> {
	private List<Sticker> mData = new ArrayList<Sticker>();
	private boolean isRemoteDataOK = false;
	private boolean isLocalDataOK = false;
	
	private InternalDataListener mDataListener = new InternalDataListener();

	/**
	 * Remote source whose model is built with the signed-in user's id each time it is created.
	 */
	private ModelDataSource<Sticker> mRemoteSource = new ModelDataSource<Sticker>() {
		@Override
		protected IDataSource<Sticker> createModel(RequestHandler reqHandler) {
			GetSentStickerModel model = new GetSentStickerModel(reqHandler);
			model.setUserId(AccountConfig.getUserIdForLong());
			return model;
		}
		
	};
	
	private LocalStickerSource mLocalSource;
	
	public MyStickersSource() {
		mRemoteSource.addDataListener(mDataListener);
		mLocalSource = new LocalStickerSource();
		mLocalSource.addDataListener(mDataListener);
	}
	
	@Override
	public List<? extends Sticker> getData() {
		return mData;
	}
	
	@Override
	public void clear() {
		mData.clear();
		mRemoteSource.clear();
		mLocalSource.clear();
		isRemoteDataOK = false;
		isLocalDataOK = false;
	}
	
	@Override
	public void getMore() {
		if (mLocalSource.hasMore()) {
			// Each flag is reset only when its side fetches again. Once local has no more, its
			// flag stays true, so later pages wait only for the remote side.
			isLocalDataOK = false;
			mLocalSource.getMore();
		} 
		if (mRemoteSource.hasMore()) {
			isRemoteDataOK = false;
			mRemoteSource.getMore();
		}
	}
	
	@Override
	public boolean hasMore() {
		return mLocalSource.hasMore() || mRemoteSource.hasMore();
	}

	private class InternalDataListener implements DataListener {

		@Override
		public void onDataOK(DataSource source) {
			if (source instanceof ModelDataSource) {
				mData.addAll(source.getData());
				isRemoteDataOK = true;
			} else if (source instanceof LocalStickerSource) {
				// Local stickers are inserted at index 0, so they lead the list even if remote
				// data arrived first.
				mData.addAll(0, source.getData());
				isLocalDataOK = true;
			}
			
			// 都成功了，数据显示完整后才通知上层
			if (isRemoteDataOK && isLocalDataOK) 
				notifyDataOK();
		}

		@Override
		public void onDataErr(DataSource source,int errCode, String errMsg) {
			if (source instanceof ModelDataSource) {
				isRemoteDataOK = false;
			} else if (source instanceof LocalStickerSource) {
				isLocalDataOK = false;
			}
			
			notifyDataErr(errCode, errMsg);
		}

	}
	
}
