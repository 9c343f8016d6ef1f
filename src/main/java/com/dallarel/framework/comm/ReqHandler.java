package com.dallarel.framework.comm;

import com.tornerex.lib.service.network.http.IDataReceiver;
import com.tornerex.lib.service.network.http.RequestHandler;

/**
 * @Deprecated use RequestHandler instead of current class
 */
@Deprecated
public class ReqHandler extends RequestHandler
{
	/**
	 * Only hands the receiver to RequestHandler and adds no behaviour of its own.
	 */
	public ReqHandler(IDataReceiver lis) {
		super(lis);	
	}
}
