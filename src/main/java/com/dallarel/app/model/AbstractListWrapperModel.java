/*
 * Parses a reply into a BaseListResponse wrapper, unwraps its item array, and passes it to the
 * abstract handleSrcData and handleUIData, which fill srcData and uiData. hasMore comes from
 * whether the array is non-empty, not from any flag in the wrapper, and no start cursor is kept.
 * After a failed request, cached JSON under offlineKey is parsed and delivered with null
 * callbackData, if a subclass enables isCanOperateOfflineData.
 */
package com.dallarel.app.model;

import com.dallarel.app.BaseListResponse;
import com.dallarel.app.response.DateGsonAdapter;
import com.dallarel.app.service.SvnApi;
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
 * </p><p>使用方式：</p><ol>
 * 	1.继承该类,实现handleSrcData,handleUIData,getMore方法
 * 	<li>请求的数据去掉Wrapper类，用srcData和uiData保存起来
 * </ol>
 */
abstract public class AbstractListWrapperModel<T,U,W extends BaseListResponse<T>> extends AbstractReqModel {
	
	protected boolean			hasMoreData;
	protected List<T>		srcData			= new ArrayList<T>();
	protected List<U>		uiData			= new ArrayList<U>();
	protected BaseListResponse<T> response;
	protected Class<? extends BaseListResponse<T>> responseClass;

	protected int			reqLength;
	/**
	 * This field hides the offlineKey inherited from AbstractReqModel; code in this class reads
	 * and writes its own copy.
	 */
	protected String			offlineKey;
	
	
	public AbstractListWrapperModel(RequestHandler toUIHandler, int reqLength, Class<? extends BaseListResponse<T>> responseClass) {
		this(toUIHandler, reqLength, responseClass, null);
	}

	public AbstractListWrapperModel(RequestHandler toUIHandler, int reqLength, Class<? extends BaseListResponse<T>> responseClass, String offlineKey) {
		super(toUIHandler);
		this.responseClass = responseClass;
		this.reqLength = reqLength;
		this.offlineKey = offlineKey;
	}
	
	public AbstractListWrapperModel(RequestHandler toUIHandler, Class<? extends BaseListResponse<T>> responseClass) {
		this(toUIHandler, 20, responseClass);
	}
	
	public AbstractListWrapperModel(RequestHandler toUIHandler, Class<? extends BaseListResponse<T>> responseClass, String offlineKey) {
		this(toUIHandler, 20, responseClass, offlineKey);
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
		response = SvnApi.fromGson(dataStr, responseClass);
		if(response != null) {
			result = response.getList();
		}
		// A null array or one with 0 items sets hasMore to false; an array of 5 items sets it to
		// true.
		if (result == null || result.length == 0) {
			setHasMore(false);
		} else {
			setHasMore(true);
		}
		//只有成功了，才把数据返回上层并且记录下来
		if ( result != null )
		{
			if (offlineKey != null && isCanOperateOfflineData(cmd)) {
				OfflineOperator.write(offlineKey, dataStr);
			}
			// The unparsed reply is handed back to the caller under "data".
			if (callbackData != null) {
				callbackData.put("data", dataStr);
			}
			handleSrcData(cmd, result, callbackData);
			handleUIData(cmd, result, callbackData);
		}
		else
		{
			// The handlers are still called with a null array, so subclasses must handle null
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
				DateGsonAdapter dateGsonAdaper = new DateGsonAdapter();
				GsonUtil.registerTypeAdapter(Date.class, dateGsonAdaper);
				
				response = GsonUtil.fromGson(dataStr, responseClass);
				T[] result = response.getList();
				if (result == null || result.length == 0) {
					setHasMore(false);
				} else {
					setHasMore(true);
				}
				if ( result != null )
				{
					// Cached items reach the handlers with null callbackData, not with the
					// request's callbackData.
					handleSrcData(cmd, result, null);
					handleUIData(cmd, result, null);
					// Returning 0 replaces the reply's error code in AbstractReqModel.handleData.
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
	 * A null argument is ignored. The old list is cleared only when it is not the same object as
	 * srcData, and the new list is then adopted by reference.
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
	 * Defaults to false, so the cached fallback is disabled until a subclass overrides this.
	 */
	public boolean isCanOperateOfflineData(int cmd) {
		return false;
	}
	
	public void update() {

	}

	public void getMore() {

	}

	public void delete(long id) {

	}
	
	/**
	 * Subclasses must supply the request that reloads the list.
	 */
	abstract public void refresh();
	
	public BaseListResponse<T> getResponse(){
		return this.response;
	}
	
	/**
	 * Removes from dest every element equal to one in src and returns dest itself. For example,
	 * src [a] and dest [a,b] leave [b].
	 */
	protected List<T> getIndividualList(List<T> src, List<T> dest) {
		dest.removeAll(src);
		return dest;
	}

}
