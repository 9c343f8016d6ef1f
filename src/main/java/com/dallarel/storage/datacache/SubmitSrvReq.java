/*
 * Plain holder for one server request: its handler, proxy, model, a TYPE_ code and the numeric ids
 * what and userId, all public and set by the caller.
 */
package com.dallarel.storage.datacache;

import com.dallarel.app.proxy.TornerexProxy;
import com.tornerex.lib.service.network.http.AbstractModel;
import com.tornerex.lib.service.network.http.RequestHandler;

public class SubmitSrvReq {
	
	public RequestHandler reqHandler;
	public TornerexProxy proxy;
	public AbstractModel model;
	public int type;
	public long what;
	public long userId;
	
	public static final int TYPE_FULLTOUR = 0;
	public static final int TYPE_MYTOURS = 1;
	public static final int TYPE_QUIT_TEAM = 2;
	public static final int TYPE_TEAM_TYPE = 3;
	
}
