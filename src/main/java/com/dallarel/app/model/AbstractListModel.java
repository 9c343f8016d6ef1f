/*
 * Parses a reply straight into an array T[] through srcClass and hands it to the abstract
 * handleSrcData and handleUIData. When the caller supplied callbackData, parsing is skipped: the
 * raw string goes into the callback, and the handlers receive a null array. After a failed
 * request, cached JSON under offlineKey is parsed and delivered the same way, but only if a
 * subclass overrides isCanOperateOfflineData to allow it. update re-runs refresh, while getMore
 * and delete are empty defaults.
 */
package com.dallarel.app.model;

import com.dallarel.app.response.DateGsonAdapter;
import com.dallarel.data.feed.FeedData;
import com.dallarel.data.feed.FeedWantGoData;
import com.dallarel.data.feed.WantGoDataItem;
import com.dallarel.data.message.MessageData;
import com.dallarel.data.wantgo.CommentWantGoData;
import com.dallarel.data.wantgo.WantgoData;
import com.tornerex.lib.service.network.http.AbstractProxyId;
import com.tornerex.lib.service.network.http.RequestHandler;
import com.tornerex.lib.service.network.http.data.CallbackData;
import com.tornerex.lib.util.GsonUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * <p>
 * 该类主要解决页面功能中数据获取方式,用于简化中间层
 * </p><p>使用方式：</p><ol><li>继承该类,实现handleSrcData,handleUIData,getMore方法</ol>
 */
abstract public class AbstractListModel<T,U> extends AbstractReqModel implements IListDataSource {
	
	protected boolean			hasMoreData;
	protected List<T>		srcData			= new ArrayList<T>();
	protected List<U>		uiData			= new ArrayList<U>();
	/**
	 * Array class used as the Gson target, for example MessageData[].class for a list of
	 * MessageData.
	 */
	protected Class<T[]>			srcClass;
	protected int			reqLength;
	
	
	public AbstractListModel(RequestHandler toUIHandler, int reqLength, Class<T[]> srcClass) {
		this(toUIHandler, reqLength, srcClass, null);
	}

	public AbstractListModel(RequestHandler toUIHandler, int reqLength, Class<T[]> srcClass, String offlineKey) {
		super(toUIHandler);
		this.srcClass = srcClass;
		this.reqLength = reqLength;
		this.offlineKey = offlineKey;
	}
	
	public AbstractListModel(RequestHandler toUIHandler, Class<T[]> srcClass) {
		this(toUIHandler, 20, srcClass);
	}
	
	public AbstractListModel(RequestHandler toUIHandler, Class<T[]> srcClass, String offlineKey) {
		this(toUIHandler, 20, srcClass, offlineKey);
	}
	
	public void destroy(){
		super.destroy();
		if(srcData != null){
			srcData.clear();
			srcData = null;
		}if(uiData != null){
			uiData.clear();
			uiData = null;
		}
		srcClass = null;
	}

	@Override
	protected void handleData(int cmd, String dataStr, CallbackData callbackData, AbstractProxyId proxyId) {
		T[] result = null;
		// The parse path runs only without callbackData.
		if (callbackData == null) {
			DateGsonAdapter dateGsonAdaper = new DateGsonAdapter();
			GsonUtil.registerTypeAdapter(Date.class, dateGsonAdaper);
			result = GsonUtil.fromGson(dataStr, srcClass);
			// hasMore is true only for a non-empty array; a null array or one with 0 items ends
			// paging.
			setHasMore(result != null && result.length != 0);
			//只有成功了，才把数据返回上层并且记录下来
			if ( result != null )
			{
				if (offlineKey != null && isCanOperateOfflineData(cmd)) {
					OfflineOperator.write(offlineKey, dataStr);
				}
				handleSrcData(cmd, result, callbackData);
				handleUIData(cmd, result, callbackData);
			}
		} else {
			// In this branch hasMore is left unchanged, and the handlers get a null array with the
			// raw reply under "data".
			callbackData.put("data", dataStr);
			
			handleSrcData(cmd, result, callbackData);
			handleUIData(cmd, result, callbackData);

		}
	}

	@Override
	protected int handleDataOnErr(int cmd, int errCode, String errMsg,
			CallbackData callbackData, AbstractProxyId proxyId) {
		if ( isCanOperateOfflineData(cmd) )
		{
			String dataStr = OfflineOperator.read(offlineKey);
			if ( dataStr != null )
			{
				DateGsonAdapter dateGsonAdaper = new DateGsonAdapter();
				GsonUtil.registerTypeAdapter(Date.class, dateGsonAdaper);
				// Before the cached text is parsed, the listed data classes are registered as
				// their own type adapters.
				GsonUtil.registerTypeAdapter(MessageData.class, new MessageData());
				GsonUtil.registerTypeAdapter(WantgoData.class, new WantgoData());
				GsonUtil.registerTypeAdapter(FeedData.class, new FeedData());
				GsonUtil.registerTypeAdapter(FeedWantGoData.class, new FeedWantGoData());
				GsonUtil.registerTypeAdapter(WantGoDataItem.class, new WantGoDataItem());
				GsonUtil.registerTypeAdapter(CommentWantGoData.class, new CommentWantGoData());
				
				T[] result = GsonUtil.fromGson(dataStr, srcClass);
				setHasMore(result != null && result.length != 0);
				if ( result != null )
				{
					handleSrcData(cmd, result, callbackData);
					handleUIData(cmd, result, callbackData);
					// Returning 0 replaces the reply's error code once the cached items have been
					// delivered.
					return 0;
				}
			}
		}
		return super.handleDataOnErr(cmd, errCode, errMsg, callbackData, proxyId);
	}
	
	/**
	 * 处理原始数据
	 */
	abstract protected void handleSrcData(int cmd, T[] datas,
			CallbackData callbackData);

	/**
	 * 处理数据,数据类型为View可使用的类型
	 */
	abstract protected void handleUIData(int cmd, T[] datas, CallbackData callbackData);

	public void setHasMore(boolean hasMore) {
		this.hasMoreData = hasMore;
	}

	public boolean hasMoreData() {
		return hasMoreData;
	}

	public List<U> getUIData() {
		return new ArrayList<U>(uiData);
	}

	public List<T> getSrcData() {
		return srcData;
	}
	
	/**
	 * A null argument is ignored. The old uiData is cleared only when it is a different list
	 * object from srcData, so a shared list is not wiped. The new list is then adopted by
	 * reference, not copied.
	 */
	public void setUIData(List<U> lst){
		if(lst != null){
			if(uiData != null)
				if(uiData != srcData){
					uiData.clear();
					uiData = null;
				}
			uiData = lst;
		}
	}

	/**
	 * Defaults to false, so the error fallback stays off until a subclass overrides this.
	 */
	public boolean isCanOperateOfflineData(int cmd) {
		return false;
	}
	
	@Override
	public void update() {
		refresh();
	}

	@Override
	public void getMore() {

	}

	public void delete(long id) {

	}
}
