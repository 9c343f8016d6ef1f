/*
 * Paged list of Tour entries, adding nothing to PageArrayResponse.
 */
package com.dallarel.app.response.v6;

import com.dallarel.app.response.PageArrayResponse;
import com.dallarel.data.feed.Tour;

public class TourPageResponse extends PageArrayResponse<Tour> {

}

/* vim: set tw=130 ft=java: */
