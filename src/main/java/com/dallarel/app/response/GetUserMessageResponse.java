/*
 * Binds BaseListResponse to Message, giving user message list responses a concrete class.
 */
package com.dallarel.app.response;

import com.dallarel.app.BaseListResponse;
import com.dallarel.data.message.Message;

public class GetUserMessageResponse extends BaseListResponse<Message> {
	
}
