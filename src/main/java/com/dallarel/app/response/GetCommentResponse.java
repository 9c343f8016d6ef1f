/*
 * Binds BaseListResponse to Comment, giving comment list responses a concrete class.
 */
package com.dallarel.app.response;

import com.dallarel.app.BaseListResponse;
import com.dallarel.data.Comment;

public class GetCommentResponse extends BaseListResponse<Comment> { }
