/*
 * Contract for an object that reports one of six int download states (-1 to 4) through getState,
 * changes its display through five show methods, and carries a settable long id.
 */
package com.dallarel.app.module.profile.offline;

public interface DownloadArticleHandler {
    int STATE_DOWNLOADABLE = -1;
    int STATE_DOWNLOADING = 0;
    int STATE_COMPLETE = 1;
    int STATE_ABORT = 2;
    int STATE_UPDATEABLE = 3;//升级
    int STATE_REDOWNLOADABLE = 4;
    public void showReadyToDownload();                //准备下载
    public void showReadyToUpdate();                //升级
    public void showReadyToRedownload();            //重新下载
    public void showDownloading();                    //下载中
    public void showDownloaded();                    //下载完成
    public int getState();
    public long getId();
    public void setId(long id);
}
