/*
 * Binds BaseListResponse to FeedData, giving FeedData list responses a concrete, non-generic
 * class.
 */
package com.dallarel.app.response;

import com.dallarel.app.BaseListResponse;
import com.dallarel.data.feed.FeedData;

public class FeedDataResponse extends BaseListResponse<FeedData> { }
