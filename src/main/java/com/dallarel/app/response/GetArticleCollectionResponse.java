/*
 * Binds BaseListResponse to PGC, giving article collection responses a concrete class.
 */
package com.dallarel.app.response;

import com.dallarel.app.BaseListResponse;
import com.dallarel.data.PGC;

public class GetArticleCollectionResponse extends BaseListResponse<PGC> { }
