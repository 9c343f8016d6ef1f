package com.jalvaren.sdk.logic;

import com.jalvaren.sdk.IAdResponseCallback;
import com.jalvaren.sdk.model.image.ImageAds;

/**
 * Request for image ads of one slot.
 */
public class ImageRequest extends Request {
	public String token;
	public String siteid;
	public int slotId;
	public int number;
	public int orientation;

	public static ImageRequest buildInstance(String token, String siteId, int slotId, int number,
			int orientation, IAdResponseCallback callback) {
		ImageRequest request = new ImageRequest();
		request.token = token;
		request.siteid = siteId;
		request.slotId = slotId;
		request.number = number;
		request.orientation = orientation;
		request.responseCallback = callback;
		return request;
	}

	/**
	 * An answer without readable ads gives null, which the engine reports as failure -2.
	 */
	@Override
	public Response parseResponse(String body) {
		ImageAds ads = AdDataStore.parseImageAds(body);
		return ads == null ? null : new Response(ads);
	}
}
