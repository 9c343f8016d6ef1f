/*
 * Binds BaseListResponse to TaoProduct, giving product list responses a concrete class.
 */
package com.dallarel.app.response;

import com.dallarel.app.BaseListResponse;
import com.dallarel.data.feed.TaoProduct;

public class MyProductListResponse extends BaseListResponse<TaoProduct> {
}
