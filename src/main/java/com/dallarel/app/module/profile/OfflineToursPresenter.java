/*
 * Loads offline tours from TourDownloadHelper on a background task each time the view resumes and
 * passes them to the fragment. While resumed it listens for three download broadcasts and asks the
 * fragment to refresh the progress of visible rows. A long click on a row opens a delete dialog.
 * Confirming removes the tour and reloads the list on the calling thread.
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

import com.dallarel.app.widget.viewholder.ViewHolderOfflineTourHead;
import com.dallarel.data.feed.Tour;
import com.dallarel.util.UmengUtil;
import com.dallarel.util.io.TourDownloadHelper;
import com.tornerex.lib.framework.mvp.presenter.MvpBasePresenter;

import java.util.List;

public class OfflineToursPresenter extends MvpBasePresenter<OfflineToursFragment> implements ViewHolderOfflineTourHead.OfflineTourHeadClickedListener{

    private LoadOfflineToursTask mTask;
    private DownloadStateReceiver mReceiver;
    
    /**
     * Count of tours in the last list shown; onPostExecute uses it to skip redisplay when the
     * count has not changed.
     */
    private int size = 0;
    
    /**
     * Shows loading only on a fresh creation, not when state is being restored.
     */
    public void onViewCreated(Bundle savedInstanceState) {
        if (savedInstanceState == null){
            getView().showLoading();
        }
    }
    
    /**
     * setData runs even for an empty or null list, so rows left from an earlier list are cleared
     * before the empty view appears.
     */
    private void onHandleData(List<Tour> data){
        if (data == null || data.size() == 0){
            getView().setData(data);
            getView().showEmptyView();
        } else {
            getView().setData(data);
        }
    }
    
    public void onViewResume() {
        registerDownloadStateReceiver();
        mTask = new LoadOfflineToursTask();
        mTask.execute();
    }

    public void onViewPause() {
        unregisterDownloadStateReceiver();
        // cancel(false) lets a running background load finish, but AsyncTask then skips
        // onPostExecute.
        mTask.cancel(false);
    }
    
    private void  registerDownloadStateReceiver() {
        if (mReceiver == null) {
            mReceiver = new DownloadStateReceiver();
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.dallarel.action.download.finishone");
        filter.addAction("com.dallarel.action.download.failed");
        filter.addAction("com.dallarel.action.download.start");
        getContext().registerReceiver(mReceiver, filter);
    }

    private void  unregisterDownloadStateReceiver() {
        getContext().unregisterReceiver(mReceiver);
    }

    /**
     * Any of the three actions triggers a refresh; the intent's contents are not read.
     */
    private class DownloadStateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            getView().updateDownloadProgress();
        }
    }
    
    private Context getContext(){
        return getView().getActivity();
    }

    private class LoadOfflineToursTask extends AsyncTask<Void, Void, List<Tour>> {

        @Override
        protected List<Tour> doInBackground(Void... params) {
            return TourDownloadHelper.getInstance().getOfflineTours();
        }

        @Override
        protected void onPostExecute(List<Tour> data) {
            // While size is 0 every result is shown, so an empty list shows the empty view each
            // time. Otherwise a result is shown only when its count differs. With size 3, a new
            // list of 3 tours is skipped, while a list of 2 is shown and sets size to 2.
            if (size == 0){
                size = data.size();
                onHandleData(data);
            } else {
                if (size!=data.size()){
                    size = data.size();
                    onHandleData(data);
                }
            }
            
        }

    }

    @Override
    public void offlineOnLongClicked(Tour tour) {
        alertDeleteOfflineTour(tour);
    }
    
    /**
     * The positive button deletes the tour, and the negative button only closes the dialog.
     */
    private void alertDeleteOfflineTour(final Tour tour) {
        String msg = "确定要删除 \"" + tour.title + "\"吗?";
        new AlertDialog.Builder(getContext())
            .setTitle("删除离线游记")
            .setMessage(msg)
            .setCancelable(true)
            .setPositiveButton("确定",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                int id) {
                            deleteTour(tour);
                        }
                    })
            .setNegativeButton("取消",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                int id) {
                            dialog.cancel();
                        }
                    }).create().show();
    }

    /**
     * Records a stats event, removes the tour, then reads the offline tours again on the calling
     * thread and shows them.
     */
    private void deleteTour(Tour tour) {
        //umengstat
        UmengUtil.stat(getContext(), "V410DeleteDownloadTripBtnPress");
        TourDownloadHelper.getInstance().removeOfflineTour(tour.id);
        onHandleData(TourDownloadHelper.getInstance().getOfflineTours());
    }
}
