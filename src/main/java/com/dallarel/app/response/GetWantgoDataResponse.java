/*
 * Binds BaseListResponse to WantgoData, giving these list responses a concrete class.
 */
package com.dallarel.app.response;

import com.dallarel.app.BaseListResponse;
import com.dallarel.data.wantgo.WantgoData;

public class GetWantgoDataResponse extends BaseListResponse<WantgoData> { }
