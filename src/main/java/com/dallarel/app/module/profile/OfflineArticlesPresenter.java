/*
 * Shows the list of downloaded articles and flags the ones that have a newer version on the
 * server. On each resume it registers a broadcast receiver and runs a background task. That task
 * reads article info and per-article state from OfflineArticleHelper and hands the finished list
 * to the fragment. Items still in state 1 then have their locality ids sent through
 * CheckOfflineArticleModel. The response comes back to onHandleData(AbstractProxyId), which marks
 * changed items in mDisplayDataList and shows the list again. Download broadcasts are routed by id
 * to the DownloadArticleHandlers that views register through addHandler.
 */
package com.dallarel.app.module.profile;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.dallarel.app.command.ReqCommand;
import com.dallarel.app.model.v6.CheckOfflineArticleModel;
import com.dallarel.app.module.profile.offline.DownloadArticleHandler;
import com.dallarel.app.module.profile.offline.DownloadArticleObserver;
import com.dallarel.data.v6.ArticleDisplayData;
import com.dallarel.data.v6.ArticleDownloadInfo;
import com.dallarel.storage.OfflineArticleHelper;
import com.tornerex.lib.framework.mvp.presenter.MvpBasePresenter;
import com.tornerex.lib.service.network.http.AbstractProxyId;
import com.tornerex.lib.service.network.http.IDataReceiver;
import com.tornerex.lib.service.network.http.RequestHandler;
import com.tornerex.lib.service.storage.database.DataEntity;
import com.tornerex.lib.service.storage.database.QueryResult;

import java.util.ArrayList;
import java.util.List;

public class OfflineArticlesPresenter extends MvpBasePresenter<OfflineArticlesFragment> implements DownloadArticleObserver, IDataReceiver{

    private static final String TAG = OfflineArticlesPresenter.class.getSimpleName();
    /**
     * Passes this presenter as the IDataReceiver, so request results come back to
     * onHandleData(AbstractProxyId); detachView destroys it and sets it to null.
     */
    protected RequestHandler requestHandler = new RequestHandler(this);
    private LoadOfflineArticlesTask mTask;
    private ArticleDownloadStateReceiver mReceiver;
    /**
     * Created in onViewCreated and set to null in onDestroyView, which is why the receiver checks
     * it for null before use; addHandler needs onViewCreated to have run first.
     */
    private List<DownloadArticleHandler> downloadArticleHandlerList;
    /**
     * Holds the last list from the load task; the update-check callback changes its entries in
     * place and sends the same list to the view again.
     */
    private List<ArticleDisplayData> mDisplayDataList;
    private CheckOfflineArticleModel mModel;
    
    public void onViewCreated(Bundle savedInstanceState) {
        getView().showLoading();
        downloadArticleHandlerList = new ArrayList<DownloadArticleHandler>();
    }
    
    /**
     * An AsyncTask instance can be executed only once, so every resume builds a new task and
     * reloads from storage.
     */
    public void onViewResume(){
        registerDownloadReceiver();
        mTask = new LoadOfflineArticlesTask();
        mTask.execute();
    }
    
    /**
     * Pairs with onViewResume; cancel(true) may interrupt the running background thread, and
     * AsyncTask then skips onPostExecute.
     */
    public void onViewPause(){
        unregisterDownloadReceiver();
        mTask.cancel(true);
    }

    @Override
    public void detachView(boolean retainInstance) {
        super.detachView(retainInstance);
        if (requestHandler != null){
            requestHandler.destroy();
            requestHandler = null;
        }
    }

    private void onHandleData(List<ArticleDisplayData> data){
        if (data==null||data.size()==0){
            getView().showEmptyView();
        } else {
            getView().showContent();
            getView().setData(data);
        }
    }
    
