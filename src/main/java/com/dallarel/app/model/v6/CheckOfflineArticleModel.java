/*
 * Paged model that asks, under command 48006, which offline articles exist for a set of locality
 * ids, through a CheckOfflineArticleProxy sent as APACHE_GET. One of the setLocalityIds overloads
 * must run before a page is built, because onBuildProxy passes the stored list on as it is.
 */
package com.dallarel.app.model.v6;

import com.dallarel.app.model.AbstractPageArrayModel;
import com.dallarel.app.proxy.v6.CheckOfflineArticleProxy;
import com.dallarel.app.response.v6.CheckOfflineArticleResponse;
import com.dallarel.data.v6.ArticleDownloadInfo;
import com.tornerex.lib.service.network.http.AbstractProxy;
import com.tornerex.lib.service.network.http.RequestHandler;

import java.util.Arrays;
import java.util.List;

public class CheckOfflineArticleModel extends AbstractPageArrayModel<ArticleDownloadInfo, CheckOfflineArticleResponse>{
	public static final int CMD = 48006;
	 
	 /**
	  * Ids sent with each request; null until a setter is called.
	  */
	 private List<Long> localityIds;
	 
	 public CheckOfflineArticleModel(RequestHandler toUIHandler) {
		 super(toUIHandler, CheckOfflineArticleResponse.class);
	 }
	 
	 /**
	  * Varargs form; the list is backed by the given array, so it cannot grow or shrink.
	  */
	 public void setLocalityIds(Long... localityIds) {
	     this.localityIds = Arrays.asList(localityIds);
	 }
	 
	 public void setLocalityIds(List<Long> localityIds) {
         this.localityIds = localityIds;
     }
	 
	 /**
	  * nextUrl and length are not passed on, so the request depends only on localityIds.
	  */
	 @Override protected CheckOfflineArticleProxy onBuildProxy(String nextUrl, int length) {
	     CheckOfflineArticleProxy proxy = new CheckOfflineArticleProxy(CMD, AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
		 proxy.request(localityIds);
		 return proxy;
	 }
}
