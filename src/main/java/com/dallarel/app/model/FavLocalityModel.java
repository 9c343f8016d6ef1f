/*
 * Keeps a paged list of WantgoData through AbstractListModel, under the offline key
 * FAV_LOCALITY_KEY. refresh and getMore always send userId, and getMore uses the last loaded id as
 * the cursor. handleSrcData replaces or extends srcData. A like reply for a locality or scenery
 * removes the matching item. handleUIData makes uiData the same list object as srcData.
 */
package com.dallarel.app.model;

import com.dallarel.app.command.ReqCommand;
import com.dallarel.app.proxy.FavLocalityProxy;
import com.dallarel.app.proxy.LikeCommentProxy;
import com.dallarel.app.proxy.LikeDiscoverLocalityProxy;
import com.dallarel.app.proxy.LikeDiscoverSceneryProxy;
import com.dallarel.config.AccountConfig;
import com.dallarel.data.wantgo.WantgoData;
import com.tornerex.lib.service.network.http.AbstractProxy;
import com.tornerex.lib.service.network.http.RequestHandler;
import com.tornerex.lib.service.network.http.data.CallbackData;

import java.util.Arrays;
import java.util.Iterator;

/**
 * 获取徒步风景区收藏列表的model
 */
public class FavLocalityModel extends  AbstractListModel<WantgoData,WantgoData> {

	public static final String FAV_LOCALITY_KEY = "FavLocalityModel";
	/**
	 * Sent with every list request, including when it is 0, because there is no branch on it here.
	 */
	public long userId = 0;
	
	public FavLocalityModel(RequestHandler toUIHandler) {
		this(toUIHandler,20);
	}
	
	/**
	 * Gives the base class the element array type to decode and the offline cache key.
	 */
	public FavLocalityModel(RequestHandler toUIHandler, int reqLength) {
		super(toUIHandler,reqLength,WantgoData[].class,FAV_LOCALITY_KEY);
	}
	
	@Override
	public void refresh() {
		FavLocalityProxy p = new FavLocalityProxy(ReqCommand.REQ_GET_MY_FAV_LOCALITY, AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
		p.refresh(userId,0, 1, reqLength);
		sendProxy(p);
	}

	@Override
	public void getMore() {
		// Sends nothing while srcData is empty.
		if (srcData.size() != 0) {
			FavLocalityProxy p = new FavLocalityProxy(ReqCommand.REQ_MORE_MY_FAV_LOCALITY, AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
			p.getMore(userId, srcData.get(srcData.size() - 1).id, reqLength);
			sendProxy(p);
		}		
	}
	
	/**
	 * 喜欢徒步列表
	 * @param id
	 * @param likes
	 */
	public void likeDiscoverLocality(long id, boolean likes) {
		// The callback id is set so that handleSrcData can remove the matching item when the reply
		// arrives.
		LikeDiscoverLocalityProxy p = new LikeDiscoverLocalityProxy(ReqCommand.REQ_LIKE_DISCOVER_LOCALITY,AbstractProxy.REQUEST_METHOD.APACHE_GET,this);
		p.setCallbackData(new String[]{"id"}, new Object[]{id});
		p.execute(id, likes);
		sendProxy(p);
	}
	
	/**
	 * 喜欢风景区列表，这个是为了点喜欢调用
	 * @param id
	 * @param likes
	 */
	public void likeDiscoverScenery(long id, boolean likes) {
		LikeDiscoverSceneryProxy p = new LikeDiscoverSceneryProxy(ReqCommand.REQ_LIKE_DISCOVER_SCENERY,AbstractProxy.REQUEST_METHOD.APACHE_GET,this);
		p.setCallbackData(new String[]{"id"}, new Object[]{id});
		p.execute(id, likes);
		sendProxy(p);
	}
	
	/**
	 * 喜欢评论接口
	 * @param commentid
	 * @param likes
	 */
	public void likeComment(long commentid, boolean likes) {
		// handleSrcData has no case for REQ_LIKE_COMMENT, so a reply to this request does not
		// change srcData.
		LikeCommentProxy proxy = new LikeCommentProxy(ReqCommand.REQ_LIKE_COMMENT, AbstractProxy.REQUEST_METHOD.APACHE_GET,this);
		proxy.setCallbackData(new String[] { "id" },new Object[] { commentid });
		proxy.execute(commentid, likes);
		sendProxy(proxy);
	}
	
	@Override
	protected void handleSrcData(int cmd, WantgoData[] datas,
			CallbackData callbackData) {
		// A first-page reply clears srcData, then falls through to append the page.
		switch(cmd){
		case ReqCommand.REQ_GET_MY_FAV_LOCALITY:
			srcData.clear();
		case ReqCommand.REQ_MORE_MY_FAV_LOCALITY:
			srcData.addAll(Arrays.asList(datas));
			break;	
		// Both like commands go to changeDataLocal, which removes one matching item.
		case ReqCommand.REQ_LIKE_DISCOVER_LOCALITY: 
		case ReqCommand.REQ_LIKE_DISCOVER_SCENERY:
			changeDataLocal(callbackData);
		}	
		
	}
	
	private void changeDataLocal(CallbackData callbackData){
		try{
			// The id is read back as a string and parsed; a missing or non-numeric value throws,
			// the catch swallows it, and the list stays as it was.
			long id = Long.parseLong(callbackData.get("id"));
			if(srcData!=null){
				Iterator<WantgoData> iterator = srcData.iterator();
				WantgoData d;
				while(iterator.hasNext()){
					d = iterator.next();
					// Matches on onitemid, not on the id that getMore uses as its cursor.
					if(d.onitemid == id){
						srcData.remove(d);
						break;
					}
				}
			}
		}catch(Exception ex){
			
		}
	}

	/**
	 * uiData is set to srcData itself, so removals in srcData are seen through uiData as well.
	 */
	@Override
	protected void handleUIData(int cmd, WantgoData[] datas,
			CallbackData callbackData) {
		uiData = srcData;
		
	}

	/**
	 * True only for the first-page command when userId equals the current account id.
	 */
	@Override
	public boolean isCanOperateOfflineData(int cmd) {
		return cmd == ReqCommand.REQ_GET_MY_FAV_LOCALITY && userId == AccountConfig.getUserIdForLong();
	}


}
