/*
 * Pages through the stickers of one directory. The base class calls onBuildProxy with a start
 * offset and a length, and the proxy requests that slice for the current pid.
 */
package com.dallarel.app.model;

import com.dallarel.app.proxy.GetStickerDirProxy;
import com.dallarel.data.sticker.StickerEvent;
import com.dallarel.data.sticker.StickerTag;
import com.dallarel.framework.comm.ReqHandler;
import com.tornerex.lib.service.network.http.AbstractProxy;

public class GetStickerDirModel extends AbstractItemArrayModel<StickerTag, StickerEvent> {
	public static final int CMD = 42070;
	
	/**
	 * Stays 0 until setStickerPid is called, and each later request reads the value that is
	 * current at that time.
	 */
	protected long pid;
	
	public GetStickerDirModel(ReqHandler toUIHandler) {
		super(toUIHandler, StickerEvent.class);
	}

	public void setStickerPid(long pid) {
		this.pid = pid;
	}

	@Override
	protected GetStickerDirProxy onBuildProxy(int start, int reqlength) {
		GetStickerDirProxy proxy = new GetStickerDirProxy(CMD, AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
		proxy.requestStickerDir(pid, start, reqlength);
		return proxy;
	}

}
