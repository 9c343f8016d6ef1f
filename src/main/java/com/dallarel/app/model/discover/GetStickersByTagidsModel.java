/*
 * 获取指定标签的帖子列表. Pages are fetched through onBuildProxy. handleData keeps the top stickers from the
 * first reply after each clear, reloads the local stickers from the database, and marks the merged
 * list stale. getData then rebuilds the merged list lazily in the order local, top, server.
 */
package com.dallarel.app.model.discover;

import com.dallarel.app.model.AbstractPageArrayModel;
import com.dallarel.app.module.discoversticker.data.StickerOrder;
import com.dallarel.app.proxy.GetStickersByTagidsProxy;
import com.dallarel.app.response.GetStickersByTagidsResponse;
import com.dallarel.data.sticker.Sticker;
import com.dallarel.data.sticker.StickerTag;
import com.dallarel.storage.datacache.DBOperator;
import com.tornerex.lib.service.network.http.AbstractProxy;
import com.tornerex.lib.service.network.http.RequestHandler;
import com.tornerex.lib.service.network.http.data.CallbackData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** 
 * 获取指定标签的帖子列表(包括置顶帖子).
 * 列表排序为 local info > top sticker(with isTop flag) > sticker
 */
public class GetStickersByTagidsModel extends AbstractPageArrayModel<Sticker, GetStickersByTagidsResponse>{
	public static final int CMD = 42050;
	
	private String tagIds = null;
	private StickerOrder order = StickerOrder.def;
	private StickerTag filter = null;
	/**
	 * Sent on every page request; it stays 0 unless setStickerId is called.
	 */
	private long stickerId = 0;

	public GetStickersByTagidsModel(RequestHandler toUIHandler) {
		super(toUIHandler, GetStickersByTagidsResponse.class);
		// Assigned in the constructor body, after field initializers have run, so the merged list
		// object exists before any getData call.
		mData = new ArrayList<Sticker>();
	}

	public void setTagIds(String tagIds) {
		this.tagIds = tagIds;
	}
	
	public void setOrder(StickerOrder order){
		this.order = order;
	}
	
	public void setFilter(StickerTag filter){
		this.filter = filter;
	}
	
	public void setStickerId(long stickerId){
		this.stickerId = stickerId;
	}
	
	@Override
	public void clear(){
		// Resetting the top list lets the next first page supply a fresh set of top stickers.
		mTopList = null;
		super.clear();
	}

	@Override
	protected GetStickersByTagidsProxy onBuildProxy(String start, int length) {
		// A local copy keeps the field unchanged across pages. With tagIds "3,4" and a filter tag
		// whose id is 9, the request sends "3,4,9".
		String tagIds = this.tagIds;
		if(filter != null)
			tagIds += "," + filter.getTag_id();
		
		GetStickersByTagidsProxy proxy = new GetStickersByTagidsProxy(CMD, AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
		proxy.requestStickersByTags(tagIds, order.getTag(), stickerId, start, length);
		
		return proxy;
	}
	
	/**
	 * mTopList holds the top stickers, mData is the one merged list handed to callers, and
	 * mLocalList holds the database stickers for tagIds.
	 */
	private List<Sticker> mTopList;
	private List<Sticker> mData;
	private List<Sticker> mLocalList;

	@Override
	protected void handleData(int cmd, GetStickersByTagidsResponse response,
			CallbackData callbackData) {
		// Only the first reply after construction or clear sets the top list, so later pages do
		// not replace it.
		if(mTopList == null)
			mTopList = response.getTops() == null ? null : Arrays.asList(response.getTops());
		
		// The database lookup uses the stored tagIds without the filter tag. The list is reloaded
		// on every reply.
		mLocalList = DBOperator.getInstance().getStickersByTagIds(tagIds);
		dataInvalidate = true;
	}
	
	/**
	 * Set by each reply and by invalidata, and cleared by getData once it merges, so the merge
	 * runs only when something has changed.
	 */
	private boolean dataInvalidate = false;
	private void mergeData(){
		// merge globals to one list
		List<Sticker> data = new ArrayList<Sticker>();
		if(mTopList != null) {
			for(Sticker item: mTopList) {
				// Each top sticker is flagged so its top status travels with the item. Setting the
				// flag again on a later merge has no further effect.
				item.setHelperIsTop(true);
			}
			data.addAll(mTopList);
		}
		// Server pages from the base class follow the top stickers.
		data.addAll(super.getData());
		
		// mData is emptied and refilled in place, so callers holding the list reference see the
		// new contents.
		mData.clear();
		// merge local info
		if(mLocalList != null){
			// 倒序遍历，删除已在服务器数据中出现的本地帖子
			for(int i = mLocalList == null ? -1 : mLocalList.size() -1; i >=0; i--){
				// Going backwards keeps the remaining indexes valid while items are removed. Local
				// stickers with a positive id that already appear in the server data are dropped
				// from mLocalList itself. Example: local ids 0, 7, 9 and server ids 5, 7 give
				// merged ids 0, 9, 5, 7. Ids of 0 or less are never matched, so those local items
				// always stay.
				long sticker_id = mLocalList.get(i).getSticker_id();
				if(sticker_id > 0){
					for(int j = 0, c = data == null ? 0 : data.size(); j < c; j++){
						if(data.get(j).getSticker_id() == sticker_id){
							mLocalList.remove(i);
							break;
						}
					}
				}
			}
			mData.addAll(mLocalList);
		}
		mData.addAll(data);
	}
	
	public void invalidata(){
		dataInvalidate = true;
	}
	
	@Override
	public List<Sticker> getData(){
		// The flag is cleared before merging, so each invalidation causes at most one rebuild.
		if(dataInvalidate){
			dataInvalidate = false;
			mergeData();
		}
		return mData;
	}
	
	/**
	 * Returns the same list the merge trims, so after a merge it no longer contains stickers that
	 * appear in the server data.
	 */
	public List<Sticker> getLocalData(){
		return mLocalList;
	}

}
