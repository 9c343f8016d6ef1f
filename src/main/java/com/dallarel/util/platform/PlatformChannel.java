package com.dallarel.util.platform;

import com.dallarel.app.module.sharing.data.ShareObj;

public interface PlatformChannel {

	public interface CoverLoadingListener {
		public void onLoadingStarted();
		public void onLoadingDone();
	}
	
	/**
	 * Check if account binding information is correct for current operation.
	 * @return <code>true</code> for correct binding info, <code>false</code>
	 * for any problems during checking binding info
	 */
	public boolean isReadyForShare();

	public PlatformChannelManager.SyncChannel getSyncChannel();

	/**
	 * The handler gets the SDK share result; see ShareCallbackHandler.
	 */
	public void setShareCallbackHandler(ShareCallbackHandler callbackHandler);
	
	/**
	 * Share the text or image in the shareObj to the specific social platform.
	 * @param shareObj The object contains the share content like text or images.
	 */
	public void share(ShareObj shareObj);

	public void setCoverLoadingListener(CoverLoadingListener listener);

	public void destroy();

}
