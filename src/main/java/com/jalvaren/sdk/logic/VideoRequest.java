package com.jalvaren.sdk.logic;

import com.jalvaren.sdk.IAdResponseCallback;

/**
 * Request for video ads of one slot. expires carries the renewed expiry after a refused request.
 */
public class VideoRequest extends Request {
	public String token;
	public String siteid;
	public int slotId;
	public int number;
	public String expires;

	public static VideoRequest buildInstance(String token, String siteId, int slotId, int number,
			IAdResponseCallback callback) {
		VideoRequest request = new VideoRequest();
		request.token = token;
		request.siteid = siteId;
		request.slotId = slotId;
		request.number = number;
		request.responseCallback = callback;
		return request;
	}

	/**
	 * The video answer is not read, so every answer counts as no ad and the engine reports
	 * failure -2.
	 */
	@Override
	public Response parseResponse(String body) {
		return null;
	}
}
