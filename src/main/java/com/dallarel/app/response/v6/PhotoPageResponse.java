/*
 * Paged list of Record entries, adding nothing to PageArrayResponse.
 */
package com.dallarel.app.response.v6;

import com.dallarel.app.response.PageArrayResponse;
import com.dallarel.data.feed.Record;

public class PhotoPageResponse extends PageArrayResponse<Record> {
	
}

/* vim: set tw=130 ft=java: */
