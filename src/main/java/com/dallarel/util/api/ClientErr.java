/*
 * Defines client-side error codes between 2000 and 3000, kept apart from server errnos by number,
 * with a range check and user-facing text for some of the codes.
 */
package com.dallarel.util.api;

public class ClientErr {
		public static final int CLIENT_ERROR_BASE = 2000;
		public static final int ERR_NETWORK = CLIENT_ERROR_BASE + 2;
		public static final int ERR_JSON = CLIENT_ERROR_BASE + 4;
		public static final int ERR_CANCEL = CLIENT_ERROR_BASE + 6;
		public static final int ERROR_CAUSE_OF_OFFLINE_MODE = CLIENT_ERROR_BASE + 7;
		public static final int ERROR_FILENOTEXITS = CLIENT_ERROR_BASE + 300;//(文件不存在)
		
		
		
		public static final int CLIENT_ERROR_TOP = 3000;
		
		//************* 小概率错误(客户端使用) ************************//
		public static final int ERROR_MINOR_BASE = 2100;
		
		public static final int ERROR_CREATE_TRIP_NO_TITLE = ERROR_MINOR_BASE + 2; // 创建游记没有输入标题
		
		
		
		public static boolean isClientError(int errno) {
			// Both bounds are exclusive, so CLIENT_ERROR_BASE itself and CLIENT_ERROR_TOP are not
			// client errors.
			if (errno > CLIENT_ERROR_BASE && errno < CLIENT_ERROR_TOP) {
				return true;
			}
			
			return false;
		}
		
		
		public static String getClientErr(int errno) {
			String result = "";
			
			// Only ERR_NETWORK and ERROR_CREATE_TRIP_NO_TITLE have text. Every other code,
			// including ERR_JSON and ERR_CANCEL, returns an empty string.
			switch (errno) {
			case ERR_NETWORK: result = "请求失败，请检查网络状况"; break;

			case ERROR_CREATE_TRIP_NO_TITLE: result = "请输入标题"; break; 
			}
			
			return result;
		}
}
