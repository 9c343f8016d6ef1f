/*
 * Loads the discover home data and the offline-article header for DiscoverFragment. Home data
 * arrives asynchronously through DiscoverObserver. Offline info is read synchronously from storage
 * by requestOfflineArticles, which caches the count, cover article and cover clickability in
 * fields. It can also request an update check, whose results OfflineArticleSubscriber writes into
 * mDisplayDataList. DiscoverObserver.onNext reuses those cached fields to redraw the header after
 * each home load. Pull-to-refresh runs through RefreshDataSource, which repeats both requests.
 */
package com.dallarel.app.module.discoversticker;

import android.content.Context;
import android.os.Bundle;

import com.dallarel.app.model.GetDiscoverHomeModel;
import com.dallarel.app.model.v6.CheckOfflineArticleModel_RX;
import com.dallarel.data.display.DisplayData;
import com.dallarel.data.v6.ArticleDisplayData;
import com.dallarel.data.v6.ArticleDownloadInfo;
import com.dallarel.display.data.IDataSource;
import com.dallarel.storage.OfflineArticleHelper;
import com.tornerex.lib.framework.mvp.presenter.TornerexBasePresenter;
import com.tornerex.lib.service.repository.subscription.DefaultObserver;
import com.tornerex.lib.service.storage.database.DataEntity;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Func1;

public class DiscoverPresenter extends TornerexBasePresenter<DiscoverFragment> {

    /**
     * Cached by requestOfflineArticles and read again by DiscoverObserver.onNext. While
     * articleSize is 0, the header is cleared regardless of the other two fields.
     */
    private int articleSize;
    private ArticleDownloadInfo coverArticle;
    private boolean coverClickable;

    private boolean flagCheckOfflineArticleUpdate = true; // 第一次进入页面时做检查, 回来时不做
    /**
     * Built only when an update check is requested, and changed later by OfflineArticleSubscriber.
     * getUpdatableArticleCnt counts its items in state 3.
     */
    private List<ArticleDisplayData> mDisplayDataList;
    private CheckOfflineArticleModel_RX checkOfflineArticleModel;
    private GetDiscoverHomeModel mModel;
    private RefreshDataSource mRefreshDataSource;

    // 外部不能访问新建实例方法
    protected DiscoverPresenter(){
        mModel = new GetDiscoverHomeModel();
        mRefreshDataSource = new RefreshDataSource();
    }

    @Override
    public void detachView(boolean retainInstance) {
        super.detachView(retainInstance);
    }

    public static DiscoverPresenter createPresenter() {
        return new DiscoverPresenter();
    }

    /**
     * Starts the home request before showing the loading page, then gives the refresh layout its
     * data source.
     */
    public void onViewCreated(Bundle savedInstanceState) {
        requestDiscoverData();
        getView().showLoading();
        getView().setListDragDataSource(getDataSource());
    }

    public void onViewResume() {
        // 1. 刚进入页面时, 做更新状态同步
        // 2. 对于离线包状态需要更新
        requestOfflineArticles(flagCheckOfflineArticleUpdate, true);
        // After the first resume, later resumes redraw the header without running the update
        // check.
        if (flagCheckOfflineArticleUpdate) flagCheckOfflineArticleUpdate = false;
    }

    private void requestDiscoverData() {
        execute(mModel.buildObservable(), new DiscoverObserver());
    }

