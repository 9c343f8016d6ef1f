/*
 * Turns a list reply into a BaseListResponse wrapper and keeps that wrapper's hasMore flag and
 * start cursor. It then passes the item array first to handleSrcData and then to handleUIData,
 * which subclasses use to fill srcData and uiData. When a request fails and a subclass enables
 * isCanOperateOfflineData for that command, the raw JSON last stored under offlineKey is parsed
 * and fed through the same two handlers. The Gson adapters are registered on every construction.
 */
package com.dallarel.app.model;

import com.dallarel.app.BaseListResponse;
import com.dallarel.app.response.DateGsonAdapter;
import com.dallarel.app.service.SvnApi;
import com.dallarel.data.feed.FeedData;
import com.dallarel.data.feed.FeedWantGoData;
import com.dallarel.data.message.MessageData;
import com.dallarel.data.wantgo.WantgoData;
import com.tornerex.lib.service.network.http.AbstractProxyId;
import com.tornerex.lib.service.network.http.RequestHandler;
import com.tornerex.lib.service.network.http.data.CallbackData;
import com.tornerex.lib.util.GsonUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

abstract
public class AbstractCommonListModel<T,U,W extends BaseListResponse<T>> extends AbstractReqModel implements IListDataSource {
	protected boolean		hasMoreData;
	/**
	 * Cursor copied from the last successfully parsed response; the offline fallback path leaves
	 * it unchanged.
	 */
	protected String		start;
	protected List<T>		srcData			= new ArrayList<T>();
	protected List<U>		uiData			= new ArrayList<U>();
	/**
	 * Last parsed wrapper; it is set to null when parsing a live reply yields nothing.
	 */
	protected BaseListResponse<T> response;
	protected Class<? extends BaseListResponse<T>> responseClass;

	protected int			reqLength;
	
	
	/**
	 * The delegated four-argument constructor already calls registGsonAdapter, so the adapters are
	 * registered a second time here.
	 */
	public AbstractCommonListModel(RequestHandler toUIHandler, int reqLength, Class<? extends BaseListResponse<T>> responseClass) {
		this(toUIHandler, reqLength, responseClass, null);
		registGsonAdapter();
	}

	public AbstractCommonListModel(RequestHandler toUIHandler, int reqLength, Class<? extends BaseListResponse<T>> responseClass, String offlineKey) {
		super(toUIHandler);
		this.responseClass = responseClass;
		this.reqLength = reqLength;
		this.offlineKey = offlineKey;
		registGsonAdapter();
	}
	
	public AbstractCommonListModel(RequestHandler toUIHandler, Class<? extends BaseListResponse<T>> responseClass) {
		this(toUIHandler, 20, responseClass);
		registGsonAdapter();
	}
	
	public AbstractCommonListModel(RequestHandler toUIHandler, Class<? extends BaseListResponse<T>> responseClass, String offlineKey) {
		this(toUIHandler, 20, responseClass, offlineKey);
		registGsonAdapter();
	}
	
	public void destroy(){
		super.destroy();
		if(srcData != null){
			srcData.clear();
		}if(uiData != null){
			uiData.clear();
		}
		srcData = null;
		uiData = null;
	}

	@Override
	protected void handleData(int cmd, String dataStr,
			CallbackData callbackData, AbstractProxyId proxyId) {
		T[] result = null;
		// If parsing gives no wrapper, result stays null, and hasMore and start keep their
		// previous values.
		response = SvnApi.fromGson(dataStr, responseClass);
		if(response != null) {
			result = response.getList();
			setHasMore(response.isHasMore());
			start = response.getStart();
		}
		//只有成功了，才把数据返回上层并且记录下来
		if ( result != null )
		{
			// Raw JSON is stored only when a key was supplied and the subclass allows offline data
			// for this cmd.
			if (offlineKey != null && isCanOperateOfflineData(cmd)) {
				OfflineOperator.write(offlineKey, dataStr);
			}
			if (callbackData != null) {
				// The unparsed reply is also handed back to the caller under the key "data".
				callbackData.put("data", dataStr);
			}
			handleSrcData(cmd, result, callbackData);
			handleUIData(cmd, result, callbackData);
		}
		else
		{
			// Both handlers are still called with a null array, so subclasses must accept null
			// datas.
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
				// Cached text is parsed with GsonUtil, not SvnApi, and start is not updated from
				// it.
				response = GsonUtil.fromGson(dataStr, responseClass);
				if(response != null) {
					T[] result = response.getList();
					setHasMore(response.isHasMore());
					if ( result != null )
					{
						handleSrcData(cmd, result, callbackData);
						handleUIData(cmd, result, callbackData);
						// Returning 0 replaces the reply's error code in
						// AbstractReqModel.handleData after cached items were delivered.
						return 0;
					}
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
	

	
	public void setHasMore(boolean hasMore) {
		this.hasMoreData = hasMore;
	}

	public boolean hasMoreData() {
		return hasMoreData;
	}

	/**
	 * Returns a copy, so callers cannot change uiData; getSrcData, by contrast, returns the live
	 * list.
	 */
	public List<U> getUIData() {
		return new ArrayList<U>(uiData);
	}

	public List<T> getSrcData() {
		return srcData;
	}

	/**
	 * 处理数据,数据类型为View可使用的类型
	 */
	@SuppressWarnings("unchecked")
	protected void handleUIData(int cmd, T[] datas, CallbackData callbackData) {
		// The default reuses the source items as UI items through an unchecked cast into a new
		// list. This holds only when the elements really are U instances; otherwise a
		// ClassCastException appears when callers read them.
		uiData = new ArrayList<U>((List<U>) (List<?>) srcData);
	}
	
	public BaseListResponse<T> getResponse(){
		return this.response;
	}

	public boolean isCanOperateOfflineData(int cmd) {
		return false;
	}

	/**
	 * Removes from dest every element equal to one in src and returns the same dest list. For
	 * example, src [a,b] and dest [b,c] leave dest as [c].
	 */
	protected List<T> getIndividualList(List<T> src, List<T> dest) {
		dest.removeAll(src);
		return dest;
	}
	
	/**
	 * The data classes themselves are registered as their own Gson type adapters, through static
	 * GsonUtil methods rather than a parser owned by this model.
	 */
	private void registGsonAdapter(){
		DateGsonAdapter dateGsonAdaper = new DateGsonAdapter();
		GsonUtil.registerTypeAdapter(Date.class, dateGsonAdaper);
		
		MessageData messsageData = new MessageData();
		GsonUtil.registerTypeAdapter(MessageData.class, messsageData);
		
		WantgoData wantgoData = new WantgoData();
		GsonUtil.registerTypeAdapter(WantgoData.class, wantgoData);
		
		FeedData feedData = new FeedData();
		GsonUtil.registerTypeAdapter(FeedData.class, feedData);
		
		FeedWantGoData feedWantGoData = new FeedWantGoData();
		GsonUtil.registerTypeAdapter(FeedWantGoData.class, feedWantGoData);
		
		// Registers the same Date adapter instance again, after the others.
		GsonUtil.registerTypeAdapter(Date.class, dateGsonAdaper);
		
	}

}
