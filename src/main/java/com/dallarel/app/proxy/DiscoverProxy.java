/*
 * Builds POST bodies for the discovery screens: directory roots, section pages, locality and
 * scenery pages and their sub-lists. Each request method fills parallel name and value arrays,
 * keeping each name at its value's index, and hands them to putRequestPostBody; ids and paging
 * values are sent as strings. requestDestMain, requestSceneryMain and requestDestTourList also
 * merge in the click referrer's keys and values when refer is non-null and its refer string is not
 * empty. In this class, refer is assigned only by the four-argument constructor.
 */
package com.dallarel.app.proxy;

import com.dallarel.data.ClickReferData;
import com.tornerex.lib.service.network.http.AbstractModel;
import com.tornerex.lib.service.network.http.AbstractProxy;

public class DiscoverProxy extends TornerexProxy {
	
	/**
	 * Keys shared by the requests below; the submit value names the server operation each body
	 * asks for.
	 */
	private final String PARAM_SUBMIT = "submit";
	private final String PARAM_PID = "pid";
	private final String PARAM_LOCID = "locid";
	private final String PARAM_SCENERYID = "sceneryid";
	private final String PARAM_START_INDEX = "startIdx";
	private final String PARAM_LENGTH = "length";

	public DiscoverProxy(int cmd, AbstractProxy.REQUEST_METHOD requestFlag,
			AbstractModel listener) {
		super(cmd, requestFlag, listener);
	}
	
	
	public DiscoverProxy(int cmd, AbstractProxy.REQUEST_METHOD requestFlag,
			AbstractModel listener, ClickReferData refer) {
		super(cmd, requestFlag, listener);
		// Used only by the three referrer-aware requests; the other request methods ignore it.
		this.refer = refer;
	}
	
	/*
	 * 获取发现模块目录信息
	 */
	public void requestMain(){
		// requestMain and requestSearchMain differ only in pid, 1 here and 2 there, for the same
		// getDiscoverDir operation.
		String[] paramName = new String[]{PARAM_SUBMIT,PARAM_PID};
		Object[] paramValue = new Object[]{"getDiscoverDir","1"};
		putRequestPostBody(paramName, paramValue);
	}
	
	public void requestSearchMain(){
		String[] paramName = new String[]{PARAM_SUBMIT,PARAM_PID};
		Object[] paramValue = new Object[]{"getDiscoverDir","2"};
		putRequestPostBody(paramName, paramValue);
	}
	
	/**
	 * 获取发现首页内容
	 * @param pid 取得数据的目录id
	 * @param startIndex 起始索引
	 * @param length 请求长度
	 */
	public void requestMainSectionList(long pid,long startIndex,long length){
		// Same operation as requestMain plus paging: for example, (3, 20, 10) sends
		// submit=getDiscoverDir, pid=3, startIdx=20 and length=10, all as strings.
		String[] paramName = new String[]{PARAM_SUBMIT,PARAM_PID,PARAM_START_INDEX,PARAM_LENGTH};
		Object[] paramValue = new Object[]{"getDiscoverDir",String.valueOf(pid),String.valueOf(startIndex),String.valueOf(length)};
		putRequestPostBody(paramName, paramValue);
	}
	
	/**
	 * 请求目的地页信息
	 * @param locid
	 */
	public void requestDestMain(long locid){
		String[] paramName = new String[]{PARAM_SUBMIT,PARAM_LOCID};
		Object[] paramValue = new Object[]{"getALocality",String.valueOf(locid)};
		// paramName.length is always 2 here, so the merge depends on refer alone; the arrays
		// returned by getAllReqeustKeys and getAllRequestParam replace the local ones and must
		// keep names and values index-aligned.
		if(paramName.length > 0 && refer!= null && !"".equals(refer.getRefer())){

			paramName = refer.getAllReqeustKeys(paramName);
			paramValue = refer.getAllRequestParam(paramValue);
		}
		putRequestPostBody(paramName, paramValue);
	}
	
	/**
	 * 请求景点页信息
	 * @param sceneryid
	 */
	public void requestSceneryMain(long sceneryid){
		String[] paramName = new String[]{PARAM_SUBMIT,PARAM_SCENERYID};
		Object[] paramValue = new Object[]{"getAScenery",String.valueOf(sceneryid)};
		if(paramName.length > 0 && refer!= null && !"".equals(refer.getRefer())){

			paramName = refer.getAllReqeustKeys(paramName);
			paramValue = refer.getAllRequestParam(paramValue);
			
			
		}
		putRequestPostBody(paramName, paramValue);
	}
	
	/**
	 * 请求城市子列表信息
	 * @param locid
	 * @param startIndex
	 * @param length
	 */
	public void requestCityList(long locid,long startIndex,long length){
		// requestCountryList builds an identical body, so the two calls can differ only in the cmd
		// given to the constructor.
		String[] paramName = new String[]{PARAM_SUBMIT,PARAM_LOCID,PARAM_START_INDEX,PARAM_LENGTH};
		Object[] paramValue = new Object[]{"getLocalityUndering",String.valueOf(locid),String.valueOf(startIndex),String.valueOf(length)};
		putRequestPostBody(paramName, paramValue);
	}
	
	/**
	 * 请求国家子列表信息
	 * @param locid
	 * @param startIndex
	 * @param length
	 */
	public void requestCountryList(long locid,long startIndex,long length){
		String[] paramName = new String[]{PARAM_SUBMIT,PARAM_LOCID,PARAM_START_INDEX,PARAM_LENGTH};
		Object[] paramValue = new Object[]{"getLocalityUndering",String.valueOf(locid),String.valueOf(startIndex),String.valueOf(length)};
		putRequestPostBody(paramName, paramValue);
	}
	
	/**
	 * 请求子列表信息
	 * @param locid
	 * @param startIndex
	 * @param length
	 */
	public void requestSceneryList(long locid,long startIndex,long length){
		String[] paramName = new String[]{PARAM_SUBMIT,PARAM_LOCID,PARAM_START_INDEX,PARAM_LENGTH};
		// Same paging shape as the city list, but the body asks for getLocalityScenery.
		Object[] paramValue = new Object[]{"getLocalityScenery",String.valueOf(locid),String.valueOf(startIndex),String.valueOf(length)};
		putRequestPostBody(paramName, paramValue);
	}
	
	/**
	 * @function: 加载更多
	 * @param pid 目录pid
	 * @param startIndex  序号
	 * @param length  请求的长度
	 */
	public void requestMainSectionListMore(long pid,long startIndex,long length){
		// Sends the very request requestMainSectionList sends; the caller supplies the next
		// startIndex.
		requestMainSectionList(pid, startIndex, length);
	}
	
	/**
	 * 请求目的地行程列表
	 * @param locid 目的地id
	 * @param startIndex 开始序号
	 * @param length 长度
	 */
	public void requestDestTourList(long locid,long startIndex,long length){
		String[] paramName = new String[]{PARAM_SUBMIT,PARAM_LOCID,PARAM_START_INDEX,PARAM_LENGTH};
		Object[] paramValue = new Object[]{"getLocalityTours",String.valueOf(locid),String.valueOf(startIndex),String.valueOf(length)};
		
		// Same referrer merge as requestDestMain, applied after the paging values are in place, so
		// they are handed to the referrer along with the locality id.
		if(paramName.length > 0 && refer!= null && !"".equals(refer.getRefer())){

			paramName = refer.getAllReqeustKeys(paramName);
			paramValue = refer.getAllRequestParam(paramValue);
			
		}
		putRequestPostBody(paramName, paramValue);
	}
}
