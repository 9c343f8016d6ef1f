/*
 * Integer status codes for download tasks, from STATUS_NONE at -1 up to STATUS_UPGRADE at 5.
 */
package com.dallarel.util.io;

public interface DownloadStatus {
	public int STATUS_NONE = -1;
	public int STATUS_READY = 0;
	public int STATUS_DOWNLOADING = 1;
	public int STATUS_FINISHED = 2;
	public int STATUS_PAUSED = 3;	
	public int STATUS_ERROR = 4;
	public int STATUS_UPGRADE = 5;
	

}
