/*
 * A paged response of DisplayData items that also carries a GetLocalityHeaderResponse header.
 * getData forwards to that header's locality item.
 */
package com.dallarel.app.response.discover;

import com.dallarel.app.module.discoversticker.data.ITagHomeData;
import com.dallarel.app.module.discoversticker.data.ITagHomeResponse;
import com.dallarel.app.response.PageArrayResponse;
import com.dallarel.data.display.DisplayData;

public class GetLocalityResponse extends PageArrayResponse<DisplayData> implements ITagHomeResponse {
	protected GetLocalityHeaderResponse head;
	public GetLocalityHeaderResponse getHeader(){
		return head;
	}
	
	/**
	 * Throws a NullPointerException when head is null, because head is dereferenced without a
	 * check.
	 */
	@Override
	public ITagHomeData getData() {
		return head.getLocality();
	}
}
