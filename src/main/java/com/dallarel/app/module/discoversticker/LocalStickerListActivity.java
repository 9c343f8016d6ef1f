/*
 * Shows the stickers stored locally that have not finished uploading, and keeps their upload state
 * current while the screen is visible. The view setup reads the list from the local database on a
 * background AsyncTask. When the task finishes, it shows the list through an adapter, or an
 * empty-state message if there is nothing to show. Between onResume and onPause, a broadcast
 * receiver listens for upload start, finish and failure. It changes the matching item's state in
 * place and hands the same list back to the adapter to redraw.
 */
package com.dallarel.app.module.discoversticker;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dallarel.activity.R;
import com.dallarel.app.module.AndroidCommonActivity;
import com.dallarel.app.module.discoversticker.adapter.CommonStickerListAdapter;
import com.dallarel.app.module.discoversticker.viewholder.V6CellHolderSticker;
import com.dallarel.app.module.discoversticker.viewholder.V6CellHolderStickerSimple;
import com.dallarel.data.sticker.LocalSticker;
import com.dallarel.data.sticker.Sticker;
import com.dallarel.framework.activity.AndroidDallarelActivity;
import com.dallarel.storage.datacache.DBOperator;
import com.tornerex.lib.util.resource.ColorUtil;
import com.dallarel.util.debug.Dbg;
import com.dallarel.widget.RefreshListView_Gesture;
import com.dallarel.widget.V4LoadingView;

import java.util.List;

/**
 * 本地没有发完的贴纸
 */
public class LocalStickerListActivity extends AndroidCommonActivity {
    
    public static final String ARG_USERID = "userid";
    public static final String ARG_TYPE = "type";
    
    /**
     * 本地没有发完的贴纸
     */
    public static final int MODEL_SENT = 0;
    /**
     * 我喜欢的贴纸
     */
    public static final int MODEL_FAV = 1;
    
    protected RefreshListView_Gesture listview;
    protected V4LoadingView loading;
    
    /**
     * Assigned on the background thread by loadData and null until then. The receiver changes the
     * state of its items in place, and the adapter is built with this list.
     */
    List<Sticker> stickers;
    
    private TextView tvTitle;
    
    /**
     * Created once, on the first completed load, and reused afterwards.
     */
    private CommonStickerListAdapter adapter;
    
    @Override 
    protected void onCreate(Bundle savedInstanceState) {        
        super.onCreate(savedInstanceState);
        
        // The layout must be set before readParaAndSetView looks up its views by id.
        setContentView(R.layout.sticker_list_activity);
        readParaAndSetView();
    }
    
    protected void readParaAndSetView() {
        
        this.listview = (RefreshListView_Gesture) findViewById(R.id.listview);
        this.listview.setListviewBackground(ColorUtil.getColor(R.color.white_dark));
        this.listview.setHeader(false);
        this.listview.setEmptyFooter();

        this.loading = (V4LoadingView) findViewById(R.id.loading);
        
        tvTitle = (TextView) findViewById(R.id.title);
        tvTitle.setText("待上传帖子");
        // Runs last because the load and its callbacks use the listview and loading views found
        // above.
        loadData();
    }
    
    private void loadData() {
        loading.loading();
        new AsyncTask<Integer, Void, Integer>(){
            @Override
            protected Integer doInBackground(Integer... params) {
                // The task always returns 0, so onPostExecute always takes the success branch.
                stickers = DBOperator.getInstance().getAllLocalStickers();
                return 0;
            }
            @Override
            protected void onPostExecute(Integer result) {
                loading.ok();
                
                if (result == 0) {
                    if (adapter == null) {
                        adapter = new MyAdapter(stickers,LocalStickerListActivity.this);
                    }
                    listview.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    // With no local stickers the list stays empty, and the loading view shows the
                    // message in its place.
                    if (adapter.getCount() == 0) {
                        loading.showEmptyView(0, "还没有上传的帖子将出现在这里");
                    }
                    d("sticker size = " + stickers.size());
                }
            }
        }.execute(0);
    }
    
    @Override protected int getRootIdForClean() {
        return R.id.view_root;
    }
    
