/*
 * Binds BaseListResponse to SimpleUser, giving user list responses a concrete class.
 */
package com.dallarel.app.response;

import com.dallarel.app.BaseListResponse;
import com.dallarel.data.SimpleUser;

public class GetLikeUserResponse extends BaseListResponse<SimpleUser> { }