    /**
     * Opens a confirmation dialog; the positive button deletes the stored article and removes the
     * row through the given item view, and the negative button only closes the dialog.
     */
    public void onItemLongClick(final View itemView, ArticleDisplayData data) {
        final ArticleDownloadInfo info = data.info;
        new AlertDialog.Builder(getContext())
                .setTitle("删除离线攻略")
                .setMessage("确定要删除 \"" + info.coverinfo.title + "\"吗？")
                .setCancelable(true)
                .setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            public void onClick(
                                    DialogInterface dialog,
                                    int whichButton) {
                                deleteArticle(info);
                                getView().removeItem(itemView);
                            }
                        })
                .setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                    int whichButton) {
                                dialog.cancel();
                            }
                        }).create().show();
    }

    private void deleteArticle(ArticleDownloadInfo info) {
        OfflineArticleHelper.deleteArticle(info);
    }
    
    /**
     * Collects the locid of each item whose state is 1; for states [1,0,1] with locids 10, 11 and
     * 12 the list is [10,12]. When no item qualifies, no request is sent. The model is created
     * once and reused.
     */
    private void checkUpdate(List<ArticleDisplayData> data){
        List<Long> localIds = new ArrayList<Long>();
        for (ArticleDisplayData mData : data){
            if (mData.state == 1){
                localIds.add(mData.info.locid);
            }
        }
        if (localIds.size()!=0){
            if (mModel == null){
                mModel = new CheckOfflineArticleModel(requestHandler);
            }
            mModel.setLocalityIds(localIds);
            mModel.getMore();
        }
    }

    
    /**
     * The dialog and the receiver both use the fragment's hosting activity as their context, so
     * the view must be attached when these run.
     */
    private Context getContext(){
        return getView().getActivity();
    }

    /**
     * Reads the "id" and "state" extras, which default to -1. It updates every handler whose id
     * matches: state 2 shows downloading, 1 shows ready to redownload and 0 shows downloaded. Any
     * other state is ignored.
     */
    private class ArticleDownloadStateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (downloadArticleHandlerList != null) {
                long locid = intent.getLongExtra("id", -1);
                int state = intent.getIntExtra("state", -1);
                for (DownloadArticleHandler handler : downloadArticleHandlerList) {
                    if (handler.getId() == locid) {
                        switch (state) {
                        case 2:
                            handler.showDownloading();
                            break;
                        case 1:
                            handler.showReadyToRedownload();
                            break;
                        case 0:
                            handler.showDownloaded();
                            break;
                        }
                    }
                }
            }

        }

    }

    /**
     * The receiver object is created once and reused across registrations, and it listens for a
     * single action.
     */
    private void registerDownloadReceiver() {
        if (mReceiver == null) {
            mReceiver = new ArticleDownloadStateReceiver();
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.dallarel.action.article");
        getContext().registerReceiver(mReceiver, filter);
    }

    private void unregisterDownloadReceiver() {
        if (mReceiver != null) {
            getContext().unregisterReceiver(mReceiver);
        }
    }

    @Override
    public void addHandler(DownloadArticleHandler handler) {
        // The contains check keeps a handler from being listed twice, so one broadcast updates it
        // only once.
        if (!downloadArticleHandlerList.contains(handler))
            downloadArticleHandlerList.add(handler);
    }

    @Override
    public void removeHandler(DownloadArticleHandler handler) {
        // Removes only the first equal entry; a handler that is not in the list is ignored.
        int pos = downloadArticleHandlerList.indexOf(handler);
        if (pos >= 0)
            downloadArticleHandlerList.remove(pos);
    }
    
    public DownloadArticleObserver getArticleDownloadObserver(){
        return this;
    }

    private class LoadOfflineArticlesTask extends
            AsyncTask<Void, Void, List<ArticleDisplayData>> {

        @Override
        protected List<ArticleDisplayData> doInBackground(Void... params) {
            List<ArticleDisplayData> dataList;
            QueryResult<ArticleDownloadInfo> masterQuery = OfflineArticleHelper
                    .getArticleInfoQuery();
            QueryResult<Integer> stateQuery = OfflineArticleHelper
                    .getArticleStateQuery();
            if (isCancelled()) {
                dataList = null;
            } else {
                dataList = new ArrayList<ArticleDisplayData>();
                for (int i = masterQuery.getEntities().size() - 1; i >= 0; i--) {
                    dataList.add(new ArticleDisplayData(masterQuery
                            .getEntities().get(i).getData(),
                            1));
                }
                if (isCancelled()) {
                    dataList = null;
                } else {
                    for (DataEntity<Integer> mData : stateQuery.getEntities()) {
                        for (ArticleDisplayData entity : dataList) {
                            if (entity.info.locid == Long.valueOf(mData
                                    .getId())) {
                                entity.state = mData.getData();
                            }
                        }
                    }
                }
            }
            return dataList;
        }

        @Override
        protected void onPostExecute(List<ArticleDisplayData> data) {
            // The list is stored before checkUpdate runs, because the update response works on
            // mDisplayDataList.
            mDisplayDataList = data;
            onHandleData(data);
            checkUpdate(data);            
        }

    }

    @Override
    public void onHandleData(AbstractProxyId requestId) {
        if (requestId.getCmd() == ReqCommand.REQ_CHECK_OFFLINE_ARTICLE){
            for (ArticleDisplayData currentDisplayData : mDisplayDataList){
                for (ArticleDownloadInfo updateInfo : mModel.getData()){
                    try{
                        if (updateInfo.locid == currentDisplayData.info.locid
                                && !updateInfo.md5.equals(currentDisplayData.info.md5)){
                            //需要更新
                            Log.d(TAG, "local: "+currentDisplayData.info.md5);
                            Log.d(TAG, "update: "+updateInfo.md5);
                            currentDisplayData.state = 3;
                            currentDisplayData.info = updateInfo;
                        }
                    } catch (NullPointerException e){

                    }
                }
            }            
            // Sends the whole list again, not just the changed items.
            getView().setData(mDisplayDataList);
        }
    }

    @Override
    public void onPreHandleData(AbstractProxyId requestId, int code, String msg) {
        // Ignored.
    }

    @Override
    public void onHandleErr(AbstractProxyId requestId, int code, String msg) {
        // Ignored.
    }

    /**
     * Clearing the list and setting it to null makes later broadcasts skip handler lookup.
     */
    public void onDestroyView() {
        if (downloadArticleHandlerList != null){
            downloadArticleHandlerList.clear();
            downloadArticleHandlerList = null;
        }
    }

}