    @Override 
    public void onHandleErrMsg(int cmd, int errCode, String errMsg) {
        super.onHandleErrMsg(cmd, errCode, errMsg);
        
        // Any error reported to the activity switches the loading view to its error state.
        loading.error();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        
        // The receiver is registered only while the screen is in the foreground, so upload
        // broadcasts sent while it is paused are not applied to the list.
        myRegisterReceiver();
        
    }
    
    @Override protected void onPause() {
        super.onPause();
        myUnregisterReceiver();
    }
    
    private void myRegisterReceiver() {
        // The null check stops a second registration if onResume runs again before onPause.
        if (receiver == null) {
            receiver = new UploadReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.dallarel.action.sticker.start");
            filter.addAction("com.dallarel.action.sticker.finish");
            filter.addAction("com.dallarel.action.sticker.failed");
            registerReceiver(receiver, filter);
        }
    }
    
    private void reloadData() {
        // The same list object is passed back so the adapter redraws the state just changed in
        // place. Until loadData builds the adapter there is nothing to redraw; it is built with this list.
        if (adapter != null) {
            adapter.setStickers(stickers); 
        }
    }
    
    private void myUnregisterReceiver() {
        if (receiver != null) {
            unregisterReceiver(receiver);
            // Cleared so that the next onResume registers a new receiver; a non-null value means a
            // receiver is currently registered.
            receiver = null;
        }
    }
    
    UploadReceiver receiver;
    private class UploadReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Broadcasts that arrive before the load finishes, or when the list is empty, are
            // ignored.
            if (stickers != null && stickers.size() > 0) {
                Sticker sticker = intent.getParcelableExtra("sticker");
                for (Sticker item : stickers) {
                    // The extra is cast to LocalSticker and matched against each item by
                    // localStickerId.
                    if (((LocalSticker)item).localStickerId == ((LocalSticker)sticker).localStickerId) {
                        // A start broadcast sets STATE_START, a finish sets STATE_FINISHED, and a
                        // failure puts the item back to STATE_WAITING.
                        if (action.equals("com.dallarel.action.sticker.start")) {
                            ((LocalSticker)item).state = LocalSticker.STATE_START;
                            reloadData();
                        } else if (action.equals("com.dallarel.action.sticker.finish")) {
                            ((LocalSticker)item).state = LocalSticker.STATE_FINISHED;
                            reloadData();
                        } else if (action.equals("com.dallarel.action.sticker.failed")) {
                            ((LocalSticker)item).state = LocalSticker.STATE_WAITING;
                            reloadData();
                        }
                        // Stops at the first matching id. A matched item with an action not listed
                        // above is left unchanged.
                        return;
                    }
                }
            }
        }
    }
    
    /**
     * Fills each row with a sticker cell, whose taps are handled by the default sticker cell
     * listener.
     */
    private class MyAdapter extends CommonStickerListAdapter {
        public MyAdapter(List<Sticker> data, AndroidDallarelActivity context) {
            super(data, context);
        }
        
        @Override
        public View getRefreshAndMoreView(int position, View convertView, ViewGroup parent) {
            V6CellHolderSticker viewholder;
            
            // Inflates a new cell only when no view can be recycled. The view holder is kept in
            // the view's tag so a recycled view can reuse it.
            if (convertView == null) {
                convertView = context.getLayoutInflater().inflate(
                        R.layout.v6_cell_sticker, parent, false);
                viewholder = V6CellHolderSticker.GENERATOR.generate(convertView);
                convertView.setTag(viewholder); 
            } else {
                viewholder = (V6CellHolderSticker) convertView.getTag();
            }
            
            // 设置监听器
            viewholder.setStickerCellListener(new V6CellHolderStickerSimple.StickerCellClickDefaultListener(context));
            
            viewholder.setData((Sticker) getItem(position));
            return convertView;
        }
        /**
         * Refresh and load-more do nothing here, because the whole list is read from the database
         * in one go.
         */
        @Override
        protected void requestRefreshData() {
        }
        @Override
        protected void requestMoreData(int lastItem) {
        }
    }
    
    /**
     * Writes a debug log line under the TEST scope, prefixed with the class's simple name.
     */
    private void d(String msg) {
        Dbg.log(Dbg.SCOPE.TEST, LocalStickerListActivity.class.getSimpleName() + " " + msg);
    }


}
