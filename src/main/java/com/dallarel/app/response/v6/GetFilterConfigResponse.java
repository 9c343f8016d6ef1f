/*
 * Binds BaseListResponse to PosterConfig items, with no members of its own.
 */
package com.dallarel.app.response.v6;

import com.dallarel.app.BaseListResponse;
import com.dallarel.data.v6.PosterConfig;

public class GetFilterConfigResponse extends BaseListResponse<PosterConfig> {

}
