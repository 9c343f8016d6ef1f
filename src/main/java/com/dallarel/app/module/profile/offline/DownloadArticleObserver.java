/*
 * Contract for attaching and detaching DownloadArticleHandler instances; each implementation
 * chooses how it stores them.
 */
package com.dallarel.app.module.profile.offline;

public interface DownloadArticleObserver {
    public void addHandler(DownloadArticleHandler handler);                    //加入观察者名单
    public void removeHandler(DownloadArticleHandler handler);                //移出观察者名单
}
