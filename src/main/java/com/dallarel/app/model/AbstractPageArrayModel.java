/*
 * Switches AbstractItemArrayModel from numeric offsets to a string start cursor taken from the
 * last response. The integer onBuildProxy is sealed to return null, so requests go only through
 * the string requestMoreData. Parsing, appending and the isRunning lock are inherited.
 */
package com.dallarel.app.model;

import com.dallarel.app.proxy.TornerexProxy;
import com.dallarel.app.response.IPageArrayResponse;
import com.tornerex.lib.service.network.http.RequestHandler;

/**
 * <p>
 * 该类主要解决页面功能中数据获取方式,用于简化中间层,分页数据只增不减的情况
 * </p><p>使用方式：</p><ol><li>继承该类,实现onBuildProxy方法
 * 	<li>调用requestMoreData方法进行数据请求</ol>
 */
public abstract class AbstractPageArrayModel<T,U extends IPageArrayResponse<T>> extends AbstractItemArrayModel<T, U> {
	
	public AbstractPageArrayModel(RequestHandler toUIHandler,Class<U> responseClass){
		super(toUIHandler, responseClass);
	}
	
	@Override
	final protected TornerexProxy onBuildProxy(int start, int reqLength) {
		return null;
	}

	abstract protected TornerexProxy onBuildProxy(String start, int reqLength);
	
	public boolean hasMore() {
		// Before any reply, response is null, so paging reports more data to fetch.
		return response == null || response.hasMore();
	}
	
	public void clear() {
		response = null;
		super.clear();
	}
	
	@Override
	public void getMore() {
		// The first page passes an empty string, and later pages pass the start value from the
		// last parsed response.
		this.requestMoreData(response == null ? "" : response.getStart(), this.getReqLength());
	}
	
	/**
	 * 请求更多的数据
	 */
	protected void requestMoreData(String start, int reqSize) {
		if (!isRunning) {
			TornerexProxy p = onBuildProxy(start, reqSize);
			if ( p != null )
			{
				sendProxy(p);
				isRunning = true;
			}
		}
	}
	
}
