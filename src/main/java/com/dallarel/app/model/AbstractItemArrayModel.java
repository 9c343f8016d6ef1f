/*
 * Keeps an append-only list of items loaded by offset. requestMoreData asks onBuildProxy for a
 * request and sends it only when none is in flight, with isRunning acting as that lock. handleData
 * parses the reply into U, appends its items and moves dataStart forward. On a failed request with
 * an offline key set, the cached first page replaces the list. Each parse first re-registers the
 * Date and DisplayData adapters.
 */
package com.dallarel.app.model;

import com.dallarel.app.model.discover.IResponseModel;
import com.dallarel.app.proxy.TornerexProxy;
import com.dallarel.app.response.DateGsonAdapter;
import com.dallarel.app.response.IItemArrayResponse;
import com.dallarel.data.display.DisplayData;
import com.dallarel.data.display.DisplayDataDeserializer;
import com.dallarel.display.data.IDataSource;
import com.google.gson.JsonSyntaxException;
import com.tornerex.lib.service.network.http.AbstractProxyId;
import com.tornerex.lib.service.network.http.RequestHandler;
import com.tornerex.lib.service.network.http.data.CallbackData;
import com.tornerex.lib.util.GsonUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * <p>
 * 该类主要解决页面功能中数据获取方式,用于简化中间层,分页数据只增不减的情况
 * </p><p>使用方式：</p><ol><li>继承该类,实现onBuildProxy方法
 * 	<li>调用requestMoreData方法进行数据请求</ol>
 */
public abstract class AbstractItemArrayModel<T,U extends IItemArrayResponse<T>> extends AbstractReqModel implements IDataSource<T>, IResponseModel<U>{
	
	protected boolean			hasMoreData;
	protected U response;
	/**
	 * Page size, and also the step by which dataStart advances; it defaults to 20.
	 */
	protected int reqLength = 20;
	protected boolean isRunning = false;
	protected Class<U> responseClass;
	
	protected List<T> data = new ArrayList<T>();
	/**
	 * Offset for the next getMore. It advances by reqLength for each non-null item array, not by
	 * the number of items received. For example, with a reqLength of 20, a reply of 7 items still
	 * moves it from 0 to 20.
	 */
	protected int dataStart = 0;
	
	
	public AbstractItemArrayModel(RequestHandler toUIHandler,Class<U> responseClass){
		super(toUIHandler);
		this.responseClass = responseClass;
	}
	
	public RequestHandler getRequestHandler(){
		return this.receiverHandler;
	}
	
	public void setReqLength(int length) {
		// A non-positive length falls back to 20, so setReqLength(0) gives 20.
		reqLength = length <= 0 ? 20 : length;
	}
	
	public int getReqLength() {
		return reqLength;
	}
	
	public void setOfflineKey(String key) {
		offlineKey = key;
	}
	
	public String getOfflineKey() {
		return offlineKey;
	}
	
	public void destroy(){
		super.destroy();
	}

	@Override
	protected void handleData(int cmd, String dataStr, CallbackData callbackData, AbstractProxyId proxyId) {
		registGsonAdapter();
		U parsed = GsonUtil.fromGson(dataStr, responseClass);
		// When parsing fails, paging stops and isRunning is cleared so a later request can be
		// sent; response keeps its earlier value.
		if (parsed == null) {
			hasMoreData = false;
			isRunning = false;
			return;
		}
		response = parsed;
		// The subclass hook sees the new wrapper before its items are appended.
		handleData(cmd, response, callbackData);
		T[] result = response.getItems();
		// An empty or missing item array ends paging; any non-empty page keeps it open.
		hasMoreData = result != null && result.length > 0;
		if(result != null) {
			// The raw reply is cached only while the list is still empty, so only the first page
			// since construction or clear() is stored.
			if (offlineKey != null && isCanOperateOfflineData(cmd) && data.size() == 0) {
				OfflineOperator.write(offlineKey, dataStr);
			}
			data.addAll(Arrays.asList(result));
			dataStart += reqLength;
		}
		isRunning = false;
	}

	@Override
	protected int handleDataOnErr(int cmd, int errCode, String errMsg, CallbackData callbackData, AbstractProxyId proxyId) {
		// The in-flight flag is cleared first so that a failure never blocks the next request.
		isRunning = false;
		if (isCanOperateOfflineData(cmd)) {
			String dataStr = OfflineOperator.read(offlineKey);
			if(dataStr != null) {
				try {
					registGsonAdapter();
					response = GsonUtil.fromGson(dataStr, responseClass);
					handleData(cmd, response, null);
					
					T[] result = response.getItems();
					hasMoreData = result != null && result.length > 0;
					if(result != null) {
						// The cached page replaces the whole list, and dataStart is set as if
						// exactly one page had been loaded.
						data.clear();
						data.addAll(Arrays.asList(result));
						dataStart = reqLength;
					}
					return 0;
				} catch(JsonSyntaxException syntaxException) {
					// Unparseable cached text is overwritten with null before falling through to
					// the normal error code.
					OfflineOperator.write(offlineKey, null);
				}
			}
		}
		return super.handleDataOnErr(cmd, errCode, errMsg, callbackData, proxyId);
	}
	
	protected void handleData(int cmd,U response, CallbackData callbackData) {
	}
	
	abstract protected TornerexProxy onBuildProxy(int start, int reqLength);
	
	public boolean isCanOperateOfflineData(int cmd) {
		// This replaces the superclass default: the offline fallback is on whenever a key is set.
		return offlineKey != null;
	}
	
	public boolean isRunning() {
		return isRunning;
	}
	
	@Override
	public void getMore() {
		this.requestMoreData(dataStart, reqLength);
	}
	
	@Override
	public boolean hasMore() {
		return hasMoreData;
	}
	
	@Override
	public U getResponse() {
		return this.response;
	}
	
	/**
	 * Resets only the offset and the items; hasMoreData and response keep their values.
	 */
	public void clear() {
		dataStart = 0;
		data.clear();
	}
	
	public List<T> getData() {
		return data;
	}
	
	public List<T> getDataCopy() {
		return new ArrayList<T>(data);
	}
	
	/**
	 * 请求更多的数据
	 */
	protected void requestMoreData(int start, int reqSize) {
		// isRunning is set only when onBuildProxy returns a request, so a null proxy makes the
		// call a no-op that can be retried.
		if (!isRunning) {
			TornerexProxy p = onBuildProxy(start, reqSize);
			if ( p != null )
			{
				sendProxy(p, false);
				isRunning = true;
			}
		}
	}
	
	/**
	 * 注册解析用到的GsonAdapter
	 */
	private void registGsonAdapter() {
		GsonUtil.registerTypeAdapter(Date.class, new DateGsonAdapter());
		GsonUtil.registerTypeAdapter(DisplayData.class, new DisplayDataDeserializer());
	}
	
	
}