    /**
     * checkUpdate rebuilds mDisplayDataList and may start a network check. updateUI controls
     * whether the header is redrawn straight away. Refresh passes false because the following home
     * load redraws it anyway.
     */
    private void requestOfflineArticles(boolean checkUpdate, boolean updateUI) {
        List<DataEntity<ArticleDownloadInfo>> list = OfflineArticleHelper.getArticleInfoQuery().getEntities();
        // 封面取列表最后一项
        List<DataEntity<Integer>> stateResult = OfflineArticleHelper.getArticleStateQuery().getEntities();

        articleSize = list.size();

        if (articleSize == 0) {
            if (updateUI) {
                getView().showOfflineArticles(0, 0, null);
            }
        }
        else {
            coverArticle = list.get(articleSize - 1).getData();
            coverClickable = true; // 只要有一个不是下载完成状态, 封面就不可点击

            // 处理状态
            for (DataEntity<Integer> entity : stateResult) {
                try {
                    // Any state entry for the cover's locid other than 3 makes the cover
                    // unclickable. Ids that fail to parse are skipped by the catch.
                    if (Long.valueOf(entity.getId()) == coverArticle.locid && entity.getData() != 3) {
                        coverClickable = false;
                    }
                }
                catch (Exception e) {
                    // 可能会有乱七八糟的locid, 异常也不做处理
                }
            }

            if (updateUI) {
                getView().showOfflineArticles(articleSize, getUpdatableArticleCnt(), coverArticle, coverClickable);
            }

            if (checkUpdate) {
                // Reverses storage order, so stored [A, B, C] becomes [C, B, A], putting the cover
                // article first.
                mDisplayDataList = new ArrayList<>();
                for (int i = (list.size() - 1); i >= 0; i--) {
                    mDisplayDataList.add(new ArticleDisplayData(list.get(i).getData(), 1));
                }
                // Copies each stored state onto every item with the same locid; unparsable ids are
                // skipped.
                for (DataEntity<Integer> entity : stateResult) {
                    try {
                        long id = Long.valueOf(entity.getId());
                        int state = entity.getData();
                        for (ArticleDisplayData item : mDisplayDataList) {
                            if (item.info.locid == id) {
                                item.state = state;
                            }
                        }
                    }
                    catch (Exception e) {
                        // 可能会有乱七八糟的locid, 异常也不做处理
                    }
                }

                // 去检查是否有可更新
                List<Long> ids = new ArrayList<>();
                // Only items in state 1 are sent for the update check. If none qualify, no request
                // is made.
                for (ArticleDisplayData data : mDisplayDataList) {
                    if (data.state == 1) {
                        ids.add(data.info.locid);
                    }
                }
                if (ids.size() != 0) {
                    // The model is created once and reused, with its id list replaced on every
                    // check.
                    if (checkOfflineArticleModel == null) {
                        checkOfflineArticleModel = new CheckOfflineArticleModel_RX();
                    }
                    checkOfflineArticleModel.setLocIdList(ids);
                    // flatMap turns the returned array into one emission per article, so the
                    // subscriber compares them one at a time.
                    execute(checkOfflineArticleModel.buildObservable().flatMap(new Func1<ArticleDownloadInfo[], Observable<ArticleDownloadInfo>>() {
                        @Override
                        public Observable<ArticleDownloadInfo> call(ArticleDownloadInfo[] articleDownloadInfos) {
                            return Observable.from(articleDownloadInfos);
                        }
                    }), new OfflineArticleSubscriber());
                }
            }
        }
    }

    public IDataSource getDataSource() {
        return mRefreshDataSource;
    }

    /**
     * Repeats the initial load after the error page's retry action.
     */
    public void onRetryLoading() {
        requestDiscoverData();
        getView().showLoading();
    }

    private final class DiscoverObserver implements DefaultObserver<List<DisplayData>>{

        @Override
        public void onCompleted() {

        }

        /**
         * Shows the error state and a toast; the toast appears only while the page is visible to
         * the user.
         */
        @Override
        public void onError(Throwable e) {
            getView().showError();
            getView().toastNetworkError();
        }

        /**
         * The header is redrawn after the rows load, using the values cached by the most recent
         * requestOfflineArticles call.
         */
        @Override
        public void onNext(List<DisplayData> data) {
            getView().showContent();
            getView().setData(data);
            getView().showOfflineArticles(articleSize, getUpdatableArticleCnt(), coverArticle, coverClickable);
        }
    }

    private final class OfflineArticleSubscriber implements DefaultObserver<ArticleDownloadInfo> {
        @Override
        public void onCompleted() {
        }

        @Override
        public void onError(Throwable e) {
        }

        /**
         * Finds the item with the same locid and marks it state 3 when the md5 values differ.
         * These changes don't redraw the view; the header count reflects them only on the next
         * showOfflineArticles call. A NullPointerException, such as from a null md5, is swallowed.
         */
        @Override
        public void onNext(ArticleDownloadInfo item) {
            try {
                for (ArticleDisplayData data : mDisplayDataList) {
                    if (item.locid == data.info.locid) {
                        if (!item.md5.equals(data.info.md5)) {
                            data.state = 3;
                        }
                        break;
                    }
                }
            }
            catch (NullPointerException e) {
            }
        }
    }

    /**
     * Pull-to-refresh source. hasMore is always false. getMore re-reads offline data with an
     * update check but no immediate redraw, then reloads the home data, whose onNext redraws the
     * header.
     */
    private class RefreshDataSource implements IDataSource{

        @Override
        public boolean hasMore() {
            return false;
        }

        @Override
        public void getMore() {
            requestOfflineArticles(true, false);
            requestDiscoverData();
        }

        @Override
        public List getData() {
            return null;
        }

        @Override
        public void clear() {

        }

    }

    private int getUpdatableArticleCnt() {
        if (mDisplayDataList == null) {
            return 0;
        }
        int cnt = 0;
        for (ArticleDisplayData data : mDisplayDataList) {
            if (data.state == 3) {
                cnt++;
            }
        }
        return cnt;
    }

    /**
     * Returns null when no view is attached.
     */
    protected Context getContext() {
        return getView() != null ? getView().getActivity() : null;
    }
}
